/*
 * Carries a single human-readable cause string. The String constructor encodes it with
 * dataPutString, and getCause decodes it from offset zero, where the payload starts.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TakeSnapshotMessage extends Message {
    /* Message ID */
    public static final int TAKE_SNAPSHOT_ID    = 0x132;

    public String msgName( ) {
        return "Take_Snapshot";
    }

    public TakeSnapshotMessage( byte[] data ) {
        super( TAKE_SNAPSHOT_ID, data );
    }

    public TakeSnapshotMessage( String parmCause ) {
        super( TAKE_SNAPSHOT_ID );

        // The buffer lives in memory, so the IOException branch is not expected to run; if it
        // does, it asserts and then rethrows unchecked.
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream( );
            DataOutputStream out = new DataOutputStream( buf );
            dataPutString( out, parmCause );
            setData( buf.toByteArray( ) );
        }
        catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    /**
     * Human readable string containing the reason the snapshot was taken.
     * @return the cause of the snapshot
     */
    public String getCause( ) {
        int offset = 0;
        return dataGetString( offset );
    }
}

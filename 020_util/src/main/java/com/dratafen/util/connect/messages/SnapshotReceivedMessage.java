/*
 * Uses the same layout as the download message but its own message ID. The payload is just the
 * snapshot identifier, which getSnapshotID reads back from offset zero.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SnapshotReceivedMessage extends Message {
    /* Message ID */
    public static final int SNAPSHOT_RECEIVED_ID    = 0x107;

    public String msgName( ) {
        return "Snapshot_Received";
    }

    public SnapshotReceivedMessage( byte[] data ) {
        super( SNAPSHOT_RECEIVED_ID, data );
    }

    public SnapshotReceivedMessage( int parmSnapshotID ) {
        super( SNAPSHOT_RECEIVED_ID );

        // Writing goes to a ByteArrayOutputStream, which does not fail on I/O, so this catch only
        // turns the checked exception into an unchecked one. With assertions enabled, the assert
        // trips first.
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream( );
            DataOutputStream out = new DataOutputStream( buf );
            dataPutU2( out, parmSnapshotID );
            setData( buf.toByteArray( ) );
        }
        catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    /**
     * The unique snapshot identifier which matches other snapshot messages.
     * @return the snapshot id
     */
    public int getSnapshotID( ) {
        int offset = 0;
        return dataGetU2( offset );
    }
}

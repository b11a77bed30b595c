/*
 * Builds or wraps the payload of a message that carries only a snapshot identifier. getSnapshotID
 * reads the identifier back from the first bytes, whichever constructor created the message.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SnapshotDownloadMessage extends Message {
    /* Message ID */
    public static final int SNAPSHOT_DOWNLOAD_ID    = 0x105;

    public String msgName( ) {
        return "Snapshot_Download";
    }

    public SnapshotDownloadMessage( byte[] data ) {
        super( SNAPSHOT_DOWNLOAD_ID, data );
    }

    public SnapshotDownloadMessage( int parmSnapshotID ) {
        super( SNAPSHOT_DOWNLOAD_ID );

        // The payload is written to an in-memory buffer, so an IOException is not expected here.
        // When assertions are enabled the assert flags it; otherwise it is rethrown unchecked.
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

package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Payload layout: snapshot id at offset 0 (two bytes), status at 2, progress at 3, data byte count
 * at 4 (two bytes), then the data from 6. Ten data bytes give a 16-byte payload.
 */
public class SnapshotDataMessage extends Message {
    /* Message ID */
    public static final int SNAPSHOT_DATA_ID    = 0x106;

    /* Transfer status constants */
    public static final byte    TRANSFER_PARTIAL      = 0;
    public static final byte    TRANSFER_COMPLETE     = 1;
    public static final byte    TRANSFER_CANCELLED    = 2;
    public static final byte    TRANSFER_FAILED       = 3;

    public String msgName( ) {
        return "Snapshot_Data";
    }

    public SnapshotDataMessage( byte[] data ) {
        super( SNAPSHOT_DATA_ID, data );
    }

    public SnapshotDataMessage( int parmSnapshotID, byte parmStatus, byte parmProgress, int parmDataBytes, byte[] parmData ) {
        super( SNAPSHOT_DATA_ID );

        // Writes go to an in-memory buffer, which does not raise IOException.
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream( );
            DataOutputStream out = new DataOutputStream( buf );
            dataPutU2( out, parmSnapshotID );
            dataPutByte( out, parmStatus );
            dataPutByte( out, parmProgress );
            dataPutU2( out, parmDataBytes );
            // Only the first parmDataBytes of parmData are sent. A count larger than the array
            // length throws IndexOutOfBoundsException.
            out.write( parmData, 0, parmDataBytes );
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

    /**
     * Current transfer status as one of
     *   #TRANSFER_PARTIAL
     *   #TRANSFER_COMPLETE
     *   #TRANSFER_CANCELLED
     *   #TRANSFER_FAILED
     * @return transfer status
     */
    public byte getStatus( ) {
        int offset = 0;
        offset += 2;
        return dataGetByte( offset );
    }

    /**
     * Percentage complete indication.
     * @return the progress value
     */
    public byte getProgress( ) {
        int offset = 0;
        offset += 2;
        offset += 1;
        return dataGetByte( offset );
    }

    /**
     * Number of bytes in this message
     * @return number of bytes
     */
    public int getDataBytes( ) {
        int offset = 0;
        offset += 2;
        offset += 1;
        offset += 1;
        return dataGetU2( offset );
    }

    /**
     * The snapshot data.
     * @return The snapshot data.
     */
    public byte[] getData( ) {
        int offset = 0;
        offset += 2;
        offset += 1;
        offset += 1;
        offset += 2;
        // The count comes from the header, not from the payload size. A payload shorter than 6 +
        // count makes the copy throw.
        int len = getDataBytes( );
        byte[] buf = new byte[ len ];
        System.arraycopy( msgData(), offset, buf, 0, buf.length );
        return buf;
    }
}

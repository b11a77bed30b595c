package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Payload layout: the state byte at offset 0, then the time value starting at offset 1.
 */
public class UseCaseStateMessage extends Message {
    /* Message ID */
    public static final int USE_CASE_STATE_ID   = 0x12d;

    /* Use case state as 1 byte */
    public static final byte    DISABLED    = -1;
    public static final byte    INACTIVE    = 0;
    public static final byte    ACTIVE      = 1;

    public String msgName( ) {
        return "Use_Case_State";
    }

    public UseCaseStateMessage( byte[] data ) {
        super( USE_CASE_STATE_ID, data );
    }

    /**
     * parmActive is written as given. It is not checked against ACTIVE, INACTIVE or DISABLED.
     */
    public UseCaseStateMessage( byte parmActive, long parmTime ) {
        super( USE_CASE_STATE_ID );

        // Buffer writes do not raise IOException.
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream( );
            DataOutputStream out = new DataOutputStream( buf );
            dataPutByte( out, parmActive );
            dataPutLong( out, parmTime );
            setData( buf.toByteArray( ) );
        }
        catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    /**
     * Indicates the type of use-case state transition.
     *   One of ACTIVE, INACTIVE or DISABLED.
     * @return the use-case state
     */
    public byte getActive( ) {
        int offset = 0;
        return dataGetByte( offset );
    }

    /**
     * The time the event occurred.
     * @return the event time
     */
    public long getTime( ) {
        int offset = 0;
        // Skip the one-byte state to reach the time.
        offset += 1;
        return dataGetLong( offset );
    }
}

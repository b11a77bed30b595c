/*
 * Clear-data message with id 307 whose payload is a single byte, written by the byte constructor
 * and read back by getData at offset 0.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ClearDataMessage extends Message {
    public static final int CLEAR_DATA_ID = 307;
    public String msgName() {
        return "Clear_Data";
    }
    /**
     * Byte codes meant for the payload; the constructor accepts any byte without checking it
     * against them.
     */
    public static final byte CLEAR_NORMAL = 0;
    public static final byte MD_CLEAR_GM = 1;
    public static final byte COV_CLEAR_RT = 2;
    /**
     * Wraps received bytes; nothing is parsed until getData runs.
     */
    public ClearDataMessage( byte[] data ) {
        super( CLEAR_DATA_ID, data );
    }

    public ClearDataMessage( byte parmData ) {
        super( CLEAR_DATA_ID );
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( buf );
            dataPutByte( out, parmData );
            setData( buf.toByteArray() );
        } catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    public byte getData() {
        int offset = 0;
        byte val = dataGetByte( offset );
        return val;
    }

}

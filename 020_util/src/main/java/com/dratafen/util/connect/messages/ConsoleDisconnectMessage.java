/*
 * Console-disconnect message with id 257 whose one-byte payload gives the reason, written by the
 * byte constructor and read back by getReason.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ConsoleDisconnectMessage extends Message {
    public static final int CONSOLE_DISCONNECT_ID = 257;
    public String msgName() {
        return "Console_Disconnect";
    }
    /**
     * Reason codes for a normal detach or a dropped connection; the constructor does not check its
     * argument against them.
     */
    public static final byte NORMAL_DETACH = 0;
    public static final byte CONNECTION_DROP = 1;
    public ConsoleDisconnectMessage( byte[] data ) {
        super( CONSOLE_DISCONNECT_ID, data );
    }

    public ConsoleDisconnectMessage( byte parmReason ) {
        super( CONSOLE_DISCONNECT_ID );
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( buf );
            dataPutByte( out, parmReason );
            setData( buf.toByteArray() );
        } catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    /**
     * Reads the single payload byte at offset 0.
     */
    public byte getReason() {
        int offset = 0;
        byte val = dataGetByte( offset );
        return val;
    }

}

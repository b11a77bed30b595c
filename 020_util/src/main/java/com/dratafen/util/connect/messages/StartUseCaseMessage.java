/*
 * Defines a message with no fields: the no-argument constructor sets a zero-length payload, so
 * only the message ID identifies it.
 */
package com.dratafen.util.connect.messages;

public class StartUseCaseMessage extends Message {
    /* Message ID */
    public static final int START_USE_CASE_ID   = 0x130;

    public String msgName( ) {
        return "Start_Use_Case";
    }

    public StartUseCaseMessage( byte[] data ) {
        super( START_USE_CASE_ID, data );
    }

    public StartUseCaseMessage( ) {
        super( START_USE_CASE_ID );
        setData( new byte[ 0 ] );
    }
}

/*
 * Console-connect message with id 258 and no payload: the no-argument constructor sets an empty
 * byte array.
 */
package com.dratafen.util.connect.messages;

public class ConsoleConnectMessage extends Message {
    public static final int CONSOLE_CONNECT_ID = 258;
    public String msgName() {
        return "Console_Connect";
    }
    public ConsoleConnectMessage( byte[] data ) {
        super( CONSOLE_CONNECT_ID, data );
    }

    public ConsoleConnectMessage() {
        super( CONSOLE_CONNECT_ID );
        setData( new byte[] {} );
    }

}

package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The body is a single reason byte.
 */
public class EngineDisconnectMessage extends Message
{
// fields

/** DRATAFEN_ENGINE_DISCONNECT message ID. */
public static final int ENGINE_DISCONNECT_ID = 256;

/** reason values. */
public static final byte JVM_EXIT = 0;
/** reason values. */
public static final byte CONNECTION_DROP = 1;
/** reason values. */
public static final byte CONSOLE_ABORT = 2;
/** reason values. */
public static final byte TRIGGER_ABORT = 3;

// properties

@Override public String msgName() { return "Engine_Disconnect"; }

// constructors

/** Creates message from data byte array. */
public EngineDisconnectMessage(byte[] data)
    { super(ENGINE_DISCONNECT_ID, data); }

/**
 * The reason is written as given. Nothing checks it against JVM_EXIT through TRIGGER_ABORT.
 */
public EngineDisconnectMessage(byte parmReason)
    {
    super(ENGINE_DISCONNECT_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutByte(out, parmReason);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public byte getReason() {
    // Returns the raw byte, so an unknown value arrives unchanged.
    int offset = 0;
    return dataGetByte(offset);
    }

} // class EngineDisconnectMessage

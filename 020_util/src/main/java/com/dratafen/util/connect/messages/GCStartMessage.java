/*
 * Wraps a garbage-collection start notice whose whole payload is one 8-byte time value. The
 * constructor writes the value into an in-memory buffer and stores the bytes with setData. getTime
 * reads the same value back from offset 0.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GCStartMessage extends Message
{
// fields

/** DRATAFEN_GC_START message ID. */
public static final int GC_START_ID = 311;

// properties

@Override public String msgName() { return "GC_Start"; }

// constructors

/** Creates message from data byte array. */
public GCStartMessage(byte[] data)
    { super(GC_START_ID, data); }

public GCStartMessage(long parmTime)
    {
    super(GC_START_ID);

    // The try block only turns the stream's declared IOException into an unchecked failure, since
    // writing to the byte buffer is not expected to raise it.
    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmTime);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public long getTime() {
    int offset = 0;
    return dataGetLong(offset);
    }

} // class GCStartMessage

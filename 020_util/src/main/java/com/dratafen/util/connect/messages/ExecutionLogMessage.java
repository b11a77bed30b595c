/*
 * Packs an execution log chunk as an 8-byte time, a 4-byte byte count and then that many raw log
 * bytes. The constructor writes the header and copies the log. getLog reads the count through
 * getLogBytes before copying the bytes that start at offset 12.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ExecutionLogMessage extends Message
{
// fields

/** DRATAFEN_EXECUTION_LOG message ID. */
public static final int EXECUTION_LOG_ID = 314;

// properties

@Override public String msgName() { return "Execution_Log"; }

// constructors

/** Creates message from data byte array. */
public ExecutionLogMessage(byte[] data)
    { super(EXECUTION_LOG_ID, data); }

public ExecutionLogMessage(long parmTime, long parmLogBytes, byte[] parmLog)
    {
    super(EXECUTION_LOG_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmTime);
        dataPutU4(out, parmLogBytes);
        // Only the first parmLogBytes bytes of the array are written, so the array must hold at
        // least that many. The long count is narrowed to int for the write.
        out.write(parmLog, 0, (int)parmLogBytes);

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

public long getLogBytes() {
    int offset = 0;
    offset += 8;
    return dataGetU4(offset);
    }

public byte[] getLog() {
    int offset = 0;
    offset += 8;
    offset += 4;
    int len = (int)getLogBytes();
    byte[] buf = new byte[len];
    // Example: a count of 5 gives a 17-byte payload with the log at offsets 12 through 16. A count
    // of zero yields an empty array.
    System.arraycopy(msgData(), offset, buf, 0, buf.length);
    return buf;
    }

} // class ExecutionLogMessage

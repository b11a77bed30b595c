package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The body is one status byte. The status values are not contiguous: 0, 1, 8 and 9.
 */
public class MDDumpStatusMessage extends Message
{
// fields

/** DRATAFEN_MD_DUMP_STATUS message ID. */
public static final int MD_DUMP_STATUS_ID = 403;

/** status values. */
public static final byte REQUESTING_DUMP = 0;
/** status values. */
public static final byte READING_DUMP = 1;
/** status values. */
public static final byte WRITING_SNAPSHOT = 8;
/** status values. */
public static final byte COMPLETE = 9;

// properties

@Override public String msgName() { return "MD_Dump_Status"; }

// constructors

/** Creates message from data byte array. */
public MDDumpStatusMessage(byte[] data)
    { super(MD_DUMP_STATUS_ID, data); }

/**
 * The status is written as given and not checked against those values, so getStatus can return any
 * byte.
 */
public MDDumpStatusMessage(byte parmStatus)
    {
    super(MD_DUMP_STATUS_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutByte(out, parmStatus);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public byte getStatus() {
    int offset = 0;
    return dataGetByte(offset);
    }

} // class MDDumpStatusMessage

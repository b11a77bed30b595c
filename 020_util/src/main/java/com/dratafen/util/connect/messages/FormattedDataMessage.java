/*
 * Encodes a formatted record made of category and severity bytes, a length-prefixed message name,
 * a one-byte parameter count, a 2-byte data length and that many bytes of parameter data. The
 * constructor writes these in that order, and the getters walk the same layout from offset 0. They
 * step over the name by reading its 2-byte length prefix. The parameter data is handled here only
 * as an opaque byte block, with its count and length carried as separate fields.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FormattedDataMessage extends Message
{
// fields

/** DRATAFEN_FORMATTED_DATA message ID. */
public static final int FORMATTED_DATA_ID = 309;

/** category values. */
public static final byte CATEGORY_NONE = 0;
/** category values. */
public static final byte CATEGORY_SYSTEM = 1;
/** category values. */
public static final byte CATEGORY_MD_THRESHOLD_ASSERT = 2;
/** category values. */
public static final byte CATEGORY_PR_DEADLOCK = 3;
/** category values. */
public static final byte CATEGORY_RUNTIME_DATA = 4;

/** severity values. */
public static final byte SEV_NONE = 0;
/** severity values. */
public static final byte SEV_FATAL = 1;
/** severity values. */
public static final byte SEV_ERROR = 2;
/** severity values. */
public static final byte SEV_WARNING = 3;
/** severity values. */
public static final byte SEV_INFO = 4;

// Data parameter data types
/** zero-terminated native string. */
public static final byte TYPE_NATIVE_STRING = 0;
/** zero-terminated UTF-8 string. */
public static final byte TYPE_UTF8_STRING = 1;
/** unsigned 32-bit integer. */
public static final byte TYPE_INT = 2;
/** unsigned 64-bit integer. */
public static final byte TYPE_LONG = 3;
/** 64-bit date/time. */
public static final byte TYPE_DATE = 4;

// properties

@Override public String msgName() { return "Formatted_Data"; }

// constructors

/** Creates message from data byte array. */
public FormattedDataMessage(byte[] data)
    { super(FORMATTED_DATA_ID, data); }

public FormattedDataMessage(
        byte parmCategory, byte parmSeverity, String parmMessageName,
        short parmNumParams, int parmDataBytes, byte[] parmData)
    {
    super(FORMATTED_DATA_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutByte(out, parmCategory);
        dataPutByte(out, parmSeverity);
        dataPutString(out, parmMessageName);
        // The parameter count takes one byte and the data length two, so the getters step 1 and
        // then 2 past the name to reach the data.
        dataPutU1(out, parmNumParams);
        dataPutU2(out, parmDataBytes);
        // Writes the first parmDataBytes bytes of parmData, so the array must be at least that
        // long.
        out.write(parmData, 0, parmDataBytes);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public byte getCategory() {
    int offset = 0;
    return dataGetByte(offset);
    }

public byte getSeverity() {
    int offset = 0;
    offset += 1;
    return dataGetByte(offset);
    }

public String getMessageName() {
    int offset = 0;
    offset += 1;
    offset += 1;
    return dataGetString(offset);
    }

public short getNumParams() {
    int offset = 0;
    offset += 1;
    offset += 1;
    offset += 2 + dataGetU2(offset);
    return dataGetU1(offset);
    }

public int getDataBytes() {
    int offset = 0;
    offset += 1;
    offset += 1;
    offset += 2 + dataGetU2(offset);
    offset += 1;
    return dataGetU2(offset);
    }

public byte[] getData() {
    int offset = 0;
    offset += 1;
    offset += 1;
    offset += 2 + dataGetU2(offset);
    offset += 1;
    offset += 2;
    // Example: with a 4-byte message name, the name block spans offsets 2 to 7, the count is at 8,
    // the length at 9 and 10, and the data begins at 11.
    int len = getDataBytes();
    byte[] buf = new byte[len];
    System.arraycopy(msgData(), offset, buf, 0, buf.length);
    return buf;
    }

} // class FormattedDataMessage

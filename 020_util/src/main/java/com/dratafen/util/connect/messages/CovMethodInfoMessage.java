/*
 * Carries coverage information for one method as a packed byte payload: two 8-byte IDs, two
 * length-prefixed strings, a one-byte data type and four 4-byte counts. The parameter constructor
 * writes the fields in that fixed order and stores the bytes with setData. The byte-array
 * constructor wraps a payload that is already encoded. Each getter works out its field offset from
 * zero on every call, skipping each string by reading its 2-byte length prefix, so every getter
 * depends on the constructor's write order.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CovMethodInfoMessage extends Message
{
// fields

/** DRATAFEN_COV_METHOD_INFO message ID. */
public static final int COV_METHOD_INFO_ID = 602;

/** dataType values. */
public static final short DATA_TYPE_NONE = 0; /* data not yet available */

/** dataType values. */
public static final short DATA_TYPE_LINE = 1;
/** dataType values. */
public static final short DATA_TYPE_METHOD = 2;
/** dataType values. */
public static final short DATA_TYPE_CONDITION = 3;
/** Native or pure abstract method -- only method coverage available */
public static final short DATA_TYPE_NATIVE = 4;

// properties

@Override public String msgName() { return "Cov_Method_Info"; }

// constructors

/** Creates message from data byte array. */
public CovMethodInfoMessage(byte[] data)
    { super(COV_METHOD_INFO_ID, data); }

public CovMethodInfoMessage(
        long parmMethodID, long parmClassID,
        String parmMethodName, String parmMethodSig, short parmDataType,
        int parmNumLines, int parmNumExecutable, int parmNumCatch,
        int parmStartLine)
    {
    super(COV_METHOD_INFO_ID);

    // Writes go to an in-memory buffer, so the IOException that the stream methods declare is not
    // expected here. If it does occur, the assertion fails when assertions are enabled, and
    // otherwise it is rethrown unchecked.
    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmMethodID);
        dataPutLong(out, parmClassID);
        dataPutString(out, parmMethodName);
        dataPutString(out, parmMethodSig);
        // The data type takes a single byte, which is why the getters further on step over it with
        // offset += 1.
        dataPutU1(out, parmDataType);
        dataPutInt(out, parmNumLines);
        dataPutInt(out, parmNumExecutable);
        dataPutInt(out, parmNumCatch);
        dataPutInt(out, parmStartLine);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public long getMethodID() {
    int offset = 0;
    return dataGetLong(offset);
    }

public long getClassID() {
    int offset = 0;
    offset += 8;
    return dataGetLong(offset);
    }

public String getMethodName() {
    int offset = 0;
    offset += 8;
    offset += 8;
    return dataGetString(offset);
    }

public String getMethodSig() {
    int offset = 0;
    offset += 8;
    offset += 8;
    // Skips the method name: its 2-byte length prefix plus the number of bytes that prefix gives.
    offset += 2 + dataGetU2(offset);
    return dataGetString(offset);
    }

public short getDataType() {
    int offset = 0;
    offset += 8;
    offset += 8;
    offset += 2 + dataGetU2(offset);
    offset += 2 + dataGetU2(offset);
    return dataGetU1(offset);
    }

public int getNumLines() {
    int offset = 0;
    offset += 8;
    offset += 8;
    offset += 2 + dataGetU2(offset);
    offset += 2 + dataGetU2(offset);
    // Worked example: with an 8-byte name and a 12-byte signature, the data type sits at 16 + 10 +
    // 14 = 40 and the line count starts at 41. numExecutable, numCatch and startLine then follow
    // at 45, 49 and 53.
    offset += 1;
    return dataGetInt(offset);
    }

public int getNumExecutable() {
    int offset = 0;
    offset += 8;
    offset += 8;
    offset += 2 + dataGetU2(offset);
    offset += 2 + dataGetU2(offset);
    offset += 1;
    offset += 4;
    return dataGetInt(offset);
    }

public int getNumCatch() {
    int offset = 0;
    offset += 8;
    offset += 8;
    offset += 2 + dataGetU2(offset);
    offset += 2 + dataGetU2(offset);
    offset += 1;
    offset += 4;
    offset += 4;
    return dataGetInt(offset);
    }

/** The start line of the method. */
public int getStartLine() {
    int offset = 0;
    offset += 8;
    offset += 8;
    offset += 2 + dataGetU2(offset);
    offset += 2 + dataGetU2(offset);
    offset += 1;
    offset += 4;
    offset += 4;
    offset += 4;
    return dataGetInt(offset);
    }

} // class CovMethodInfoMessage

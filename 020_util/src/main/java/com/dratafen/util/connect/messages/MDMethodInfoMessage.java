/*
 * Identifies a method with an 8-byte method ID, an 8-byte class ID and two length-prefixed strings
 * for the name and signature. The constructor writes them in that order, and each getter works out
 * its offset from zero. The signature is found by skipping the name's 2-byte length prefix and its
 * bytes.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MDMethodInfoMessage extends Message
{
// fields

/** DRATAFEN_MD_METHOD_INFO message ID. */
public static final int MD_METHOD_INFO_ID = 402;

// properties

@Override public String msgName() { return "MD_Method_Info"; }

// constructors

/** Creates message from data byte array. */
public MDMethodInfoMessage(byte[] data)
    { super(MD_METHOD_INFO_ID, data); }

public MDMethodInfoMessage(
        long parmMethodID, long parmClassID,
        String parmMethodName, String parmMethodSig)
    {
    super(MD_METHOD_INFO_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmMethodID);
        dataPutLong(out, parmClassID);
        dataPutString(out, parmMethodName);
        dataPutString(out, parmMethodSig);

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
    // Example: a 6-byte name fills offsets 16 to 23 with its prefix, so the signature starts at
    // 24.
    offset += 2 + dataGetU2(offset);
    return dataGetString(offset);
    }

} // class MDMethodInfoMessage

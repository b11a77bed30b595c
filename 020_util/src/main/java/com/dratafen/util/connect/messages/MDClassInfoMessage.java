/*
 * Describes a class as an 8-byte class ID, a 4-byte instance size, and two length-prefixed strings
 * for the class name and source file. The getters work out offsets from zero. To reach the source
 * file they skip the class name by its 2-byte length prefix plus its bytes, so the getters rely on
 * the constructor's write order.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MDClassInfoMessage extends Message
{
// fields

/** DRATAFEN_MD_CLASS_INFO message ID. */
public static final int MD_CLASS_INFO_ID = 401;

// properties

@Override public String msgName() { return "MD_Class_Info"; }

// constructors

/** Creates message from data byte array. */
public MDClassInfoMessage(byte[] data)
    { super(MD_CLASS_INFO_ID, data); }

public MDClassInfoMessage(
        long parmClassID, int parmInstanceSize,
        String parmClassName, String parmSourceFile)
    {
    super(MD_CLASS_INFO_ID);

    try  {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);

        dataPutLong(out, parmClassID);
        dataPutInt(out, parmInstanceSize);
        dataPutString(out, parmClassName);
        dataPutString(out, parmSourceFile);

        setData(buf.toByteArray());
    } catch (IOException never) {
        assert false;
        throw new RuntimeException(never);
    } // try/catch
    } // constructor

// methods

public long getClassID() {
    int offset = 0;
    return dataGetLong(offset);
    }

public int getInstanceSize() {
    int offset = 0;
    offset += 8;
    return dataGetInt(offset);
    }

public String getClassName() {
    int offset = 0;
    offset += 8;
    offset += 4;
    return dataGetString(offset);
    }

public String getSourceFile() {
    int offset = 0;
    offset += 8;
    offset += 4;
    // Example: a 10-byte class name occupies offsets 12 to 23 including its prefix, so the source
    // file begins at 24.
    offset += 2 + dataGetU2(offset);
    return dataGetString(offset);
    }

} // class MDClassInfoMessage

/*
 * Coverage class-information message with id 601 carrying a class id, a class name, a source file
 * name and a method count. Because the strings vary in length, each getter walks from the start of
 * the payload and skips earlier strings by their two-byte length prefix.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CovClassInfoMessage extends Message {
    public static final int COV_CLASS_INFO_ID = 601;
    public String msgName() {
        return "Cov_Class_Info";
    }
    public CovClassInfoMessage( byte[] data ) {
        super( COV_CLASS_INFO_ID, data );
    }

    /**
     * Layout: an 8-byte id, two length-prefixed strings, then a 4-byte method count.
     */
    public CovClassInfoMessage( long parmClassID, String parmClassName, String parmSourceFile, int parmNumMethods ) {
        super( COV_CLASS_INFO_ID );
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( buf );
            dataPutLong( out, parmClassID );
            dataPutString( out, parmClassName );
            dataPutString( out, parmSourceFile );
            dataPutInt( out, parmNumMethods );
            setData( buf.toByteArray() );
        } catch( IOException never ) {
            assert false;
            throw new RuntimeException( never );
        }
    }

    public long getClassID() {
        int offset = 0;
        long val = dataGetLong( offset );
        return val;
    }

    public String getClassName() {
        int offset = 0;
        offset += 8; // classID
        String val = dataGetString( offset );
        return val;
    }

    public String getSourceFile() {
        int offset = 0;
        offset += 8; // classID
        // A string takes two bytes of length plus that many bytes: with a class name length of 3,
        // the source file starts at 8 + 2 + 3 = 13.
        offset += 2 + dataGetU2( offset ); // className
        String val = dataGetString( offset );
        return val;
    }

    public int getNumMethods() {
        int offset = 0;
        offset += 8; // classID
        offset += 2 + dataGetU2( offset ); // className
        offset += 2 + dataGetU2( offset ); // sourceFile
        int val = dataGetInt( offset );
        return val;
    }

}

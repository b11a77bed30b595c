/*
 * Carries a start time and a program name: an 8-byte long at offset 0, then a length-prefixed
 * UTF-8 string at offset 8.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgramInfoMessage extends Message
{
	public static final int PROGRAM_INFO_ID = 300;

	@Override
	public String msgName()
	{ return "Program_Info"; }

	public ProgramInfoMessage(byte[] data) {
		super(PROGRAM_INFO_ID, data);
	}

	/**
	 * For the name "abc" the payload is 8 + 2 + 3 = 13 bytes; the name must not be null, since
	 * dataPutString calls getBytes on it.
	 */
	public ProgramInfoMessage(long parmStartTime, String parmProgramName) {
		super(PROGRAM_INFO_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutLong(out, parmStartTime);
			dataPutString(out, parmProgramName);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

    public long getStartTime() {
		int offset = 0;
        return dataGetLong(offset);
    }

    public String getProgramName() {
		int offset = 0;
		offset += LONG_SIZE; // size of valStartTime
        return dataGetString(offset);
    }

}

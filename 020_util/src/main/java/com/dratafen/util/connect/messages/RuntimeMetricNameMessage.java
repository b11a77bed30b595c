/*
 * Maps a two-byte metric id to a name: a U2 id at offset 0, then a length-prefixed UTF-8 string at
 * offset 2. For id 7 and name "cpu" the payload is 2 + 2 + 3 = 7 bytes.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RuntimeMetricNameMessage extends Message
{
	public static final int RUNTIME_METRIC_NAME_ID = 316;

	@Override
	public String msgName()
	{ return "Runtime_Metric_Name"; }

	public RuntimeMetricNameMessage(byte[] data) {
		super(RUNTIME_METRIC_NAME_ID, data);
	}

	/**
	 * An id above 0xffff fails the assertion or, with assertions off, keeps only its low 16 bits.
	 */
	public RuntimeMetricNameMessage(int parmId, String parmName) {
		super(RUNTIME_METRIC_NAME_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutU2(out, parmId);
			dataPutString(out, parmName);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

	public int getId() {
		int offset = 0;
		return dataGetU2(offset);
	}

	public String getName() {
		int offset = 0;
		offset += U2_SIZE; // size of valId
		return dataGetString(offset);
	}

}

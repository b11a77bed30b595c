/*
 * Carries one period value as a two-byte unsigned payload, read back from offset 0.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RuntimeMetricsMessage extends Message
{
	public static final int RUNTIME_METRICS_ID = 315;

	@Override
	public String msgName()
	{ return "Runtime_Metrics"; }

	public RuntimeMetricsMessage(byte[] data) {
		super(RUNTIME_METRICS_ID, data);
	}

	/**
	 * A period above 0xffff fails the assertion or, with assertions off, keeps only its low 16
	 * bits, so 65537 becomes 1.
	 */
	public RuntimeMetricsMessage(int parmPeriod) {
		super(RUNTIME_METRICS_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutU2(out, parmPeriod);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

	public int getPeriod() {
		int offset = 0;
		return dataGetU2(offset);
	}

}

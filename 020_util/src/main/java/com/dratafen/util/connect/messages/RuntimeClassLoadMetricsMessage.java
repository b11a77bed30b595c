/*
 * Encodes a time, an unloaded count and a loaded count as a fixed 20-byte payload: two 8-byte
 * longs at offsets 0 and 8 and a 4-byte int at offset 16. The constructor writes them in that
 * order, and each getter finds its field by adding up the sizes of the fields before it.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RuntimeClassLoadMetricsMessage extends Message
{
	public static final int RUNTIME_CLASS_LOAD_METRICS_ID = 319;

	@Override
	public String msgName()
	{ return "Runtime_Class_Load_Metrics"; }

	public RuntimeClassLoadMetricsMessage(byte[] data) {
		super(RUNTIME_CLASS_LOAD_METRICS_ID, data);
	}

	public RuntimeClassLoadMetricsMessage(long parmTime, long parmUnloaded, int parmLoaded) {
		super(RUNTIME_CLASS_LOAD_METRICS_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutLong(out, parmTime);
			dataPutLong(out, parmUnloaded);
			dataPutInt(out, parmLoaded);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

	public long getTime() {
		int offset = 0;
		return dataGetLong(offset);
	}

	public long getUnloaded() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		return dataGetLong(offset);
	}

	public int getLoaded() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		offset += LONG_SIZE; // size of valUnloaded
		return dataGetInt(offset);
	}

}

/*
 * Encodes a time and a list of entries, each with a name id and a count/time pair. The payload is
 * an 8-byte time, a one-byte entry count, that many two-byte name ids, and then that many pairs of
 * 8-byte longs. Getters read the count again to find the later sections.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RuntimeGCMetricsMessage extends Message
{
	/**
	 * One entry's count and time, sent as two longs in that order.
	 */
	public static class GCData {
		private final long mCount;
		private final long mTime;




		public long getCount() { return mCount; }

		public long getTime() { return mTime; }

		public GCData(long parmCount, long parmTime) { mCount = parmCount; mTime = parmTime; }
	}

	public static final int RUNTIME_GC_METRICS_ID = 318;

	@Override
	public String msgName()
	{ return "Runtime_GC_Metrics"; }

	public RuntimeGCMetricsMessage(byte[] data) {
		super(RUNTIME_GC_METRICS_ID, data);
	}

	/**
	 * parmCount must fit in one byte, and both arrays need at least parmCount elements or the
	 * loops throw ArrayIndexOutOfBoundsException.
	 */
	public RuntimeGCMetricsMessage(long parmTime, short parmCount, int[] parmNames, GCData[] parmData) {
		super(RUNTIME_GC_METRICS_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutLong(out, parmTime);
			dataPutU1(out, parmCount);
			for (int nNames = 0; nNames < parmCount; nNames++) {
				dataPutU2(out, parmNames[nNames]);
			}
			for (int nData = 0; nData < parmCount; nData++) {
				dataPutLong(out, parmData[nData].getCount());
				dataPutLong(out, parmData[nData].getTime());
			}

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

	public long getTime() {
		int offset = 0;
		return dataGetLong(offset);
	}

	public short getCount() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		return dataGetU1(offset);
	}

	public int[] getNames() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		offset += U1_SIZE; // size of valCount
		int len = getCount();

		int[] buf = new int[len];
		for (int i = 0; i < len; i++) {
			buf[i] = dataGetU2(offset);
			offset += U2_SIZE;
		}
		return buf;
	}

	/**
	 * With count 2, the names sit at offsets 9 and 11, the pairs start at 13 and 29, and the
	 * payload is 45 bytes.
	 */
	public GCData[] getData() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		offset += U1_SIZE; // size of valCount
		offset += getCount() * U2_SIZE; // size of valNames
		int len = getCount();

		GCData[] buf = new GCData[len];
		for (int i = 0; i < len; i++) {
			long valCount = dataGetLong(offset);
			offset += LONG_SIZE;
			long valTime = dataGetLong(offset);
			offset += LONG_SIZE;
			buf[i] = new GCData(valCount, valTime);
		}
		return buf;
	}

}

/*
 * Encodes a time and a list of entries, each with a name id, a one-byte type, and used, committed
 * and max figures. The payload is an 8-byte time, a one-byte count, count two-byte names, count
 * one-byte types, and then count triples of 8-byte longs. Each section getter skips the sections
 * before it using the count read from offset 8, so the sections must stay in exactly the order the
 * constructor writes them. Getters decode only on demand, so each call re-reads the payload.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RuntimeMemoryMetricsMessage extends Message
{
	/**
	 * Three longs per entry, in wire order: used, committed, max.
	 */
	public static class MemoryUsage {
		private final long mUsed;
		private final long mCommitted;
		private final long mMax;




		public long getUsed() { return mUsed; }

		public long getCommitted() { return mCommitted; }

		public long getMax() { return mMax; }

		public MemoryUsage(long parmUsed, long parmCommitted, long parmMax) { mUsed = parmUsed; mCommitted = parmCommitted; mMax = parmMax; }
	}

	public static final int RUNTIME_MEMORY_METRICS_ID = 317;

	public static final byte HEAP = 0;
	public static final byte NON_HEAP = 1;

	@Override
	public String msgName()
	{ return "Runtime_Memory_Metrics"; }

	public RuntimeMemoryMetricsMessage(byte[] data) {
		super(RUNTIME_MEMORY_METRICS_ID, data);
	}

	/**
	 * All three arrays need at least parmCount elements; parmCount and each type value are
	 * asserted to fit in one byte.
	 */
	public RuntimeMemoryMetricsMessage(long parmTime, short parmCount, int[] parmNames, short[] parmTypes, MemoryUsage[] parmUsage) {
		super(RUNTIME_MEMORY_METRICS_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutLong(out, parmTime);
			dataPutU1(out, parmCount);
			for (int nNames = 0; nNames < parmCount; nNames++) {
				dataPutU2(out, parmNames[nNames]);
			}
			for (int nTypes = 0; nTypes < parmCount; nTypes++) {
				dataPutU1(out, parmTypes[nTypes]);
			}
			for (int nUsage = 0; nUsage < parmCount; nUsage++) {
				dataPutLong(out, parmUsage[nUsage].getUsed());
				dataPutLong(out, parmUsage[nUsage].getCommitted());
				dataPutLong(out, parmUsage[nUsage].getMax());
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
	 * Types start right after the names, at 9 + 2 × count.
	 */
	public short[] getTypes() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		offset += U1_SIZE; // size of valCount
		offset += getCount() * U2_SIZE; // size of valNames
		int len = getCount();

		short[] buf = new short[len];
		for (int i = 0; i < len; i++) {
			buf[i] = dataGetU1(offset);
			offset += U1_SIZE;
		}
		return buf;
	}

	/**
	 * With count 2, the names sit at 9 and 11 and the types at 13 and 14, and the 24-byte usage
	 * triples start at 15 and 39, making a 63-byte payload.
	 */
	public MemoryUsage[] getUsage() {
		int offset = 0;
		offset += LONG_SIZE; // size of valTime
		offset += U1_SIZE; // size of valCount
		offset += getCount() * U2_SIZE; // size of valNames
		offset += getCount() * U1_SIZE; // size of valTypes
		int len = getCount();

		MemoryUsage[] buf = new MemoryUsage[len];
		for (int i = 0; i < len; i++) {
			long valUsed = dataGetLong(offset);
			offset += LONG_SIZE;
			long valCommitted = dataGetLong(offset);
			offset += LONG_SIZE;
			long valMax = dataGetLong(offset);
			offset += LONG_SIZE;
			buf[i] = new MemoryUsage(valUsed, valCommitted, valMax);
		}
		return buf;
	}

}

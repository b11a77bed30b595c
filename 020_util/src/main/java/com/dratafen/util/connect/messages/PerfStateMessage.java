/*
 * Carries feature states as a fixed two-byte payload: a one-byte unsigned count at offset 0 and
 * the deadlock state byte at offset 1.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PerfStateMessage extends Message
{
	/**
	 * Holds the state bytes packed after the count.
	 */
	public static class FeatureStates {
		private final byte mDeadlock;




		public byte getDeadlock() { return mDeadlock; }

		public FeatureStates(byte parmDeadlock) { mDeadlock = parmDeadlock; }
	}

	public static final int PERF_STATE_ID = 700;

	// possible feature states
	public static final byte DEADLOCK_OFF = (byte)0;
	public static final byte DEADLOCK_ON = (byte)1;


	@Override
	public String msgName()
	{ return "Perf_State"; }

	public PerfStateMessage(byte[] data) {
		super(PERF_STATE_ID, data);
	}

	/**
	 * The count is written as given rather than taken from parmStates, and it must fit in one
	 * byte.
	 */
	public PerfStateMessage(short parmNumStates, FeatureStates parmStates) {
		super(PERF_STATE_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutU1(out, parmNumStates);
			dataPutByte(out, parmStates.getDeadlock());

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

	public short getNumStates() {
		int offset = 0;
		return dataGetU1(offset);
	}

	/**
	 * Skips the count byte at offset 0 and reads the state byte at offset 1.
	 */
	public FeatureStates getStates() {
		int offset = 0;
		offset += 1; // size of valNumStates
		byte valDeadlock = dataGetByte(offset);
		offset += 1; // size of valDeadlock
		return new FeatureStates(valDeadlock);
	}

}

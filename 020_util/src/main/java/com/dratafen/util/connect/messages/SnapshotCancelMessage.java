/*
 * Carries the two-byte unsigned id of a snapshot to cancel, read back from offset 0.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SnapshotCancelMessage extends Message
{
	public static final int SNAPSHOT_CANCEL_ID = 264;

	@Override
	public String msgName()
	{ return "Snapshot_Cancel"; }

	public SnapshotCancelMessage(byte[] data) {
		super(SNAPSHOT_CANCEL_ID, data);
	}

	/**
	 * An id above 0xffff fails the assertion or, with assertions off, is masked to its low 16
	 * bits.
	 */
	public SnapshotCancelMessage(int parmSnapshotID) {
		super(SNAPSHOT_CANCEL_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutU2(out, parmSnapshotID);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

    public int getSnapshotID() {
		int offset = 0;
        return dataGetU2(offset);
    }

}

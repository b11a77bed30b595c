/*
 * Describes an available snapshot: a U2 id, then three length-prefixed UTF-8 strings for basename,
 * filename and cause. Because the strings vary in length, each later getter steps over the earlier
 * strings by reading their two-byte length and adding the prefix size.
 */
package com.dratafen.util.connect.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SnapshotAvailableMessage extends Message
{
	public static final int SNAPSHOT_AVAILABLE_ID = 260;

	@Override
	public String msgName()
	{ return "Snapshot_Available"; }

	public SnapshotAvailableMessage(byte[] data) {
		super(SNAPSHOT_AVAILABLE_ID, data);
	}

	/**
	 * None of the strings may be null, since dataPutString calls getBytes on each one.
	 */
	public SnapshotAvailableMessage(int parmSnapshotID, String parmBasename, String parmFilename, String parmCause) {
		super(SNAPSHOT_AVAILABLE_ID);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buf);
			dataPutU2(out, parmSnapshotID);
			dataPutString(out, parmBasename);
			dataPutString(out, parmFilename);
			dataPutString(out, parmCause);

			setData(buf.toByteArray());
		} catch(IOException never) { assert false; throw new RuntimeException(never); }
	}

    public int getSnapshotID() {
		int offset = 0;
        return dataGetU2(offset);
    }

    public String getBasename() {
		int offset = 0;
		offset += U2_SIZE; // size of valSnapshotID
        return dataGetString(offset);
    }

    public String getFilename() {
		int offset = 0;
		offset += U2_SIZE; // size of valSnapshotID
		// A 2-byte basename at offset 2 puts the filename at 2 + 2 + 2 = 6.
		offset += dataGetU2(offset) + U2_SIZE; // size of valBasename
        return dataGetString(offset);
    }

    public String getCause() {
		int offset = 0;
		offset += U2_SIZE; // size of valSnapshotID
		offset += dataGetU2(offset) + U2_SIZE; // size of valBasename
		offset += dataGetU2(offset) + U2_SIZE; // size of valFilename
        return dataGetString(offset);
    }

}

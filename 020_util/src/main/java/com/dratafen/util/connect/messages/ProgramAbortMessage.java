/*
 * Signals a program abort with an empty payload; the no-argument constructor installs an empty
 * array so the reader exists.
 */
package com.dratafen.util.connect.messages;

public class ProgramAbortMessage extends Message
{
	public static final int PROGRAM_ABORT_ID = 308;

	@Override
	public String msgName()
	{ return "Program_Abort"; }

	public ProgramAbortMessage(byte[] data) {
		super(PROGRAM_ABORT_ID, data);
	}

	public ProgramAbortMessage() {
		super(PROGRAM_ABORT_ID);
		setData(new byte[0]);
	}

}

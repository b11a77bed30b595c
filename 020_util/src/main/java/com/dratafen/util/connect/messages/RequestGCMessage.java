/*
 * Sends a request with an empty payload; the no-argument constructor installs an empty array so
 * the reader exists.
 */
package com.dratafen.util.connect.messages;

public class RequestGCMessage extends Message
{
	public static final int REQUEST_GC_ID = 312;

	@Override
	public String msgName()
	{ return "Request_GC"; }

	public RequestGCMessage(byte[] data) {
		super(REQUEST_GC_ID, data);
	}

	public RequestGCMessage() {
		super(REQUEST_GC_ID);
		setData(new byte[0]);
	}

}

/*
 * Builds a frame preceded by one stray byte, the top byte of START_MESSAGE, and expects
 * readMessage to find the real marker.
 */
package com.dratafen.util.connect.messages;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class MessageTest {

	@Test
	public void aFrameAfterAStrayFirstMarkerByteIsRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(Message.START_MESSAGE >>> 24);
		out.writeInt(Message.START_MESSAGE);
		// The message ID readMessage should return.
		out.writeShort(307);
		out.writeInt(0);

		Message msg = Message.readMessage(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(307, msg.msgID());
	}
}

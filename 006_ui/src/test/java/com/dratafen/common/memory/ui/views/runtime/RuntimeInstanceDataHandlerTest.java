/*
 * Feeds RuntimeInstanceDataHandler a class-info message and then an instance-data message for the
 * same class id 7. It then checks the one row and the total row the handler derives from them.
 */
package com.dratafen.common.memory.ui.views.runtime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;

public class RuntimeInstanceDataHandlerTest {

	/**
	 * A full data message gives one row per known class with instances, and the total sums them.
	 */
	@Test
	public void fullMessageGivesRowsAndTotal() {
		RuntimeInstanceDataHandler handler = new RuntimeInstanceDataHandler(null);
		// This registers class id 7 with its name, and the data message below refers to the class
		// by that same id. That is how the row gets the class name "demo.Foo".
		handler.processClass(new MDClassInfoMessage(7, 16, "demo.Foo", "Foo.java"));
		handler.updateData(new MDInstanceDataMessage(0, (byte) 0, 1, new MDInstanceDataMessage.ClassData[] {
				new MDInstanceDataMessage.ClassData(7, 4, 64, 10, 160, 3, 48) }));

		assertEquals(1, handler.getRows().length);
		assertEquals("demo.Foo", handler.getRows()[0].cMsg.getClassName());
		// With a single class, the total row holds that class's dead-instance count.
		assertEquals(6, handler.getTotalRow().nbrDeadInstances);
	}
}

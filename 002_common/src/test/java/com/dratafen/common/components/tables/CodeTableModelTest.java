/*
 * A CodeTableModel built from a vector of CodeAdapter items gets one row for each item, in the
 * vector's order, with the code string in column 0.
 */
package com.dratafen.common.components.tables;

import static org.junit.Assert.assertEquals;

import com.dratafen.common.components.CodeAdapter;

import java.util.Vector;

import org.junit.Test;

public class CodeTableModelTest {

	@Test
	public void initialCodesBecomeRows() {
		Vector<Object> codes = new Vector<Object>();
		codes.add(new CodeAdapter("com.acme.core"));
		codes.add(new CodeAdapter("com.acme.util"));
		CodeTableModel model = new CodeTableModel(codes);
		assertEquals(2, model.getRowCount());
		assertEquals("com.acme.core", model.getValueAt(0, 0));
		assertEquals("com.acme.util", model.getValueAt(1, 0));
	}
}

/*
 * Checks that deleteRows removes rows by their index, not by their value. Rows 0 and 2 hold equal
 * strings, so deleting index 2 must leave row 0 in place.
 */
package com.dratafen.common.components.tables;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class BasicTableModelTest {

	@Test
	public void deleteRowsRemovesTheSelectedRowNotAnEqualOne() {
		BasicTableModel model = new BasicTableModel();
		model.addColumn("spec");
		String[] specs = { "com.acme.*", "org.acme.*", "com.acme.*" };
		for (int i = 0; i < specs.length; i++) {
			Vector<String> row = new Vector<String>();
			row.add(specs[i]);
			model.addRow(row);
		}
		model.deleteRows(new int[] { 2 });
		assertEquals(2, model.getRowCount());
		assertEquals("com.acme.*", model.getValueAt(0, 0));
		assertEquals("org.acme.*", model.getValueAt(1, 0));
	}
}

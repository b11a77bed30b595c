/*
 * Pastes a string split by tabs and newlines into a two-column table, starting at row 0 and
 * columns 0 and 1. The cells that exist are filled, and the third column "c" has nowhere to go.
 */
package com.dratafen.common.components.tables;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

public class BasicTableViewTest {

	@Test
	public void pastingMoreColumnsThanTheTableHasDropsTheRest() {
		BasicTableModel model = new BasicTableModel();
		model.addColumn("spec");
		model.addColumn("action");
		BasicTableView table = new BasicTableView(model);
		Rectangle r = table.pasteString("a\tb\tc\nd\te", new int[] { 0 }, new int[] { 0, 1 });
		assertEquals("a", table.getValueAt(0, 0));
		assertEquals("b", table.getValueAt(0, 1));
		assertEquals("d", table.getValueAt(1, 0));
		assertEquals("e", table.getValueAt(1, 1));
		// The returned rectangle spans the pasted text, 3 columns by 2 rows from cell 0,0, even
		// though only 2 columns were written.
		assertEquals(new Rectangle(0, 0, 3, 2), r);
	}
}

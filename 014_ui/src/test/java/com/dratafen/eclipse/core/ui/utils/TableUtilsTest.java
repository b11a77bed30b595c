/*
 * Checks that TableUtils.setColumnOrder applies a column order stored under the ColumnOrder key of
 * dialog settings to a three-column tree. It also checks that the tree keeps its default order
 * when the stored order has a different length.
 */
package com.dratafen.eclipse.core.ui.utils;

import static org.junit.Assert.assertArrayEquals;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.junit.Test;

public class TableUtilsTest {

	/**
	 * A tree's stored column order is restored, unless it was saved for another number of columns.
	 */
	@Test
	public void aTreeColumnOrderOfAnotherLengthIsIgnored() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Tree tree = new Tree(shell, SWT.NONE);
			for (int i = 0; i < 3; i++) {
				new TreeColumn(tree, SWT.NONE);
			}
			DialogSettings settings = new DialogSettings("Workbench");
			// Two entries for a tree of three columns, so the order must stay 0, 1, 2.
			settings.put("ColumnOrder", "1,0");
			TableUtils.setColumnOrder(tree, settings);
			assertArrayEquals(new int[] { 0, 1, 2 }, tree.getColumnOrder());

			settings.put("ColumnOrder", "2,0,1");
			TableUtils.setColumnOrder(tree, settings);
			assertArrayEquals(new int[] { 2, 0, 1 }, tree.getColumnOrder());
		} finally {
			shell.dispose();
		}
	}
}

/*
 * Runs both column-fitting actions on a table and a tree in one shell. Each gets two columns at 2
 * pixels and a row of long texts. After the actions run, every column must exceed 50 pixels, so a
 * column the action skipped would fail the check.
 */
package com.dratafen.eclipse.core.ui.actions;

import static org.junit.Assert.assertTrue;

import com.dratafen.eclipse.core.ui.TestPlugins;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

public class SizeColumnsToFitActionTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * Every column, not only the one under the mouse, gets wide enough for its longest text.
	 */
	@Test
	public void packsEveryTableAndTreeColumn() {
		Shell shell = TestPlugins.shell();
		TableViewer tableViewer = new TableViewer(shell);
		TreeViewer treeViewer = new TreeViewer(shell);
		for (int i = 0; i < 2; i++) {
			// Width 2 is far narrower than either text, so only a resize by the action can pass
			// the later check.
			new TableColumn(tableViewer.getTable(), SWT.LEFT).setWidth(2);
			new TreeColumn(treeViewer.getTree(), SWT.LEFT).setWidth(2);
		}
		String[] texts = { "a rather long first cell", "a long second cell" };
		new TableItem(tableViewer.getTable(), SWT.NONE).setText(texts);
		new TreeItem(treeViewer.getTree(), SWT.NONE).setText(texts);

		new SizeColumnsToFitAction(tableViewer).run();
		new SizeTreeColumnsToFitAction(treeViewer).run();

		for (int i = 0; i < 2; i++) {
			assertTrue(tableViewer.getTable().getColumn(i).getWidth() > 50);
			assertTrue(treeViewer.getTree().getColumn(i).getWidth() > 50);
		}
		// Disposing the shell also disposes both viewers' controls; an earlier failed assertion
		// skips this.
		shell.dispose();
	}
}

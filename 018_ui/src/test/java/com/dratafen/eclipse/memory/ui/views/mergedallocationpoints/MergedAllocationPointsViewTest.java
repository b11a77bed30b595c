package com.dratafen.eclipse.memory.ui.views.mergedallocationpoints;

import static org.junit.Assert.assertEquals;

import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.memory.ui.TestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Merged Allocation Points view of the use case's objects: their allocation sites with their
 * callers, the methods they pass through, and the Allocated At Source view of a row.
 */
public class MergedAllocationPointsViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void treeAndTableCountTheUseCaseObjectsAndShowTheirSource() throws Exception {
		Shell shell = new Shell(TestSupport.start());
		try {
			// createPartControl without the parts that need the workbench's site
			MergedAllocationPointsView view = new MergedAllocationPointsView();
			view.initSettings();
			SashForm form = new SashForm(shell, SWT.NONE);
			view.createReverseTreeViewer(form);
			view.createLocationsTable(form);
			view.setState(TestSupport.allocationPoints(folder.getRoot(), CallStructConfig.Direction.REVERSE), true);

			Tree tree = (Tree) ((Composite) form.getChildren()[0]).getChildren()[0];
			// method, cumulative instances, source
			assertEquals(2, tree.getItemCount());
			assertEquals("Main.fill 3 Main.java:12", TestSupport.row(tree.getItem(0), 3)); //$NON-NLS-1$
			assertEquals("Main.load 2 Main.java:20", TestSupport.row(tree.getItem(1), 3)); //$NON-NLS-1$
			Table table = (Table) form.getChildren()[1];
			assertEquals(3, table.getItemCount());
			assertEquals("Main.fill 3", TestSupport.row(table.getItem(0), 2)); //$NON-NLS-1$
			assertEquals("Main.load 2", TestSupport.row(table.getItem(1), 2)); //$NON-NLS-1$
			assertEquals("Main.main 5", TestSupport.row(table.getItem(2), 2)); //$NON-NLS-1$

			assertEquals("Main.java demo.Main 20", TestSupport.showAllocatedAtSource(tree.getItem(1))); //$NON-NLS-1$
			assertEquals("Main.java demo.Main 5", TestSupport.showAllocatedAtSource(table.getItem(2))); //$NON-NLS-1$
		} finally {
			shell.dispose();
		}
	}
}

/*
 * Builds the Locations view's widgets on a plain Shell and gives the view the allocation state
 * from TestSupport in forward direction. It then reads the call tree and the locations table, and
 * checks the source each row opens.
 */
package com.dratafen.eclipse.memory.ui.views.locations;

import static org.junit.Assert.assertEquals;

import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.memory.ui.TestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Locations view of the use case's objects: their allocation tree and allocation points, and
 * the Allocated At Source view of a row.
 */
public class LocationsViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void treeAndTableCountTheUseCaseObjectsAndShowTheirSource() throws Exception {
		Shell shell = new Shell(TestSupport.start());
		try {
			// createPartControl without the parts that need the workbench's site
			LocationsView view = new LocationsView();
			view.initSettings();
			CTabFolder tabs = new CTabFolder(shell, SWT.NONE);
			view.createForwardTreeViewer(tabs);
			SashForm form = new SashForm(shell, SWT.NONE);
			view.createLocationsTable(form);
			view.createTracesGraph(tabs);
			// setState must come after the tree, table and graph exist, since it fills them.
			view.setState(TestSupport.allocationPoints(folder.getRoot(), CallStructConfig.Direction.FORWARD), true);

			// The tree is the first child of the composite held by the first tab.
			Tree tree = (Tree) ((Composite) tabs.getItem(0).getControl()).getChildren()[0];
			Event expand = new Event();
			expand.item = tree.getItem(0);
			// Sending Expand to the root makes the view create its child rows.
			tree.notifyListeners(SWT.Expand, expand);
			// method, cumulative instances, instances, source
			assertEquals(1, tree.getItemCount());
			// main's 5 cumulative instances are fill's 3 plus load's 2, and main allocates none
			// itself. The object allocated by fill before the use case is not counted, so fill
			// shows 3.
			assertEquals("Main.main 5 0 Main.java:5", TestSupport.row(tree.getItem(0), 4)); //$NON-NLS-1$
			TreeItem fill = tree.getItem(0).getItem(0);
			assertEquals("Main.fill 3 3 Main.java:12", TestSupport.row(fill, 4)); //$NON-NLS-1$
			assertEquals("Main.load 2 2 Main.java:20", TestSupport.row(tree.getItem(0).getItem(1), 4)); //$NON-NLS-1$
			Table table = (Table) form.getChildren()[0];
			// The table has one flat row per method, three in all, with no nesting.
			assertEquals(3, table.getItemCount());
			assertEquals("Main.fill 3 3", TestSupport.row(table.getItem(0), 3)); //$NON-NLS-1$
			assertEquals("Main.load 2 2", TestSupport.row(table.getItem(1), 3)); //$NON-NLS-1$
			assertEquals("Main.main 5 0", TestSupport.row(table.getItem(2), 3)); //$NON-NLS-1$

			assertEquals("Main.java demo.Main 12", TestSupport.showAllocatedAtSource(fill)); //$NON-NLS-1$
			assertEquals("Main.java demo.Main 20", TestSupport.showAllocatedAtSource(table.getItem(1))); //$NON-NLS-1$
		} finally {
			// Disposed in finally so the Shell is freed even when an assertion fails.
			shell.dispose();
		}
	}
}

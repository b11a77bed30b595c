/*
 * Holds a sort column index and direction for a TreeViewer and shows them in the tree header's
 * sort indicator. Both setSortValues and the header click listeners write these shared fields;
 * only a click also refreshes the viewer.
 */
package com.dratafen.eclipse.core.ui.trees;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

public class TreeSorter extends ViewerComparator {

    protected boolean descending;
    protected int columnIndex;
    private TreeViewer viewer;

    /**
     * Each listener keeps only its column and index and reads the viewer field when clicked, so
     * setting the viewer after the listeners are registered is enough.
     */
    public TreeSorter(TreeViewer viewer, TreeColumn[] treeColumns) {
        for (int i = 0; i < treeColumns.length; i++)
            createSelectionListener(treeColumns[i], i);
        this.viewer = viewer;
    }

    public void setSortValues(boolean descending, int columnIndex) {
        this.descending = descending;
        this.columnIndex = columnIndex;
        viewer.getTree().setSortColumn(viewer.getTree().getColumn(columnIndex));
        viewer.getTree().setSortDirection(descending ? SWT.DOWN : SWT.UP);
    }
    
    private void createSelectionListener(final TreeColumn column, final int index) {
        column.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A click on the current column flips the direction. A click on another column
                // keeps the old direction, so moving away from a descending column leaves the new
                // one descending.
                if (columnIndex == index)
                    descending = !descending;
                else {
                    columnIndex = index;
                    viewer.getTree().setSortColumn(column);
                }
                viewer.getTree().setSortDirection(descending ? SWT.DOWN : SWT.UP);
                viewer.refresh();
            }
        });
    }
}

/*
 * A viewer comparator that holds the sort column and direction for a table. Clicking a header
 * either flips the direction of the current column or switches to the clicked one, then updates
 * the table's sort indicator and refreshes the viewer.
 */
package com.dratafen.eclipse.core.ui.tables;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts the Table by selected column.
 * 
 */
public class TableSorter extends ViewerComparator {
    /**
     * Both start at their defaults, column 0 ascending, so a first click on column 0 switches
     * straight to descending.
     */
    protected int columnIndex;
    protected boolean descending;
    private TableViewer viewer;

    /**
     * Registering the listeners before the viewer field is assigned is harmless, since the
     * listeners read it only when a header is clicked.
     */
    public TableSorter(TableViewer viewer, TableColumn[] columns) {      
        for (int i=0; i<columns.length; i++) {
            createSelectionListener(columns[i], i);
        }
        this.viewer = viewer;
    }
    
	/**
	 * Sets the state and header indicator without refreshing, so the caller must refresh the
	 * viewer for the rows to re-sort.
	 */
	public void setSortValues(boolean descending, int columnIndex){
        this.descending=descending;
        this.columnIndex=columnIndex;
        viewer.getTable().setSortColumn(viewer.getTable().getColumn(columnIndex));
        viewer.getTable().setSortDirection(descending ? SWT.DOWN : SWT.UP);
    }

    private void createSelectionListener( final TableColumn column, final int i){
        column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
                // Example: after sorting column 2 descending, clicking column 2 again makes it
                // ascending; clicking column 1 keeps the current direction but moves the sort to
                // column 1.
                if(columnIndex==i){
                    descending=!descending;
                }
                else{
                    columnIndex=i;
                    viewer.getTable().setSortColumn(column);
                }
                viewer.getTable().setSortDirection(descending ? SWT.DOWN : SWT.UP);
                viewer.refresh();
            }
        });
    }
    
}

/*
 * Supplies rows to a JFace table and keeps a filtered subset of them. inputChanged stores the new
 * input array and resets the visible rows to all of it. After setFilter, filter() must run to
 * rebuild the visible subset, because getElements returns only that subset.
 */
package com.dratafen.eclipse.memory.ui.views.instances;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class InstancesViewContentProvider implements IStructuredContentProvider {

    private ClassMethodMatcher filter;
	private Object[] rows;
	private Object[] visibleRows;

    public Object[] getElements(Object inputElement) {
        return this.visibleRows;
    }
    
    public void dispose() {}
    
    public void setFilter(ClassMethodMatcher filter) {
        this.filter = filter;
    }

    /**
     * A null filter accepts every row, while a null row is rejected once a filter is set;
     * otherwise only the row's class name is tested.
     */
    public boolean matchesFilter(Object data) {
        if (filter == null) {
            return true;
        }
        if (data == null) {
            return false;
        }
        return filter.matchesClass(((InstanceViewDataObject) data).getName());
    }
    
    public int getRowCount() {
        // rows is set only by inputChanged, so this must not be called before the viewer has
        // delivered input.
        return rows.length;
    }
    
    public int getVisibleRowCount() {
        return visibleRows.length;
    }
    
    /**
     * Scans rows in order, so visible rows keep their input order; e.g. rows A, B, C with only B
     * failing give A, C.
     */
    public void filter() {
        List<Object> visible = new ArrayList<Object>();
        for (int i=0; i<rows.length; i++) {
            if (matchesFilter(rows[i])) {
                visible.add(rows[i]);
            }   
        }
        visibleRows = visible.toArray(new InstanceViewDataObject[0]);
    }
    
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	    if (newInput == null) {
	        this.rows = new Object[0];
	        this.visibleRows = this.rows;
	        return;
	    }
		this.rows = (InstanceViewDataObject[])newInput;
	    this.visibleRows = this.rows;
	}
}

/*
 * Supplies the rows of the condition table: inputChanged keeps the ConditionData array the viewer
 * is given, or an empty array for null or empty input, and getElements returns that kept array.
 */
package com.dratafen.eclipse.coverage.ui.views.sourceview;

import com.dratafen.datasource.session.cov.ConditionData;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ConditionContentProvider  implements IStructuredContentProvider {


    /**
     * Table rows, cells and text
     */
    private ConditionData [] rows;

    /**
     * Content provider constructor
     */
    public ConditionContentProvider() {
        super();
    }
    public Object[] getElements(Object inputElement) {
        return rows;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Clean elements
        if (newInput == null || 
            ((ConditionData []) newInput).length == 0) {
            // Null and empty input both end as a zero-length array, so the table shows no rows.
            rows = new ConditionData [0];
            return;
        }

        rows = (ConditionData []) newInput;
    }

}

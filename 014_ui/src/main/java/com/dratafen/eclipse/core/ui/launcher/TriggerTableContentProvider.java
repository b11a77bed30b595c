/*
 * Gives the trigger table its rows and reorders them for drag and drop. inputChanged adopts the
 * viewer's input list as its own rows. Because of this, moveRows edits that same list and a viewer
 * refresh shows the new order.
 */
package com.dratafen.eclipse.core.ui.launcher;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TriggerTableContentProvider implements IStructuredContentProvider {
    private List<TriggerRow> rows;

    public TriggerTableContentProvider() {
        rows = new ArrayList<TriggerRow>();
    }

    /*
     * (non-Javadoc)
     * @see
     * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java
     * .lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        return rows.toArray(new TriggerRow[0]);
    }
        /*
         * (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
    public void dispose() {
        // nothing
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#
     * inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object,
     * java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // re-initialize with a new input
        if (newInput == null) {
            rows = new ArrayList<TriggerRow>(); 
            return;
        }
        // The input list is kept rather than copied. A null input leaves an empty list instead.
        rows = (List) newInput;
    }

    protected void moveRows(final TriggerRow rowToMove,
            final TriggerRow destinationRow) {
        // indexOf relies on TriggerRow's identity equals, so blank rows that look identical are
        // still told apart.
        int sourceIndex = rows.indexOf(rowToMove);
        int destIndex = rows.indexOf(destinationRow);
        if (sourceIndex == destIndex) {
            return; //do nothing
        }
        // Moving up removes the row first and then inserts it at the target index, so the row ends
        // up before the target: for A,B,C,D, moving D onto B gives A,D,B,C. Moving down inserts
        // the row after the target before removing the original, so the smaller source index stays
        // valid: moving A onto C gives A,B,C,A,D and then B,C,A,D.
        if (sourceIndex > destIndex) {
            rows.remove(sourceIndex);
            rows.add(destIndex, rowToMove);
        } else {
            rows.add(destIndex + 1, rowToMove);
            rows.remove(sourceIndex);
        }
    }

}

package com.dratafen.eclipse.coverage.ui.views.sourceview;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the source lines to the source table and the stripe; the input must be a SourceData
 * array. getElements returns that array whatever its argument, so callers may pass null.
 */
public class SourceContentProvider implements IStructuredContentProvider {

    /**
     * Table rows, one per source line
     */
    private SourceData [] rows = new SourceData [0];

    public Object[] getElements(Object inputElement) {
        return rows;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // A null input gives an empty table.
        rows = newInput == null ? new SourceData [0] : (SourceData []) newInput;
    }

}

package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for trigger table.
 *
 */
public class TriggerTableLabelProvider extends LabelProvider implements ITableLabelProvider {

    /** The "on" string */
    private static final String ON = CommonUI.getDefault()
    .getResourceManager().getString("OnString");
    
    /** The "off" string */
    private static final String OFF = CommonUI.getDefault()
    .getResourceManager().getString("OffString");

    public TriggerTableLabelProvider() {
        super();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(final Object element, final int columnIndex) {
        //doesn't use images
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(final Object element, final int columnIndex) {
        // Column indices follow COLUMN_PROPS order. A row with a blank spec shows only its spec
        // column, so filler rows look empty.
        TriggerRow row = (TriggerRow)element;
        switch (columnIndex) {
            case 0 :
                // Enabled - nothing for empty row
                if (row.getSpec().trim().length() != 0) {
                    return row.isEnabled() ? ON : OFF;
                }
                break;
            case 1 : 
                // Class - always present
                return row.getSpec();
            case 2 :
                // event - nothing for empty row
                if (row.getSpec().trim().length() != 0) {
                    return row.getEvent().toString();
                }
                break;
            case 3 :
                // action - nothing for empty row
                if (row.getSpec().trim().length() != 0) {
                    return row.getAction().toString();
                }
                break;
            // Any other column index gives an empty string.
            default :
                break;
        }
        return "";
    }

}

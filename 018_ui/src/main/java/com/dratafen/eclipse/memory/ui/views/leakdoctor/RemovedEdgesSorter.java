package com.dratafen.eclipse.memory.ui.views.leakdoctor;

import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Custom {@link TableSorter} implementation for sorting a table of
 * {@link ReferrerNode} rows.
 * 
 */
public class RemovedEdgesSorter extends TableSorter {

    /**
     * Cached copy of the setting. Call setShowPackageNames() whenever it changes, or the sort keys
     * will no longer match the displayed names.
     */
    private boolean showPackageNames;

    /**
     * @param viewer the viewer
     * @param columns the columns
     */
    public RemovedEdgesSorter(final TableViewer viewer, final TableColumn[] columns) {
        super(viewer, columns);
        // The setting is loaded here so the first sort already follows the current display.
        setShowPackageNames();
    }

    /**
     * Reloads the package names visibility from the current setting.
     */
    public void setShowPackageNames() {
        showPackageNames = Utils.getShowPackageNames();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
        // Stays 0 for any column other than 0-3, so those rows compare as equal.
        int comp = 0;
        // Every element must be a ReferrerNode; any other type throws ClassCastException.
        final ReferrerNode row1 = (ReferrerNode) e1;
        final ReferrerNode row2 = (ReferrerNode) e2;

        switch (columnIndex) {
        case 0:
            String instanceName1;
            String instanceName2;
            if (showPackageNames) { // Sort by full names if package names are shown
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else { // Sort by truncated names if package names are hidden
                // With packages hidden, rows compare on the stripped names, so the order follows
                // the text the user sees.
                instanceName1 = GeneralUtils.stripPackageName(row1.getName());
                instanceName2 = GeneralUtils.stripPackageName(row2.getName());
            }
            // Case-sensitive String.compareTo. A null name from either row throws
            // NullPointerException.
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1:
            final String comment1 = MemoryUtils.getComment(row1.getComments());
            final String comment2 = MemoryUtils.getComment(row2.getComments());
            comp = comment1.compareTo(comment2);
            break;
        case 2:
            final String type1 = row1.getType().toString();
            final String type2 = row2.getType().toString();
            comp = type1.compareTo(type2);
            break;
        case 3:
            final String desc1 = row1.getReferrerName();
            final String desc2 = row2.getReferrerName();
            comp = desc1.compareTo(desc2);
            break;
        default:
            break;
        }

        // Negating here reverses every column at once and leaves equal rows equal.
        if (descending) {
            return -comp;
        }

        return comp;
    }

}

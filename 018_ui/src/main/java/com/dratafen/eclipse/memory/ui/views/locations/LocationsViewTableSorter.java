package com.dratafen.eclipse.memory.ui.views.locations;

import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Custom {@link TableSorter} implementation for sorting a table of
 * {@link TraceGraphNode} rows.
 * 
 */
public class LocationsViewTableSorter extends TableSorter {
    
    private boolean showPackageNames;
    /**
     * Cached copies of the settings. Callers must invoke the setters after a preference change, or
     * the sort keys will differ from the displayed names.
     */
    private boolean showMethodSignatures;

    /**
     * Constructor for class {@link LocationsViewTableSorter}
     * @param viewer the viewer
     * @param columns the columns
     */
    public LocationsViewTableSorter(final TableViewer viewer, final TableColumn[] columns) {
        super(viewer, columns);
        // Both settings are loaded now so the first sort matches the current display.
        setShowPackageNames();
        setShowMethodSignatures();
    }

    
    /**
     * Reloads the package names visibility from the current setting.
     */
    public void setShowPackageNames() {
        showPackageNames = Utils.getShowPackageNames();
    }
    
    /**
     * Reloads the method signatures visibility from the current setting.
     */    
    public void setShowMethodSignatures(){
        showMethodSignatures = Utils.getShowMethodSignatures();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
        int comp = 0;
        final TraceGraphNode row1 = (TraceGraphNode) e1;
        final TraceGraphNode row2 = (TraceGraphNode) e2;

        switch (columnIndex) {
        case 0: // Method names to be sorted
            String instanceName1;
            String instanceName2;
            if (showPackageNames) { // Sort by full names if package names are shown
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else { // Sort by truncated names if package names are hidden
                // With packages hidden, the key is rebuilt as "<stripped class name>.<method
                // name>" instead of using getName().
                StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(row1.getClassName()));
                sb.append('.'); sb.append(row1.getMethodName());
                instanceName1 = sb.toString();
                sb = new StringBuffer(GeneralUtils.stripPackageName(row2.getClassName()));
                sb.append('.'); sb.append(row2.getMethodName());
                instanceName2 = sb.toString();
            }
            
            // The signature is appended after the name, so ties on the name are broken by the
            // signature text.
            if(showMethodSignatures){ // Include the short signatures in the sort key
                instanceName1 += GeneralUtils.getShortSignature(row1.getSignature());
                instanceName2 += GeneralUtils.getShortSignature(row2.getSignature());
            }
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1: // Cumulative object counts to be sorted
            final long val1 = row1.getCumulObjectCount();
            final long val2 = row2.getCumulObjectCount();

            // An explicit comparison avoids casting a long difference to int, which could truncate
            // or overflow and reverse the order.
            if (val1 == val2) {
                comp = 0;
            } else {
                comp = val1 > val2 ? 1 : -1;
            }
            break;
        case 2: // Method object counts to be sorted
            final long methodObjectCount1 = row1.getMethodObjectCount();
            final long methodObjectCount2 = row2.getMethodObjectCount();

            if (methodObjectCount1 == methodObjectCount2) {
                comp = 0;
            } else {
                comp = methodObjectCount1 > methodObjectCount2 ? 1 : -1;
            }
            break;
        // Only columns 0-2 are sorted. Any other index leaves comp at 0, so those rows compare as
        // equal.
        default:
            break;
        }

        // This is applied after the switch so one flag reverses every column.
        if (descending) {
            return -comp;
        }
        return comp;
    }
}

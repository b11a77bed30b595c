package com.dratafen.eclipse.memory.ui.views.mergedallocationpoints;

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
public class MAPViewTableSorter extends TableSorter {
    
    private boolean showPackageNames;
    /**
     * Cached settings. Call the setters after a preference change so sorting follows the displayed
     * text.
     */
    private boolean showMethodSignatures;

    /**
     * Constructor for class {@link MAPViewTableSorter}
     * @param viewer - the viewer
     * @param columns - the columns
     */
    public MAPViewTableSorter(final TableViewer viewer, final TableColumn[] columns) {
        super(viewer, columns);
        // The settings are loaded in the constructor so the first sort already reflects them.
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

        // Elements must be TraceGraphNode instances; anything else throws ClassCastException.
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
                // When packages are hidden, the key is "<stripped class name>.<method name>". When
                // they are shown, getName() is used unchanged.
                StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(row1.getClassName()));
                sb.append('.'); sb.append(row1.getMethodName());
                instanceName1 = sb.toString();
                sb = new StringBuffer(GeneralUtils.stripPackageName(row2.getClassName()));
                sb.append('.'); sb.append(row2.getMethodName());
                instanceName2 = sb.toString();
            }
            
            // The signature goes after the name, so equal names are ordered by their signature.
            if(showMethodSignatures){ // Include the short signatures in the sort key
                instanceName1 += GeneralUtils.getShortSignature(row1.getSignature());
                instanceName2 += GeneralUtils.getShortSignature(row2.getSignature());
            }
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1: // Cumulative object counts to be sorted
            final long val1 = row1.getCumulObjectCount();
            final long val2 = row2.getCumulObjectCount();

            // Long values are compared rather than subtracted, because a long difference narrowed
            // to int can overflow and reverse the order.
            if (val1 == val2) {
                comp = 0;
            } else {
                comp = val1 > val2 ? 1 : -1;
            }
            break;
        // Only columns 0 and 1 sort. Every other column compares as equal.
        default:
            break;
        }

        if (descending) {
            return -comp;
        }

        return comp;
    }
}

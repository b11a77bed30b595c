package com.dratafen.eclipse.memory.ui.views.locations;

import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.trees.TreeSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Sorter for a forward trace tree of {@link TraceTreeNode} rows.
 * 
 */
public class ForwardTraceTreeSorter extends TreeSorter {

    /**
     * The constructor sets neither flag, so both start false until the setters are called.
     */
    private boolean showPackageNames;
    private boolean showMethodSignatures;
    
    /**
     * Constructor for class {@link ForwardTraceTreeSorter}
     * @param viewer the tree viewer
     * @param columns the columns
     */

    public ForwardTraceTreeSorter(final TreeViewer viewer, final TreeColumn[] columns) {
        // No settings are loaded here. Until the setters run, column 0 sorts by the stripped class
        // name and method name, without signatures.
        super(viewer, columns);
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
        final TraceTreeNode row1 = (TraceTreeNode) e1;
        final TraceTreeNode row2 = (TraceTreeNode) e2;

        switch (columnIndex) {
        case 0:
            String instanceName1;
            String instanceName2;
            if (showPackageNames) { // Sort by full names if package names are shown
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else { // Sort by truncated names if package names are hidden
                // The key is "<stripped class name>.<method name>", built separately for each row.
                // getName() is used only when packages are shown.
                StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(row1.getClassName()));
                sb.append('.'); sb.append(row1.getMethodName());
                instanceName1 = sb.toString();
                sb = new StringBuffer(GeneralUtils.stripPackageName(row2.getClassName()));
                sb.append('.'); sb.append(row2.getMethodName());
                instanceName2 = sb.toString();
            }
            
            // The signature is appended after the name, so rows with equal names are ordered by
            // their signature text.
            if(showMethodSignatures){ // Include the short signatures in the sort key
                instanceName1 += GeneralUtils.getShortSignature(row1.getSignature());
                instanceName2 += GeneralUtils.getShortSignature(row2.getSignature());
            }
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1:
            final long val1 = row1.getCumulObjectCount();
            final long val2 = row2.getCumulObjectCount();

            // The values are compared rather than subtracted, because a long difference cast to
            // int can overflow or flip sign.
            if (val1 == val2) {
                comp = 0;
            } else {
                comp = val1 > val2 ? 1 : -1;
            }
            break;
        case 2:
            final long methodObjectCount1 = row1.getMethodObjectCount();
            final long methodObjectCount2 = row2.getMethodObjectCount();

            if (methodObjectCount1 == methodObjectCount2) {
                comp = 0;
            } else {
                comp = methodObjectCount1 > methodObjectCount2 ? 1 : -1;
            }
            break;
        case 3:
            // Plain string order on the file name. A null file name throws NullPointerException.
            final String desc1 = row1.getFileName();
            final String desc2 = row2.getFileName();
            comp = desc1.compareTo(desc2);
            break;
        // Any column beyond 3 leaves comp at 0, so those rows compare as equal.
        default:
            break;
        }

        if (descending) {
            return -comp;
        }

        return comp;
    }
}

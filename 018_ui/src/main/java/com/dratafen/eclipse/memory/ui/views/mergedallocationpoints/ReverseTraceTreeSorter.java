/*
 * Sorts the trace nodes of a tree viewer by the column chosen through the inherited columnIndex.
 * Column 0 sorts by the trace element name, column 1 by cumulative object count and column 2 by
 * file name. The inherited descending flag reverses the result. Both display flags start false
 * because the constructor does not set them, so the two setters must be called before the name
 * order reflects the user's preferences.
 */
package com.dratafen.eclipse.memory.ui.views.mergedallocationpoints;

import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.trees.TreeSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

public class ReverseTraceTreeSorter extends TreeSorter {

    //
    // Members
    //
    
    // If true, display fully qualified names
    private boolean showPackageNames;
    
    // If true, display method signatures
    private boolean showMethodSignatures;

    //
    // Methods
    //
    
    public ReverseTraceTreeSorter(final TreeViewer treeViewer, final TreeColumn[] columns) {
        super(treeViewer, columns);
    }
    
    /**
     * @see com.dratafen.eclipse.core.ui.trees.TreeSorter#setShowPackageNames()
     */
    public void setShowPackageNames() {
        // Re-reads the global preference on each call, so call it again after the preference
        // changes to keep the sort order in step with the displayed names.
        showPackageNames = Utils.getShowPackageNames();
    }

    /**
     * @see com.dratafen.eclipse.core.ui.trees.TreeSorter#setShowMethodSignatures()
     */
    public void setShowMethodSignatures() {
        showMethodSignatures = Utils.getShowMethodSignatures();
    }
    
    /**
     * @see com.dratafen.eclipse.core.ui.trees.TreeSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
        int comp = 0;
        String instanceName1;
        String instanceName2;

        final TraceTreeNode row1 = (TraceTreeNode) e1;
        final TraceTreeNode row2 = (TraceTreeNode) e2;
        
        // Any other column index leaves comp at 0, so every pair of rows compares equal.
        switch (columnIndex) {
        case 0: // Trace element
            if (showPackageNames) {
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else {
                // Without package names, the key is stripPackageName of the class name, then '.',
                // then the method name.
                StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(row1.getClassName()));
                sb.append('.'); sb.append(row1.getMethodName());
                instanceName1 = sb.toString();

                sb = new StringBuffer(GeneralUtils.stripPackageName(row2.getClassName()));
                sb.append('.'); sb.append(row2.getMethodName());
                instanceName2 = sb.toString();
            }
            // Show signature (optional)
            if (showMethodSignatures) {
                instanceName1 = new StringBuilder(String.valueOf(instanceName1))
                    .append(GeneralUtils.getShortSignature(row1.getSignature())).toString();
                instanceName2 = new StringBuilder(String.valueOf(instanceName2))
                .append(GeneralUtils.getShortSignature(row2.getSignature())).toString(); 
            }
            // String.compareTo is case-sensitive and compares UTF-16 units, so "Zed" sorts before
            // "abc".
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1: // Tot obj
            final long val1 = row1.getCumulObjectCount();
            final long val2 = row2.getCumulObjectCount();
            // A three-way test is used because returning the long difference cast to int could
            // overflow or change sign. For example, counts 7 and 3 give 1.
            if (val1 == val2) {
                comp = 0;
            } else {
                comp = (val1 > val2 ? 1 : -1);
            }
            break;
        case 2: // File location
            instanceName1 = row1.getFileName();
            instanceName2 = row2.getFileName();
            comp = instanceName1.compareTo(instanceName2);
            break;
        }
        return(descending ? -comp : comp);
    }

}

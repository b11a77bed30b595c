/*
 * Sorts the class rows of the runtime summary table by the column chosen through the inherited
 * columnIndex. Column 0 compares class name text, either full or stripped depending on the
 * package-name preference. Columns 1 to 6 compare the raw long counts and sizes of live, heap and
 * dead instances. The inherited descending flag reverses the order. The preference is read once in
 * the constructor; call setShowPackageNames again after it changes.
 */
package com.dratafen.eclipse.memory.ui.views.runtimesummary;

import com.dratafen.common.memory.ui.views.runtime.RuntimeInstanceDataHandler;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

public class RuntimeSummaryTableSorter extends TableSorter {

    //
    // Members
    //
    
    // Show classes with fully qualified names
    private boolean showPackageNames;
    
    //
    // Methods
    //
    
    /**
     * Constructor.
     * @param tableViewer The table viewer that is sorted
     * @param columns The table columns 
     */
    public RuntimeSummaryTableSorter(final TableViewer tableViewer, final TableColumn[] columns) {
        super(tableViewer, columns);
        // Reads the preference at construction so the first sort already matches the displayed
        // class names; otherwise the flag would stay false.
        setShowPackageNames();
    }
    
    /**
     * @see com.dratafen.eclipse.core.ui.tables.TableSorter#setShowPackageNames()
     */
    public void setShowPackageNames() {
        showPackageNames = Utils.getShowPackageNames();
    }
    
    /**
     * {@inheritDoc}
     * @see com.dratafen.eclipse.core.ui.tables.TableSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public int compare(final Viewer viewer, final Object e1, final Object e2) {
        int comp = 0;
        String instanceName1, instanceName2;
        // Every element must be an MDClassData row, or the cast throws ClassCastException.
        final RuntimeInstanceDataHandler.MDClassData row1 = (RuntimeInstanceDataHandler.MDClassData) e1;
        final RuntimeInstanceDataHandler.MDClassData row2 = (RuntimeInstanceDataHandler.MDClassData) e2;
        
        // An unknown column index leaves comp at 0, so those rows compare equal.
        switch (columnIndex) {
        case 0: // Class
            // Sorting on the same text the column shows keeps the order matching the display. With
            // stripped names, same-named classes from different packages compare as 0.
            if (showPackageNames) {
                instanceName1 = row1.cMsg.getClassName();
                instanceName2 = row2.cMsg.getClassName();
            } else {
                instanceName1 = GeneralUtils.stripPackageName(row1.cMsg.getClassName());
                instanceName2 = GeneralUtils.stripPackageName(row2.cMsg.getClassName());                
            }
            comp = instanceName1.compareTo(instanceName2);
            break;
        case 1: // # Live Inst
            final long val1 = row1.nbrLiveInstances;
            final long val2 = row2.nbrLiveInstances;
            // The explicit three-way test avoids the overflow that returning a long difference
            // cast to int could cause. For example, 5 against 3 gives 1 and 3 against 5 gives -1.
            if (val1 == val2) {
                comp = 0;
            } else {
                comp = (val1 > val2 ? 1 : -1);
            }
            break;
        case 2: // # Heap Inst
            final long val3 = row1.nbrHeapInstances;
            final long val4 = row2.nbrHeapInstances;
            if (val3 == val4) {
                comp = 0;
            } else {
                comp = (val3 > val4 ? 1 : -1);
            }
            break;
        // Sizes are compared as raw values, so the order does not depend on the memory unit used
        // for display.
        case 3: // Live Inst size
            final long val5 = row1.sizeLiveInstances;
            final long val6 = row2.sizeLiveInstances;
            if (val5 == val6) {
                comp = 0;
            } else {
                comp = (val5 > val6 ? 1 : -1);
            }
            break;
        case 4: // In-Heap Inst size
            final long val7 = row1.sizeHeapInstances;
            final long val8 = row2.sizeHeapInstances;
            if (val7 == val8) {
                comp = 0;
            } else {
                comp = (val7 > val8 ? 1 : -1);
            }
            break;
        case 5: // # Dead Inst
            final long val9 = row1.nbrDeadInstances;
            final long val10 = row2.nbrDeadInstances;
            if (val9 == val10) {
                comp = 0;
            } else {
                comp = (val9 > val10 ? 1 : -1);
            }
            break;
        case 6: // Dead Inst size
            final long val11 = row1.sizeDeadInstances;
            final long val12 = row2.sizeDeadInstances;
            if (val11 == val12) {
                comp = 0;
            } else {
                comp = (val11 > val12 ? 1 : -1);
            }
            break;
        }
        // Negating flips the order. Ascending, 5 against 3 yields 1; descending, it yields -1, so
        // larger values come first.
        return (descending ? -comp : comp);
    }
}

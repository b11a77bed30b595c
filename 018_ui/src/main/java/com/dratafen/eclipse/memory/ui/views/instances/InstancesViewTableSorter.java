/*
 * Orders InstanceViewDataObject rows for the instances table by the column in the inherited
 * columnIndex, following the label provider's layout: 0 is the name, and 1 to 6 are the live, heap
 * and dead counts and byte sizes. The name comparison follows the package-name setting cached at
 * construction or by setShowPackageNames. Numeric columns compare long values by sign, and the
 * result is negated when the inherited descending flag is set.
 */
package com.dratafen.eclipse.memory.ui.views.instances;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

public class InstancesViewTableSorter extends TableSorter {

    private boolean showPackageNames;
    
	public InstancesViewTableSorter(TableViewer viewer, TableColumn[] columns) {
		super(viewer, columns);
		this.setShowPackageNames();
	}
	
	public void setShowPackageNames() {
	    this.showPackageNames = Utils.getShowPackageNames();
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int comp = 0;
		InstanceViewDataObject row1 = (InstanceViewDataObject)e1;
		InstanceViewDataObject row2 = (InstanceViewDataObject)e2;
		switch (columnIndex) {
		case 0: //instance name
			String instanceName1;
			String instanceName2;
            // Using the same package-name setting as the label provider keeps the sort order
            // consistent with the names shown in column 0.
            if (this.showPackageNames) {
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else {
                instanceName1 = GeneralUtils.stripPackageName(row1.getName());
                instanceName2 = GeneralUtils.stripPackageName(row2.getName());
            }
			// Case-sensitive lexical order, so upper-case names sort before lower-case ones.
			comp = instanceName1.compareTo(instanceName2);
			break;
		case 1:
			// comp stays 0 for equal values and becomes ±1 otherwise, avoiding a long difference
			// cast to int that could overflow; e.g. 5000000000 versus 0.
			long val1 = row1.getLiveCount();
			long val2 = row2.getLiveCount();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		case 2:
			val1 = row1.getHeapCount();
			val2 = row2.getHeapCount();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		case 3:
			val1 = row1.getLiveBytes();
			val2 = row2.getLiveBytes();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		case 4:
			val1 = row1.getHeapBytes();
			val2 = row2.getHeapBytes();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		case 5:
			val1 = row1.getDeadCount();
			val2 = row2.getDeadCount();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		case 6:
			val1 = row1.getDeadBytes();
			val2 = row2.getDeadBytes();
			if (val1 != val2) {
				comp = (val1 > val2) ? 1 : -1;
			}
			break;
		// Unlisted column indexes leave comp at 0, so the rows are treated as equal.
		default:
			break;
		}
		return (descending) ? -comp : comp;
	}
}

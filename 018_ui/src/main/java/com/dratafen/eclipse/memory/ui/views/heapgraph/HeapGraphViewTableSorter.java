/*
 * Orders heap graph rows, cast to Instance, by the column held in the inherited columnIndex,
 * following the label provider's five columns, and negates the result when descending is set.
 * Unlike the other sorters, the constructor does not read the package-name setting. Names
 * therefore compare with packages stripped until setShowPackageNames is called.
 */
package com.dratafen.eclipse.memory.ui.views.heapgraph;

import com.dratafen.datasource.session.md.graph.Instance;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 *	Sorts the rows in the Heap Graph View tables
 *
 */
public class HeapGraphViewTableSorter extends TableSorter {
	private boolean showPackageNames;
	
	/**
	 * @param viewer the table viewer
	 * @param columns the table viewer columns
	 */
	public HeapGraphViewTableSorter(TableViewer viewer, TableColumn[] columns) {
		super(viewer, columns);
	}
	
	public void setShowPackageNames(){
		showPackageNames = Utils.getShowPackageNames();
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		int comp = 0;
		
		Instance row1 = (Instance) e1;
		Instance row2 = (Instance) e2;
		
		switch (columnIndex) {
		case 0:
			String instanceName1, instanceName2;
			if (showPackageNames) {
				instanceName1 = row1.getName();
				instanceName2 = row2.getName();
			} else {
				instanceName1 = GeneralUtils.stripPackageName(row1.getName());
				instanceName2 = GeneralUtils.stripPackageName(row2.getName());
			}
			comp = instanceName1.compareTo(instanceName2);
			break;
			
		case 1:
			long val1 = row1.getRfrCount();
			long val2 = row2.getRfrCount();
			
			// Counts are compared rather than subtracted, so large longs cannot overflow the int
			// result. For example, 7 versus 3 gives 1, or -1 when descending.
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 2:
			val1 = row1.getRefCount();
			val2 = row2.getRefCount();
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 3:
			boolean f1 = row1.inUseCase();
			boolean f2 = row2.inUseCase();
			
			// Rows inside the use case sort after those outside it in ascending order.
			if (f1 != f2) comp = f1 ? 1 : -1;
			break;
			
		case 4:
			val1 = row1.getSize();
			val2 = row2.getSize();
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
		}
		
		return descending ? -comp : comp;
	}
}

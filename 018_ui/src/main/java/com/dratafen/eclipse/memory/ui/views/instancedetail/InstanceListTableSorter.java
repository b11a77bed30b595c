/*
 * Orders rows of the instance list table in the Object's Instance Details View across eight
 * columns. Each pair of Instance rows is compared by the field for the inherited columnIndex, and
 * the result is negated when descending is set. Names honour the package-name setting read at
 * construction and on setShowPackageNames. Column 7 instead sorts on the text the viewer's label
 * provider shows. Equal values, and indices beyond 7, return 0.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Instance;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Sorts the rows in the instances of table in the Object's Instance Details View
 */
public class InstanceListTableSorter extends TableSorter {
	private boolean showPackageNames;

	/**
	 * @param viewer the table viewer
	 * @param columns the table viewer columns
	 */
	public InstanceListTableSorter(TableViewer viewer, TableColumn[] columns) {
		super(viewer, columns);
		setShowPackageNames();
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
			long val1 = row1.getSize();
			long val2 = row2.getSize();
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 2:
			// Integer division by 1000000 makes times within the same million compare as equal.
			// For example, 2500000 and 2900000 both become 2, so those rows tie.
			val1 = row1.getAllocTime()/1000000;
			val2 = row2.getAllocTime()/1000000;
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 3:
			val1 = row1.getRfrCount();
			val2 = row2.getRfrCount();
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 4:
			val1 = row1.getRefCount();
			val2 = row2.getRefCount();
			
			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
			
		case 5:
			val1 = row1.getCumulativeSize();
			val2 = row2.getCumulativeSize();

			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
		case 6:
			val1 = row1.getKeepAliveSize();
			val2 = row2.getKeepAliveSize();

			if (val1 != val2) comp = val1 > val2 ? 1 : -1;
			break;
		case 7:
			// The viewer must be a TableViewer whose label provider is
			// InstanceDetailView.InstanceListLabelProvider, or this cast throws
			// ClassCastException. Comparing the rendered text keeps this column's order in line
			// with what the table displays.
			InstanceDetailView.InstanceListLabelProvider labelProvider = (InstanceDetailView.InstanceListLabelProvider) ((TableViewer) viewer).getLabelProvider();
			String allocMethod1 = labelProvider.getColumnText(row1, columnIndex);
			String allocMethod2 = labelProvider.getColumnText(row2, columnIndex);
			comp = allocMethod1.compareTo(allocMethod2);
			break;

		}
		
		return descending ? -comp : comp;
	}
}

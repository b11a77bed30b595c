/*
 * Orders graph Node rows in a table by the column held in the inherited columnIndex, and negates
 * the result when the inherited descending flag is set. Numeric columns compare long values by
 * sign. The name column compares either full names or names with the package stripped, using a
 * package-name setting that is cached when the sorter is built and again whenever
 * setShowPackageNames is called.
 */
package com.dratafen.eclipse.memory.ui.views.instancequery;

import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.tables.TableSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TableColumn;

public class InstanceQueryViewTableSorter extends TableSorter {

    private boolean showPackageNames;
    
	public InstanceQueryViewTableSorter(TableViewer viewer, TableColumn[] columns) {
		super(viewer, columns);
		this.setShowPackageNames();
	}
	
	/**
	 * Re-reads the shared preference; call it after that preference changes, or name sorting keeps
	 * using the old value.
	 */
	public void setShowPackageNames() {
	    this.showPackageNames = Utils.getShowPackageNames();
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int comp = 0;
		Node row1 = (Node)e1;
		Node row2 = (Node)e2;
		// Column 4 and any unlisted index fall to default and leave comp at 0, so the rows count
		// as equal.
		switch (columnIndex) {
		case 0:
			long nbr1 = row1.getID();
			long nbr2 = row2.getID();
			// The three-way test returns -1, 0 or 1 instead of casting the long difference to int,
			// which could overflow; e.g. 5000000000 and 0 differ by more than Integer.MAX_VALUE.
			comp = (nbr1 > nbr2) ? 1 : ((nbr1 < nbr2) ? -1 : 0);
			break;
		case 1: //instance name
			String instanceName1;
			String instanceName2;
            if (this.showPackageNames) {
    			instanceName1 = row1.getName();
    			instanceName2 = row2.getName();
            } else {
                instanceName1 = GeneralUtils.stripPackageName(row1.getName());
                instanceName2 = GeneralUtils.stripPackageName(row2.getName());
            }
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
			comp = instanceName1.compareTo(instanceName2);
			break;
		case 2:
			nbr1 = row1.getRfrCount();
			nbr2 = row2.getRfrCount();
			comp = (nbr1 > nbr2) ? 1 : ((nbr1 < nbr2) ? -1 : 0);
			break;
		case 3:
			nbr1 = row1.getRefCount();
			nbr2 = row2.getRefCount();
			comp = (nbr1 > nbr2) ? 1 : ((nbr1 < nbr2) ? -1 : 0);
			break;
		case 5:
			nbr1 = row1.getCount();
			nbr2 = row2.getCount();
			comp = (nbr1 > nbr2) ? 1 : ((nbr1 < nbr2) ? -1 : 0);
			break;
		case 6:
			nbr1 = row1.getSize();
			nbr2 = row2.getSize();
			comp = (nbr1 > nbr2) ? 1 : ((nbr1 < nbr2) ? -1 : 0);
			break;
		case 7:
			nbr1 = row1.getCumulativeSize();
			nbr2 = row2.getCumulativeSize();
			if (nbr1 != nbr2) {
				comp = (nbr1 > nbr2) ? 1 : -1;
			}
			break;
		case 8:
			nbr1 = row1.getKeepAliveSize();
			nbr2 = row2.getKeepAliveSize();
			if (nbr1 != nbr2) {
				comp = (nbr1 > nbr2) ? 1 : -1;
			}
			break;
		default:
			break;
		}
		// Negating 0 keeps equal rows equal in both directions.
		return (descending) ? -comp : comp;
	}
}

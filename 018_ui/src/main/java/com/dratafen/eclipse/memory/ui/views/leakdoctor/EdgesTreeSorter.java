/*
 * Orders ReferrerNode rows in a tree viewer by the column in the inherited columnIndex. The
 * columns are the name (with or without its package, per a cached preference), the comment text
 * built by MemoryUtils, the type's string form, and the referrer name. Every column uses
 * case-sensitive String.compareTo. The inherited descending flag negates the result, and any other
 * column leaves the rows equal.
 */
package com.dratafen.eclipse.memory.ui.views.leakdoctor;

import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.trees.TreeSorter;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

public class EdgesTreeSorter extends TreeSorter {

    private boolean showPackageNames;
    
	public EdgesTreeSorter(TreeViewer viewer, TreeColumn[] columns) {
		super(viewer, columns);
		this.setShowPackageNames();
	}
	
	/**
	 * Call after the package-name preference changes so later name comparisons use it.
	 */
	public void setShowPackageNames() {
	    this.showPackageNames = Utils.getShowPackageNames();
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int comp = 0;
		ReferrerNode row1 = (ReferrerNode)e1;
		ReferrerNode row2 = (ReferrerNode)e2;
		switch (columnIndex) {
		case 0: //instance name
			String instanceName1;
			String instanceName2;
            if (this.showPackageNames) {
                instanceName1 = row1.getName();
                instanceName2 = row2.getName();
            } else {
                instanceName1 = GeneralUtils.stripPackageName(row1.getName());
                instanceName2 = GeneralUtils.stripPackageName(row2.getName());
            }
			comp = instanceName1.compareTo(instanceName2);
			break;
		case 1:
			// Each node's comments are reduced to one string first, so rows order by that string's
			// lexical order.
			String comment1 = MemoryUtils.getComment(row1.getComments());
			String comment2 = MemoryUtils.getComment(row2.getComments());
			comp = comment1.compareTo(comment2);
			break;
		case 2:
			// The type is compared by its toString text, giving alphabetical order of that text
			// rather than any natural ordering the type may have.
			String type1 = row1.getType().toString();
			String type2 = row2.getType().toString();
			comp = type1.compareTo(type2);
			break;
		case 3:
			String desc1 = row1.getReferrerName();
			String desc2 = row2.getReferrerName();
			comp = desc1.compareTo(desc2);
			break;
		default:
			break;
		}
		return (descending) ? -comp : comp;
	}
}

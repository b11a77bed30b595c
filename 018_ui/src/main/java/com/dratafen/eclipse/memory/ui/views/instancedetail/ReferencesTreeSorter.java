/*
 * Orders References Tree rows by description, type or target name, according to the inherited
 * columnIndex, and negates the result when descending is set. The name column honours the
 * package-name setting read at construction and on setShowPackageNames. Columns outside 0 to 2
 * leave all rows equal.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.trees.TreeSorter;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.TreeColumn;

/**
 *	Sorts rows in the References Tree table of the Object's Instance Details View
 *
 */
public class ReferencesTreeSorter extends TreeSorter {
	private boolean showPackageNames;

	public ReferencesTreeSorter(TreeViewer viewer, TreeColumn[] columns) {
		super(viewer, columns);
		setShowPackageNames();
	}

	public void setShowPackageNames(){
		showPackageNames = Utils.getShowPackageNames();
	}
	
	public int compare(Viewer viewer, Object e1, Object e2) {
		int comp = 0;
		
		RefTreeNode row1 = (RefTreeNode) e1;
		RefTreeNode row2 = (RefTreeNode) e2;
		
		switch (columnIndex) {
		case 0:
			String desc1 = row1.getDescription();
			String desc2 = row2.getDescription();
			// Uses plain String.compareTo, so ordering is case-sensitive and a root node's empty
			// description sorts before any non-empty one.
			comp = desc1.compareTo(desc2);
			break;
			
		case 1:
			String type1 = row1.getType();
			String type2 = row2.getType();
			comp = type1.compareTo(type2);
			break;
			
		case 2:
			// Root nodes compare by their fixed name "Root".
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
		}
		
		return descending ? -comp : comp;
	}
}

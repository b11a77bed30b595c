/*
 * Table label provider for rows that are RuntimeCoverageNode objects. It gives text only, with no
 * images, for two columns, each fetched from the node by a numeric column ID, and an empty string
 * for any other column.
 */
package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.datasource.model.coverage.RuntimeCoverageNode;
import com.dratafen.eclipse.core.ui.Utils;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ClassesLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	protected boolean showPackageNames;
	protected boolean showMethodSignatures;

	/**
	 * Caches the name-style preferences; getColumnText reads only the cached field, so call this
	 * again after they change.
	 */
	public void setNameStyle() {
		showPackageNames = Utils.getShowPackageNames();
		showMethodSignatures = Utils.getShowMethodSignatures();
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		RuntimeCoverageNode row = (RuntimeCoverageNode) element;
		// values are looked up by the node's column IDs
		switch (columnIndex) {
		case 0:
			return (String) row.getValueFromID(
					5, false, showPackageNames);
		case 1:
			return (String) row.getValueFromID(
					615, false,
					showPackageNames);
		default:
			return "";
		}
	}
}

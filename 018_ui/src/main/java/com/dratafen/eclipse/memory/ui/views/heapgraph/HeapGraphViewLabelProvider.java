/*
 * Turns each heap graph row, cast to Node, into cell text for a five-column table: name, two
 * counts, an in-use-case flag and size, with no images. The package-name setting is read from
 * Utils at construction and again whenever setShowPackageNames is called.
 */
package com.dratafen.eclipse.memory.ui.views.heapgraph;

import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.util.GeneralUtils;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides labels for the heap graph view table viewer
 */
public class HeapGraphViewLabelProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * A snapshot of the preference. Later changes to it take effect only after setShowPackageNames
	 * runs.
	 */
	private boolean showPackageNames;

	/**
	 * @param memoryUnit not used
	 */
	public HeapGraphViewLabelProvider(int memoryUnit) {
		setShowPackageNames();
	}
	
	public void setShowPackageNames(){
		showPackageNames = Utils.getShowPackageNames();
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		Node row = (Node) element;
		
		switch (columnIndex) {
		case 0:
			if (showPackageNames) {
				return row.getName();
			} else {
				return GeneralUtils.stripPackageName(row.getName());
			}
		case 1:
			long c = row.getRfrCount();
			return GeneralUtils.formatNumericValue(c);
		case 2:
			c = row.getRefCount();
			return GeneralUtils.formatNumericValue(c);
		case 3:
			return row.inUseCase() ? ICoreUIConstants.TRUE : ICoreUIConstants.FALSE;
		case 4:
			long size = row.getSize();
			return GeneralUtils.formatNumericValue(size);
		}
		// Column indices above 4 fall back to the element's toString.
		return element == null ? null : element.toString();

	}
}

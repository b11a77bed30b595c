package com.dratafen.eclipse.core.ui.views.sourceview;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of a source table: the line number in column 0, the source text in column 1.
 */
public class SourceTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		// The table shows text only.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		SourceData sourceData = (SourceData) element;
		return columnIndex == 0 ? Integer.toString(sourceData.getLine()) : sourceData.getSource();
	}
}

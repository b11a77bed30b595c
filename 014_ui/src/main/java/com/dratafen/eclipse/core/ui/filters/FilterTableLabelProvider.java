/*
 * Supplies the text for the two filter table columns, the pattern and the action, and no images.
 */
package com.dratafen.eclipse.core.ui.filters;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class FilterTableLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	/**
	 * {@inheritDoc}.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * {@inheritDoc}.
	 */
	public String getColumnText(Object element, int columnIndex) {
		FilterRow item = (FilterRow) element;
		switch (columnIndex) {
		case 0:
			return item.getCode();
		case 1:
			// A blank row shows an empty action cell so that unused slots look empty even though
			// they hold an action.
			return item.getCode().trim().length() == 0 ? "" : item.getAction()
					.toString();
		}
		return "";
	}

}

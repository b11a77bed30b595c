package com.dratafen.eclipse.core.ui.snapshot;

import com.dratafen.common.ui.ExecutionLog;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of an execution log table: the setting name in column 0, its value in column 1.
 */
public class ExecutionLogLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		// The table shows text only.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ExecutionLog.ExecutionLogRow row = (ExecutionLog.ExecutionLogRow) element;
		return columnIndex == 0 ? row.getName() : row.getValue();
	}
}

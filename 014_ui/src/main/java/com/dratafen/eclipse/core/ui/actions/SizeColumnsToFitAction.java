/*
 * Packs each column of the table viewer to fit its content. The label is read from the common
 * string table under the key the tree action also uses.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Context-menu action that packs every column of the table to fit its content.
 */
public class SizeColumnsToFitAction extends Action {
	private TableViewer tableViewer;

	public SizeColumnsToFitAction(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
		setText(CommonUI.getDefault().getResourceManager().getString("SizeColumnsToFitActionText"));
	}

	public void run() {
		TableColumn[] columns = tableViewer.getTable().getColumns();
		// A table with no columns skips the loop and is left as it is.
		for (int i = 0; i < columns.length; i++) {
			columns[i].pack();
		}
	}
}

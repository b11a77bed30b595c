/*
 * Tree version of the table-fitting action: run packs each tree column to its content. The label
 * is read under the same string-table key as the table action's.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Action which resizes every tree column to fit its content.
 */
public class SizeTreeColumnsToFitAction extends Action {

    private TreeViewer treeViewer;

    public SizeTreeColumnsToFitAction(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
        setText(CommonUI.getDefault().getResourceManager().getString("SizeColumnsToFitActionText"));
    }

    /**
     * Resize all columns
     */
    public void run() {
        TreeColumn[] columns = treeViewer.getTree().getColumns();
        // pack works on one column at a time, so every column is visited. A tree without columns
        // skips the loop.
        for (int i = 0; i < columns.length; i++) {
            columns[i].pack();
        }
    }
}

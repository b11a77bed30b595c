/*
 * Resizes one column of a tree viewer to the width of its content, choosing the column from where
 * a popup-trigger mouse press or release landed. The constructor hooks a mouse listener on the
 * tree, and each popup-trigger event calls setColumn. setColumn hit-tests the point against the
 * cells of the first selected row, then stores the matching index, enables the action and labels
 * it with that column's header text. When nothing matches, it restores the default label and
 * disables itself, so menus offer run only after a column has been matched.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.Utils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Action which resizes the tree column under the popup trigger to fit
 * its content.
 */
public class SizeTreeColumnToFitAction extends Action {

    private TreeViewer treeViewer;
    /**
     * Index of the matched column; it stays 0 until a match and is only meaningful while the
     * action is enabled.
     */
    private int actionColumn;

    public SizeTreeColumnToFitAction(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
        setText(CommonUI.getDefault().getResourceManager().getString("SizeToFitActionText"));
        // Disabled until a popup trigger lands on a column cell.
        setEnabled(false);
        this.treeViewer.getTree().addMouseListener(new MouseAdapter() {

            public void mouseDown(MouseEvent ev) {
                // Both press and release are tested, so whichever one the trigger test accepts
                // updates the column.
                if (Utils.isPopupTrigger(ev)) {
                    setColumn(ev);
                }
            }

            public void mouseUp(MouseEvent ev) {
                if (Utils.isPopupTrigger(ev)) {
                    setColumn(ev);
                }
            }
        });
    }

    /**
     * Check on which column mouse click occured and set it as action's column
     *
     * @param event mouse event
     */
    public void setColumn(MouseEvent event) {
        Tree tree = treeViewer.getTree();
        Point pt = new Point(event.x, event.y);
        int columnCount = tree.getColumnCount();

        // Only the first selected row is hit-tested; for example, if that row spans y 40 to 58 and
        // the click is at y 100, no cell contains the point and the action falls through to
        // disabled.
        TreeItem[] selections = tree.getSelection();
        if (selections.length > 0) {
            TreeItem item = selections[0];
            for (int i = 0; i < columnCount; i++) {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(pt)) {
                    actionColumn = i;
                    setText(CommonUI.getDefault().getResourceManager().getMessage("SizeToFitAction", tree.getColumn(i).getText()));
                    setEnabled(true);
                    return;
                }
            }
        }
        // No selection or no matching cell: back to the default text and disabled.
        setText(CommonUI.getDefault().getResourceManager().getString("SizeToFitActionText"));
        setEnabled(false);
    }

    /**
     * Resize selected column
     */
    public void run() {
        TreeColumn column = treeViewer.getTree().getColumn(actionColumn);
        // SWT's pack sets the column width to its preferred size, which covers the header and the
        // visible cell contents.
        column.pack();
    }
}

/*
 * Lets a user move one node by drag and drop inside a JTree whose model is a DefaultTreeModel of
 * DefaultMutableTreeNode objects. A drag carries only the first selected path, and a move is the
 * only action offered. On drop, the subclass's performMove runs first. Only if it returns normally
 * is the node removed and re-inserted in the model, then made visible and selected. Any exception
 * in that sequence is shown in an error dialog over the owner window, and the drop reports
 * failure.
 */
package com.dratafen.common.components.trees;

import com.dratafen.common.resources.ResourceManager;

import java.awt.Window;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTransferHandler extends TransferHandler {

	private Window owner = null;

	public AbstractTreeTransferHandler(Window owner) {
		this.owner = owner;
	}

	/**
	 * Runs before the model changes, so throwing here leaves the tree as it was, and the exception
	 * message becomes the dialog text.
	 */
	protected abstract void performMove(
		DefaultMutableTreeNode movedNode,
		DefaultMutableTreeNode parentNode,
		int childIndex) throws Exception;

	/**
	 * Only the first selected path is packaged, so a multi-selection still drags a single node.
	 */
	protected Transferable createTransferable(JComponent c) {
		JTree tree = (JTree) c;
		TreePath[] paths = tree.getSelectionPaths();
		return new TransferableTreeNode(paths[0]);
	}

	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	public boolean importData(TransferSupport support) {
		if (canImport(support)) {
			try {
				JTree tree = (JTree) support.getComponent();
				DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

				// get the draggee object
				DefaultMutableTreeNode movedNode =
					(DefaultMutableTreeNode) tree.getSelectionPaths()[0].getLastPathComponent();

				// get the DropLocation info
				JTree.DropLocation dl =
					(JTree.DropLocation) support.getDropLocation();
				TreePath path = dl.getPath();
				int childIndex = dl.getChildIndex();
				// A child index of -1 means the drop landed on a node rather than between rows, so
				// the node is appended: dropping on a node with 3 children gives index 3.
				if (childIndex == -1) {
					childIndex = model.getChildCount(path.getLastPathComponent());
				}
				DefaultMutableTreeNode parentNode =
					(DefaultMutableTreeNode) path.getLastPathComponent();

				// does specific performing
				performMove(movedNode, parentNode, childIndex);

				// maintains state
				TreeNode originalParent = movedNode.getParent();
				// The index is looked up under the drop parent, so it is only meaningful when the
				// node already sits under that parent.
				int originalIndex = model.getIndexOfChild(parentNode, movedNode);

				// remove the node and re-insert
				model.removeNodeFromParent(movedNode);

				// Removing a node shifts its later siblings left, so a same-parent move to a later
				// slot lands one lower: moving A (index 0) to index 2 among A, B, C leaves B, C
				// and inserts at 1, giving B, A, C.
				if (originalParent.equals(parentNode)
					&& originalIndex < childIndex) {
					model.insertNodeInto(movedNode, parentNode, childIndex - 1);
				}
				else {
					model.insertNodeInto(movedNode, parentNode, childIndex);
				}

				// set everything as visible
				TreePath newPath = path.pathByAddingChild(movedNode);
				tree.makeVisible(newPath);
				tree.scrollRectToVisible(tree.getPathBounds(newPath));
				tree.setSelectionPath(newPath);

				return true;
			}

			catch (Exception e) {
				JOptionPane.showMessageDialog(
					owner,
					e.getMessage(),
					ResourceManager.getInstance().getString("MoveErrorTitle"),
					JOptionPane.ERROR_MESSAGE);
			}
		}

		return false;

	}

}

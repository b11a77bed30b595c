package com.dratafen.common.categories;

import com.dratafen.common.components.trees.AbstractTreeTransferHandler;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.InvalidCategoryException;

import java.awt.Window;

import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Specialized tree transfer handler to allow moves of categories	 
 */
public class CategoryTreeTransferHandler extends AbstractTreeTransferHandler {

	/**
	 * Constructor.
	 * 	
	 * @param owner
	 * 	the window that owns the tree, and ultimately this transfer handler	 	 	 
	 */
    public CategoryTreeTransferHandler(Window owner) {
        super(owner);
    }  

	/**
	 * Moves a node to a new parent.
	 * 
	 * @param originalNode
	 * 	node being moved
	 * @param newParent
	 * 	new parent node
	 * @param destIndex
	 * 	index to insert node into
	 * 
	 * @throws InvalidCategoryException
	 * 	could not perform move on the categories	 
	 */
	@Override
	protected void performMove(DefaultMutableTreeNode originalNode, DefaultMutableTreeNode newParent, int destIndex) 
			throws InvalidCategoryException {
		Category cat = (Category)originalNode.getUserObject();
		FolderCategory parent = (FolderCategory)newParent.getUserObject();
		// Only the category objects are moved here.
		cat.move(parent, destIndex);
	}

	/**
	 * Tests whether a drop of a transfer cargo is possible.
	 * 	
	 * @param support
	 * 	transfer support describing the current state
	 * 
	 * @return
	 *  true if all checks pass, false otherwise
	 */
	@Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // Only drag and drop moves are accepted. Clipboard paste is refused.
        if (!support.isDrop()) {
            return false;
        }
		support.setShowDropLocation(true);
		JTree.DropLocation dl = 
				(JTree.DropLocation)support.getDropLocation();
		// The path is null when the pointer is not over any node.
		if (dl.getPath() == null) {
			return false;
		}
		TreePath path = dl.getPath();
		JTree tree = (JTree)support.getComponent();

		// The first selected node is the one being dragged. The drag and drop tree allows only one
		// selection.
		DefaultMutableTreeNode draggedNode = 
				(DefaultMutableTreeNode)tree.getSelectionPaths()[0].getLastPathComponent();
		DefaultMutableTreeNode parentNode = 
				(DefaultMutableTreeNode)path.getLastPathComponent();

		// -1 means dropping onto the node. Otherwise it is the insert position among the children.
		int childIndex = dl.getChildIndex();
		// check to make sure that the move is possible
		if (draggedNode.isRoot() ||
				parentNode.isNodeAncestor(draggedNode) ||
				childIndex == parentNode.getChildCount() ||
				!(parentNode.getUserObject() instanceof FolderCategory)) {
			return false;
		}
		return true;
	}
}

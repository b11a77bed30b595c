/*
 * Carries a dragged tree node's TreePath through Swing data transfer under one custom flavor.
 * getTransferData returns the path it holds, and asking for any other flavor throws
 * UnsupportedFlavorException.
 */
package com.dratafen.common.components.trees;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * The path of a dragged tree node.
 */
public class TransferableTreeNode implements Transferable {

	/**
	 * A drop target must ask with an equal flavor, one built for the TreePath class, to get the
	 * path.
	 */
	private static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree path"); //$NON-NLS-1$

	private TreePath path;

	public TransferableTreeNode(TreePath path) {
		this.path = path;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { TREE_PATH_FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return TREE_PATH_FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return path;
	}
}

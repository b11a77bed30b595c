package com.dratafen.common.categories;

import java.awt.Window;

import javax.swing.DropMode;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree that handles the rendering and configuration of category objects.
 * Note that according to this label, when they mean DataSourceItems, they will
 * be referred to as leafs, when they mean Category's, they will be called folders.
 */
public class DNDCategoryTree extends CategoryTree {
	
	/**
	 * Constructor. Given a set of category objects, builds the
	 * tree. This will be setup to allow drag and drop.
	 * 
	 * @param owner
	 * 	the window that owns the tree, and ultimately the transfer handler
	 * @param root
	 * 	root category node
	 */
	public DNDCategoryTree(Window owner, DefaultMutableTreeNode root) {
		super(root);

		// The root is shown so categories can be dropped onto it. canImport still refuses to drag
		// the root itself.
		setRootVisible(true);
		
		// only allow selection of one item at a time while manipulating categories
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// setup drag and drop
		setDragEnabled(true);
		setTransferHandler(new CategoryTreeTransferHandler(owner));
		// Allows dropping both onto a node and between nodes. canImport sees these as child index
		// -1 and a real index.
		setDropMode(DropMode.ON_OR_INSERT);
	}
}

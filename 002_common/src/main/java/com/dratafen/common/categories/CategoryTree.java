package com.dratafen.common.categories;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree that handles the rendering and configuration of category objects.
 * Note that according to this label, when they mean DataSourceItems, they will
 * be referred to as leafs, when they mean Category's, they will be called folders.
 */
public class CategoryTree extends JTree {
	/** Icon for individual category objects */
	public static final Icon CATEGORY_ICON = ResourceManager.getInstance().getIcon("CategoryIcon"); 
	
	/** Icon for category folders */
	public static final Icon FOLDER_ICON = ResourceManager.getInstance().getIcon("CategoryFolderIcon");

	/**
	 * Constructor. Given a set of category objects, builds the
	 * tree.
	 * 
	 * @param root
	 * 	root of the given category objects 
	 */
	public CategoryTree(DefaultMutableTreeNode root) {
		// The model is created around the root before its child nodes exist. No events are needed
		// because the tree is not yet shown.
		super(root);

		// The root stays hidden, and root handles keep the top level categories expandable.
		setRootVisible(false);
		setShowsRootHandles(true);
		
		addChildren(root);
		expandPath(new TreePath(root.getPath()));
	}

	/**
	 * Adds the children of this category to the tree. 	 
	 * 
	 * @param parent
	 * 	node where children need to be added
	 */	
	protected void addChildren(DefaultMutableTreeNode parent) {
		// Every node's user object must be a Category. Recursion depth follows the category
		// nesting.
		Category[] children = ((Category)parent.getUserObject()).getChildren();
		for (int i=0;i<children.length;i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(children[i]);
			parent.add(node);
			addChildren(node);
		}
	}
	
	/**
	 * Returns an array of categories that are selected in the tree.
	 * 
	 * @return
	 *  categories that are selected in the tree	
	 */
	public Category[] getSelectedCategories() {
		// grab the selected paths
		TreePath[] selections = getSelectionPaths();
		if (selections != null) {
			Category[] categories = new Category[selections.length];
			for (int i=0;i<selections.length;i++) {
				DefaultMutableTreeNode node = 
						(DefaultMutableTreeNode)selections[i].getLastPathComponent();
				categories[i] = (Category)node.getUserObject();				
			}
			return categories;
		}
		// Returns an empty array rather than null when nothing is selected.
		return new Category[0];
	}	

	/**
	 * Retrieves the first selected item.
	 * 
	 * @return
	 * 	first item selected
	 */
	public DefaultMutableTreeNode getSelectedNode() {
		// grab the selected paths
		TreePath[] selections = getSelectionPaths();
		if (selections != null) {
			// Only the first selected path is used. Null when nothing is selected.
			return (DefaultMutableTreeNode)selections[0].getLastPathComponent();
		}
		return null;
	}

	/**
	 * Sets the root for this tree.
	 *  
	 * @param root
	 * 	new root node
	 */
	public void setRoot(DefaultMutableTreeNode root) {
		// Children are built before the model switches roots, so one event covers the whole tree.
		// Pass a node without children, because addChildren only appends.
		addChildren(root);
		((DefaultTreeModel)getModel()).setRoot(root);
		expandPath(new TreePath(root.getPath()));		
	}

	/**
	 * Renderer for displaying category information.
	 */
	public static class CategoryTreeRenderer extends DefaultTreeCellRenderer {

		@Override
		public Component getTreeCellRendererComponent(
	                        JTree tree,
	                        Object value,
	                        boolean sel,
	                        boolean expanded,
	                        boolean leaf,
	                        int row,
	                        boolean hasFocus) {

			// The superclass sets text and selection colours. The icon is then replaced below.
			super.getTreeCellRendererComponent(
	                        tree, value, sel,
	                        expanded, leaf, row,
	                        hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			// Every node must hold a Category, or the cast fails.
			if (((Category)node.getUserObject()).isFolder()) {
				setIcon(CategoryTree.FOLDER_ICON);
			} else {
				setIcon(CategoryTree.CATEGORY_ICON);
			}
			return this;
		}
	}
}

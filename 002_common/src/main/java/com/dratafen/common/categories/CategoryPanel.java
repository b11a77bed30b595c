package com.dratafen.common.categories;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.Category;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel to display and configure categories.
 */
public class CategoryPanel extends JPanel {

	/** tree responsible for all management */
	private CategoryTree categoryTree;

	/**
	 * Constructor. Given a set of category objects, builds the
	 * tree. This is a convenience method where the default renderer is
	 * passed in.
	 * 
	 * @param owner
	 * 	window that owns this panel (used for drag and drop)
	 * @param preferredSize
	 * 	size in which this panel will start out (will be resizable)	 
	 * @param wantDND
	 * 	true to make tree drag and drop, false otherwise	 
	 * @param categories
	 * 	required categories	
	 */
	public CategoryPanel(Window owner, Dimension preferredSize, boolean wantDND, Categories categories) {
		// Uses a plain DefaultTreeCellRenderer, so the category and folder icons of
		// CategoryTreeRenderer are not applied.
		this(owner, preferredSize, wantDND, categories, new DefaultTreeCellRenderer());
	}
	
	/**
	 * Constructor. Given a set of category objects, builds the
	 * tree.
	 * 
	 * @param owner
	 * 	window that owns this panel (used for drag and drop)
	 * @param preferredSize
	 * 	size in which this panel will start out (will be resizable)	 
	 * @param wantDND
	 * 	true to make tree drag and drop, false otherwise	 
	 * @param categories
	 * 	required categories
	 * @param renderer
	 * 	renderer for the tree cells
	 */
	public CategoryPanel(Window owner, Dimension preferredSize, boolean wantDND, Categories categories, DefaultTreeCellRenderer renderer) {
		setLayout(new BorderLayout());
		JLabel label = new JLabel(ResourceManager.getInstance().getString("Categories"));
		label.setFont(new Font("Dialog", Font.PLAIN, 14));
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		lPanel.add(label);
		add(lPanel, BorderLayout.NORTH);
		
		// Only the root is wrapped here. The CategoryTree constructor builds the child nodes from
		// the categories.
		Category rootCategory = categories.getRoot();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		node.setUserObject(rootCategory);
		
		// The drag and drop tree also shows its root and allows a single selection only.
		if (wantDND) {
			categoryTree = new DNDCategoryTree(owner, node);
		} else {
			categoryTree = new CategoryTree(node);
		}
		categoryTree.setCellRenderer(renderer);
		JScrollPane spane = new JScrollPane(categoryTree);
		add(spane, BorderLayout.CENTER);
		// Only the starting size. The scroll pane lets the tree grow or shrink with the panel.
		setPreferredSize(preferredSize);
	}
	
	/**
	 * Retrieves the tree used by this panel.
	 * 
	 * @return
	 * 	tree
	 */
	public CategoryTree getCategoryTree() {
		return categoryTree;
	}
	
	/**
	 * Listens for changes to the tree selection state.
	 *  
	 * @param l
	 * 	listener
	 */
	public void addTreeSelectionListener(TreeSelectionListener l) {
		categoryTree.addTreeSelectionListener(l);
	}
	
	/**
	 * Returns true if any nodes in the tree are selected.
	 * 	 
	 * @return
	 * 	true if a node in the tree is selected
	 */
	public boolean isNodeInTreeSelected() {
		// True when at least one path is selected.
		return categoryTree.getSelectionPath() != null;
	}
		
	/**
	 * Returns an array of categories that are selected in the tree.
	 * 
	 * @return
	 *  categories that are selected in the tree	
	 */
	public Category[] getSelectedCategories() {
		return categoryTree.getSelectedCategories();
	}
	
	/**
	 * Retrieves the first selected item.
	 * 
	 * @return
	 * 	first item selected
	 */
	public DefaultMutableTreeNode getSelectedNode() {
		return categoryTree.getSelectedNode();
	}

	/**
	 * Notify the model of changes to a category. 
	 *
	 * @param node	
	 * 	node changed
	 */
	public void nodeChanged(DefaultMutableTreeNode node) {
		((DefaultTreeModel)categoryTree.getModel()).nodeChanged(node);		
	}

	/**
	 * Deletes a node.
	 * 
	 * @param node
	 * 	node to delete
	 */
	public void deleteNode(DefaultMutableTreeNode node) {
		((DefaultTreeModel)categoryTree.getModel()).removeNodeFromParent(node);
	}

	/**
	 * Adds a node to a category. 
	 * 	
	 * @param parentNode
	 * 	node to the parent of the category added
	 * @param newChild
	 * 	new category added	 
	 */
	public void addNode(DefaultMutableTreeNode parentNode,  Category newChild) {
		// create the new node obj
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(newChild);
		// add() already appends newNode, so its position is the last index, e.g. 3 children become
		// 4 and index is 3.
		parentNode.add(newNode);
		int index = parentNode.getChildCount()-1;
		((DefaultTreeModel)categoryTree.getModel()).insertNodeInto(newNode, parentNode, index);
		// Only tree nodes change here. newChild is not attached to any category by this method.
		categoryTree.expandPath(new TreePath(parentNode.getPath()));
		// select the newly added node
		categoryTree.setSelectionPath(new TreePath(newNode.getPath()));
	}

	/**
	 * Stores the default values into this tree.
	 * 
	 * @throws IOException
	 * 	a problem occurred loading the defaults for categories
	 */
	public void restoreDefaults() throws IOException {
		// editDefaults replaces the model's Categories object, so the root must be fetched after
		// this call.
		CategoryModel.getInstance().editDefaults();

		// re-render the tree
		Category rootCategory = CategoryModel.getInstance().getRootCategory();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode();
		node.setUserObject(rootCategory);
		// The new node has no children yet. setRoot builds them from the category.
		categoryTree.setRoot(node);
	}
}

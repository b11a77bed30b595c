/*
 * Swing panel for managing a tree of categories: the category tree with its create and edit
 * buttons on the left, include and exclude buttons in the middle, and on the right the name,
 * parent and filter list of a category with Apply and Cancel. The int field mode runs a small
 * state machine. In DISPLAY the tree selection is copied into the detail fields. A create or edit
 * action calls startOperation, which records the target node in opNode, disables the tree actions
 * and the owner dialog's buttons, and opens the fields for input. Apply dispatches on mode to add
 * a folder, add a filter category or replace a category's filters; Apply and Cancel both return to
 * DISPLAY through endOperation. Document and table events keep Apply's enabled state in step with
 * the input.
 */
package com.dratafen.common.categories;

import com.dratafen.common.actions.JPAction;
import com.dratafen.common.components.JPTextArea;
import com.dratafen.common.filters.FilterListPanel;
import com.dratafen.common.layouts.JPAlignerLayout;
import com.dratafen.common.layouts.JPVerticalFlowLayout;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.FilterCategory;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.InvalidCategoryException;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PatternElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The panel listens to its own tree selection, name field document and filter table, so a change
 * in any of them can refresh the buttons.
 */
public class ManageCategoriesPanel extends JPanel implements TreeSelectionListener, DocumentListener, TableModelListener
{
	/**
	 * Only DISPLAY copies the selection into the detail fields and enables the tree actions; the
	 * other three modes mark a running operation.
	 */
	private static final int DISPLAY         = 1;
	private static final int NEW_FOLDER      = 2;
	private static final int NEW_CATEGORY    = 3;
	private static final int EDIT_CATEGORY   = 4;

	private CategoryPanel categoryPanel;

	private FilterListPanel filterListPanel;
	private IncludeCategoryAction includeAction;
	private ExcludeCategoryAction excludeAction;
	private JButton editOkButton;
	private JButton editCancelButton;
	private JTextField nameField;
	private JTextField parentNameField;

	private CreateFolderAction cfAction;
	private CreateCategoryAction ccAction;
	private EditCategoryAction editAction;
	private RenameCategoryAction renameAction;
	private DeleteCategoryAction deleteAction;

	/**
	 * Node captured by startOperation as the target of the running operation. It stays fixed while
	 * the user selects other nodes, for example to include them as filters, and the renderer bolds
	 * it in EDIT_CATEGORY.
	 */
	private DefaultMutableTreeNode opNode;
	/**
	 * Refreshed from the tree on every valueChanged call; rename and delete act on this node, not
	 * on opNode.
	 */
	private DefaultMutableTreeNode selectedNode;
	private CategoryTreePopup popup;
	private int mode;

	private ManageCategoriesDialog owner;

	public ManageCategoriesPanel(ManageCategoriesDialog owner)
	{
		setLayout(new BorderLayout());
		this.owner = owner;
		cfAction = new CreateFolderAction();
		ccAction = new CreateCategoryAction();
		editAction = new EditCategoryAction();
		renameAction = new RenameCategoryAction();
		deleteAction = new DeleteCategoryAction();
		includeAction = new IncludeCategoryAction();
		excludeAction = new ExcludeCategoryAction();

		JPanel tPanel = new JPanel();
		tPanel.setLayout(new BorderLayout());
		tPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPTextArea textArea = new JPTextArea(ResourceManager.getInstance().getString("CategoryHowTo"), true);
		tPanel.add(textArea, BorderLayout.CENTER);
		add(tPanel, BorderLayout.NORTH);

		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(5));
		box.add(createCategoryPanel());
		box.add(createCatIncExcButtonPanel());
		box.add(Box.createHorizontalStrut(10));
		box.add(createEditAreaPanel());
		box.add(Box.createHorizontalStrut(5));
		add(box, BorderLayout.CENTER);
		// The details area stays locked and every tree action stays disabled until a selection
		// arrives through valueChanged.
		disableDetailsArea();
		editAction.setEnabled(false);

		cfAction.setEnabled(false);
		renameAction.setEnabled(false);
		deleteAction.setEnabled(false);
		ccAction.setEnabled(false);
		mode = DISPLAY;
	}

	private JPanel createCategoryPanel()
	{
		// startEdit is called on the shared model before its categories are handed to the tree.
		CategoryModel.getInstance().startEdit();
		categoryPanel = new CategoryPanel(owner, new Dimension(250, 300), true,
				CategoryModel.getInstance().getCategories(), new CategoryTreeRenderer());
		categoryPanel.addTreeSelectionListener(this);

		JPanel buttonPanel = createCategoryButtonPanel();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(categoryPanel);
		panel.add(buttonPanel);

		popup = new CategoryTreePopup();
		// The Delete key runs the same deleteAction as the button and popup. Swing does not run a
		// disabled action through a key binding, so the key follows the same enabled state.
		categoryPanel.getCategoryTree().getInputMap()
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DeleteCategory");
		categoryPanel.getCategoryTree().getActionMap().put("DeleteCategory", deleteAction);
		categoryPanel.getCategoryTree().addMouseListener(new MouseAdapter()
		{
			// The popup is checked on both press and release because platforms differ in which
			// event reports isPopupTrigger.
			public void mousePressed(MouseEvent ev)
			{
				if (ev.isPopupTrigger() && popup != null)
					popup.show(categoryPanel.getCategoryTree(), ev.getX(), ev.getY());
			}

			public void mouseReleased(MouseEvent ev)
			{
				if (ev.isPopupTrigger() && popup != null)
					popup.show(categoryPanel.getCategoryTree(), ev.getX(), ev.getY());
			}
		});
		return panel;
	}

	private JPanel createCategoryButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 0, 3, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		panel.add(new JButton(cfAction));
		panel.add(new JButton(ccAction));
		panel.add(new JButton(editAction));
		return panel;
	}

	private JPanel createCatIncExcButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new JPVerticalFlowLayout());
		panel.add(new JButton(includeAction));
		panel.add(new JButton(excludeAction));
		includeAction.setEnabled(false);
		excludeAction.setEnabled(false);
		return panel;
	}

	/**
	 * Adds one element per selected category, by name, with the given flag. For example, two
	 * selected categories with Include add two rows with include true; the table listener then
	 * calls fieldChanged, so this can enable Apply.
	 */
	private void addCategoryToList(boolean include)
	{
		Category[] categories = categoryPanel.getSelectedCategories();
		for (int i = 0; i < categories.length; i++)
		{
			CategoryElement element = new CategoryElement(categories[i].getName(), include);
			filterListPanel.addElementToTable(element);
		}
	}

	public JPanel createEditAreaPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// name and parent fields
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new JPAlignerLayout(2, 2, 10));
		namePanel.add(new JLabel(ResourceManager.getInstance().getString("CategoryNameLabel")));
		nameField = new JTextField(35);
		namePanel.add(nameField);
		// Every edit to the name re-checks Apply through fieldChanged.
		nameField.getDocument().addDocumentListener(this);
		namePanel.add(new JLabel(ResourceManager.getInstance().getString("ParentNameLabel")));
		parentNameField = new JTextField(35);
		namePanel.add(parentNameField);
		panel.add(namePanel);
		panel.add(Box.createVerticalStrut(5));

		// class / method list panel
		filterListPanel =
			new FilterListPanel(new Dimension(250, 400), IncludeExcludeActions.instance(),
				19, false, "FilterList");
		panel.add(filterListPanel);
		panel.add(Box.createVerticalStrut(5));

		// ok / cancel buttons
		panel.add(createEditButtonPanel());
		// Registered once the table exists, so adding or removing filter rows also re-checks
		// Apply.
		filterListPanel.addTableModelListener(this);
		return panel;
	}

	private JPanel createEditButtonPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));

		editOkButton = new JButton(ResourceManager.getInstance().getString("ApplyButton"));
		editOkButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// On success endOperation returns to DISPLAY. On failure the mode and the input
				// stay, so the user can correct the name and apply again.
				switch (mode)
				{
					case NEW_FOLDER :
						try
						{
							createFolderCategory();
							endOperation();
							opNode = null;
						}
						catch (InvalidCategoryException ex)
						{
							JOptionPane.showMessageDialog(
								owner,
								ResourceManager.getInstance().getMessage("AddFolderCategoryError",
									ex.getMessage()),
								ResourceManager.getInstance().getString("AddFolderCategoryErrorTitle"),
								JOptionPane.ERROR_MESSAGE);
						}
						break;
					case NEW_CATEGORY :
						try
						{
							createCategory();
							endOperation();
							opNode = null;
						}
						catch (InvalidCategoryException ex)
						{
							JOptionPane.showMessageDialog(
								owner,
								ResourceManager.getInstance().getMessage("AddCategoryError", ex.getMessage()),
								ResourceManager.getInstance().getString("AddCategoryErrorTitle"),
								JOptionPane.ERROR_MESSAGE);
						}
						break;
					case EDIT_CATEGORY :
						try
						{
							updateCategory();
							// opNode is saved before endOperation clears it, so nodeChanged can
							// repaint that row in its normal font now that mode is DISPLAY again.
							DefaultMutableTreeNode editedNode = opNode;
							endOperation();
							categoryPanel.nodeChanged(editedNode);
							categoryPanel.repaint();
							opNode = null;
						}
						catch (RuntimeException e)
						{
							JOptionPane.showMessageDialog(ManageCategoriesPanel.this,
								ResourceManager.getInstance().getMessage("SaveCategoriesFailed", e.getMessage()),
								ResourceManager.getInstance().getString("SaveCategoriesFailedTitle"),
								JOptionPane.ERROR_MESSAGE);
						}
						break;
					default :
						break;
				}
			}
		});

		editCancelButton = new JButton(ResourceManager.getInstance().getString("CancelButton"));
		editCancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// Same capture as on Apply, so the bold row is redrawn normally. Because
				// endOperation reloads the fields from the current selection, any unsaved input is
				// discarded.
				DefaultMutableTreeNode editedNode = opNode;
				endOperation();
				if (editedNode != null)
					categoryPanel.nodeChanged(editedNode);
				categoryPanel.repaint();
			}
		});

		panel.add(editOkButton);
		panel.add(editCancelButton);
		editOkButton.setEnabled(false);
		editCancelButton.setEnabled(false);
		return panel;
	}

	/**
	 * Order matters: mode is set before valueChanged(null). That call then enables include and
	 * exclude for the category modes, disables every tree action and leaves the fields untouched.
	 * opNode is the node recorded by the last selection event.
	 */
	private void startOperation(int newMode)
	{
		mode = newMode;
		opNode = selectedNode;
		valueChanged(null);
		editCancelButton.setEnabled(true);
		owner.enableButtons(false);
	}

	/**
	 * Mode is reset first, so valueChanged reloads the fields from the current selection and
	 * restores the tree actions before the owner's buttons come back.
	 */
	private void endOperation()
	{
		mode = DISPLAY;
		opNode = null;
		disableDetailsArea();
		valueChanged(null);
		editOkButton.setEnabled(false);
		editCancelButton.setEnabled(false);
		owner.enableButtons(true);
	}

	private void disableDetailsArea()
	{
		nameField.setEditable(false);
		parentNameField.setEditable(false);
		// updateUI(false) locks the filter list; enableFiltersArea passes true to unlock it.
		filterListPanel.updateUI(false);
	}

	private void enableFiltersArea()
	{
		filterListPanel.updateUI(true);
	}

	/**
	 * Also called with null by the operations to refresh state without an event; the event itself
	 * is not read.
	 */
	public void valueChanged(TreeSelectionEvent ev)
	{
		selectedNode = categoryPanel.getSelectedNode();
		// Include and exclude are only offered while a filter list is being built and a non-root
		// node is selected. For example, selecting the root during EDIT_CATEGORY disables both.
		includeAction.setEnabled((mode == EDIT_CATEGORY || mode == NEW_CATEGORY)
			&& selectedNode != null && !selectedNode.isRoot());
		excludeAction.setEnabled((mode == EDIT_CATEGORY || mode == NEW_CATEGORY)
			&& selectedNode != null && !selectedNode.isRoot());

		if (selectedNode != null && mode == DISPLAY)
		{
			Category category = (Category) selectedNode.getUserObject();
			nameField.setText(category.getName());
			if (category.getParent() == null)
				parentNameField.setText("");
			else
				parentNameField.setText(category.getParent().getName());

			// The root has no filter list, so the table is not reloaded when the root is selected.
			if (!category.isRoot())
				filterListPanel.populateFilterList(category);
		}
		updateCategoryActions();
	}

	/**
	 * In DISPLAY the actions follow the kind of node. The root allows new folder and new category;
	 * a folder also allows rename and delete; a plain category allows only edit, rename and
	 * delete. Outside DISPLAY, or with no selection, all five are off, so a second operation
	 * cannot start midway.
	 */
	private void updateCategoryActions()
	{
		if (selectedNode != null && mode == DISPLAY)
		{
			Category category = (Category) selectedNode.getUserObject();
			if (category.isRoot())
			{
				editAction.setEnabled(false);
				cfAction.setEnabled(true);
				renameAction.setEnabled(false);
				deleteAction.setEnabled(false);
				ccAction.setEnabled(true);
			}
			else if (category.isFolder())
			{
				editAction.setEnabled(false);
				ccAction.setEnabled(true);
				renameAction.setEnabled(true);
				deleteAction.setEnabled(true);
				cfAction.setEnabled(true);
			}
			else
			{
				editAction.setEnabled(true);
				cfAction.setEnabled(false);
				ccAction.setEnabled(false);
				renameAction.setEnabled(true);
				deleteAction.setEnabled(true);
			}
		}
		else
		{
			editAction.setEnabled(false);
			cfAction.setEnabled(false);
			ccAction.setEnabled(false);
			renameAction.setEnabled(false);
			deleteAction.setEnabled(false);
		}
	}

	/**
	 * Apply rules: NEW_FOLDER needs a non-blank name. NEW_CATEGORY needs a non-blank name and a
	 * non-empty pattern list. EDIT_CATEGORY needs only a non-empty list, since its name is not
	 * editable. A name of "  " trims to empty, so Apply stays off; in DISPLAY no branch runs.
	 */
	private void fieldChanged()
	{
		String pattern = nameField.getText();
		boolean fieldEmpty = pattern.trim().length() == 0;
		if (mode == NEW_FOLDER)
			editOkButton.setEnabled(!fieldEmpty);
		if (mode == NEW_CATEGORY)
			editOkButton.setEnabled(!fieldEmpty && !filterListPanel.patternListIsEmpty());
		else if (mode == EDIT_CATEGORY)
			editOkButton.setEnabled(!filterListPanel.patternListIsEmpty());
	}

	public void changedUpdate(DocumentEvent ev)
	{
		fieldChanged();
	}
	public void insertUpdate(DocumentEvent ev)
	{
		fieldChanged();
	}
	public void removeUpdate(DocumentEvent ev)
	{
		fieldChanged();
	}

	public void addPatternElement(PatternElement pe)
	{
		filterListPanel.addElementToTable(pe);
	}

	public void tableChanged(TableModelEvent ev)
	{
		fieldChanged();
	}

	public void intervalAdded(ListDataEvent ev)
	{
		fieldChanged();
	}
	public void intervalRemoved(ListDataEvent ev)
	{
		fieldChanged();
	}

	/**
	 * The cast relies on the create actions being enabled only for the root or a folder. If
	 * addFolder throws, addNode is never reached and the tree view is unchanged.
	 */
	private void createFolderCategory() throws InvalidCategoryException
	{
		FolderCategory parentFolder = (FolderCategory) opNode.getUserObject();
		Category newFolder = parentFolder.addFolder(nameField.getText());
		categoryPanel.addNode(opNode, newFolder);
	}

	/**
	 * The new filter category takes the matcher elements currently in the filter list.
	 */
	private void createCategory() throws InvalidCategoryException
	{
		FolderCategory parentFolder = (FolderCategory) opNode.getUserObject();
		Category newCategory =
			parentFolder.addFilterCategory(nameField.getText(), filterListPanel.getClassMethodMatcher()
				.getElements());
		categoryPanel.addNode(opNode, newCategory);
	}

	/**
	 * Replaces the edited category's filters with the table contents; its name and place in the
	 * tree stay the same.
	 */
	private void updateCategory()
	{
		FilterCategory cat = (FilterCategory) opNode.getUserObject();
		cat.setFilters(filterListPanel.getClassMethodMatcher().getElements().toArray(
			new MatcherElement[0]));
	}

	/**
	 * The model is renamed first; if that throws, nodeChanged is skipped and the tree keeps the
	 * old text.
	 */
	private void renameCategory(String newName) throws InvalidCategoryException
	{
		Category cat = (Category) selectedNode.getUserObject();
		cat.rename(newName);
		categoryPanel.nodeChanged(selectedNode);
	}

	/**
	 * The null check covers the Delete key path. The model entry is deleted before the tree node,
	 * the table is cleared, and valueChanged refreshes the fields and actions for the selection
	 * that remains.
	 */
	private void deleteCategory()
	{
		if (selectedNode == null)
			return;
		Category cat = (Category) selectedNode.getUserObject();
		cat.delete();
		categoryPanel.deleteNode(selectedNode);
		filterListPanel.clearTable();
		valueChanged(null);
	}
	/**
	 * An IOException from the category panel propagates to the caller; the table is cleared
	 * because the filters it shows may belong to a category that is now gone.
	 */
	public void restoreDefaults() throws IOException
	{
		categoryPanel.restoreDefaults();
		filterListPanel.clearTable();
	}

	//---------------------------------------------------------------------------------------
	// ACTIONS
	//---------------------------------------------------------------------------------------
	class CreateFolderAction extends JPAction
	{
		public CreateFolderAction()
		{
			super("CreateFolder");
		}
		public void actionPerformed(ActionEvent ev)
		{
			// Needs a selected parent. The filter table is cleared and left locked, since folders
			// carry no filters; only the name is opened for input.
			DefaultMutableTreeNode parentNode = categoryPanel.getSelectedNode();
			if (parentNode == null)
				return;
			startOperation(NEW_FOLDER);
			filterListPanel.clearTable();
			parentNameField.setText(((Category) parentNode.getUserObject()).getName());
			nameField.setText("");
			nameField.setEditable(true);
			nameField.grabFocus();
		}
	}
	class CreateCategoryAction extends JPAction
	{
		public CreateCategoryAction()
		{
			super("CreateCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			DefaultMutableTreeNode parentNode = categoryPanel.getSelectedNode();
			if (parentNode == null)
				return;
			startOperation(NEW_CATEGORY);
			filterListPanel.clearTable();
			parentNameField.setText(((Category) parentNode.getUserObject()).getName());
			// Unlike a folder, the filter area is unlocked here. Apply stays off until the name is
			// filled and at least one pattern is added.
			enableFiltersArea();
			nameField.setText("");
			nameField.setEditable(true);
			nameField.grabFocus();
		}
	}

	class EditCategoryAction extends JPAction
	{
		public EditCategoryAction()
		{
			super("EditCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			DefaultMutableTreeNode node = categoryPanel.getSelectedNode();
			if (node == null)
				return;
			// The name and parent fields keep the values shown in DISPLAY. nodeChanged repaints
			// the row so the renderer draws it bold now that mode is EDIT_CATEGORY.
			startOperation(EDIT_CATEGORY);
			enableFiltersArea();
			categoryPanel.nodeChanged(node);
			categoryPanel.repaint();
		}
	}

	class RenameCategoryAction extends JPAction
	{
		public RenameCategoryAction()
		{
			super("RenameCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			String currentName = ((Category)selectedNode.getUserObject()).getName();
			String newName = (String) JOptionPane.showInputDialog(
				owner,
				ResourceManager.getInstance().getString("ChangeCategoryNameMsg"),
				ResourceManager.getInstance().getString("ChangeCategoryNameTitle"),
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				currentName);
			// A null from a cancelled dialog, an empty name or an unchanged name does nothing; for
			// example, confirming "Util" over "Util" makes no call.
			if (newName != null && newName.length() > 0 && !newName.equals(currentName))
			{
				try
				{
					renameCategory(newName);
				}
				catch (InvalidCategoryException ex)
				{
					JOptionPane.showMessageDialog(
						owner,
						ResourceManager.getInstance().getMessage("RenameCategoryError", ex.getMessage()),
						ResourceManager.getInstance().getString("RenameCategoryErrorTitle"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	class DeleteCategoryAction extends JPAction
	{
		public DeleteCategoryAction()
		{
			super("DeleteCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			deleteCategory();
		}
	}

	class IncludeCategoryAction extends JPAction
	{
		public IncludeCategoryAction()
		{
			super("IncludeCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			addCategoryToList(true);
		}
	}
	class ExcludeCategoryAction extends JPAction
	{
		public ExcludeCategoryAction()
		{
			super("ExcludeCategory");
		}
		public void actionPerformed(ActionEvent ev)
		{
			addCategoryToList(false);
		}
	}

	//---------------------------------------------------------------------------------------
	// POPUP MENUS
	//---------------------------------------------------------------------------------------
	class CategoryTreePopup extends JPopupMenu
	{
		public CategoryTreePopup()
		{
			super();
		}

		/**
		 * The menu is rebuilt on each show from the selected node. Folders get create, rename and
		 * delete; plain categories get edit instead of create; both get include and exclude. The
		 * root shows nothing. Items share the panel's actions, so disabled ones appear disabled.
		 */
		public void show(Component origin, int x, int y)
		{
			if (categoryPanel.getSelectedNode() == null)
				return;
			removeAll();
			Category cat = (Category) categoryPanel.getSelectedNode().getUserObject();

			if (cat.isFolder())
			{
				add(cfAction);
				add(ccAction);
				add(renameAction);
				add(deleteAction);
				addSeparator();
				add(includeAction);
				add(excludeAction);
			}
			else if (!cat.isRoot())
			{
				add(editAction);
				add(renameAction);
				add(deleteAction);
				addSeparator();
				add(includeAction);
				add(excludeAction);
			}
			if (!cat.isRoot())
				super.show(origin, x, y);
		}
	}

	private class CategoryTreeRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Font cached the first time a bold row is drawn. The renderer component is reused for
		 * every row, so other rows must be reset to this font or the bold would carry over.
		 */
		Font treeNodeFont = null;

		public CategoryTreeRenderer()
		{
			super();
		}

		public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			if (mode == EDIT_CATEGORY && opNode == node)
			{
				if (treeNodeFont == null)
					treeNodeFont = getFont();
				setFont(treeNodeFont.deriveFont(Font.BOLD));
			}
			else if (treeNodeFont != null)
				setFont(treeNodeFont);

			// The icon depends only on whether the node's category is a folder, not on whether it
			// is a leaf.
			if (((Category) node.getUserObject()).isFolder())
				setIcon(CategoryTree.FOLDER_ICON);
			else
				setIcon(CategoryTree.CATEGORY_ICON);
			return this;
		}
	}
}

/*
 * Lets the user browse a tree of categories (a root, folders and filter categories) and create
 * folders, create filter categories, edit their filter lists, rename and delete them. The int
 * field mode drives everything: the action classes call startOperation, which records the selected
 * node as opNode and leaves DISPLAY mode. The Apply button then dispatches on mode to the create
 * or update method, and endOperation returns to DISPLAY. selectionChanged is the central refresh,
 * called by the viewer and directly with null. It re-reads the selection and sets the
 * include/exclude buttons, reloads the details area only in DISPLAY mode, and then
 * updateCategoryActions recomputes which operations can start. The constructor must build the
 * category area before the filter list area, because the latter attaches its layout to the
 * include/exclude composite created by the former.
 */
package com.dratafen.eclipse.core.ui.categories;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterCategory;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.InvalidCategoryException;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.filters.FilterTableView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Panel to show the Manage Categories UI
 **/

public class ManageCategoriesPanel extends Composite implements ISelectionChangedListener, ModifyListener,
        ICellEditorListener
{
    /**
     * DISPLAY is the browsing state. The other three are operations entered through startOperation
     * and left through endOperation, and the Apply handler switches on them.
     */
    private final static int DISPLAY = 1;
    private final static int NEW_FOLDER = 2;
    private final static int NEW_CATEGORY = 3;
    private final static int EDIT_CATEGORY = 4;

    /**
     * These actions are shared by the push buttons, the rebuilt context menu and the DEL key
     * handler. The menu and key handler read their enabled state or the matching button's state.
     */
    private CreateFolderAction createFolderAction;
    private CreateCategoryAction createCategoryAction;
    private EditCategoryAction editCategoryAction;
    private RenameCategoryAction renameCategoryAction;
    private DeleteCategoryAction deleteCategoryAction;

    private IncludeAction includeAction;
    private ExcludeAction excludeAction;

    private TreeViewer categoryTree;
    private CategoryTreeContentProvider contentProvider;
    private Composite incexcButtonComposite;
    private FilterTableView filterTableComposite;
    private Text nameField;
    private Text parentNameField;

    private Button includeButton;
    private Button excludeButton;
    private Button editButton;
    private Button cancelButton;

    private Button createFolderButton;
    private Button createCategoryButton;
    private Button editCategoryButton;

    /**
     * mode holds one of the four constants above. opNode is the node selected when an operation
     * began and is the target of create and update. selectedNode is the first element of the tree
     * selection, recomputed on each selectionChanged call.
     */
    private int mode;
    private Category opNode;
    private Category selectedNode;
    /**
     * The dialog hosting this panel; its buttons are turned off for the length of each operation.
     */
    private ManageCategoriesDialog owner;

    public ManageCategoriesPanel(Composite parent, ManageCategoriesDialog owner)
    {
        super(parent, SWT.NONE);
        this.owner = owner;

        createFolderAction = new CreateFolderAction();
        createCategoryAction = new CreateCategoryAction();
        editCategoryAction = new EditCategoryAction();
        renameCategoryAction = new RenameCategoryAction();
        deleteCategoryAction = new DeleteCategoryAction();
        includeAction = new IncludeAction();
        excludeAction = new ExcludeAction();

        // Each area is positioned with FormAttachments relative to the how-to text or to widgets
        // created earlier, so creation order matters.
        FormLayout layout = new FormLayout();
        layout.marginRight = 5;
        setLayout(layout);

        Text text = new Text(this, SWT.MULTI|SWT.WRAP|SWT.READ_ONLY);
        text.setText(CommonUI.getDefault().getResourceManager().getString("CategoryHowTo"));
        FormData data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        data.width = 700;
        text.setLayoutData(data);

        // createFilterListArea attaches to incexcButtonComposite, and disableDetailsArea uses
        // fields made in createFilterListArea, so these three calls must stay in this order.
        createCategoryArea(text);
        createFilterListArea(text);
        disableDetailsArea();

        mode = DISPLAY;
    }

    private void createCategoryArea(Text text)
    {
        ResourceManager mgr = CommonUI.getDefault().getResourceManager();
        // Editing begins on the shared category model before the tree is filled from its root
        // category.
        CoreUI.getCategoryModel().startEdit();

        Label categoriesLabel = new Label(this, SWT.CENTER);
        categoriesLabel.setText(mgr.getString("Categories"));
        FormData data = new FormData();
        data.top = new FormAttachment(text, 10);
        data.left = new FormAttachment(0, 5);
        data.width = 250;
        categoriesLabel.setLayoutData(data);

        categoryTree = new TreeViewer(this, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER|SWT.FULL_SELECTION);
        contentProvider = new CategoryTreeContentProvider();

        categoryTree.setContentProvider(contentProvider);
        categoryTree.setLabelProvider(new CategoryTreeLabelProvider());

        // The tree's single top-level entry is the model's root, handed to the content provider; a
        // new plain Object is then set as viewer input, which makes the viewer rebuild its items.
        contentProvider.setTopLevelCategories(new Category[] { CoreUI.getCategoryModel().getRootCategory() });
        categoryTree.setInput(new Object());

        data = new FormData();
        data.top = new FormAttachment(categoriesLabel, 5);
        data.left = new FormAttachment(0, 5);
        data.width = 250;
        data.height = 575;
        categoryTree.getTree().setLayoutData(data);

        // Deletion by keyboard follows the same enablement as the menu, so DEL does nothing
        // outside DISPLAY mode or when the root or nothing is selected.
        categoryTree.getTree().addKeyListener(new KeyAdapter()
        {
            // Delete the categories when DEL key has
            // been pressed on the Tree included in
            // the composite.
            public void keyPressed(KeyEvent e)
            {
                if(e.keyCode == SWT.DEL && deleteCategoryAction.isEnabled())
                {
                    deleteCategory();
                }
            }
        });
        // Dynamic menu
        final Menu menu = new Menu(categoryTree.getTree());
        // The menu's items are rebuilt each time it opens, so they always reflect the current
        // selection and enabled states.
        categoryTree.getTree().setMenu(menu);
        menu.addMenuListener(new MenuAdapter()
        {
            public void menuShown(MenuEvent e)
            {
                // First clear the menu
                MenuItem[] items = menu.getItems();
                // Old items are disposed first; without this, every opening would append another
                // full set.
                for(int i = 0; i < items.length; i++)
                {
                    items[i].dispose();
                }
                // With no selection or the root selected, the menu opens empty.
                if(selectedNode == null || selectedNode.isRoot())
                {
                    return;
                }
                // A folder gets create folder, create category, rename and delete, then a
                // separator and include/exclude. A filter category gets edit instead of the two
                // create items. Each item copies the enabled state of its button or action. For
                // example, in EDIT_CATEGORY mode a folder's create items show disabled while
                // include and exclude are enabled.
                if(selectedNode.isFolder())
                {
                    MenuItem newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(createFolderAction.getText());
                    newItem.setEnabled(createFolderButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            createFolderAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(createCategoryAction.getText());
                    newItem.setEnabled(createCategoryButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            createCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(renameCategoryAction.getText());
                    newItem.setEnabled(renameCategoryAction.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            renameCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(deleteCategoryAction.getText());
                    newItem.setEnabled(deleteCategoryAction.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            deleteCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });

                    newItem = new MenuItem(menu, SWT.SEPARATOR);

                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(includeAction.getText());
                    newItem.setEnabled(includeButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            includeAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(excludeAction.getText());
                    newItem.setEnabled(excludeButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            excludeAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                }
                else
                {
                    MenuItem newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(editCategoryAction.getText());
                    newItem.setEnabled(editCategoryButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            editCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(renameCategoryAction.getText());
                    newItem.setEnabled(renameCategoryAction.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            renameCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(deleteCategoryAction.getText());
                    newItem.setEnabled(deleteCategoryAction.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            deleteCategoryAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });

                    newItem = new MenuItem(menu, SWT.SEPARATOR);

                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(includeAction.getText());
                    newItem.setEnabled(includeButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            includeAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                    newItem = new MenuItem(menu, SWT.NONE);
                    newItem.setText(excludeAction.getText());
                    newItem.setEnabled(excludeButton.isEnabled());
                    newItem.addSelectionListener(new SelectionListener()
                    {
                        public void widgetSelected(SelectionEvent ev)
                        {
                            excludeAction.run();
                        }

                        public void widgetDefaultSelected(SelectionEvent ev)
                        {
                        }
                    });
                }
            }
        });
        // Include-Exclude button composite
        incexcButtonComposite = new Composite(this, SWT.NONE);
        incexcButtonComposite.setLayout(new GridLayout());
        data = new FormData();
        data.top = new FormAttachment(categoriesLabel, 275);
        data.left = new FormAttachment(categoryTree.getTree(), 5);
        incexcButtonComposite.setLayoutData(data);

        includeButton = new Button(incexcButtonComposite, SWT.PUSH);
        includeButton.setText(mgr.getString("Include"));
        GridData gdata = new GridData();
        gdata.grabExcessHorizontalSpace = true;
        gdata.horizontalAlignment = GridData.FILL;
        includeButton.setLayoutData(gdata);
        // Include and Exclude add the selected tree categories to the filter table;
        // selectionChanged enables them only while a category is being created or edited.
        includeButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                includeAction.run();
            }
        });

        excludeButton = new Button(incexcButtonComposite, SWT.PUSH);
        excludeButton.setText(mgr.getString("Exclude"));
        excludeButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                excludeAction.run();
            }
        });

        // Row of three operation buttons below the tree, in a three-column grid.
        Composite categoryActionsComposite = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        categoryActionsComposite.setLayout(layout);
        data = new FormData();
        data.top = new FormAttachment(categoryTree.getTree(), 10);
        data.left = new FormAttachment(0, 5);
        categoryActionsComposite.setLayoutData(data);

        createFolderButton = new Button(categoryActionsComposite, SWT.PUSH);
        createFolderButton.setText(mgr.getString("CreateFolderText"));
        createFolderButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                createFolderAction.run();
            }
        });

        createCategoryButton = new Button(categoryActionsComposite, SWT.PUSH);
        createCategoryButton.setText(mgr.getString("CreateCategoryText"));
        createCategoryButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                createCategoryAction.run();
            }
        });

        editCategoryButton = new Button(categoryActionsComposite, SWT.PUSH);
        editCategoryButton.setText(mgr.getString("EditCategoryText"));
        editCategoryButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                editCategoryAction.run();
            }
        });
        // All three start disabled; updateCategoryActions turns them on once something is selected
        // in DISPLAY mode.
        createFolderButton.setEnabled(false);
        createCategoryButton.setEnabled(false);
        editCategoryButton.setEnabled(false);

        // The panel is registered last, after every widget that selectionChanged touches exists.
        categoryTree.addSelectionChangedListener(this);
    }

    /**
     * Builds the right side: name and parent-name fields, the filter table, and Apply/Cancel. It
     * needs incexcButtonComposite to exist already.
     */
    private void createFilterListArea(Text text)
    {
        final ResourceManager mgr = CommonUI.getDefault().getResourceManager();
        Composite nameComposite = new Composite(this, SWT.NONE);
        FormData data = new FormData();
        data.top = new FormAttachment(text, 10);
        data.left = new FormAttachment(incexcButtonComposite, 15);
        nameComposite.setLayoutData(data);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        nameComposite.setLayout(layout);

        Label nameLabel = new Label(nameComposite, SWT.NONE);
        nameLabel.setText(mgr.getString("CategoryNameLabel"));
        nameField = new Text(nameComposite, SWT.BORDER);
        GridData gData = new GridData();
        gData.widthHint = 350;
        nameField.setLayoutData(gData);
        // Typing in the name field runs modifyText, which decides whether Apply can be pressed.
        nameField.addModifyListener(this);

        Label parentNameLabel = new Label(nameComposite, SWT.NONE);
        parentNameLabel.setText(mgr.getString("ParentNameLabel"));
        // The parent name is only displayed; nothing in this class reads it back.
        parentNameField = new Text(nameComposite, SWT.BORDER);
        gData = new GridData();
        gData.widthHint = 350;
        parentNameField.setLayoutData(gData);

        Label filterListLabel = new Label(this, SWT.CENTER);
        filterListLabel.setText(mgr.getString("FilterList"));
        data = new FormData();
        data.top = new FormAttachment(nameComposite, 10);
        data.left = new FormAttachment(incexcButtonComposite, 15);
        data.width = 453;
        filterListLabel.setLayoutData(data);

        IFilterableViewState state = new ManageCategoriesState();
        filterTableComposite = new FilterTableView(this, IncludeExcludeActions.instance(),state);
        data = new FormData();
        data.top = new FormAttachment(filterListLabel, 5);
        data.left = new FormAttachment(incexcButtonComposite, 15);
        data.width = 453;
        data.height = 575;
        filterTableComposite.setLayoutData(data);
        // Listeners
        filterTableComposite.addTableModifyListener(this);
        // Edit composite and buttons
        Composite editButtonsComposite = new Composite(this, SWT.NONE);
        layout = new GridLayout();
        layout.numColumns = 2;
        editButtonsComposite.setLayout(layout);
        data = new FormData();
        data.top = new FormAttachment(filterTableComposite, 10);
        data.left = new FormAttachment(incexcButtonComposite, 180);
        editButtonsComposite.setLayoutData(data);

        editButton = new Button(editButtonsComposite, SWT.PUSH);
        editButton.setText(mgr.getString("ApplyButton"));
        editButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                // DISPLAY has no case because Apply is disabled in that mode.
                switch(mode)
                {
                case NEW_FOLDER:
                    // If the folder can't be added, the error is shown and endOperation is
                    // skipped. The panel stays in NEW_FOLDER so the user can change the name and
                    // try again.
                    try
                    {
                        createFolderCategory();
                        endOperation();
                    }
                    catch(InvalidCategoryException e)
                    {
                        MessageDialog.openError(getShell(), mgr.getString("NoMatchingDataTitle"), mgr
                                .getString("NoMatchingData"));
                    }
                    break;
                case NEW_CATEGORY:
                    // Unlike the folder case, any failure here ends the operation after the error
                    // dialog, so the entered name and filters are discarded.
                    try
                    {
                        createCategory();
                        endOperation();
                    }
                    catch(Exception ex)
                    {
                        MessageDialog.openError(getShell(), mgr.getString("AddCategoryErrorTitle"), mgr.getMessage(
                                "AddCategoryError", ex.getMessage()));
                        endOperation();
                    }
                    break;
                case EDIT_CATEGORY:
                    // The update has no error handling; endOperation then reloads the table from
                    // the updated category.
                    updateCategory();
                    endOperation();
                    break;
                }
            }
        });
        cancelButton = new Button(editButtonsComposite, SWT.PUSH);
        cancelButton.setText(mgr.getString("CancelButton"));
        cancelButton.addListener(SWT.Selection, new Listener()
        {
            public void handleEvent(Event ev)
            {
                // Cancel leaves the model untouched and only returns the panel to DISPLAY.
                endOperation();
            }
        });
        // startOperation enables Cancel, and modifyText enables Apply once the input is
        // acceptable.
        editButton.setEnabled(false);
        cancelButton.setEnabled(false);
    }

    public void restoreDefaults() throws IOException
    {
        // The root is fetched again after editDefaults and handed to the content provider, so the
        // tree shows whatever root the model now holds.
        CoreUI.getCategoryModel().editDefaults();
        Category rootCategory = CoreUI.getCategoryModel().getRootCategory();
        contentProvider.setTopLevelCategories(new Category[] { rootCategory });
        categoryTree.setInput(new Object());
        // make sure the details area is also restored to defaults
        filterTableComposite.initData();
    }

    // ===========================================
    // METHODS FROM INTERFACE ModifyListener / ICellEditorListener
    // ===========================================
    /** Called when something changes in the table or text field */
    public void modifyText(ModifyEvent ev)
    {
        // The event is never used, so applyEditorValue can pass null. The result depends only on
        // mode, the trimmed name and whether the table's pattern list is empty.
        String pattern = nameField.getText();
        boolean fieldEmpty = pattern.trim().length() == 0;
        // Example: in NEW_FOLDER a name of "  " trims to empty and disables Apply, while "Utils"
        // enables it.
        if(mode == NEW_FOLDER)
        {
            editButton.setEnabled(!fieldEmpty);
        }
        // Example: in NEW_CATEGORY, name "Tests" with an empty pattern list keeps Apply disabled,
        // and adding one pattern enables it. The two ifs never both apply, since mode holds a
        // single value.
        if(mode == NEW_CATEGORY)
        {
            editButton.setEnabled(!(fieldEmpty || filterTableComposite.patternListIsEmpty()));
        }
        else if(mode == EDIT_CATEGORY)
        {
            editButton.setEnabled(!filterTableComposite.patternListIsEmpty());
        }
    }

    /** Called when editing is cancelled */
    public void cancelEditor()
    {
    }

    /**
     * Called when the value has been changed - we assume it is valid whenever
     * this is called.
     */
    public void applyEditorValue()
    {
        // A committed cell edit counts as a modification, so Apply enablement is recomputed.
        modifyText(null);
    }

    /** Notification that the value in the cell editor has changed */
    public void editorValueChanged(boolean oldValidState, boolean newValidState)
    {
    }

    /**
     * Every selected category, not just the first, becomes a CategoryElement carrying its name and
     * the include flag. All of them are added to the table in one call.
     */
    private void addCategoryToList(boolean include)
    {
        IStructuredSelection selection = (IStructuredSelection)categoryTree.getSelection();
        Iterator iter = selection.iterator();

        ArrayList<MatcherElement> elementsToAdd = new ArrayList<MatcherElement>();
        while(iter.hasNext())
        {
            Category cat = (Category)iter.next();
            CategoryElement element = new CategoryElement(cat.getName(), include);
            elementsToAdd.add(element);

        }
        filterTableComposite.addFilters(elementsToAdd);
        // The refresh doesn't reload the table here, because details are only reloaded in DISPLAY
        // mode and include/exclude are enabled only outside it.
        selectionChanged(null);
    }

    // ===========================================
    // METHODS FROM INTERFACE ISelectionChangedListener
    // ===========================================
    public void selectionChanged(SelectionChangedEvent ev)
    {
        // The event is ignored and the viewer is queried directly, which lets the other methods
        // call this with null.
        IStructuredSelection selection = (IStructuredSelection)categoryTree.getSelection();
        selectedNode = selection.isEmpty() ? null : (Category)selection.getFirstElement();
        // Only a non-root node can be added as a filter, and only while a category is being
        // created or edited.
        includeButton.setEnabled((mode == EDIT_CATEGORY || mode == NEW_CATEGORY) && selectedNode != null
                && !selectedNode.isRoot());
        excludeButton.setEnabled((mode == EDIT_CATEGORY || mode == NEW_CATEGORY) && selectedNode != null
                && !selectedNode.isRoot());
        // In DISPLAY mode the details area mirrors the selection. During an operation it is left
        // alone, so the user's pending name and filters survive clicking around the tree.
        if(selectedNode != null && mode == DISPLAY)
        {
            nameField.setText(selectedNode.getName());
            // A node without a parent shows an empty parent name.
            if(selectedNode.getParent() == null)
            {
                parentNameField.setText("");
            }
            else
            {
                parentNameField.setText(selectedNode.getParent().getName());
            }
            // The table is cleared first, so a root selection leaves it empty rather than showing
            // the previous node's filters.
            filterTableComposite.initData();
            // Only non-root nodes have filters to show
            if(!selectedNode.isRoot())
            {
                try
                {
                    filterTableComposite.addFilters(selectedNode.getMatcher().getElements());
                }
                catch(RuntimeException ex)
                {
                    MessageDialog.openError(getShell(), CommonUI.getDefault().getResourceManager().getString(
                            "SaveCategoriesFailedTitle"),
                            CommonUI.getDefault().getResourceManager().getMessage("SaveCategoriesFailed",
                                    ex.getMessage()));
                }
            }
        }

        // Update actions based on the category type
        updateCategoryActions();
    }

    /**
     * Enablement rules: the root allows creating folders and categories; a folder also allows
     * rename and delete; a filter category allows edit, rename and delete but no creation.
     * Everything is off with no selection or outside DISPLAY. Buttons, menu items and the DEL key
     * all consult these states, so no second operation can start while one is active.
     */
    private void updateCategoryActions()
    {
        if(selectedNode != null && mode == DISPLAY)
        {
            if(selectedNode.isRoot())
            {
                editCategoryButton.setEnabled(false);
                createFolderButton.setEnabled(true);
                renameCategoryAction.setEnabled(false);
                deleteCategoryAction.setEnabled(false);
                createCategoryButton.setEnabled(true);
            }
            else if(selectedNode.isFolder())
            {
                editCategoryButton.setEnabled(false);
                createCategoryButton.setEnabled(true);
                renameCategoryAction.setEnabled(true);
                deleteCategoryAction.setEnabled(true);
                createFolderButton.setEnabled(true);
            }
            else
            {
                editCategoryButton.setEnabled(true);
                createFolderButton.setEnabled(false);
                createCategoryButton.setEnabled(false);
                renameCategoryAction.setEnabled(true);
                deleteCategoryAction.setEnabled(true);
            }
        }
        else
        {
            editCategoryButton.setEnabled(false);
            createFolderButton.setEnabled(false);
            createCategoryButton.setEnabled(false);
            renameCategoryAction.setEnabled(false);
            deleteCategoryAction.setEnabled(false);
        }

    }

    /**
     * Makes the details area read-only. It passes false to the table's updateUI, the counterpart
     * of the true passed when a category is created or edited.
     */
    private void disableDetailsArea()
    {
        nameField.setEnabled(false);
        parentNameField.setEnabled(false);
        filterTableComposite.updateUI(false);
    }

    private void createFolderCategory() throws InvalidCategoryException
    {
        // The cast relies on opNode being the root or a folder, the only nodes for which
        // create-folder is enabled, and on those being FolderCategory instances.
        FolderCategory parentFolder = (FolderCategory)opNode;
        FolderCategory cat = parentFolder.addFolder(nameField.getText());
        categoryTree.refresh();
        // Selecting the new node while mode is still NEW_FOLDER doesn't load its details. The
        // endOperation call that follows reloads them in DISPLAY mode with this node still
        // selected.
        categoryTree.setSelection(new StructuredSelection(cat), true);
    }

    private void createCategory() throws InvalidCategoryException
    {
        FolderCategory parentFolder = (FolderCategory)opNode;
        ClassMethodMatcher matcher = filterTableComposite.getClassMethodMatcher();
        // An empty pattern list is rejected with a localized message; the Apply handler shows it
        // and ends the operation.
        if(matcher.getElements().size() == 0)
        {
            throw new InvalidCategoryException(CommonUI.getDefault().getResourceManager().getString(
                    "EmptyCategoryError"));
        }
        // The name is passed untrimmed; modifyText only checked that its trimmed form is
        // non-empty.
        FilterCategory cat = parentFolder.addFilterCategory(nameField.getText(), matcher
                .getElements());
        categoryTree.refresh();
        categoryTree.setSelection(new StructuredSelection(cat), true);
    }

    private void updateCategory()
    {
        // opNode is a filter category here because edit is enabled only for non-folder, non-root
        // nodes. The table's elements replace the category's filters wholesale.
        FilterCategory cat = (FilterCategory)opNode;
        cat.setFilters(filterTableComposite.getClassMethodMatcher().getElements().toArray(
                new MatcherElement[0]));
    }

    private void renameCategory(String newName) throws InvalidCategoryException
    {
        // Rename acts on the current selection rather than opNode, since it runs without starting
        // an operation; the refresh makes the tree show the new label.
        selectedNode.rename(newName);
        categoryTree.refresh();
    }

    private void deleteCategory()
    {
        // Both guards matter for the DEL key and menu path, because the root and an empty
        // selection can't be deleted.
        if(selectedNode == null)
        {
            return;
        }
        if(selectedNode.isRoot())
        {
            return;
        }
        selectedNode.delete();
        // After the delete, the table is cleared, the root is fetched again, and selectionChanged
        // recomputes selectedNode from what the viewer still has selected.
        filterTableComposite.initData();
        contentProvider.setTopLevelCategories(new Category[] { CoreUI.getCategoryModel().getRootCategory() });
        categoryTree.refresh();
        selectionChanged(null);
    }

    private void startOperation(int newMode)
    {
        // mode must change before selectionChanged runs, so the include/exclude buttons turn on
        // and the operation buttons turn off. opNode captures the target so later tree clicks, for
        // example to pick categories to include, don't change it.
        mode = newMode;
        opNode = selectedNode;
        selectionChanged(null);
        cancelButton.setEnabled(true);
        owner.enableButtons(false);
    }

    private void endOperation()
    {
        // The order mirrors startOperation. selectionChanged runs last, after mode is DISPLAY, so
        // the details reload from the current selection, which after a successful create is the
        // new node.
        mode = DISPLAY;
        opNode = null;
        disableDetailsArea();
        editButton.setEnabled(false);
        cancelButton.setEnabled(false);
        owner.enableButtons(true);
        selectionChanged(null);
    }

    class CreateFolderAction extends Action
    {
        public CreateFolderAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("CreateFolderText"));
        }

        public void run()
        {
            // The parent of the new folder is the first selected node. With nothing selected the
            // action does nothing.
            Category parentNode = (Category)((IStructuredSelection)categoryTree.getSelection()).getFirstElement();
            if(parentNode != null)
            {
                startOperation(NEW_FOLDER);
                filterTableComposite.initData();
                parentNameField.setText(parentNode.getName());
                // Clearing the name fires modifyText in NEW_FOLDER mode, which leaves Apply
                // disabled until a name is typed. The table stays disabled because folders have no
                // filters.
                nameField.setText("");
                nameField.setEnabled(true);
                nameField.setFocus();
            }
        }
    }

    class CreateCategoryAction extends Action
    {
        public CreateCategoryAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("CreateCategoryText"));
        }

        public void run()
        {
            Category parentNode = (Category)((IStructuredSelection)categoryTree.getSelection()).getFirstElement();
            if(parentNode != null)
            {
                // Same as the folder action, except the table is also enabled so filters can be
                // entered. Apply needs both a name and at least one pattern.
                startOperation(NEW_CATEGORY);
                filterTableComposite.initData();
                parentNameField.setText(parentNode.getName());
                filterTableComposite.updateUI(true);
                nameField.setText("");
                nameField.setEnabled(true);
                nameField.setFocus();
            }
        }
    }

    class EditCategoryAction extends Action
    {
        public EditCategoryAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("EditCategoryText"));
        }

        public void run()
        {
            // The name and filters loaded in DISPLAY mode stay in place; only the table is
            // enabled, and the name field remains disabled. Apply stays off until a table change
            // triggers modifyText.
            if(!categoryTree.getSelection().isEmpty())
            {
                startOperation(EDIT_CATEGORY);
                filterTableComposite.updateUI(true);
            }
        }
    }

    class RenameCategoryAction extends Action
    {
        public RenameCategoryAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("RenameCategoryText"));
        }

        public void run()
        {
            // The dialog is prefilled with the current name. Only a non-empty name that differs
            // from it is applied, so pressing OK on the unchanged text does nothing.
            String currentName = selectedNode.getName();
            InputDialog iDialog = new InputDialog(
                    getShell(),
                    CommonUI.getDefault().getResourceManager().getString("ChangeCategoryNameTitle"),
                    CommonUI.getDefault().getResourceManager().getString("ChangeCategoryNameMsg"),
                    currentName, new CategoryNameValidator());
            if(iDialog.open() == Dialog.OK)
            {
                String newName = iDialog.getValue();
                if(newName != null && newName.length() > 0 && !newName.equals(currentName))
                {
                    try
                    {
                        renameCategory(newName);
                    }
                    catch(InvalidCategoryException ex)
                    {
                        MessageDialog.openError(getShell(), CommonUI.getDefault().getResourceManager().getString(
                                "RenameCategoryErrorTitle"), CommonUI.getDefault().getResourceManager()
                                .getMessage("RenameCategoryError", ex.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * Returning null marks any input as valid in a JFace input dialog, so the empty and unchanged
     * checks happen after the dialog closes.
     */
    class CategoryNameValidator implements IInputValidator
    {
        public String isValid(String newText)
        {
            return null;
        }

    }

    class DeleteCategoryAction extends Action
    {
        public DeleteCategoryAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("DeleteCategoryText"));
        }

        /**
         * Deletes immediately with no confirmation, the same path the DEL key takes.
         */
        public void run()
        {
            deleteCategory();
        }
    }

    class IncludeAction extends Action
    {
        public IncludeAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("IncludeCategoryText"));
        }

        public void run()
        {
            // Include and Exclude differ only in the flag stored on each added CategoryElement.
            addCategoryToList(true);
        }
    }

    class ExcludeAction extends Action
    {
        public ExcludeAction()
        {
            setText(CommonUI.getDefault().getResourceManager().getString("ExcludeCategoryText"));
        }

        public void run()
        {
            addCategoryToList(false);
        }
    }
}

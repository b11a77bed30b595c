/*
 * Shows which referrer chains keep one heap instance alive: a tree of referrer edges sits above a
 * table of edges the user has pruned, stacked in a vertical sash beneath a read-only line naming
 * the instance. Data arrives through setState or loadContent. These run a ViewLoader under a
 * progress dialog, together with a runnable that passes the state to setData, which fills both
 * viewers and then releases the state's data. The newTreeTableModel flag tells setData whether it
 * is loading a fresh model, which sets the input and header text, or refreshing the same one,
 * which keeps expansion, follows a suggested focus path and warns when the instance is unpinned.
 * Column widths, column order and sash weights are kept in a "LeakDoctorView" dialog-settings
 * section, and one plugin preference listener per viewer redraws names when the package-name
 * option changes. The prune, restore, find-next-path and show actions are built on the viewers and
 * shared by the toolbar, the view menu and the context menus.
 */
package com.dratafen.eclipse.memory.ui.views.leakdoctor;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.graph.LeakDoctorData;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.TreeElementComparer;
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.ExpandToNextBranchPointAction;
import com.dratafen.eclipse.memory.ui.actions.LeakDoctorFindNextPathAction;
import com.dratafen.eclipse.memory.ui.actions.LeakDoctorPruneAction;
import com.dratafen.eclipse.memory.ui.actions.LeakDoctorRestoreAction;
import com.dratafen.eclipse.memory.ui.actions.ShowIDVFromLeakDoctorAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.GeneralUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * In the LeakDoctorView the user can view the referrers which are holding
 * an object in memory.  They can prune reference paths that are
 * spurious.
 *
 */
public class LeakDoctorView extends ViewPart implements IView {

  // View icons
  public static final Image OBJ_OUTSIDE_USE_CASE_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceOutsideUseCaseNode.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
  /**
   * Icons are created once when the class loads and are shared by every view instance;
   * EdgesLabelProvider picks among them for the name column.
   */
  public static final Image ROOT_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/rootfld.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
  public static final Image STATIC_ROOT_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/strootfld.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
  public static final Image CIRCULAR_REFERENCE_ICON = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/circularReference.gif").createImage(); //$NON-NLS-1$ //$NON-NLS-2$


// Column order settings keys

  private static final String EDGES_TREE_ORDER_KEY = "EdgesTreeOrder";         //$NON-NLS-1$
  /**
   * Settings key for the removed-edges table column order; its dispose listener writes it and
   * createRemovedEdgesTable reads it back.
   */
  private static final String REMOVED_EDGES_TABLE_ORDER_KEY = "RemovedEdgesTableOrder"; //$NON-NLS-1$

  /**
   * Last state passed to setData, returned by getState; it stays null until the first load.
   */
  private IViewState state;

  /**
   * The LeakDoctorView section of the plugin dialog settings, assigned by initSettings before any
   * widget reads widths or weights from it.
   */
  private IDialogSettings settings;

  /**
   * One field read by both label providers; either provider's setShowPackageNames rereads it from
   * Utils, so the two viewers show names the same way.
   */
  private boolean showPackageNames;
  /**
   * Kept in fields so dispose can unregister them from the CoreUI plugin preferences.
   */
  private Preferences.IPropertyChangeListener edgesTreePreferencesListener;
  private Preferences.IPropertyChangeListener removedEdgesPreferencesListener;

// UI components

  private SashForm leakDoctorForm;

    // Top sash
  private TreeViewer edgesTree;                 // Edges tree
  /**
   * Held so the preference listener can make the provider and the sorter reread the package-name
   * flag before the tree refreshes.
   */
  private EdgesLabelProvider edgesTreeLabelProvider;
  private EdgesTreeSorter edgesTreeSorter;


    // Bottom sash

  private JPTableViewer removedEdgesTable;                 // Removed edges table
  private RemovedEdgesLabelProvider removedEdgesLabelProvider;
  private RemovedEdgesSorter removedEdgesSorter;

  /**
   * True until setData has loaded a model once; setNewTreeTableModel can set it back so the next
   * setData treats its input as a new instance rather than as a refresh.
   */
  private boolean newTreeTableModel;
  /**
   * Read-only blue line above the sash that shows the instance name; it is written only when a
   * fresh model is loaded.
   */
  private Text text;

    // Actions
  private LeakDoctorPruneAction pruneAction;
  private LeakDoctorRestoreAction restoreAction;
  private LeakDoctorFindNextPathAction findNextPathAction;
  /**
   * All four actions are created together in createActions, and the same objects are added to the
   * toolbar, the view menu and the context menus, so each one has a single enabled state wherever
   * it appears.
   */
  private ShowIDVFromLeakDoctorAction showIDVAction;

  /**
   * Builds the whole view, and the order matters. Settings must exist before sash weights and
   * column widths are read. Both viewers must exist before createActions hands them to the
   * actions. The actions must exist before the toolbar, the menu and the popups add them.
   */
  @Override
  public void createPartControl(Composite parent) {

    // Starts in fresh-model mode, so the first setData writes the header text and skips the
    // refresh-only dialogs.
    newTreeTableModel = true;

    initSettings();

    int[] leakDoctorSashWeights = new int[2];

    // getInt throws NumberFormatException when a key is missing or not a number, so one bad value
    // resets both weights to 500/500, an even split of the sash.
    try {
      leakDoctorSashWeights[0] = settings.getInt("LeakDoctorForm1"); //$NON-NLS-1$
      leakDoctorSashWeights[1] = settings.getInt("LeakDoctorForm2"); //$NON-NLS-1$
    } catch(NumberFormatException e) {
      leakDoctorSashWeights[0] = 500;
      leakDoctorSashWeights[1] = 500;
    }

    // Initial flag for the label providers; later changes arrive through the preference listeners.
    showPackageNames = Utils.getShowPackageNames();

    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.verticalSpacing = 10;
    parent.setLayout(layout);

    Composite textPanel = new Composite(parent, SWT.NONE);
    textPanel.setLayout(new FillLayout());
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    textPanel.setLayoutData(data);

    text = new Text(textPanel,  SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
    text.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));


    // Vertical sash: the edges tree becomes the top pane and the removed-edges table the bottom
    // pane because they are created in that order.
    leakDoctorForm = new SashForm(parent, SWT.VERTICAL);
    leakDoctorForm.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));

    data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
    leakDoctorForm.setLayoutData(data);

    createEdgesTree(leakDoctorForm);
    // The edges tree is the view's selection provider, so workbench selection listeners see
    // referrer nodes from it and not from the removed-edges table.
    this.getViewSite().setSelectionProvider(edgesTree);

    createRemovedEdgesTable(leakDoctorForm);

    // setWeights needs one weight per child, so it must follow the creation of both viewers; the
    // two-element array matches the two panes.
    leakDoctorForm.setWeights(leakDoctorSashWeights);

    createActions();
    createToolbarButtons();
    createViewPulldownMenuItems();

    // Column order is saved when each widget is disposed and is restored by
    // TableUtils.setColumnOrder the next time createPartControl runs.
    edgesTree.getTree().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent ev) {
        TableUtils.saveColumnOrder(edgesTree.getTree(), settings, EDGES_TREE_ORDER_KEY);
      }
    });

    removedEdgesTable.getTable().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent ev) {
        TableUtils.saveColumnOrder(removedEdgesTable.getTable(), settings, REMOVED_EDGES_TABLE_ORDER_KEY);
      }
    });

    // Add option to context (right-click) menu
    MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
    // The table's popup offers restore and show, plus CSV export and column sizing bound to the
    // removed-edges table.
    popupMenu.add(restoreAction);
    popupMenu.add(showIDVAction);
    popupMenu.add(new Separator());
    popupMenu.add(new ExportToCSVAction(removedEdgesTable));
    popupMenu.add(new Separator());
    popupMenu.add(new SizeColumnToFitAction(removedEdgesTable));
    popupMenu.add(new SizeColumnsToFitAction(removedEdgesTable));
    Menu menu = popupMenu.createContextMenu(removedEdgesTable.getControl());
    removedEdgesTable.getControl().setMenu(menu);

    // A second menu manager gives the tree its own popup, so prune, find-next-path and
    // expand-to-branch appear only on the tree; showIDVAction appears in both popups.
    popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
    popupMenu.add(new ExpandToNextBranchPointAction(edgesTree));
    popupMenu.add(new Separator());
    popupMenu.add(pruneAction);
    popupMenu.add(findNextPathAction);
    popupMenu.add(showIDVAction);
    popupMenu.add(new Separator());
    popupMenu.add(new SizeTreeColumnToFitAction(edgesTree));
    popupMenu.add(new SizeTreeColumnsToFitAction(edgesTree));
    menu = popupMenu.createContextMenu(edgesTree.getControl());
    edgesTree.getControl().setMenu(menu);


    // Add help
    PlatformUI.getWorkbench().getHelpSystem().setHelp(edgesTree.getControl(), "com.dratafen.eclipse.memory.doc."+CoreUtils.getHelpString("LeakDoctorView")); //$NON-NLS-1$ //$NON-NLS-2$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(removedEdgesTable.getControl(), "com.dratafen.eclipse.memory.doc."+CoreUtils.getHelpString("LeakDoctorView")); //$NON-NLS-1$ //$NON-NLS-2$

  }

  /**
   * Each action is bound to the viewer it acts on, and showIDVAction gets both viewers, so this
   * must run after both have been created.
   */
  protected void createActions() {
    pruneAction = new LeakDoctorPruneAction(this, edgesTree);
    restoreAction = new LeakDoctorRestoreAction(this, removedEdgesTable);
    findNextPathAction = new LeakDoctorFindNextPathAction(this, edgesTree);
    showIDVAction = new ShowIDVFromLeakDoctorAction(this, edgesTree, removedEdgesTable);
  }


  protected void createToolbarButtons() {
    // The actions set here are the toolbar buttons

    IActionBars actionBars = this.getViewSite().getActionBars();
    IToolBarManager mgr = actionBars.getToolBarManager();
    mgr.add(pruneAction);
    mgr.add(restoreAction);
    mgr.add(findNextPathAction);
    mgr.add(showIDVAction);
  }

  protected void createViewPulldownMenuItems() {
    IActionBars actionBars = this.getViewSite().getActionBars();
    IMenuManager menu = actionBars.getMenuManager();
    menu.add(pruneAction);
    menu.add(restoreAction);
    menu.add(findNextPathAction);
    menu.add(showIDVAction);

  }

  @Override
  public IReportWriter getReportWriter() {
    return null;
  }


  /**
   * Returns the LeakDoctorView section. On first use it creates the section with default widths
   * and 500/500 sash weights; an existing section is returned unchanged, so stored values take
   * precedence.
   */
  protected IDialogSettings initSettings() {
    IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
    settings = dialogSettings.getSection("LeakDoctorView"); //$NON-NLS-1$
    if (settings == null) {
      settings = MemoryUI.getDefault().getDialogSettings().addNewSection("LeakDoctorView"); //$NON-NLS-1$

      settings.put("EdgesTreeNameColumnWidth", 300); //$NON-NLS-1$
      settings.put("EdgesTreeCommentColumn", 100); //$NON-NLS-1$
      settings.put("EdgesTreeEdgeTypeColumn", 50); //$NON-NLS-1$
      settings.put("EdgesTreeFieldNameColumn", 75); //$NON-NLS-1$

      settings.put("RemovedEdgesTableNameColumnWidth", 300); //$NON-NLS-1$
      settings.put("RemovedEdgesTableCommentColumn", 100); //$NON-NLS-1$
      settings.put("RemovedEdgesTableEdgeTypeColumn", 50); //$NON-NLS-1$
      settings.put("RemovedEdgesTableFieldNameColumn", 75); //$NON-NLS-1$

      settings.put("LeakDoctorForm1", 500); //$NON-NLS-1$
      settings.put("LeakDoctorForm2", 500); //$NON-NLS-1$

    }
    return settings;
  }


  //---------------------------------------------------------------------------
  /**
   * create the edges tree
   * @param form parent composite
   */
  private void createEdgesTree(final SashForm form) {

    // SINGLE selection means the actions bound to this tree see at most one selected referrer
    // node.
    edgesTree = new TreeViewer(form,  SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    Tree tree = edgesTree.getTree();
    GridData data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
    tree.setLayoutData(data);

    final TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT);
    // Each column is given a settings key, a default width and a header text, plus a flag that is
    // false only for the name column.
    TableUtils.configureTreeColumn(nameColumn, settings, "EdgesTreeNameColumnWidth", 300, ICoreUIConstants.NAME_COLUMN_TEXT, false);  //$NON-NLS-1$
    final TreeColumn commentColumn = new TreeColumn(tree, SWT.LEFT);
    TableUtils.configureTreeColumn(commentColumn, settings, "EdgesTreeCommentColumnWidth", 100, IMemoryUIConstants.COMMENT_COLUMN_TEXT, true);  //$NON-NLS-1$
    final TreeColumn edgeTypeColumn = new TreeColumn(tree, SWT.LEFT);
    TableUtils.configureTreeColumn(edgeTypeColumn, settings, "EdgesTreeEdgeTypeColumnWidth", 50, IMemoryUIConstants.EDGE_TYPE_COLUMN_TEXT, true);  //$NON-NLS-1$
    final TreeColumn fieldNameColumn = new TreeColumn(tree, SWT.LEFT);
    TableUtils.configureTreeColumn(fieldNameColumn, settings, "EdgesTreeFieldNameColumnWidth", 75, IMemoryUIConstants.FIELD_NAME_COLUMN_TEXT, true);  //$NON-NLS-1$

    tree.setHeaderVisible(true);
    tree.setLinesVisible(false);

    edgesTree.setContentProvider(new LDEdgeContentProvider());

    edgesTreeLabelProvider = new EdgesLabelProvider();
    edgesTree.setLabelProvider(edgesTreeLabelProvider);

    // Applied only after all four columns exist, since an SWT column order must list every column.
    TableUtils.setColumnOrder(tree, settings, EDGES_TREE_ORDER_KEY);

    // The sorter receives the columns in creation order, which matches the indexes getColumnText
    // uses (0 name, 1 comment, 2 edge type, 3 field), not the possibly reordered display order.
    edgesTreeSorter = new EdgesTreeSorter(edgesTree,
        new TreeColumn[] {nameColumn, commentColumn, edgeTypeColumn, fieldNameColumn});
    edgesTree.setComparator(edgesTreeSorter);

    // The comparer decides element equality in this viewer, which setData relies on when it
    // restores expanded elements and selects a focus node after replacing the input.
    edgesTree.setComparer(new TreeElementComparer());

    // Add a property change listener for preferences
    edgesTreePreferencesListener = new Preferences.IPropertyChangeListener() {
      public void propertyChange(Preferences.PropertyChangeEvent ev) {
        // Only the package-name preference is handled; the label provider and the sorter both
        // reread it before the refresh so that the displayed text and the sort order agree.
        if("showPackageNames".equals(ev.getProperty())) { //$NON-NLS-1$
          edgesTreeLabelProvider.setShowPackageNames();
          edgesTreeSorter.setShowPackageNames();
          edgesTree.refresh();
        }
      }
    };
    // Registered on the CoreUI plugin preferences and removed again in dispose.
    CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(edgesTreePreferencesListener);

  }

  //---------------------------------------------------------------------------
  /**
   * create the removed edges table
   * @param form parent composite
   */
  private void createRemovedEdgesTable(final SashForm form) {

    removedEdgesTable = new JPTableViewer(form, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
    final Table table = removedEdgesTable.getTable();

    final TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
    TableUtils.configureTableColumn(nameColumn, settings, "RemovedEdgesTableNameColumnWidth", 300, ICoreUIConstants.NAME_COLUMN_TEXT, false);  //$NON-NLS-1$
    final TableColumn commentColumn = new TableColumn(table, SWT.LEFT);
    TableUtils.configureTableColumn(commentColumn, settings, "RemovedEdgesTableCommentColumnWidth", 100, IMemoryUIConstants.COMMENT_COLUMN_TEXT, true);  //$NON-NLS-1$
    final TableColumn edgeTypeColumn = new TableColumn(table, SWT.LEFT);
    TableUtils.configureTableColumn(edgeTypeColumn, settings, "RemovedEdgesTableEdgeTypeColumnWidth", 50, IMemoryUIConstants.EDGE_TYPE_COLUMN_TEXT, true);  //$NON-NLS-1$
    final TableColumn fieldNameColumn = new TableColumn(table, SWT.LEFT);
    TableUtils.configureTableColumn(fieldNameColumn, settings, "RemovedEdgesTableFieldNameColumnWidth", 75, IMemoryUIConstants.FIELD_NAME_COLUMN_TEXT, true);  //$NON-NLS-1$

    table.setHeaderVisible(true);
    table.setLinesVisible(false);

    // Same four columns in the same index order as the edges tree, so RemovedEdgesLabelProvider
    // can reuse the edge text logic.
    removedEdgesTable.setContentProvider(new LDRemovedEdgeContentProvider());

    removedEdgesLabelProvider = new RemovedEdgesLabelProvider();
    removedEdgesTable.setLabelProvider(removedEdgesLabelProvider);

    TableUtils.setColumnOrder(table, settings, REMOVED_EDGES_TABLE_ORDER_KEY);

    removedEdgesSorter = new RemovedEdgesSorter(removedEdgesTable,
        new TableColumn[] {nameColumn, commentColumn, edgeTypeColumn, fieldNameColumn});
    removedEdgesTable.setComparator(removedEdgesSorter);

    // Add a property change listener for preferences
    removedEdgesPreferencesListener = new Preferences.IPropertyChangeListener() {
      public void propertyChange(Preferences.PropertyChangeEvent ev) {
        if("showPackageNames".equals(ev.getProperty())) { //$NON-NLS-1$
          removedEdgesLabelProvider.setShowPackageNames();
          removedEdgesSorter.setShowPackageNames();
          removedEdgesTable.refresh();
        }
      }
    };
    CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(removedEdgesPreferencesListener);

  }

  /**
   * Setting this to true makes the next setData treat its input as a new instance: it resets the
   * tree without keeping expansion and rewrites the header text.
   */
  public void setNewTreeTableModel(boolean b) {
    newTreeTableModel = b;
  }

  public HistorySource getHistory() {
    return null;
  }

  @Override
  public IViewState getState() {
    return state;
  }

  @Override
  public String getViewName() {
    // The simple class name, LeakDoctorView, serves as the view's name.
    return LeakDoctorView.class.getSimpleName();
  }

  public Integer getViewType() {
    return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
  }

  /**
   * Touches both viewers and may open dialogs, so it must run on the SWT UI thread.
   */
  public void setData(IViewState state, boolean addToHistory) {
    this.state = state;
    // Registers the view under the memory-analysis type on every call; dispose removes it.
    ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

    // The builder's data is cast to LeakDoctorData, so any other data type fails here with a
    // ClassCastException.
    LeakDoctorData data = (LeakDoctorData)state.getViewBuilder().getData();

    if(newTreeTableModel) {
      // Fresh model: the tree input is the instance's children, so the instance itself is not a
      // row; its name goes into the text line instead.
      edgesTree.setInput(data.getInstance().getChildren());
      newTreeTableModel = false;

      // Add the name of the object

      String newText = CommonUI.getDefault().getResourceManager().getString("LeakDoctorInstance") + ' ' + data.getInstance().getName(); //$NON-NLS-1$
      text.setText(newText);
    }
    else {
      // Refresh: the expanded elements are captured before the input changes and reapplied
      // afterwards, matched through TreeElementComparer, so that pruning or restoring does not
      // collapse the tree.
      Object[] treeState = edgesTree.getExpandedElements();
      edgesTree.setInput(data.getInstance().getChildren());
      edgesTree.setExpandedElements(treeState);


      // Only the last node of the suggested path is used. expandToLevel with level 0 opens its
      // ancestors so it becomes visible without expanding the node itself, and then it is
      // selected; for a path of three nodes, element [2] is selected.
      if (data.getSuggestedFocusPath() != null){
        // We set the focus after content update has finished.
        Object focusNode = data.getSuggestedFocusPath()[data.getSuggestedFocusPath().length-1];
        edgesTree.expandToLevel(focusNode, 0);
        edgesTree.setSelection(new StructuredSelection(focusNode));
      }

      // If the instance is not connected to a garbage collection root, display a message saying
      // why this might be.

      if (!data.isPinned()) {
        // Reached only on a refresh and only when the instance is not pinned; hasRoots decides
        // which of the two information messages is shown.
        if (data.hasRoots())
          MessageDialog.openInformation(
              edgesTree.getControl().getShell(),
              CommonUI.getDefault().getResourceManager().getString("LeakDoctorNotPinnedTitle"), //$NON-NLS-1$
              CommonUI.getDefault().getResourceManager().getString("EclipseLeakDoctorNotPinned")); //$NON-NLS-1$
        else
          MessageDialog.openInformation(
              edgesTree.getControl().getShell(),
              CommonUI.getDefault().getResourceManager().getString("LeakDoctorNoReferencesTitle"), //$NON-NLS-1$
              CommonUI.getDefault().getResourceManager().getString("EclipseLeakDoctorNoReferences")); //$NON-NLS-1$
      }
    }

    // The removed-edges table is reloaded on both the fresh and the refresh path.
    removedEdgesTable.setInput(data.getRemovedEdges());
    newTreeTableModel = false;

    // The data is released only after both viewers hold their inputs; the state object itself
    // stays in the field for getState.
    state.disposeData();
  }

  @Override
  public void setState(IViewState state, boolean addToHistory) {
    // Always loads without adding to history; the cast requires an IMemoryViewState.
    loadContent((IMemoryViewState) state, false);
  }

  /**
   * Opens a forked, cancelable progress dialog that runs a ViewLoader for the state and passes it
   * the runnable r. If the loaded data has zero rows, r shows a no-data message and stops;
   * otherwise it calls setData.
   */
  public void loadContent(final IMemoryViewState state, final boolean addToHistory) {
    final Runnable r;
    try {
      r = new Runnable() {
        public void run() {
          if (state.getViewBuilder().getData().getRows().length == 0) {
            MessageDialog.openInformation(
                edgesTree.getControl().getShell(),
                CommonUI.getDefault().getResourceManager().getString("NoMatchingDataTitle"), //$NON-NLS-1$
                CommonUI.getDefault().getResourceManager().getString("NoMatchingData")); //$NON-NLS-1$
            return;
          }
          setData(state, addToHistory);
        }
      };

      new ProgressMonitorDialog(edgesTree.getControl().getShell()).run(
          true, true, new ViewLoader(state, r));

    }catch(InvocationTargetException e){
      // A failure inside the loader arrives wrapped in InvocationTargetException, and its message
      // is shown in an error dialog; cancelling surfaces as InterruptedException.
      MessageDialog.openError(
          edgesTree.getControl().getShell(),
          CommonUI.getDefault().getResourceManager().getString("Error"), //$NON-NLS-1$
          e.getMessage());
    }catch(InterruptedException e){
      // ignore
    }

  }


  public void setFocus() {
    // Focus goes to the edges tree, the view's selection provider.
    edgesTree.getControl().setFocus();
  }


  /**
   * Called by eclipse when the view is closed.
   */
  @Override
  public void dispose() {
    // Both preference listeners are removed and the view is unregistered before the part is
    // disposed, so the preference store no longer calls into the disposed viewers.
    CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(edgesTreePreferencesListener);
    CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(removedEdgesPreferencesListener);
    ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
    super.dispose();
  }
  //===========================================================================
  //
  // Label providers
  //
  //===========================================================================
  class EdgesLabelProvider extends LabelProvider implements ITableLabelProvider {
    /**
     * Only column 0 gets an image. A circular reference takes precedence over comments; otherwise
     * the first comment alone decides, so a node whose first comment is FROM_ROOT shows ROOT_ICON
     * whatever its later comments are.
     */
    public Image getColumnImage(Object element, int columnIndex) {
      if (columnIndex != 0)
        return null;

      ReferrerNode rNode = (ReferrerNode)element;
      if (rNode.isCircularReference())
        return CIRCULAR_REFERENCE_ICON;

      if (rNode.hasComments()) {
        switch(rNode.getComments()[0]) {
        case FROM_ROOT:  return ROOT_ICON;
        case FROM_CLASS: return STATIC_ROOT_ICON;
        case USECASE_BOUNDARY: return OBJ_OUTSIDE_USE_CASE_ICON;
        default: return null;
        }
      }
      return null;
    }
    /**
     * Writes the view's shared field, so calling this on either provider changes the flag for
     * both.
     */
    public void setShowPackageNames() {
      showPackageNames = Utils.getShowPackageNames();
    }

    /**
     * Index 0 is the name, with the package stripped unless showPackageNames is set; 1 is the
     * comment text from MemoryUtils; 2 is the edge type; 3 is the referrer field name; any other
     * index yields an empty string.
     */
    public String getColumnText(Object element, int columnIndex) {
      ReferrerNode row = (ReferrerNode)element;
      switch (columnIndex) {
      case 0: // Name
        if (showPackageNames)
          return row.getName();
        else
          return GeneralUtils.stripPackageName(row.getName());
      case 1: // Comment
        return MemoryUtils.getComment(row.getComments());
      case 2: // Edge type
        return row.getType().toString();
      case 3: // Field
        return row.getReferrerName();
      }

      return ""; //$NON-NLS-1$
    }
  }
  /**
   * Shows the same text as the edges tree but no icon in any column.
   */
  class RemovedEdgesLabelProvider extends EdgesLabelProvider {
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
      return null;
    }
  }


}

package com.dratafen.eclipse.memory.ui.views.mergedallocationpoints;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.LocationsTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.ViewBackAction;
import com.dratafen.eclipse.core.ui.actions.ViewForwardAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.TreeElementComparer;
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.AllocationPointsViewExplodeAction;
import com.dratafen.eclipse.memory.ui.actions.AllocationPointsViewIsolateAction;
import com.dratafen.eclipse.memory.ui.actions.AllocationPointsViewPruneAction;
import com.dratafen.eclipse.memory.ui.actions.ExpandToNextBranchPointAction;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.actions.ShowInstanceDetailViewAction;
import com.dratafen.eclipse.memory.ui.actions.ShowSourceViewFromTableAction;
import com.dratafen.eclipse.memory.ui.actions.ShowSourceViewFromTreeAction;
import com.dratafen.eclipse.memory.ui.views.CallTreeContentProvider;
import com.dratafen.eclipse.memory.ui.views.LocationsTableContentProvider;
import com.dratafen.util.GeneralUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Merged Allocation Points View.
 */
public class MergedAllocationPointsView extends ViewPart implements IView {

    /**
     * Resolved once when the class loads, so CommonUI's default instance must exist by then.
     */
    private static final String NOT_AVAILABLE = CommonUI.getDefault().getResourceManager().getString("NotAvailable"); //$NON-NLS-1$

    /**
     * Index into the sorter's column array, which is method name, cumulative instances, source; 1
     * selects cumulative instances.
     */
    private static final int DEFAULT_TREE_SORT_COL = 1;

    /**
     * Index into the table sorter's column array, which is method name, cumulative instances; 1
     * selects cumulative instances.
     */
    private static final int DEFAULT_TABLE_SORT_COL = 1;

    private IViewState state;

    private HistorySource history = new HistorySource();

    private Preferences.IPropertyChangeListener preferencesListener;

    /** split part */
    private SashForm splitter;

    /** Table of locations */
    private JPTableViewer locationsTableViewer;

    /** reverse tree list */
    private TreeViewer reverseTreeViewer;

    /** tree sorter */
    private ReverseTraceTreeSorter treeSorter;

    /** table content provider */
    private LocationsTableContentProvider locationsTableContentProvider;

    private ViewBackAction backAction;

    private ViewForwardAction forwardAction;

    private AllocationPointsViewPruneAction pruneAction;

    private AllocationPointsViewIsolateAction isolateAction;

    private AllocationPointsViewExplodeAction explodeAction;

    private GenerateReportAction reportAction;

    private ShowInstanceDetailViewAction showIDVAction;

    private LocationsTableLabelProvider labelProvider;

    private MAPViewTableSorter sorter;

    /** dialog box settings */
    private IDialogSettings settings;

    private boolean showPackageNames;

    private boolean showMethodSignatures;

    /**
     * @see com.dratafen.common.ui.views.IView#getViewType()
     */
    @Override
    public Integer getViewType() {
        return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
    }

    /**
     * Throws ClassCastException if the state is not an IMemoryViewState.
     */
    @Override
    public void setState(IViewState state, boolean addToHistory) {
        // cast requested state and load data
        loadContent((IMemoryViewState) state, addToHistory);
    }

    /**
     * This method goes and retrieves the actual data to show in the view. This
     * method is currently depending on an IState parameter. The IState parameter
     * contains all the information needed to retrieve the data.
     * @param state The state of the request.
     * @param addToHistory a <code>boolean</code> value
     */
    public void loadContent(final IMemoryViewState state, final boolean addToHistory) {

        try {
            Runnable r = new Runnable() {

                public void run() {

                    // An empty result still falls through to setData, so the user sees the notice
                    // and the view is then replaced by the empty data rather than keeping the
                    // previous contents.
                    if ((state.getViewBuilder().getData().getRows()).length == 0) {
                        MessageDialog.openInformation(reverseTreeViewer.getControl().getShell(), CommonUI.getDefault()
                            .getResourceManager().getString("NoMatchingDataTitle"), CommonUI.getDefault() //$NON-NLS-1$
                            .getResourceManager().getString("NoMatchingData")); //$NON-NLS-1$
                    }

                    setData(state, addToHistory);

                }
            };

            // Runs the loader forked and cancelable; the runnable is handed to ViewLoader together
            // with the state. A cancel lands in the empty InterruptedException catch, so setData
            // is not reached from here and the view keeps its previous data and history.
            new ProgressMonitorDialog(reverseTreeViewer.getControl().getShell()).run(true, true, new ViewLoader(state, r));

        } catch (InvocationTargetException e) {
            e.printStackTrace();
            MessageDialog.openError(reverseTreeViewer.getControl().getShell(), CommonUI.getDefault()
                .getResourceManager().getString("Error"), e.getMessage()); //$NON-NLS-1$
        } catch (InterruptedException e) {
        }

    }

    @Override
    public IViewState getState() {
        return state;
    }

    /**
     * Sets the data in the view and registers it as a snapshot view.
     * @param state the new data in a state object
     * @param addToHistory a <code>boolean</code> value
     */
    public void setData(IViewState state, boolean addToHistory) {

        // set the state as the current state.
        this.state = state;

        // register the view as a snapshot view.
        ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

        // get the data from the state object and cast to the expected type of
        // CallStructViewData.
        CallStructViewData data = (CallStructViewData) state.getViewBuilder().getData();

        // The root node is not displayed; its children are the top-level rows of the reverse tree.
        reverseTreeViewer.setInput(data.getTreeModel().getRoot().getChildren());
        reverseTreeViewer.refresh();
        // Clears any selection left over from the previous data so the actions do not act on a
        // stale element.
        reverseTreeViewer.setSelection(null);

        locationsTableViewer.setInput(data.getRows());
        locationsTableViewer.refresh();
        locationsTableViewer.setSelection(null);

        if (addToHistory) {
            // The description is read from the state's data, so this entry must be built before
            // disposeData below; keep disposeData as the last step, after everything that reads
            // the data.
            history.addHistoryEntry(new ViewHistoryElement(this, state, state.getViewBuilder().getData().getShortDescription()));
        }

        // clear the data area of the state object.
        state.disposeData();

    }

    /**
     * Clears the view history.
     */
    public void clearData() {
        // Only the history is emptied; the tree and table keep showing the current data.
        history.clear();
    }

    /**
     * This method should go create a report writer that takes the data currently
     * visible in the view (pruned, filtered, grouped, etc...) and creates something
     * that given an output stream, writes the data in a certain format.
     * Most of the implementations of this class will simply create an Array of
     * DataObjects (one per row) and choose which of the columns to include/exclude.
     * @return A IReportWriter that can write the data in this view to a file.
     */
    public IReportWriter getReportWriter() {
        // creates an Array of DataObject containing all the data of the table.
        DataObject[] copy = (DataObject[]) Arrays.copyOf(
            locationsTableContentProvider.getElements(null),
            locationsTableContentProvider.getElements(null).length);

        String tableNameKey = "LocationsTable"; //$NON-NLS-1$
        // Criteria values 5 and 6 select the "GCLocationsTable" name key; every other value keeps
        // "LocationsTable". This cast requires the current state to be an
        // AllocationPointsViewState, and state is only set once setData has run.
        if (((AllocationPointsViewState) this.state).getCriteria() == 5
            || ((AllocationPointsViewState) this.state).getCriteria() == 6) {
            tableNameKey = "GCLocationsTable"; //$NON-NLS-1$
        }

        // writer for the copied rows of the locations table.
        return new LocationsTableWriter(copy, 0x7, false, tableNameKey);
    }

    /**
     * @return The history of operations
     */
    public HistorySource getHistory() {
        return this.history;
    }

    /**
     * @return The view name.
     */
    public String getViewName() {
        return "MergedAllocationPointsView"; //$NON-NLS-1$
    }

    /** {@inheritDoc} */
    public boolean isRuntimeView() {
        return false;
    }

    /**
     * @see com.dratafen.common.ui.views.IView#isSnapshotView()
     */
    public boolean isSnapshotView() {
        return true;
    }

    /** Set view focus. */
    public void setFocus() {
        // Focus goes to the locations table, not the reverse tree.
        locationsTableViewer.getControl().setFocus();
    }

    /**
     * Initializes the view and returns the associated dialog settings instance.
     * If the dialog settings instance does not exist or is missing necessary
     * entries, a new one is created using default values.
     * @return the dialog settings instance
     */
    protected IDialogSettings initSettings() {

        IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
        // The section name is the same string getViewName returns.
        settings = dialogSettings.getSection("MergedAllocationPointsView"); //$NON-NLS-1$

        if (settings == null) {
            settings = MemoryUI.getDefault().getDialogSettings().addNewSection("MergedAllocationPointsView"); //$NON-NLS-1$
        }

        /* set up view defaults if necessary */

        // Reverse Tree Method Name column
        if (settings.get("ReverseCallTreeMethodColumnWidth") == null) { //$NON-NLS-1$
            settings.put("ReverseCallTreeMethodColumnWidth", 100); //$NON-NLS-1$
        }

        // Reverse Tree Number of Cumulative Instances column
        if (settings.get("ReverseCallTreeNbrCumulativeInstancesColumnWidth") == null) { //$NON-NLS-1$
            settings.put("ReverseCallTreeNbrCumulativeInstancesColumnWidth", 120); //$NON-NLS-1$
        }

        // Reverse Tree Source Code column
        if (settings.get("ReverseCallTreeSourceColumnWidth") == null) { //$NON-NLS-1$
            settings.put("ReverseCallTreeSourceColumnWidth", 400); //$NON-NLS-1$
        }

        // Locations Table Method Name column
        if (settings.get("LocationsTableMethodColumnWidth") == null) { //$NON-NLS-1$
            settings.put("LocationsTableMethodColumnWidth", 100); //$NON-NLS-1$
        }

        // Locations Table Number of Cumulative Instances column
        if (settings.get("LocationsTableNbrCumulativeInstancesColumnWidth") == null) { //$NON-NLS-1$
            settings.put("LocationsTableNbrCumulativeInstancesColumnWidth", 120); //$NON-NLS-1$
        }

        // Split pane Locations Table and Reverse Tree
        if (settings.get("MergedAllocationPointsViewForm1") == null) { //$NON-NLS-1$
            settings.put("MergedAllocationPointsViewForm1", 500); //$NON-NLS-1$
        }

        if (settings.get("MergedAllocationPointsViewForm2") == null) { //$NON-NLS-1$
            settings.put("MergedAllocationPointsViewForm2", 500); //$NON-NLS-1$
        }

        return settings;

    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl
     * @param parent a <code>Composite</code> value
     */
    @Override
    public void createPartControl(Composite parent) {

        // Initialize dialog settings. We read the dialog settings to determine how to construct the split pane and
        // tables and we also set them with any changes made by the user such as table column widths and
        // the location of the split pane divider during dispose.
        initSettings();

        // read the dialog settings splitter weights..
        int[] sashWeights = new int[2];
        // getInt throws NumberFormatException when the stored value is not an integer; the
        // fallback is an even split. Weights are relative, so 500/500 gives each pane half the
        // height, and 700/300 would give the tree 70%.
        try {
            sashWeights[0] = settings.getInt("MergedAllocationPointsViewForm1"); //$NON-NLS-1$
            sashWeights[1] = settings.getInt("MergedAllocationPointsViewForm2"); //$NON-NLS-1$
        } catch (NumberFormatException e) {
            // read the default..
            sashWeights[0] = 500;
            sashWeights[1] = 500;
        }

        // read and save properties to be used to control behaviour...
        showPackageNames = Utils.getShowPackageNames();
        showMethodSignatures = Utils.getShowMethodSignatures();

        // Split pane which allows the user to resize the two parts within the view (reverse tree, locations)
        splitter = new SashForm(parent, SWT.VERTICAL);
        // The blue shows in the gap between the two panes, marking the draggable divider.
        splitter.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));

        // The layout data only takes effect if the parent uses a GridLayout.
        GridData data = new GridData(GridData.FILL_BOTH);
        splitter.setLayoutData(data);

        // reverse tree
        createReverseTreeViewer(splitter);
        // Locations Table
        createLocationsTable(splitter);

        // Must run after createReverseTreeViewer, because the toolbar and pulldown menu built next
        // add the prune, isolate, explode and instance detail actions created there; earlier they
        // would still be null.
        createActions();
        createToolbarButtons();
        createViewPulldownMenuItems();

        // set the sash weights..
        splitter.setWeights(sashWeights);

        // On dispose save the state of the sash weights...
        splitter.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent ev) {
                // Stores the sizes the user left, index 0 for the tree and 1 for the table;
                // initSettings keeps them on the next open because it only writes keys that are
                // missing.
                int[] weights = splitter.getWeights();
                settings.put("MergedAllocationPointsViewForm1", weights[0]); //$NON-NLS-1$
                settings.put("MergedAllocationPointsViewForm2", weights[1]); //$NON-NLS-1$
            }
        });

        // add a listener so that when the user changes the show package preference setting...

        preferencesListener = new Preferences.IPropertyChangeListener() {

            // The same listener is added to both the MemoryUI and CoreUI preference stores and
            // removed from both in dispose. It reads sorter and treeSorter, which exist once both
            // panes are created.
            public void propertyChange(Preferences.PropertyChangeEvent ev) {
                boolean refresh = false;
                if ("showPackageNames".equals(ev.getProperty())) { //$NON-NLS-1$
                    // To show the package names or not
                    showPackageNames = Utils.getShowPackageNames();
                    sorter.setShowPackageNames();
                    treeSorter.setShowPackageNames();
                    refresh = true;
                }
                if ("showMethodSignatures".equals(ev.getProperty())) { //$NON-NLS-1$
                    // To show the signatures or not to show the signatures
                    showMethodSignatures = Utils.getShowMethodSignatures();
                    sorter.setShowMethodSignatures();
                    treeSorter.setShowMethodSignatures();
                    refresh = true;
                }

                // if one of the preference settings have been toggled re-display the tables.
                if (refresh) {
                    locationsTableViewer.refresh();
                    reverseTreeViewer.refresh();
                }
            }
        };

        // when the view is created set the default columns for sorting.
        treeSorter.setSortValues(true, DEFAULT_TREE_SORT_COL);
        sorter.setSortValues(true, DEFAULT_TABLE_SORT_COL);

        // add listeners for the preferences so that the display follows preference changes.
        MemoryUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);

        // This allows us to hook in context help that opens up context help document according to this view.
        PlatformUI.getWorkbench()
            .getHelpSystem()
            .setHelp(
                reverseTreeViewer.getControl(),
                "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("MergedAllocationPointsView")); //$NON-NLS-1$ //$NON-NLS-2$

        PlatformUI.getWorkbench()
            .getHelpSystem()
            .setHelp(
                locationsTableViewer.getControl(),
                "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("MergedAllocationPointsView")); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Create the reverse tree viewer.
     * @param form The SashForm to parent the tree viewer within.
     */
    protected void createReverseTreeViewer(SashForm form) {

        Composite comp = new Composite(form, SWT.BORDER);

        GridLayout layout = new GridLayout(1, false);
        comp.setLayout(layout);

        GridData data;

        // Create the reverse tree viewer on the composite
        reverseTreeViewer = new TreeViewer(comp, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);
        Tree tree = reverseTreeViewer.getTree();

        // set layout data for the tree.
        data = new GridData(GridData.FILL_BOTH);
        tree.setLayoutData(data);

        // set the tree characteristics.
        tree.setHeaderVisible(true);

        // Reverse Tree Method Name column
        TreeColumn methodNameColumn = new TreeColumn(tree, SWT.LEFT);
        TableUtils.configureTreeColumn(
            methodNameColumn,
            settings,
            "ReverseCallTreeMethodColumnWidth", //$NON-NLS-1$
            100,
            ICoreUIConstants.METHOD_NAME_COLUMN_TEXT,
            true);
        // Reverse Tree Number of Cumulative Instances column
        TreeColumn cumulativeInstancesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(
            cumulativeInstancesColumn,
            settings,
            "ReverseCallTreeNbrCumulativeInstancesColumnWidth", //$NON-NLS-1$
            120,
            IMemoryUIConstants.NBR_CUMULATIVE_INSTANCES_COLUMN_TEXT,
            true);
        // Reverse Tree Source Code column
        TreeColumn sourceColumn = new TreeColumn(tree, SWT.LEFT);
        TableUtils.configureTreeColumn(
            sourceColumn,
            settings,
            "ReverseCallTreeSourceColumnWidth", //$NON-NLS-1$
            400,
            ICoreUIConstants.SOURCE_NAME_COLUMN_TEXT,
            true);

        reverseTreeViewer.setContentProvider(new CallTreeContentProvider());
        reverseTreeViewer.setLabelProvider(new ReverseTreeLabelProvider());

        treeSorter = new ReverseTraceTreeSorter(reverseTreeViewer, new TreeColumn[] {
            methodNameColumn,
            cumulativeInstancesColumn,
            sourceColumn });

        // set the tree sorter as the one to use.
        reverseTreeViewer.setComparator(treeSorter);

        // used to tell whether two tree elements are equal.
        reverseTreeViewer.setComparer(new TreeElementComparer());

        // Create actions for the popup menu..

        pruneAction = new AllocationPointsViewPruneAction(reverseTreeViewer, this);
        isolateAction = new AllocationPointsViewIsolateAction(reverseTreeViewer, this);
        explodeAction = new AllocationPointsViewExplodeAction(reverseTreeViewer, this);
        showIDVAction = new ShowInstanceDetailViewAction(reverseTreeViewer, this);

        /* popup menu */

        MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$

        // Add the expand to next branch point item
        popupMenu.add(new ExpandToNextBranchPointAction(reverseTreeViewer));

        // Add new separator
        popupMenu.add(new Separator());

        // Prunes the selected element and all of it's children.
        popupMenu.add(pruneAction);

        // Removes all elements from the tree that are not the selected element
        // or one of it's children.
        popupMenu.add(isolateAction);

        // Removes all levels in the hierarchy above the selected element.
        popupMenu.add(explodeAction);

        // Opens the Show Instance Detail View.
        popupMenu.add(showIDVAction);

        // Opens the Allocated At Source view at the selected element's allocation site.
        popupMenu.add(new ShowSourceViewFromTreeAction(reverseTreeViewer, this));

        // Add new separator
        popupMenu.add(new Separator());

        // Add the size treecolumn to fit item
        popupMenu.add(new SizeTreeColumnToFitAction(reverseTreeViewer));
        popupMenu.add(new SizeTreeColumnsToFitAction(reverseTreeViewer));

        Menu menu = popupMenu.createContextMenu(reverseTreeViewer.getControl());
        reverseTreeViewer.getControl().setMenu(menu);

    }

    /**
     * Creates the locations table.
     * @param form The SashForm to parent the table within.
     */
    protected void createLocationsTable(SashForm form) {

        locationsTableViewer = new JPTableViewer(form, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);
        Table table = locationsTableViewer.getTable();

        // setup some basic UI characteristics
        table.setHeaderVisible(true);
        table.setLinesVisible(false);

        // Locations Table Method Name column
        TableColumn methodNameColumn = new TableColumn(table, SWT.LEFT);
        TableUtils.configureTableColumn(
            methodNameColumn,
            settings,
            "LocationsTableMethodColumnWidth", //$NON-NLS-1$
            100,
            ICoreUIConstants.METHOD_NAME_COLUMN_TEXT,
            true);
        // Locations Table Number of Cumulative Instances column
        TableColumn cumulativeInstancesColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(
            cumulativeInstancesColumn,
            settings,
            "LocationsTableNbrCumulativeInstancesColumnWidth", //$NON-NLS-1$
            120,
            IMemoryUIConstants.NBR_CUMULATIVE_INSTANCES_COLUMN_TEXT,
            true);

        // content provider, label provider, and sorter
        locationsTableContentProvider = new LocationsTableContentProvider();
        locationsTableViewer.setContentProvider(locationsTableContentProvider);
        labelProvider = new LocationsTableLabelProvider();
        locationsTableViewer.setLabelProvider(labelProvider);
        sorter = new MAPViewTableSorter(locationsTableViewer, new TableColumn[] {
            methodNameColumn,
            cumulativeInstancesColumn });
        locationsTableViewer.setComparator(sorter);

        /* popup menu */

        MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$

        popupMenu.add(new ExportToCSVAction(locationsTableViewer));

        // Opens the Allocated At Source view at the selected row's allocation site.
        popupMenu.add(new ShowSourceViewFromTableAction(locationsTableViewer, this));

        // Add new separator
        popupMenu.add(new Separator());

        // Add the size column to fit item
        popupMenu.add(new SizeColumnToFitAction(locationsTableViewer));
        popupMenu.add(new SizeColumnsToFitAction(locationsTableViewer));

        Menu menu = popupMenu.createContextMenu(locationsTableViewer.getControl());
        locationsTableViewer.getControl().setMenu(menu);

    }

    /**
     * Creates the view actions. Actions for the View that should be added to
     * the toolbar.
     */
    protected void createActions() {
        // View Backward
        backAction = new ViewBackAction(this);

        // View Forward
        forwardAction = new ViewForwardAction(this);

        // Generate a report of the view.
        reportAction = new GenerateReportAction(this);

        // Registered here and removed in dispose, so the back and forward buttons follow the
        // history only while the view is open.
        history.addHistoryListener(forwardAction);
        history.addHistoryListener(backAction);

    }

    /**
     * Creates the toolbar that will be displayed in the view. Adds the actions
     * to the IActionBars
     */
    protected void createToolbarButtons() {
        IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();

        mgr.add(backAction);
        mgr.add(forwardAction);
        mgr.add(new Separator());

        mgr.add(pruneAction);
        mgr.add(isolateAction);
        mgr.add(explodeAction);
        mgr.add(showIDVAction);
        mgr.add(reportAction);

    }

    /**
     * Creates the pulldown menu items for this view. Adds the actions to the IActionBars pulldown menu.
     */
    protected void createViewPulldownMenuItems() {

        IMenuManager menu = getViewSite().getActionBars().getMenuManager();

        menu.add(backAction);
        menu.add(forwardAction);
        menu.add(new Separator());

        menu.add(pruneAction);
        menu.add(isolateAction);
        menu.add(explodeAction);
        menu.add(showIDVAction);
        menu.add(reportAction);

    }

    @Override
    public void dispose() {

        // Only the listeners added in createActions are removed here; the history itself is not
        // cleared.
        history.removeHistoryListener(forwardAction);

        history.removeHistoryListener(backAction);

        // de-register the view as a snapshot view.
        ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

        // remove listeners from preferences
        MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);

        // Called after this view's own listeners and registration are removed.
        super.dispose();

    }

    /**
     * This is the table label provider for the Locations Table.
     */
    class LocationsTableLabelProvider extends LabelProvider implements ITableLabelProvider {

        /** {@inheritDoc} */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /** {@inheritDoc} */
        public String getColumnText(Object element, int columnIndex) {

            String text = ""; //$NON-NLS-1$

            // Elements that are not TraceGraphNode instances get an empty string in every column.
            if (element instanceof TraceGraphNode) {
                TraceGraphNode node = (TraceGraphNode) element;

                switch (columnIndex) {
                    case 0:
                        if (showPackageNames) {
                            // full package and class name, then method
                            text = node.getName();
                        } else {
                            // class name without its package, then method
                            StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(node.getClassName()));
                            // With an empty class name no dot is added, so the text is just the
                            // method name. For class Foo and method bar the text is "Foo.bar".
                            if (sb.length() > 0) {
                                sb.append('.');
                            }
                            sb.append(node.getMethodName());
                            text = sb.toString();
                        }
                        // The short signature is appended after either form of the name.
                        if (showMethodSignatures) {
                            // to present the method signature in a compressed form with just the names of the classes
                            // of the signature ...
                            text += GeneralUtils.getShortSignature(node.getSignature());
                        }
                        break;

                    case 1:
                        // Formatted for display, unlike the tree's count column, which shows the
                        // raw number.
                        text = GeneralUtils.formatNumericValue(node.getCumulObjectCount());
                        break;

                }
            }

            return text;

        }
    }

    /**
     * This is the label provider for the Reverse Tree that
     * contains all the reverse call sites.
     */
    public class ReverseTreeLabelProvider extends LabelProvider implements ITableLabelProvider {

        /** {@inheritDoc} */
        public String getColumnText(Object element, int columnIndex) {

            String text = ""; //$NON-NLS-1$

            // Elements that are not TraceTreeNode instances get an empty string in every column.
            if (element instanceof TraceTreeNode) {
                TraceTreeNode traceTreeNode = (TraceTreeNode) element;

                String file, line;

                switch (columnIndex) {
                    case 0:
                        if (showPackageNames) {
                            // full package and class name, then method
                            text = traceTreeNode.getName();
                        } else {
                            // class name without its package, then method
                            StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(traceTreeNode.getClassName()));
                            if (sb.length() > 0) {
                                sb.append('.');
                            }
                            sb.append(traceTreeNode.getMethodName());
                            text = sb.toString();
                        }
                        if (showMethodSignatures) {
                            // to present the method signature in a compressed form with just the names of the classes
                            // of the signature ...
                            text += GeneralUtils.getShortSignature(traceTreeNode.getSignature());
                        }
                        break;

                    case 1:
                        // number of cumulative instances for this tree element
                        text = String.valueOf(traceTreeNode.getCumulObjectCount());
                        break;
                    case 2:
                        // get line number info for the tree element
                        file = traceTreeNode.getFileName();
                        line = ""; //$NON-NLS-1$
                        int lineNumber = traceTreeNode.getLineNumber();

                        // A missing or empty file name gives only the not-available text, with no
                        // line part.
                        if ((file == null) || (file.length() == 0)) {
                            text = MergedAllocationPointsView.NOT_AVAILABLE;
                        } else {
                            // Zero counts as a real line number, giving e.g. "Foo.java:42" or
                            // "Foo.java:0"; a negative value gives "Foo.java:" followed by the
                            // not-available text.
                            if (lineNumber >= 0) {
                                line += lineNumber;
                                text = file + ":" + line; //$NON-NLS-1$
                            } else {
                                line += MergedAllocationPointsView.NOT_AVAILABLE;
                                text = file + ":" + line; //$NON-NLS-1$
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            return text;

        }

        /** {@inheritDoc} */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

    }

}

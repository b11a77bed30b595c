/*
 * Presents memory allocation locations three ways: a forward call tree and a call graph in bottom
 * tabs, with a flat table of locations below them in a vertical sash. createPartControl builds the
 * widgets in a fixed order because later steps reuse actions and settings made by earlier ones.
 * New data comes in through setState and loadContent, which run a ViewLoader under a progress
 * dialog and then call setData to push the CallStructViewData into the graph layout model, the
 * tree and the table. Table selections and graph node selections mirror each other, and the shared
 * selectionInProgress flag stops each update from echoing back. A preference listener re-reads the
 * package-name and signature display flags, then re-sorts and refreshes both viewers.
 */
package com.dratafen.eclipse.memory.ui.views.locations;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.graph.TraceGraphModel;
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
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.LocationsTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.ViewBackAction;
import com.dratafen.eclipse.core.ui.actions.ViewForwardAction;
import com.dratafen.eclipse.core.ui.graph.AbstractGraphMouseHandler;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphWindow;
import com.dratafen.eclipse.core.ui.graph.IGraphSelectionListener;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;
import com.dratafen.eclipse.core.ui.graph.colour.ColourScaleComponent;
import com.dratafen.eclipse.core.ui.graph.colour.DefaultColourScheme;
import com.dratafen.eclipse.core.ui.graph.layout.CallGraphLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphHierLayout;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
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
import com.dratafen.eclipse.memory.ui.graph.AllocationPointMetric;
import com.dratafen.eclipse.memory.ui.graph.LocationsGraphMouseHandler;
import com.dratafen.eclipse.memory.ui.graph.LocationsRendererFactory;
import com.dratafen.eclipse.memory.ui.views.CallTreeContentProvider;
import com.dratafen.eclipse.memory.ui.views.LocationsTableContentProvider;
import com.dratafen.util.GeneralUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing allocation locations as a call tree, a graph and a table
 */
public class LocationsView extends ViewPart implements IView, IGraphSelectionListener
{

	/**
	 * Fallback text for the tree's source column when the file name or line number is missing; it
	 * is looked up once, when the class loads, from the common resource manager.
	 */
	private static final String NOT_AVAILABLE =
			  CommonUI.getDefault().getResourceManager().getString("NotAvailable");

	/**
	 * setData and dispose use this same constant to register and unregister the view with
	 * ViewManager.
	 */
	public Integer getViewType()
	{
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}

	/**
	 * Default sort-by col
	 */
	private static final int DEFAULT_TREE_SORT_COL = 2;
	/**
	 * Index 2 is the third column created, which is the instances column in both the tree and the
	 * table; createPartControl applies these values once both sorters exist.
	 */
	private static final int DEFAULT_TABLE_SORT_COL = 2;

	/**
	 * Holds the state last given to setData and stays null until the first load; getReportWriter
	 * casts it to AllocationPointsViewState, so the loaded state must be of that type.
	 */
	private IViewState state;

	/**
	 * Gets an entry only when setData is called with addToHistory set; clearData empties it, and
	 * the back and forward actions listen to it.
	 */
	private HistorySource history = new HistorySource();

	private LocationsViewTableSorter sorter;

	private Preferences.IPropertyChangeListener preferencesListener;
	private LocationsTableLabelProvider labelProvider;

	protected CTabFolder tabs;
	private SashForm splitter;
	private JPTableViewer locationsTableViewer;
	private LocationsTableContentProvider locationsTableContentProvider;
	private TreeViewer forwardTreeViewer;
	private Graph graph;
	private Composite graphPanel;
	/**
	 * Both models are created in createTracesGraph, so setData and clearData may only run after
	 * createPartControl.
	 */
	private TraceGraphModel graphModel;
	private CallGraphLayoutModel layoutModel;
	private ColourScaleComponent colourScale;
	private ForwardTraceTreeSorter treeSorter;

	private ViewBackAction backAction;
	private ViewForwardAction forwardAction;
	private AllocationPointsViewPruneAction pruneAction;
	private AllocationPointsViewIsolateAction isolateAction;
	private AllocationPointsViewExplodeAction explodeAction;
	private GenerateReportAction reportAction;
	private ShowInstanceDetailViewAction showIDVAction;

	/**
	 * Holds the four context actions shared by the tree and the graph and is filled in
	 * createTracesGraph, so it stays null until then; setData, nodeSelected and the tab listener
	 * all loop over it.
	 */
	AbstractConfigStructAction[] graphActions;

	/**
	 * Re-entrancy guard shared by the table selection listener and nodeSelected: while one side
	 * pushes a selection to the other, the echoed event is ignored.
	 */
	private boolean selectionInProgress = false;
	private IDialogSettings settings;
	/**
	 * Cached display flags that both label providers read; the preference listener keeps them
	 * current, so a refresh is enough to show a change.
	 */
	private boolean showPackageNames;
	private boolean showMethodSignatures;

	public IViewState getState()
	{
		return state;
	}


	/**
	 * Maps the table's current sort column to the sort code the report writer takes. Column 2
	 * (instances) gives 8 and any other index gives 7. With no sort column the index stays at 1
	 * and also gives 7. For example, sorting by the method column (index 0) gives 7.
	 */
	public IReportWriter getReportWriter()
	{
		Table table = locationsTableViewer.getTable();
		TableColumn sortColumn = table.getSortColumn();
		int sortColumnIndex = 1;
		if (sortColumn != null)
		{
			sortColumnIndex = table.indexOf(sortColumn);
		}
		int sortCol;
		switch (sortColumnIndex)
		{
			case 2:
				sortCol = 8;
				break;
			default:
				sortCol = 7;
				break;
		}
		// Arrays.copyOf gives the writer a new array holding the same element references as the
		// content provider.
		DataObject[] copy = (DataObject[]) Arrays.copyOf(
				  locationsTableContentProvider.getElements(null), locationsTableContentProvider.getElements(null).length);
		String tableNameKey = "LocationsTable";
		// Criteria values 5 and 6 switch the report to the "GCLocationsTable" resource key; any
		// other value keeps "LocationsTable".
		if (((AllocationPointsViewState)state).getCriteria() == 5 ||
				  ((AllocationPointsViewState)state).getCriteria() == 6)
		{
			tableNameKey = "GCLocationsTable";
		}
		return new LocationsTableWriter(copy, sortCol, true, tableNameKey);
	}

	/**
	 * Clears the graph models and the history only; the tree and table inputs are left as they are
	 * until the next setData.
	 */
	public void clearData()
	{
		layoutModel.clear();
		graphModel.clearEdges();
		graphModel.clearNodes();
		history.clear();
	}


	public HistorySource getHistory()
	{
		return history;
	}

	/**
	 * Casts to IMemoryViewState, so any other IViewState passed here throws ClassCastException.
	 */
	public void setState(IViewState state, boolean addToHistory)
	{
		loadContent((IMemoryViewState)state, addToHistory);
	}

	/**
	 * Runs the ViewLoader for the state in a ProgressMonitorDialog and hands it the runnable that
	 * shows the result. Cancelling raises InterruptedException, which is swallowed, so the view
	 * keeps its previous content. A loader failure is printed and then reported in an error
	 * dialog.
	 */
	public void loadContent(final IMemoryViewState state, final boolean addToHistory)
	{
		try
		{
			Runnable r = new Runnable(){
				public void run()
				{
					// An empty result still goes on to setData after the information dialog, so
					// the view is cleared rather than left showing stale rows.
					if (state.getViewBuilder().getData().getRows().length == 0)
					{
						MessageDialog.openInformation(forwardTreeViewer.getControl().getShell(),
												  CommonUI.getDefault().getResourceManager().getString("NoMatchingDataTitle"),
												  CommonUI.getDefault().getResourceManager().getString("NoMatchingData"));
					}
					setData(state, addToHistory);
				}
			};

			// run(true, true, ...) forks the work off the UI thread and enables the Cancel button.
			new ProgressMonitorDialog(forwardTreeViewer.getControl().getShell()).run(true, true, new ViewLoader(state, r));
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			MessageDialog.openError(forwardTreeViewer.getControl().getShell(), CommonUI.getDefault().getResourceManager()
					  .getString("Error"), e.getMessage());
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Order matters here. The state is stored and the view is registered first. The graph actions
	 * then lose their node, since it belongs to the old data. The tree, table and history entry
	 * read the data next, and state.disposeData() comes last, after every consumer has taken what
	 * it needs.
	 */
	public void setData(IViewState state, boolean addToHistory)
	{
		this.state = state;
		ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		CallStructViewData data = (CallStructViewData) state.getViewBuilder().getData();
		CallStructViewData.CallGraphViewData graphViewData = data.getGraphModel();
		layoutModel.update(graphViewData);
		for (int i = 0; i < this.graphActions.length; i++)
		{
			graphActions[i].setGraphNode(null);
		}
		// The tree gets the root's children as input, so the root node itself is never shown as a
		// row.
		forwardTreeViewer.setInput(data.getTreeModel().getRoot().getChildren());
		forwardTreeViewer.refresh();
		// Passing null clears the selection so that no row from the previous data stays selected.
		forwardTreeViewer.setSelection(null);
		locationsTableViewer.setInput(data.getRows());
		locationsTableViewer.refresh();
		locationsTableViewer.setSelection(null);
		if (addToHistory)
		{
			history.addHistoryEntry(new ViewHistoryElement(this, state, state.getViewBuilder().getData().getShortDescription()));
		}
		// Clears any graph focus left over from the previous data.
		this.graph.getLayoutModel().clearFocusNode();
		state.disposeData();
	}

	
	public String getViewName()
	{
		return "LocationsView";
	}

	/**
	 * Set the focus to the locations table
	 */
	public void setFocus()
	{
		locationsTableViewer.getControl().setFocus();
	}

	/**
	 * Builds the call tree tab and creates the prune, isolate, explode and instance-detail actions
	 * that later steps reuse. Columns are created in this order: name (0), cumulative instances
	 * (1), instances (2) and source (3). ForwardTreeLabelProvider's cases and the sorter's column
	 * array both rely on that order.
	 */
	protected CTabItem createForwardTreeViewer(CTabFolder tabs)
	{
		Composite comp = new Composite(tabs, SWT.BORDER);
		GridLayout layout = new GridLayout(1, false);
		comp.setLayout(layout);
		forwardTreeViewer = new TreeViewer(comp, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree tree = forwardTreeViewer.getTree();
		GridData data = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(data);

		tree.setHeaderVisible(true);

		TreeColumn methodNameColumn = new TreeColumn(tree, SWT.LEFT);
		TableUtils.configureTreeColumn(methodNameColumn, this.settings,
				"MethodColumnWidth", 100,
				ICoreUIConstants.METHOD_NAME_COLUMN_TEXT, true);
		TreeColumn cumulativeInstancesColumn = new TreeColumn(tree, SWT.RIGHT);
		TableUtils.configureTreeColumn(cumulativeInstancesColumn, this.settings,
				"NbrCumulativeInstancesColumnWidth",
				120, IMemoryUIConstants.NBR_CUMULATIVE_INSTANCES_COLUMN_TEXT, true);
		TreeColumn instancesColumn = new TreeColumn(tree, SWT.RIGHT);
		TableUtils.configureTreeColumn(instancesColumn, this.settings,
				"NbrInstancesColumnWidth",
				120, IMemoryUIConstants.NBR_INSTANCES_COLUMN_TEXT, true);
		TreeColumn sourceColumn = new TreeColumn(tree, SWT.LEFT);
		TableUtils.configureTreeColumn(sourceColumn, this.settings,
				"SourceColumnWidth", 400,
				ICoreUIConstants.SOURCE_NAME_COLUMN_TEXT, true);

		forwardTreeViewer.setContentProvider(new CallTreeContentProvider());
		forwardTreeViewer.setLabelProvider(new ForwardTreeLabelProvider());

		// The column array must follow the creation order so that a header click maps to the
		// matching sort index.
		treeSorter = new ForwardTraceTreeSorter(forwardTreeViewer, new TreeColumn[]{methodNameColumn, cumulativeInstancesColumn, instancesColumn, sourceColumn});
		forwardTreeViewer.setComparator(treeSorter);
		forwardTreeViewer.setComparer(new TreeElementComparer());


		// These four actions are kept in fields because the toolbar, the pulldown menu and
		// graphActions reuse the same instances, so createPartControl must call this method before
		// createTracesGraph and createToolbarButtons.
		pruneAction = new AllocationPointsViewPruneAction(forwardTreeViewer, this);
		isolateAction = new AllocationPointsViewIsolateAction(forwardTreeViewer, this);
		explodeAction = new AllocationPointsViewExplodeAction(forwardTreeViewer, this);
		showIDVAction = new ShowInstanceDetailViewAction(forwardTreeViewer, this);
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new ExpandToNextBranchPointAction(this.forwardTreeViewer));
		popupMenu.add(new Separator());
		popupMenu.add(pruneAction);
		popupMenu.add(isolateAction);
		popupMenu.add(explodeAction);
		popupMenu.add(showIDVAction);
		popupMenu.add(new ShowSourceViewFromTreeAction(this.forwardTreeViewer, this));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeTreeColumnToFitAction(this.forwardTreeViewer));
		popupMenu.add(new SizeTreeColumnsToFitAction(this.forwardTreeViewer));
		Menu menu = popupMenu.createContextMenu(forwardTreeViewer.getControl());
		forwardTreeViewer.getControl().setMenu(menu);

		// The tab is returned so that createPartControl can make the tree the tab shown first.
		CTabItem mergedTracesTab = new CTabItem(tabs, SWT.NONE);
		mergedTracesTab.setText(CommonUI.getDefault().getResourceManager().getString("TreeTabTitle"));
		mergedTracesTab.setControl(comp);
		return mergedTracesTab;
	}

	/**
	 * Lays out the graph tab with a FormLayout. The draw2d graph canvas fills the panel except for
	 * a 10-pixel top margin and room at the bottom for the zoom scale. Below the canvas, the
	 * colour scale sits on the left and the zoom label and slider on the right. The Graph gets the
	 * layout, the models, the renderer factory, the colour scheme and the allocation metric.
	 */
	protected CTabItem createTracesGraph(CTabFolder tabs)
	{
		graphPanel = new Composite(tabs, SWT.BORDER);
		graphPanel.setLayout(new FormLayout());

		Scale scale = new Scale(graphPanel, SWT.HORIZONTAL);
		Point scaleSize = scale.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		Canvas graphCanvas = new Canvas(graphPanel, SWT.BORDER);
		FormData fData = new FormData();
		fData.left = new FormAttachment(0, 0);
		fData.top = new FormAttachment(0, 10);
		fData.right = new FormAttachment(100, 0);
		fData.bottom = new FormAttachment(100, -scaleSize.y - 10); //leave room below for the scale
		graphCanvas.setLayoutData(fData);
		LightweightSystem lws = new LightweightSystem(graphCanvas);
		GraphHierLayout graphLayout = new GraphHierLayout();
		graphLayout.setTimeOut(5316L);
		graphModel = new TraceGraphModel();
		layoutModel = new CallGraphLayoutModel(graphModel, graphLayout);
		layoutModel.setSelectionPolicy(1);
		AbstractMetric metric = new AllocationPointMetric();

		// This reads the action fields set by createForwardTreeViewer; run in the other order, the
		// array would hold nulls.
		this.graphActions = new AbstractConfigStructAction[]{pruneAction, isolateAction, explodeAction, showIDVAction};
		graph = new Graph(graphCanvas,
				"LocationsGraphView",
				graphLayout,
				layoutModel,
				new LocationsRendererFactory(),
				new DefaultColourScheme("Default"),
				metric);

		// The mouse handler gets the same action array as the view, so graph clicks and tree
		// selections act on the same objects.
		AbstractGraphMouseHandler mouseHandler = new LocationsGraphMouseHandler(graph, graphLayout, layoutModel, this, this.graphActions);
		graph.setMouseHandler(mouseHandler);

		// The layout needs the Graph, which is only built after the layout exists, so the link is
		// made afterwards.
		graphLayout.setGraph(graph);

		GraphWindow graphWindow = new GraphWindow("HeapGraphViewWindow", graph);
		lws.setContents(graphWindow);

		Label label = new Label(graphPanel, SWT.NONE);
		Point labelSize = label.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		fData = new FormData();
		// The label is anchored from the right edge, at the full width minus the widths of the
		// label and the scale and a 40-pixel gap, so the label and slider sit together at the
		// bottom right.
		fData.left = new FormAttachment(100, -labelSize.x - scaleSize.x - 40);
		fData.top = new FormAttachment(graphCanvas, scaleSize.y / 2);
		label.setLayoutData(fData);
		label.setText(CommonUI.getDefault().getResourceManager().getString("graphScaleLabel"));

		fData = new FormData();
		fData.left = new FormAttachment(label, 10);
		fData.top = new FormAttachment(label, 0, SWT.CENTER);
		scale.setLayoutData(fData);
		// The slider runs from 10 to 100 and starts at 100; createSelectionListener reads it as a
		// percentage zoom.
		scale.setMinimum(10);
		scale.setMaximum(100);
		scale.setSelection(100);
		scale.addSelectionListener(createSelectionListener(graph));


		// The colour scale's right edge leaves 60 pixels plus the label and scale widths, 20 more
		// than the label's 40-pixel anchor, so it stops short of the zoom label. Its height
		// matches the slider's.
		Canvas colourScaleCanvas = new Canvas(graphPanel, SWT.NONE);
		fData = new FormData();
		fData.left = new FormAttachment(0, 5);
		fData.top = new FormAttachment(graphCanvas, 5, SWT.BOTTOM);
		fData.right = new FormAttachment(100, -labelSize.x - scaleSize.x - 60);
		fData.height = scaleSize.y;
		colourScaleCanvas.setLayoutData(fData);
		colourScale = new ColourScaleComponent(graph, metric);
		lws = new LightweightSystem(colourScaleCanvas);
		lws.setContents(colourScale);

		// The colour scale follows the mouse over the graph, and the view itself receives node
		// selections through nodeSelected.
		mouseHandler.addGraphMouseListener(this.colourScale);
		mouseHandler.addGraphSelectionListener(this);


		CTabItem tracesTab = new CTabItem(tabs, SWT.NONE);
		tracesTab.setText(CommonUI.getDefault().getResourceManager().getString("TracesGraphTabTitle"));
		tracesTab.setControl(graphPanel);
		return tracesTab;
	}

	/**
	 * Turns the slider value into a zoom factor. Dividing by 100.0 keeps the result fractional, so
	 * a setting of 55 gives 0.55 rather than the 0 that integer division would give. The graph
	 * window is then laid out again at the new scale.
	 */
	protected SelectionListener createSelectionListener(final Graph graph)
	{
		SelectionListener selectionListener = new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Scale s1 = (Scale) e.getSource();
				graph.setScale(s1.getSelection() / 100.0);
				graph.getGraphWindow().layout();
			}

		};
		return selectionListener;
	}

	/**
	 * Builds the flat table with three columns: name (0), cumulative instances (1) and instances
	 * (2). LocationsTableLabelProvider, the sorter and getReportWriter's index-2 check all depend
	 * on that order.
	 */
	protected void createLocationsTable(SashForm form)
	{
		locationsTableViewer = new JPTableViewer(form, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);

		Table table = locationsTableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		TableColumn methodNameColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(methodNameColumn, this.settings,
				"AllocationCallTreeMethodColumnWidth", 100,
				ICoreUIConstants.METHOD_NAME_COLUMN_TEXT, true);
		TableColumn cumulativeInstancesColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(cumulativeInstancesColumn, this.settings,
				"AllocationCallTreeNbrCumulativeInstancesColumnWidth",
				120, IMemoryUIConstants.NBR_CUMULATIVE_INSTANCES_COLUMN_TEXT, true);
		TableColumn instancesColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(instancesColumn, this.settings,
				"AllocationCallTreeNbrInstancesColumnWidth",
				120, IMemoryUIConstants.NBR_INSTANCES_COLUMN_TEXT, true);
		locationsTableContentProvider = new LocationsTableContentProvider();
		locationsTableViewer.setContentProvider(locationsTableContentProvider);
		labelProvider = new LocationsTableLabelProvider();
		locationsTableViewer.setLabelProvider(labelProvider);
		sorter = new LocationsViewTableSorter(locationsTableViewer, new TableColumn[]{methodNameColumn, cumulativeInstancesColumn, instancesColumn});
		locationsTableViewer.setComparator(sorter);

		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new ExportToCSVAction(locationsTableViewer));
		popupMenu.add(new ShowSourceViewFromTableAction(this.locationsTableViewer, this));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(this.locationsTableViewer));
		popupMenu.add(new SizeColumnsToFitAction(this.locationsTableViewer));
		Menu menu = popupMenu.createContextMenu(locationsTableViewer.getControl());
		locationsTableViewer.getControl().setMenu(menu);
	}

	/**
	 * Finds or creates the "LocationsView" dialog settings section and seeds each default only
	 * when its key is missing, so stored values survive. The 500/500 sash weights give an even
	 * split. The result is also kept in the settings field, which the column setup reads.
	 */
	protected IDialogSettings initSettings()
	{
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		settings = dialogSettings.getSection("LocationsView");
		if (settings == null)
		{
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection("LocationsView");
		}
		if (settings.get("AllocationCallTreeMethodColumnWidth") == null)
		{
			settings.put("AllocationCallTreeMethodColumnWidth", 100);
		}
		if (settings.get("AllocationCallTreeNbrCumulativeInstancesColumnWidth") == null)
		{
			settings.put("AllocationCallTreeNbrCumulativeInstancesColumnWidth", 120);
		}
		if (settings.get("AllocationCallTreeNbrInstancesColumnWidth") == null)
		{
			settings.put("AllocationCallTreeNbrInstancesColumnWidth", 120);
		}
		if (settings.get("AllocationCallTreeSourceColumnWidth") == null)
		{
			settings.put("AllocationCallTreeSourceColumnWidth", 400);
		}
		if (settings.get("LocationsTableMethodColumnWidth") == null)
		{
			settings.put("LocationsTableMethodColumnWidth", 100);
		}
		if (settings.get("LocationsTableNbrCumulativeInstancesColumnWidth") == null)
		{
			settings.put("LocationsTableNbrCumulativeInstancesColumnWidth", 120);
		}
		if (settings.get("LocationsTableNbrInstancesColumnWidth") == null)
		{
			settings.put("LocationsTableNbrInstancesColumnWidth", 120);
		}
		if (settings.get("LocationsViewForm1") == null)
		{
			settings.put("LocationsViewForm1", 500);
		}
		if (settings.get("LocationsViewForm2") == null)
		{
			settings.put("LocationsViewForm2", 500);
		}
		return settings;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 *
	 * @param parent composite
	 */
	public void createPartControl(Composite parent)
	{
		// This has to come first, since the sash weights and every column setup read
		// this.settings.
		initSettings();
		int[] sashWeights = new int[2];
		// getInt throws NumberFormatException when a stored value is not an integer, and the catch
		// then falls back to an even split.
		try
		{
			sashWeights[0] = this.settings.getInt("LocationsViewForm1");
			sashWeights[1] = this.settings.getInt("LocationsViewForm2");
		}
		catch (NumberFormatException e1)
		{
			sashWeights[0] = 500;
			sashWeights[1] = 500;
		}

		showPackageNames = Utils.getShowPackageNames();
		showMethodSignatures = Utils.getShowMethodSignatures();
		// The SashForm orders its children by creation, so weights[0] belongs to the tab folder on
		// top and weights[1] to the table below.
		splitter = new SashForm(parent, SWT.VERTICAL);
		splitter.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		GridData data = new GridData(GridData.FILL_BOTH);
		splitter.setLayoutData(data);
		tabs = new CTabFolder(splitter, SWT.BORDER);
		tabs.setTabPosition(SWT.BOTTOM);

		// Order: tree (creates the shared actions), then table, history actions, graph (needs the
		// shared actions), toolbar and menu (need every action).
		CTabItem mergedTracesTab = createForwardTreeViewer(tabs);
		tabs.setSelection(mergedTracesTab);
		createLocationsTable(splitter);
		createActions();
		createTracesGraph(tabs);
		createToolbarButtons();
		createViewPulldownMenuItems();
		tabs.addSelectionListener(new SelectionListener()
		{

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				// The graph tab is the second CTabItem added, so index 1 means the graph is
				// showing; the shared actions then work on the graph node rather than the tree
				// selection.
				boolean graphOperation = tabs.getSelectionIndex() == 1;
				for (int i = 0; i < graphActions.length; i++)
				{
					graphActions[i].setGraphOperation(graphOperation);
				}
			}

		});

		splitter.setWeights(sashWeights);
		// The sash weights are written back on dispose, so the next createPartControl restores the
		// same split.
		splitter.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent ev)
			{
				int[] weights = splitter.getWeights();
				settings.put("LocationsViewForm1", weights[0]);
				settings.put("LocationsViewForm2", weights[1]);
			}
		});

		locationsTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent ev)
			{
				// Skips selection events caused by nodeSelected pushing a graph selection into
				// this table.
				if (selectionInProgress)
				{
					return;
				}

				try
				{
					selectionInProgress = true;

					// Returning inside try still runs finally, so the flag is always reset.
					if (ev.getSelection().isEmpty())
					{
						return;
					}

					IStructuredSelection sel = (IStructuredSelection) ev.getSelection();

					Object[] selectedNodes = sel.toArray();
					if (selectedNodes == null)
					{
						return;
					}

					if (selectedNodes.length > 0)
					{
						// Only the first element is used, since the table allows single selection.
						// If selecting the node calls back into nodeSelected, the flag makes that
						// call return at once.
						graph.getLayoutModel().selectNode((CallGraphNode) selectedNodes[0]);
						graph.makeNodeCenter((CallGraphNode) selectedNodes[0], true);
					}

				}
				finally
				{
					selectionInProgress = false;
				}
			}
		});

		// Responds only to the two name-display properties. Each matching property updates its
		// cached flag and tells both sorters, and the two viewers are refreshed once at the end.
		preferencesListener = new Preferences.IPropertyChangeListener()
		{
			public void propertyChange(Preferences.PropertyChangeEvent ev)
			{
				boolean refresh = false;
				if ("showPackageNames".equals(ev.getProperty()))
				{
					showPackageNames = Utils.getShowPackageNames();
					sorter.setShowPackageNames();
					treeSorter.setShowPackageNames();
					refresh = true;
				}
				if ("showMethodSignatures".equals(ev.getProperty()))
				{
					showMethodSignatures = Utils.getShowMethodSignatures();
					sorter.setShowMethodSignatures();
					treeSorter.setShowMethodSignatures();
					refresh = true;
				}
				if (refresh)
				{
					locationsTableViewer.refresh();
					forwardTreeViewer.refresh();
				}

			}
		};

		// Default sort columns are applied only here, once both sorters exist.
		treeSorter.setSortValues(true, LocationsView.DEFAULT_TREE_SORT_COL);
		sorter.setSortValues(true, LocationsView.DEFAULT_TABLE_SORT_COL);
		// The listener is registered with two preference stores so that a change in either
		// triggers it; dispose removes it from both.
		MemoryUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
		CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
		// The table, the tree and the graph panel all share one help context.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.locationsTableViewer.getControl(),
				"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("LocationsView"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.forwardTreeViewer.getControl(),
				"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("LocationsView"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.graphPanel,
				"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("LocationsView"));
	}

	/**
	 * The back and forward actions are registered as history listeners here and removed again in
	 * dispose.
	 */
	protected void createActions()
	{
		backAction = new ViewBackAction(this);
		forwardAction = new ViewForwardAction(this);
		reportAction = new GenerateReportAction(this);
		history.addHistoryListener(forwardAction);
		history.addHistoryListener(backAction);
	}

	/**
	 * The toolbar and the pulldown menu hold the same action instances, so an action's state shows
	 * the same in both.
	 */
	protected void createToolbarButtons()
	{
		IToolBarManager mgr = this.getViewSite().getActionBars().getToolBarManager();
		mgr.add(backAction);
		mgr.add(forwardAction);
		mgr.add(new Separator());
		mgr.add(pruneAction);
		mgr.add(isolateAction);
		mgr.add(explodeAction);
		mgr.add(showIDVAction);
		mgr.add(reportAction);
	}

	protected void createViewPulldownMenuItems()
	{
		IMenuManager menu = this.getViewSite().getActionBars().getMenuManager();
		menu.add(backAction);
		menu.add(forwardAction);
		menu.add(new Separator());
		menu.add(pruneAction);
		menu.add(isolateAction);
		menu.add(explodeAction);
		menu.add(showIDVAction);
		menu.add(reportAction);
	}

	/**
	 * Called by the graph mouse handler. Every shared action is told the node before the null
	 * check, so clearing the graph selection also clears their target. A real node then has its
	 * data selected in the table.
	 */
	public void nodeSelected(GraphLayout.Node node)
	{
		if (this.selectionInProgress)
		{
			return; //ignore selections caused by our own updates
		}

		try
		{
			selectionInProgress = true;
			for (int i = 0; i < this.graphActions.length; i++)
			{
				graphActions[i].setGraphNode(node);
			}
			if (node == null)
			{
				return;
			}
			locationsTableViewer.selectItem(node.getModelNode().getData(), true);
		}
		finally
		{
			selectionInProgress = false;
		}

	}

	/**
	 * Undoes the registrations made in createActions, createPartControl and setData before calling
	 * super. The null check covers a view whose part control was never created.
	 */
	public void dispose()
	{
		history.removeHistoryListener(forwardAction);
		history.removeHistoryListener(backAction);
		if (preferencesListener != null)
		{
			MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
			CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		}
		ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		super.dispose();
	}

	/**
	 * Gives table text only for TraceGraphNode elements and returns an empty string for anything
	 * else and for any column past 2.
	 */
	class LocationsTableLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			String text = "";
			if (element instanceof TraceGraphNode)
			{
				TraceGraphNode node = (TraceGraphNode) element;
				switch (columnIndex)
				{
					case 0:
						if (LocationsView.this.showPackageNames)
						{
							text = node.getName();
						}
						else
						{
							// The dot is added only when the stripped class name is not empty, so
							// a node with no class name shows just its method name.
							StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(node.getClassName()));
							if (sb.length() > 0)
							{
								sb.append('.');
							}
							sb.append(node.getMethodName());
							text = sb.toString();
						}
						if (LocationsView.this.showMethodSignatures)
						{
							text += GeneralUtils.getShortSignature(node.getSignature());
						}
						break;
					case 1:
						// Counts go through formatNumericValue here, while the tree uses
						// String.valueOf, so the same number can look different in the two views.
						text = GeneralUtils.formatNumericValue(node.getCumulObjectCount());
						break;
					case 2:
						text = GeneralUtils.formatNumericValue(node.getMethodObjectCount());
						break;
				}
			}

			return text;
		}
	}

	/**
	 * Gives tree text only for TraceTreeNode elements; column 0 follows the same name rules as the
	 * table, and the counts are shown as plain String.valueOf text.
	 */
	public class ForwardTreeLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		public String getColumnText(Object element, int columnIndex)
		{
			String text = "";
			if (element instanceof TraceTreeNode)
			{
				TraceTreeNode traceTreeNode = (TraceTreeNode) element;
				switch (columnIndex)
				{
					case 0:
						if (showPackageNames)
						{
							text = traceTreeNode.getName();
						}
						else
						{
							StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(traceTreeNode.getClassName()));
							if (sb.length() > 0)
							{
								sb.append('.');
							}
							sb.append(traceTreeNode.getMethodName());
							text = sb.toString();
						}
						if (showMethodSignatures)
						{
							text += GeneralUtils.getShortSignature(traceTreeNode.getSignature());
						}
						break;
					case 1:
						text = String.valueOf(traceTreeNode.getCumulObjectCount());
						break;
					case 2:
						text = String.valueOf(traceTreeNode.getMethodObjectCount());
						break;
					case 3:
					{
						text = traceTreeNode.getFileName();
						int lineNumber = traceTreeNode.getLineNumber();
						if (text == null || text.length() == 0)
						{
							text = NOT_AVAILABLE;
						}
						else
						{
							if (lineNumber >= 0)
							{
								text += ":" + lineNumber;
							}
							else
							{
								text += ":" + NOT_AVAILABLE;
							}
						}
					}
					break;
				}
			}
			return text;
		}

		/**
		 * Neither provider shows images, so both return null for every column.
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}
	}
}

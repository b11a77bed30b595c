/*
 * Shows a heap reference graph above a table of the same nodes, split by a vertical sash, and
 * keeps the two in step. createPartControl builds the draw2d graph, the colour scale, the table
 * and the actions, all wired to one graph model and one layout model. setState runs loadContent,
 * which runs a ViewLoader under a progress dialog; its runnable calls setData, which gives the
 * rows to the table and the GraphViewData to the layout model. Selection flows both ways through
 * the table listener and nodeSelected, guarded by selectionInProgress. Sash weights, column layout
 * and colour choice persist in the "HeapGraphView1" dialog-settings section.
 */
package com.dratafen.eclipse.memory.ui.views.heapgraph;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.graph.MemoryGraphModel;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.heapgraph.HeapGraphViewState;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.graph.GraphViewData;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.HeapGraphTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.ViewBackAction;
import com.dratafen.eclipse.core.ui.actions.ViewForwardAction;
import com.dratafen.eclipse.core.ui.graph.AbstractGraphMouseHandler;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphWindow;
import com.dratafen.eclipse.core.ui.graph.IGraphSelectionListener;
import com.dratafen.eclipse.core.ui.graph.actions.ShowGraphPannerAction;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;
import com.dratafen.eclipse.core.ui.graph.colour.ColourScaleComponent;
import com.dratafen.eclipse.core.ui.graph.colour.DefaultColourScheme;
import com.dratafen.eclipse.core.ui.graph.layout.GraphHierLayout;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.panner.GraphPannerDialog;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.actions.ShowIDVFromIQVAction;
import com.dratafen.eclipse.memory.ui.actions.ShowLeakDoctorAction;
import com.dratafen.eclipse.memory.ui.graph.InterestingUnknownMetric;
import com.dratafen.eclipse.memory.ui.graph.MemoryGraphMouseHandler;
import com.dratafen.eclipse.memory.ui.graph.MemoryLayoutModel;
import com.dratafen.eclipse.memory.ui.graph.MemoryRendererFactory;
import com.dratafen.eclipse.memory.ui.graph.UseCaseMetric;
import com.dratafen.eclipse.memory.ui.graph.actions.ShowInstanceDetailViewFromGraphAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.eclipse.memory.ui.views.NodeContentProvider;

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
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Implements IGraphSelectionListener so the memory mouse handler can report graph selections to
 * nodeSelected; the IView methods expose history, state and view identity to the actions and the
 * view manager.
 */
public class HeapGraphView extends ViewPart implements IView,
		IGraphSelectionListener {
	/**
	 * Index into the sorter's column array built in addTableColumns, which is the referrers
	 * column.
	 */
	private static final int DEFAULT_SORT_COL = 1;

	private JPTableViewer tableViewer;

	private NodeContentProvider contentProvider;
	private HeapGraphViewLabelProvider labelProvider;
	private HeapGraphViewTableSorter sorter;

	private Preferences.IPropertyChangeListener preferencesListener;

	// Actions
	private ViewBackAction backAction;

	private ViewForwardAction forwardAction;

	private ShowInstanceDetailViewFromGraphAction showInstanceDetailViewAction;

	private ShowLeakDoctorAction showLeakDoctorAction;

	private ShowGraphPannerAction showGraphPannerAction;


	private GenerateReportAction reportAction;

	// View History
	private IViewState state;

	/**
	 * Receives a ViewHistoryElement from setData whenever addToHistory is true; the back and
	 * forward actions listen to it.
	 */
	private HistorySource history = new HistorySource();

	private Composite graphPanel;

	private Graph graph;

	/**
	 * The same instance is wrapped by layoutModel and is read by the table listener to map table
	 * rows to graph nodes.
	 */
	private MemoryGraphModel graphModel;

	private MemoryLayoutModel layoutModel;

	private ColourScaleComponent colourScale;

	private SashForm form;

	private Combo colourCombo;

	/**
	 * Holds the combo index of the chosen metric: 0 for the use-case metric, 1 for the
	 * interesting-unknown metric, and -1 while nothing is stored, which the code treats as 0.
	 */
	private int colorBy;
	/**
	 * Section "HeapGraphView1" of the plug-in dialog settings; initSettings must set it before any
	 * other code here reads it.
	 */
	private IDialogSettings settings;

	/**
	 * Re-entrancy guard shared by the table listener and nodeSelected, so that a selection pushed
	 * from one side is not echoed back by the other side's listener.
	 */
	private boolean selectionInProgress;

	public HeapGraphView() {
	}

	@Override
	public void createPartControl(Composite parent) {
		// Load Graph Settings
		initSettings();

		int[] sashWeights = new int[2];
		try {
			// IDialogSettings.getInt throws NumberFormatException when a key is missing or not
			// numeric, so any bad stored value resets both weights to an even 500/500 split.
			sashWeights[0] = settings.getInt("HeapGraphViewForm1");
			sashWeights[1] = settings.getInt("HeapGraphViewForm2");
		} catch (NumberFormatException e) {
			// defaults
			sashWeights[0] = 500;
			sashWeights[1] = 500;
		}

		try {
			// A missing or unreadable value becomes -1, the "no choice stored" marker.
			colorBy = settings.getInt("HeapGraphColorBy");
		} catch (NumberFormatException e) {
			colorBy = -1;
		}

		// Children are laid out in creation order, so graphPanel is the upper pane and the table
		// the lower one.
		form = new SashForm(parent, SWT.VERTICAL);
		form.setBackground(parent.getShell().getDisplay()
				.getSystemColor(SWT.COLOR_BLUE));

		graphPanel = new Composite(form, SWT.NONE);
		graphPanel.setBackground(parent.getShell().getDisplay()
				.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		graphPanel.setLayout(new FormLayout());

		// Created first only so its preferred size can drive the canvas bottom and the right-hand
		// label placement; its own layout data is set further down.
		Scale scale = new Scale(graphPanel, SWT.HORIZONTAL);
		Point scaleSize = scale.computeSize(-1, -1);

		ResourceManager mgr = CommonUI.getDefault().getResourceManager();

		Label label = new Label(graphPanel, SWT.NULL);
		label.setText(mgr.getString("ColourBy"));
		FormData fData = new FormData();
		fData.left = new FormAttachment(0, 10);
		fData.top = new FormAttachment(0, 8);
		label.setLayoutData(fData);

		colourCombo = new Combo(graphPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		fData = new FormData();
		fData.left = new FormAttachment(label, 5);
		fData.top = new FormAttachment(0, 5);
		colourCombo.setLayoutData(fData);

		colourCombo.add(mgr.getString("InOutUseCaseLabel"));
		colourCombo.add(mgr.getString("InUnMarkLabel"));
		// Swaps the metric shown by the colour scale and records the index so dispose can store
		// it.
		colourCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent ev) {
			}

			public void widgetSelected(SelectionEvent ev) {
				switch (colourCombo.getSelectionIndex()) {
				case 0:
					colourScale.setColourMetric(new UseCaseMetric());
					colorBy = 0;
					break;
				case 1:
					colourScale
							.setColourMetric(new InterestingUnknownMetric());
					colorBy = 1;
					break;
				}
			}
		});

		// -1 falls back to the first entry, matching the UseCaseMetric default chosen below.
		colourCombo.select(colorBy == -1 ? 0 : colorBy);

		Canvas graphCanvas = new Canvas(graphPanel, SWT.BORDER);
		fData = new FormData();
		fData.left = new FormAttachment(0, 0);
		fData.top = new FormAttachment(colourCombo, 10);
		fData.right = new FormAttachment(100, 0);
		// Leaves room below the canvas for the scale row: its height plus 10 pixels.
		fData.bottom = new FormAttachment(100, -scaleSize.y - 10);
		graphCanvas.setLayoutData(fData);

		LightweightSystem lws = new LightweightSystem(graphCanvas);

		GraphHierLayout layout = new GraphHierLayout();
		layout.setTimeOut(5316);
		graphModel = new MemoryGraphModel();
		layoutModel = new MemoryLayoutModel(graphModel, layout);
		layoutModel.setSelectionPolicy(1);

		AbstractMetric metric;
		// Picks the same metric the combo shows: 1 gives the interesting-unknown metric, and 0 or
		// -1 give the use-case metric.
		if (colorBy == 1)
			metric = new InterestingUnknownMetric();
		else
			metric = new UseCaseMetric();
		graph = new Graph(
				graphCanvas,
				CommonUI.getDefault().getResourceManager()
						.getString("HeapGraphViewTitle"), layout,
				layoutModel, new MemoryRendererFactory(),
				new DefaultColourScheme("Default"), metric);
		// The layout is built before the graph, so it only gets its graph through layout.setGraph
		// after construction.
		AbstractGraphMouseHandler mouseHandler = new MemoryGraphMouseHandler(
				graph, layout, layoutModel, this);
		graph.setMouseHandler(mouseHandler);
		layout.setGraph(graph);
		// The GraphWindow wraps the graph and becomes the root figure drawn on the canvas.
		GraphWindow graphWindow = new GraphWindow(
				"HeapGraphViewWindow", graph);
		lws.setContents(graphWindow);



		label = new Label(graphPanel, SWT.NULL);
		Point labelSize = label.computeSize(-1, -1);

		fData = new FormData();
		// Places the scale label so that label plus scale fit within the right edge with 40 pixels
		// to spare.
		fData.left = new FormAttachment(100, -labelSize.x - scaleSize.x - 40);
		fData.top = new FormAttachment(graphCanvas, scaleSize.y / 2);
		label.setLayoutData(fData);

		label.setText(mgr.getString("graphScaleLabel"));

		fData = new FormData();
		fData.left = new FormAttachment(label, 10);
		fData.top = new FormAttachment(label, 0, SWT.CENTER);

		scale.setLayoutData(fData);
		// The scale is a zoom percentage from 10 to 100, starting at 100 (full size);
		// createSelectionListener turns it into a factor.
		scale.setMinimum(10);
		scale.setMaximum(100);
		scale.setSelection(100);
		scale.addSelectionListener(createSelectionListener(graph));

		// The component that draws the colour scale
		Canvas colourScaleCanvas = new Canvas(graphPanel, SWT.NONE);
		fData = new FormData();
		fData.left = new FormAttachment(0, 5);
		fData.top = new FormAttachment(graphCanvas, 5, SWT.BOTTOM);
		// Ends 60 pixels short of the label-and-scale width, 20 more than the label's own offset,
		// so the colour bar stops before the label.
		fData.right = new FormAttachment(100, -labelSize.x - scaleSize.x - 60);
		fData.height = scaleSize.y;
		colourScaleCanvas.setLayoutData(fData);

		colourScale = new ColourScaleComponent(graph, metric);
		lws = new LightweightSystem(colourScaleCanvas);
		lws.setContents(colourScale);

		// Both registrations are undone in dispose; the second routes graph clicks to
		// nodeSelected.
		mouseHandler.addGraphMouseListener(colourScale);

		mouseHandler.addGraphSelectionListener(this);

		// Second child of the sash; SWT.SINGLE means the selection listener only ever needs the
		// first element.
		tableViewer = new JPTableViewer(form, SWT.BORDER | SWT.FULL_SELECTION
				| SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		Table table = tableViewer.getTable();

		// Relies on settings (from initSettings) and on tableViewer both existing, since the
		// sorter is built on the viewer.
		sorter = addTableColumns(table);

		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		contentProvider = new NodeContentProvider();
		tableViewer.setContentProvider(contentProvider);
		labelProvider = new HeapGraphViewLabelProvider(MemoryUtils
				.getMemoryUnit());
		tableViewer.setLabelProvider(labelProvider);
		tableViewer.setComparator(sorter);

		// Create the actions and add them to the toolbar and the view menu
		createActions();
		createToolbarButtons();
		createViewPulldownMenuItems();

		// SashForm.setWeights needs one weight per child, which is the two entries read from
		// settings.
		form.setWeights(sashWeights);

		getViewSite().setSelectionProvider(tableViewer);

		// Column order is written back on disposal and restored by TableUtils.setColumnOrder in
		// addTableColumns.
		tableViewer.getTable().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				// Save the column order
				TableUtils
						.saveColumnOrder(tableViewer.getTable(), settings);
			}
		});

		form.setWeights(sashWeights);

		// Saves the current split so the next createPartControl restores it from the same keys.
		form.addDisposeListener(new org.eclipse.swt.events.DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				int[] weights = form.getWeights();
				settings.put("HeapGraphViewForm1", weights[0]);
				settings.put("HeapGraphViewForm2", weights[1]);
			}
		});

		// Add ContextMenu to the table
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new ShowIDVFromIQVAction(tableViewer, this));
		popupMenu.add(new ExportToCSVAction(tableViewer));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(tableViewer));
		popupMenu.add(new SizeColumnsToFitAction(tableViewer));
		Menu menu = popupMenu.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);

		// Listen to the table
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent ev) {
				if (selectionInProgress)
					return;

				try {
					selectionInProgress = true;

					// Returning here still runs the finally block, so the guard is always cleared.
					if (ev.getSelection().isEmpty())
						return;

					IStructuredSelection sel = (IStructuredSelection) ev
							.getSelection();
					Object[] selectedNodes = sel.toArray();
					if (selectedNodes != null && selectedNodes.length > 0) {
						graph.getLayoutModel().selectNode(
								(Node) selectedNodes[0]);
						graph.makeNodeCenter((Node) selectedNodes[0], true);

						AbstractNode aNode = graphModel
								.getNode((Node) selectedNodes[0]);
						// getNode returns null when the row has no counterpart in the graph model;
						// the action keeps its previous node in that case.
						if (aNode != null) {
							GraphLayout.Node lNode = layoutModel
									.getLayoutNode(aNode);
							showInstanceDetailViewAction.setActionNode(lNode);
						}
					}
				} finally {
					selectionInProgress = false;
				}
			}
		});

		// Only the "showPackageNames" preference matters; label provider and sorter both switch,
		// then the table redraws so the text and the order stay consistent.
		preferencesListener = new Preferences.IPropertyChangeListener() {
			public void propertyChange(Preferences.PropertyChangeEvent ev) {
				if ("showPackageNames".equals(ev.getProperty())) {
					labelProvider.setShowPackageNames();
					sorter.setShowPackageNames();
					tableViewer.refresh();
				}
			}
		};

		// Sets the initial sort to DEFAULT_SORT_COL, the referrers column.
		sorter.setSortValues(false, DEFAULT_SORT_COL);

		// Removed again in dispose so the preference store keeps no reference to a closed view.
		CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(
				preferencesListener);

		// The table and the graph panel share one help context id.
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(
						tableViewer.getControl(),
						"com.dratafen.eclipse.memory.doc."
								+ CoreUtils.getHelpString("HeapGraphView"));

		PlatformUI
		.getWorkbench()
		.getHelpSystem()
		.setHelp(
				graphPanel,
				"com.dratafen.eclipse.memory.doc."
						+ CoreUtils.getHelpString("HeapGraphView"));

	}

	/**
	 * Maps the scale position to a zoom factor, e.g. 50 becomes 0.5, and re-lays out the graph
	 * window so the new size takes effect.
	 */
	protected SelectionListener createSelectionListener(final Graph graph) {
		SelectionListener selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Scale scale = (Scale) e.getSource();
				graph.setScale((double) scale.getSelection() / 100);
				graph.getGraphWindow().layout();
			}
		};

		return selectionListener;
	}

	/**
	 * Creates the columns for the table
	 */
	private HeapGraphViewTableSorter addTableColumns(Table table) {
		TableColumn nameColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(nameColumn, settings, "NameColumnWidth",
				300, ICoreUIConstants.NAME_COLUMN_TEXT);

		TableColumn referrersColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(referrersColumn, settings,
				"NbrReferrersColumnWidth", 120,
				IMemoryUIConstants.NBR_REFERRERS_COLUMN_TEXT);

		TableColumn referencesColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(referencesColumn, settings,
				"NbrReferencesColumnWidth", 120,
				IMemoryUIConstants.NBR_REFERENCES_COLUMN_TEXT);

		TableColumn useCaseColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(useCaseColumn, settings,
				"UseCaseInstanceColumnWidth", 50,
				IMemoryUIConstants.USE_CASE_INSTANCE_COLUMN_TEXT);

		TableColumn sizeColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(sizeColumn, settings, "InstanceSizeColumnWidth",
				75, IMemoryUIConstants.INSTANCE_SIZE_COLUMN_TEXT);

		// Sort out the columns order.
		TableUtils.setColumnOrder(table, settings);

		return new HeapGraphViewTableSorter(
				tableViewer,
				new TableColumn[] { nameColumn, referrersColumn,
						referencesColumn, useCaseColumn, sizeColumn });
	}

	/**
	 * Returns the existing "HeapGraphView1" section, or creates it and seeds default column
	 * widths, even sash weights and -1 for the colour choice; the size column width is not seeded
	 * here and takes its 75 default from addTableColumns.
	 */
	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = MemoryUI.getDefault()
				.getDialogSettings();
		settings = dialogSettings.getSection("HeapGraphView1");
		if (settings == null) {
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection(
					"HeapGraphView1");
			settings.put("NameColumnWidth", 300);
			settings.put("NbrReferrersColumnWidth", 120);
			settings.put("NbrReferencesColumnWidth", 120);
			settings.put("UseCaseInstanceColumnWidth", 50);

			settings.put("HeapGraphViewForm1", 500);
			settings.put("HeapGraphViewForm2", 500);

			settings.put("HeapGraphColorBy", -1);
		}
		return settings;
	}

	/**
	 * Creates the actions.
	 */
	protected void createActions() {
		showInstanceDetailViewAction = new ShowInstanceDetailViewFromGraphAction(
				this);
		showLeakDoctorAction = new ShowLeakDoctorAction(tableViewer, this);
		backAction = new ViewBackAction(this);
		forwardAction = new ViewForwardAction(this);
		showGraphPannerAction = new ShowGraphPannerAction(this, graph);
		reportAction = new GenerateReportAction(this);
		history.addHistoryListener(forwardAction);
		history.addHistoryListener(backAction);
	}

	/**
	 * The toolbar and the view menu list the same actions in the same order.
	 */
	protected void createToolbarButtons() {
		IToolBarManager mgr = getViewSite().getActionBars()
				.getToolBarManager();
		mgr.add(backAction);
		mgr.add(forwardAction);
		mgr.add(new Separator());
		mgr.add(showInstanceDetailViewAction);
		mgr.add(showLeakDoctorAction);
		mgr.add(showGraphPannerAction);
		mgr.add(reportAction);
	}

	protected void createViewPulldownMenuItems() {
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(backAction);
		menu.add(forwardAction);
		menu.add(new Separator());
		menu.add(showInstanceDetailViewAction);
		menu.add(showLeakDoctorAction);
		menu.add(showGraphPannerAction);
		menu.add(reportAction);
	}

	/**
	 * Puts the focus to the table
	 */
	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	/**
	 * Returns a report writer for the table contents
	 */
	public IReportWriter getReportWriter() {
		Table table = tableViewer.getTable();
		TableColumn sortColumn = table.getSortColumn();
		int sortColumnID = 0;
		if (sortColumn != null) {
			sortColumnID = table.indexOf(sortColumn);
		}
		int sortCol;
		switch (sortColumnID) {
		case 2:
			sortCol = 11;
			break;
		case 3:
			sortCol = 9;
			break;
		default:
			sortCol = 10;
		}

		Node[] copy = (Node[]) Arrays.copyOf(contentProvider.getElements(null),
				contentProvider.getElements(null).length);
		return new HeapGraphTableWriter(copy, sortCol);
	}

	public HistorySource getHistory() {
		return history;
	}

	public IViewState getState() {
		return state;
	}

	public String getViewName() {
		return "HeapGraphView"; //$NON-NLS-1$
	}

	public Integer getViewType() {
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}

	/**
	 * Empties the layout model, the graph model's edges and nodes, and the navigation history,
	 * leaving the table input as it is.
	 */
	public void clearData() {
		layoutModel.clear();
		graphModel.clearEdges();
		graphModel.clearNodes();
		history.clear();
	}

	/**
	 * Ignores a null node and any call made while a table-driven selection is being applied.
	 * Otherwise it points the instance-detail action at the node and selects and reveals the
	 * node's data object in the table.
	 */
	public void nodeSelected(GraphLayout.Node node) {
		if (node == null || selectionInProgress)
			return;

		try {
			selectionInProgress = true;
			showInstanceDetailViewAction.setActionNode(node);
			tableViewer.setSelection(new StructuredSelection(node
					.getModelNode().getData()), true);
		} finally {
			selectionInProgress = false;
		}
	}

	/**
	 * Registers the view, then feeds one builder's data to both consumers: its rows to the table
	 * and its GraphViewData to the layout model. The state must be a HeapGraphViewState whose node
	 * of interest is a GraphLayout.Node. That node is centred after any earlier focus is cleared.
	 * state.disposeData comes last, after the table and graph have taken the data.
	 */
	public void setData(IViewState state, boolean addToHistory) {
		ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		this.state = state;
		tableViewer.setInput(state.getViewBuilder().getData().getRows());

		GraphViewData data = (GraphViewData) state.getViewBuilder().getData();
		layoutModel.update(data);

		HeapGraphViewState gState = (HeapGraphViewState) state;
		GraphLayout.Node nodeOfInterest = (GraphLayout.Node) gState.getNodeOfInterest();

		// Clear any previous node of interest selection and make THIS node the
		// center of attention
		graph.getLayoutModel().clearFocusNode();
		graph.makeNodeCenter(nodeOfInterest, true);

		if (addToHistory)
			history.addHistoryEntry(new ViewHistoryElement(
					this,
					state,
					state.getViewBuilder().getData()
							.getShortDescription()));

		graph.doRepaint();

		tableViewer.refresh();
		state.disposeData();
	}

	/**
	 * The state must be an IMemoryViewState, or the cast throws ClassCastException.
	 */
	public void setState(IViewState state, boolean addToHistory) {
		loadContent((IMemoryViewState) state, addToHistory);
	}

	/**
	 * Makes the specified view-state active and loads its contents.
	 * 
	 * @param state
	 *            the view-state to activate
	 */
	public void loadContent(final IMemoryViewState state, final boolean addToHistory) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					if (state.getViewBuilder().getData().getRows().length == 0) {
						MessageDialog
								.openInformation(
										tableViewer.getControl().getShell(),
										CommonUI
												.getDefault()
												.getResourceManager()
												.getString(
														"NoMatchingDataTitle"),
										CommonUI
												.getDefault()
												.getResourceManager()
												.getString(
														"NoMatchingData"));
					}
					setData(state, addToHistory);
				}
			};
			new ProgressMonitorDialog(tableViewer.getControl().getShell()).run(
					true, true, new ViewLoader(state, r));
		} catch (InvocationTargetException e) {
			MessageDialog.openError(tableViewer.getControl().getShell(),
					CommonUI.getDefault().getResourceManager().getString(
							"Error"), e.getMessage());
		} catch (InterruptedException e) {
			// ignored
		}
	}
	
	/**
	 * Reverses each registration made in createActions and createPartControl and closes an open
	 * panner dialog. It stores the colour choice only when one was made (not -1), then calls
	 * super.dispose last.
	 */
	public void dispose() {
		history.removeHistoryListener(forwardAction);
		history.removeHistoryListener(backAction);
		
		graph.getMouseHandler().removeGraphSelectionListener(this);
		graph.getMouseHandler().removeGraphMouseListener(colourScale);
		
		GraphPannerDialog pannerDialog = showGraphPannerAction.getPannerDialog();
		if (pannerDialog != null) 
			pannerDialog.close();
		
		if (colorBy != -1)
			settings.put("HeapGraphColorBy", colorBy);

		CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		
		super.dispose();
	}
}

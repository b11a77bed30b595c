/*
 * Shows a memory summary of a running analysis session: a criteria combo, a 100 percent stacked
 * bar chart of the top rows, and a sortable table of per-class live, heap and dead counts and
 * sizes. Once connected to a memory-analysis session, the view registers for broker messages and
 * gathers instance data into collectingState. When a batch ends, it copies that state with the
 * selected criteria and, on the display thread, passes the copy through setState and setData.
 * setData fills the table, the history, the combo and the chart. Choosing a combo entry or picking
 * a bar also copies the current state and sends it down the same path. Sash weights and column
 * order are saved to dialog settings when the widgets are disposed.
 */
package com.dratafen.eclipse.memory.ui.views.runtimesummary;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.InstanceViewData;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.actions.AttachToRunningSessionAction;
import com.dratafen.eclipse.core.ui.actions.DetachFromRunningSessionAction;
import com.dratafen.eclipse.core.ui.actions.FinishUseCaseAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.StartUseCaseAction;
import com.dratafen.eclipse.core.ui.actions.TakeSnapshotAction;
import com.dratafen.eclipse.core.ui.actions.ViewBackAction;
import com.dratafen.eclipse.core.ui.actions.ViewForwardAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.RefreshRuntimeDataAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewContentProvider;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewLabelProvider;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewTableSorter;
import com.dratafen.util.connect.messages.EngineDisconnectMessage;
import com.dratafen.util.connect.messages.FormattedDataMessage;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.RuntimeClassLoadMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeGCMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeMemoryMetricsMessage;
import com.dratafen.util.connect.messages.RuntimeMetricNameMessage;
import com.raldaro.jclass.swt.chart.ChartDataView;
import com.raldaro.jclass.swt.chart.ChartDataViewSeries;
import com.raldaro.jclass.swt.chart.EventTrigger;
import com.raldaro.jclass.swt.chart.JCBarChartFormat;
import com.raldaro.jclass.swt.chart.JCChart;
import com.raldaro.jclass.swt.chart.JCChartArea;
import com.raldaro.jclass.swt.chart.JCDataIndex;
import com.raldaro.jclass.swt.chart.JCLineStyle;
import com.raldaro.jclass.swt.chart.JCPickEvent;
import com.raldaro.jclass.swt.chart.JCPickListener;
import com.raldaro.jclass.swt.chart.data.JCDefaultDataSource;
import com.raldaro.jclass.swt.util.legend.JCGridLegend;
import com.raldaro.jclass.swt.util.legend.JCLegend;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * This view shows the activity state of the running application.
 * <p>
 * 
 * <table>
 * <tr>
 * <td>Class Name</td>
 * <td>-&nbsp;</td>
 * <td>The name of the class</td>
 * </tr>
 * <tr>
 * <td>Live Count</td>
 * <td>-&nbsp;</td>
 * <td>The number of currently live instances of the class</td>
 * </tr>
  * <tr>
 * <td>Live Memory</td>
 * <td>-&nbsp;</td>
 * <td>The amount of heap memory occupied by the live instances of the class</td>
 * </tr>
 * <tr>
 * <td>Heap Count</td>
 * <td>-&nbsp;</td>
 * <td>The number of instances of the class, whether they are live or garbage</td>
 * </tr>
 * <tr>
 * <td>Heap Memory</td>
 * <td>-&nbsp;</td>
 * <td> The amount of heap memory occupied by the instances of the class,
 * whether they are live or garbage</td>
 * </tr>
 * <tr>
 * <td>Dead Count</td>
 * <td>-&nbsp;</td>
 * <td>The number of dead (i.e., garbage) instances of the class</td>
 * </tr>
 * <tr>
 * <td>Dead Memory Count</td>
 * <td>-&nbsp;</td>
 * <td>The amount of heap memory occupied by the dead instances of the class</td>
 * </tr>
 * </table>
 */
public class RuntimeSummaryView extends ViewPart implements IView, SessionManager.IConnectListener, MessageBroker.MessageListener, JCPickListener, DisposeListener, PaintListener {

	/** Text for the "usecase classes with the most instances" combodrop item */
	private static final String CRITERIA_USE_CASE_COUNT = CommonUI.getDefault().getResourceManager().getString("CriteriaUsecaseCount");
	
	/** Text for the "usecase classes with the most size" combodrop item */
	private static final String CRITERIA_USE_CASE_MEM = CommonUI.getDefault().getResourceManager().getString("CriteriaUsecaseMem");
	
	/** Text for the "classes with the most heap instances" combodrop item */
	private static final String CRITERIA_HEAP_COUNT  = CommonUI.getDefault().getResourceManager().getString("CriteriaHeapCount");
	
	/** Text for the "classes with the most heap size" combodrop item */
	private static final String CRITERIA_HEAP_MEM  = CommonUI.getDefault().getResourceManager().getString("CriteriaHeapMem");
	
	/** Text for the "classes with the most dead instances" combodrop item */
	private static final String CRITERIA_DEAD_COUNT  = CommonUI.getDefault().getResourceManager().getString("CriteriaDeadCount");
	
	/** Text for the "classes with the most dead size" combodrop item */
	private static final String CRITERIA_DEAD_MEM  = CommonUI.getDefault().getResourceManager().getString("CriteriaDeadMem");

	/** The current state shown in the table. */
	private EclipseRuntimeSummaryViewState state;

	/** The state filled from broker messages; setData does not replace it. */
	private EclipseRuntimeSummaryViewState collectingState;

	/** The viewer which presents the instance data. */
	private TableViewer viewer;

	/** Whether we have registered as a session listener. */
	private boolean addedSessionListener;

	/** The content provier for the table. */
	private InstancesViewContentProvider contentProvider;

	/** The label provider for the table. */
	private InstancesViewLabelProvider labelProvider;

	/** The comparator used for table sorting. */
	private InstancesViewTableSorter sorter;

	/** For listening to preferences that affect the table, e.g. units. */
	private Preferences.IPropertyChangeListener preferencesListener;

	/**
	 * Toolbar and menu actions built in createActions; start and finish use case are linked to
	 * each other, and each of these six is disposed in dispose.
	 */
	private StartUseCaseAction startUseCaseAction;

	private FinishUseCaseAction finishUseCaseAction;

	private TakeSnapshotAction takeSnapshotAction;

	/**
	 * Attach and detach are linked to each other in createActions, the same way the use case pair
	 * is.
	 */
	private AttachToRunningSessionAction attachToRunningSessionAction;
	
	private DetachFromRunningSessionAction detachFromRunningSessionAction;

	private RefreshRuntimeDataAction refreshRuntimeDataAction;

	/**
	 * Vertical sash whose two children are the top label and groupsForm; its weights are saved
	 * under RuntimeSummaryViewForm1 and RuntimeSummaryViewForm2 when it is disposed.
	 */
	private SashForm mainForm;

	/**
	 * Vertical sash that holds the criteria and chart panel above the instance table; its weights
	 * are stored under the RuntimeSummaryGroupsViewForm keys.
	 */
	private SashForm groupsForm;

	/**
	 * Navigation history: setData adds entries to it, a new instance batch clears it, and the back
	 * and forward actions listen to it.
	 */
	private HistorySource history;

	private ViewBackAction backAction;

	private ViewForwardAction forwardAction;
	
	/**
	 * Draw2d canvas that hosts the chart; this view is its paint and dispose listener.
	 */
	private FigureCanvas chartCanvas;
	
	/**
	 * Stacking bar chart; data view 0 holds the series, and chartArea carries the 3D depth,
	 * elevation and rotation settings.
	 */
	private JCChart chart;
	private ChartDataView chartDataView;
	private JCChartArea chartArea;
	
	/**
	 * Chart data holder; setChart gives it one series per row of chartData, and each series holds
	 * a single value.
	 */
	private JCDefaultDataSource chartDataSource;
	
	/**
	 * Rows last charted by setData; series index i in the chart is row i here, which pick relies
	 * on to map a clicked bar back to its class matcher.
	 */
	private InstanceViewDataObject[] chartData;
	
	private Combo criteriaCombo;
	
	/**
	 * Criteria ids kept parallel to the combo items, so combo index i selects the id at position
	 * i.
	 */
	private Vector<Integer> comboBoxCriteria;
	
	/**
	 * Written on the display thread by the combo listener and setCombo, and read in receiveMessage
	 * and sessionBrokersSet when a state is created or copied; volatile makes the latest value
	 * visible across threads.
	 */
	private volatile int selectedCriteria;
	
	/**
	 * Fill colours given to chart series by position in setChart; they are created here and freed
	 * in widgetDisposed.
	 */
	private Color [] seriesColors = { 
			new Color(null, 10,100,10),
			new Color(null, 210,180,140),
			new Color(null, 50,195,50),
			new Color(null, 255,127,80),
			new Color(null, 218,165,32) 		
		};

	/**
	 * Outline colour for the chart bars; it is also freed in widgetDisposed.
	 */
	private Color lineColor = new Color(null, 0,0,153);
	
	/**
	 * The MemoryRuntimeSummaryView section of the plugin dialog settings, assigned by
	 * initSettings.
	 */
	private IDialogSettings settings;

	/**
	 * Creates the page for the view.
	 *
	 * @param parent The parent widget.
	 */
	public void createPartControl(Composite parent) {

		// Cleared so the connectedToSession call at the end of this method, or a later connect
		// event, registers the session listener.
		addedSessionListener = false;

		// Must run first, because the sash weights below and the column widths in addTableColumns
		// are read from settings.
		initSettings();

		int[] mainSashWeights = new int[2];
		int[] groupsSashWeights = new int[2];
		// getInt throws NumberFormatException for a missing or non-numeric value, and a single
		// failure resets all four weights to the 250/750 and 350/650 defaults.
		try {
			mainSashWeights[0] = settings.getInt("RuntimeSummaryViewForm1");
			mainSashWeights[1] = settings.getInt("RuntimeSummaryViewForm2");
			groupsSashWeights[0] = settings.getInt("RuntimeSummaryGroupsViewForm1");
			groupsSashWeights[1] = settings.getInt("RuntimeSummaryGroupsViewForm2");
		} catch (NumberFormatException e) {
			mainSashWeights[0] = 250;
			mainSashWeights[1] = 750;
			groupsSashWeights[0] = 350;
			groupsSashWeights[1] = 650;
		}
		
		ResourceManager mgr = CommonUI.getDefault().getResourceManager();

		// Built before createActions, which registers the back and forward actions as listeners on
		// it.
		history = new HistorySource();
				
		mainForm = new SashForm(parent, SWT.VERTICAL);
		mainForm.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		
		/*
		 * Chart at top...
		 */
		Label label = new Label(mainForm, SWT.NONE);
		label.setText("Chart goes here");	// TODO

		/*
		 * Bottom half...
		 */
		groupsForm = new SashForm(mainForm, SWT.VERTICAL);
		groupsForm.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));

		// Form layout: the caption label sits 5 pixels from the left and 18 from the top, the
		// combo sits 5 pixels to its right and 15 from the top, and the chart canvas sits 15
		// pixels below the combo.
		Composite groupsPanel = new Composite(groupsForm, SWT.BORDER);
		
		groupsPanel.setLayout(new FormLayout());
		
		label = new Label(groupsPanel, SWT.NONE);
		label.setText(mgr.getString("CriteriaDropDown"));
		FormData fData = new FormData();
		fData.left = new FormAttachment(0, 5);
		fData.top = new FormAttachment(0, 18);			
		label.setLayoutData(fData);
		
		// Created before the listener below can run, since widgetSelected reads it.
		comboBoxCriteria = new Vector<Integer>();
		criteriaCombo = new Combo(groupsPanel, SWT.SINGLE | SWT.READ_ONLY );
		fData = new FormData();
		fData.top = new FormAttachment(0, 15);
		fData.left = new FormAttachment(label, 5);
		fData.width = 125;		
		criteriaCombo.setLayoutData(fData);
		criteriaCombo.addSelectionListener( new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent ev) {
			}
			// Maps the chosen index to a criteria id. For example, the third item (heap count) is
			// index 2 and gives id 1. If data is shown, the current state is copied under that id
			// and displayed with a history entry. selectedCriteria is updated in both cases, so
			// the next batch uses the new id.
			public void widgetSelected(SelectionEvent ev) {
				if (criteriaCombo.getSelectionIndex() != -1) {
					int newCriteria = comboBoxCriteria.get(criteriaCombo.getSelectionIndex());
					if (RuntimeSummaryView.this.state != null) {
						// Clone the current data change the criteria
						EclipseRuntimeSummaryViewState state = 
							RuntimeSummaryView.this.state.copy(newCriteria);	
						setState(state, true);
					}
					selectedCriteria = newCriteria;
				}
			}
		} );
										
		// Criteria ids, kept in the same order as the combo items
		criteriaCombo.add(CRITERIA_USE_CASE_COUNT);
		criteriaCombo.add(CRITERIA_USE_CASE_MEM);
		comboBoxCriteria.add(3);
		comboBoxCriteria.add(4);
		criteriaCombo.add(CRITERIA_HEAP_COUNT);
		criteriaCombo.add(CRITERIA_HEAP_MEM);
		comboBoxCriteria.add(1);
		comboBoxCriteria.add(2);
		criteriaCombo.add(CRITERIA_DEAD_COUNT);
		criteriaCombo.add(CRITERIA_DEAD_MEM);
		comboBoxCriteria.add(5);
		comboBoxCriteria.add(6);
		// Defaults to id 3, the first item; the combo itself shows no selection until setCombo
		// runs in setData.
		selectedCriteria = comboBoxCriteria.get(0);
		
		LightweightSystem lws = new LightweightSystem( );

		chartCanvas = new FigureCanvas( groupsPanel, lws );
        // Scroll bars are hidden, so the chart is limited to the canvas area and its preferred
        // size.
        chartCanvas.setScrollBarVisibility( FigureCanvas.NEVER );
        
		fData = new FormData();
		fData.top = new FormAttachment(criteriaCombo, 15);
		fData.left = new FormAttachment(0, 5);
		chartCanvas.setLayoutData(fData);
               
		// Added before the chart is assigned at the next step, which is why paintControl checks
		// the chart for null.
		chartCanvas.addPaintListener(this);

		// Data view 0 is the only view used; it is inverted and labelled automatically.
		chart = new JCChart( JCChart.STACKING_BAR, chartCanvas );
		chartDataView = chart.getDataView( 0 );
		chartDataView.setInverted(true);
		
		chartDataView.setAutoLabel(true);
		
		chartArea = chart.getChartArea();
		
		JCBarChartFormat chartFormat = (JCBarChartFormat)chartDataView.getChartFormat();
		// Each stacked bar is scaled to 100 percent, so with one value per series the segments
		// show shares. For example, values 30 and 10 draw as 75 and 25 percent.
		chartFormat.set100Percent(true);
				
		JCLegend legend = new JCGridLegend(chart);
		legend.setAnchor( 1 );
		chart.setLegend( legend );
		
		chartArea.setDepth( 10 );
        chartArea.setElevation( 30 );
        chartArea.setRotation( 20 );
        
        chart.getLegend().setVisible( true );
        chartArea.setOpaque( true );
        chart.getLegend().setOpaque( true );
       
        // Clicks on the chart reach pick, which narrows the view to the clicked row's class.
        chart.addPickListener(this);
        
        // A single data source is kept for the view's life; setChart replaces its contents on each
        // update.
        chartDataSource = new JCDefaultDataSource();
        chartDataSource.setName( mgr.getString("Categories") ); 
        
        chartDataView.setDataSource( chartDataSource );
        
        JCLineStyle lstyle = chartDataView.getOutlineStyle();
        lstyle.setColor( lineColor );
        lstyle.setWidth( 2 );
        
        // Stops users from changing the chart interactively.
        chart.setAllowUserChanges( false );
        
        chart.setTrigger( 0, new EventTrigger( 0, 4 ));
		
        chartCanvas.setContents( chart );
        
        chartCanvas.addDisposeListener( this );

		// Requested size of the chart inside the canvas.
		chart.setPreferredSize( 1000, 120 );
		
		// Second child of groupsForm, placed below the chart panel.
		viewer = new TableViewer(groupsForm,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();

		// The viewer field must already be assigned, because the sorter is built with it. Settings
		// must also be loaded for the column widths.
		sorter = addTableColumns(table);

		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		contentProvider = new InstancesViewContentProvider();
		viewer.setContentProvider(contentProvider);
		
		labelProvider = new InstancesViewLabelProvider(MemoryUtils.getMemoryUnit());
		viewer.setLabelProvider(labelProvider);	
		
		viewer.setComparator(sorter);

		// Table selections become the view's workbench selection.
		getViewSite().setSelectionProvider(viewer);
		
		// Actions must exist before the toolbar and the pull-down menu add them.
		createActions();
		createToolbarButtons();
		createViewPulldownMenuItems();
		
		// Writes the current, possibly user-reordered, column order back to settings so
		// addTableColumns can restore it next time.
		viewer.getTable().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(viewer.getTable(), settings);
			}
		});

		// Saves the sash weights so the try block above reads them on the next creation.
		mainForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				int[] weights = mainForm.getWeights();
				settings.put("RuntimeSummaryViewForm1", weights[0]);
				settings.put("RuntimeSummaryViewForm2", weights[1]);
			}
		});

		groupsForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				int[] weights = groupsForm.getWeights();
				settings.put("RuntimeSummaryGroupsViewForm1", weights[0]);
				settings.put("RuntimeSummaryGroupsViewForm2", weights[1]);
			}
		});

		// Context menu on the table with the size-to-fit actions for one column and for all
		// columns.
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new SizeColumnToFitAction(viewer));
		popupMenu.add(new SizeColumnsToFitAction(viewer));
		Menu menu = popupMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		// Reacts to the units preference and the package-name preference by updating the label
		// provider (and for package names, the sorter) and refreshing the table; other properties
		// are ignored, and the chart is not redrawn.
		preferencesListener = new Preferences.IPropertyChangeListener() {
			public void propertyChange(Preferences.PropertyChangeEvent ev) {
				boolean refreshViewer = false;
				if ("Memory.Units".equals(ev.getProperty())) {
					labelProvider.setUnit();
					refreshViewer = true;
				} else if ("showPackageNames".equals(ev.getProperty())) {
					labelProvider.setShowPackageNames();
					sorter.setShowPackageNames();
					refreshViewer = true;
				}
				if (refreshViewer) {
					viewer.refresh();	
				}
			}
		};
				
		// SashForm.setWeights needs one weight per child, so it is called only after both sashes
		// have their two children.
		mainForm.setWeights(mainSashWeights);
		groupsForm.setWeights(groupsSashWeights);

		// Registered on both plugin preference stores, since the two properties may live in
		// either; both are removed in dispose.
		MemoryUI.getDefault().getPluginPreferences()
				.addPropertyChangeListener(preferencesListener);

		CoreUI.getDefault().getPluginPreferences()
				.addPropertyChangeListener(preferencesListener);

		// Picks up a memory-analysis session that is already connected when the view opens;
		// sessions of other types are ignored.
		if (RuntimeCore.getSessionManager().isConnectedToSession())
			if (RuntimeCore.getSessionManager().getConnectedSession()
					.getSessionType() == ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE.intValue()) 
				connectedToSession(RuntimeCore.getSessionManager().getConnectedSession());
				
	}
	
	/**
	 * Loads the view's settings section, creating it with default column widths and sash weights
	 * when absent, and both stores it in settings and returns it.
	 */
	protected IDialogSettings initSettings() {
		
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		settings = dialogSettings.getSection("MemoryRuntimeSummaryView");
		if (settings == null) {
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection("MemoryRuntimeSummaryView");

			settings.put("ClassColumnWidth", 400);
			settings.put("LiveCountColumnWidth", 120);
			settings.put("LiveMemoryColumnWidth", 120);
			settings.put("HeapCountColumnWidth", 120);
			settings.put("HeapMemoryColumnWidth", 120);
			settings.put("DeadCountColumnWidth", 120);
			settings.put("DeadMemoryColumnWidth", 120);
			settings.put("RuntimeSummaryViewForm1", 250);
			settings.put("RuntimeSummaryViewForm2", 750);
			settings.put("RuntimeSummaryGroupsViewForm1", 350);
			settings.put("RuntimeSummaryGroupsViewForm2", 650);
		}
		return settings;
	}
	
	/*
	 * Split out the table column creation.
	 */
	protected InstancesViewTableSorter addTableColumns(Table table) {
		// Creation order is class, live count, heap count, live memory, heap memory, dead count,
		// dead memory; each width comes from its settings key, with the given number as fallback.
		TableColumn classColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(classColumn, settings,
				"ClassColumnWidth", 400,
				IMemoryUIConstants.CLASS_COLUMN_TEXT);

		TableColumn countColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(countColumn, settings,
				"LiveCountColumnWidth", 120,
				IMemoryUIConstants.LIVE_COUNT_COLUMN_TEXT);

		TableColumn heapCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapCountColumn, settings,
				"HeapCountColumnWidth", 120,
				IMemoryUIConstants.HEAP_COUNT_COLUMN_TEXT);

		TableColumn memoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(memoryColumn, settings,
				"LiveMemoryColumnWidth", 120,
				IMemoryUIConstants.LIVE_MEMORY_COLUMN_TEXT);
		
		TableColumn heapMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapMemoryColumn, settings,
				"HeapMemoryColumnWidth", 120,
				IMemoryUIConstants.HEAP_MEMORY_COLUMN_TEXT);

		TableColumn deadCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadCountColumn, settings,
				"DeadCountColumnWidth", 120,
				IMemoryUIConstants.DEAD_COUNT_COLUMN_TEXT);

		TableColumn deadMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadMemoryColumn, settings,
				"DeadMemoryColumnWidth", 120,
				IMemoryUIConstants.DEAD_MEMORY_COLUMN_TEXT);

		// Restores the saved display order after all columns exist; the sorter below still
		// receives them in creation order.
		TableUtils.setColumnOrder(table, settings);
		
		return new InstancesViewTableSorter(viewer,
				new TableColumn[] { classColumn, countColumn, heapCountColumn,
						memoryColumn, heapMemoryColumn, deadCountColumn, deadMemoryColumn });
	}	

	/**
	 * Builds the navigation, use case, snapshot, attach, detach and refresh actions, all bound to
	 * the memory analysis type where they take one.
	 */
	private void createActions() {
		backAction = new ViewBackAction(this);
		forwardAction = new ViewForwardAction(this);
		
		startUseCaseAction = new StartUseCaseAction(
				RuntimeCore.getSessionManager(),
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		
		finishUseCaseAction = new FinishUseCaseAction(
				RuntimeCore.getSessionManager(),
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		
		// Links start and finish to each other, and attach and detach further down, so each of a
		// pair can reach the other.
		startUseCaseAction.addFinishUseCaseAction(finishUseCaseAction);
		finishUseCaseAction.addStartUseCaseAction(startUseCaseAction);
		
		takeSnapshotAction = new TakeSnapshotAction(
				RuntimeCore.getSessionManager(),
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		
		attachToRunningSessionAction = new AttachToRunningSessionAction(RuntimeCore.getSessionManager(),
				CommonUI.getDefault().getResourceManager().getString("AttachToMemorySession"), 
				CommonUI.getDefault().getResourceManager().getString("AttachToMemorySessionTooltip"));

		detachFromRunningSessionAction = new DetachFromRunningSessionAction(
				RuntimeCore.getSessionManager(), CommonUI.getDefault()
						.getResourceManager().getString(
								"DetachFromMemorySesssion"),
						CommonUI.getDefault().getResourceManager().getString(
								"DetachFromMemorySessionTooltip"),
						ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		
		attachToRunningSessionAction.setDetachFromRunningSessionAction(detachFromRunningSessionAction);
		detachFromRunningSessionAction.setAttachToRunningSessionAction(attachToRunningSessionAction);
		
		refreshRuntimeDataAction = new RefreshRuntimeDataAction(
				RuntimeCore.getSessionManager(),
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);

		// Back and forward register on history, which createPartControl built before calling this
		// method.
		history.addHistoryListener(forwardAction);
		history.addHistoryListener(backAction);
	}

	/**
	 * Adds the actions in navigation, session, then use case order; the pull-down menu below
	 * repeats the same order.
	 */
	private void createToolbarButtons() {
		IToolBarManager mgr = this.getViewSite().getActionBars()
				.getToolBarManager();

		mgr.add(backAction);
	    mgr.add(forwardAction);

		mgr.add(detachFromRunningSessionAction);
		mgr.add(attachToRunningSessionAction);
		mgr.add(refreshRuntimeDataAction);

		mgr.add(startUseCaseAction);
		mgr.add(finishUseCaseAction);
		mgr.add(takeSnapshotAction);
	}

	private void createViewPulldownMenuItems() {
		IMenuManager menu = this.getViewSite().getActionBars()
				.getMenuManager();

		menu.add(backAction);
        menu.add(forwardAction);

		menu.add(detachFromRunningSessionAction);
		menu.add(attachToRunningSessionAction);
		menu.add(refreshRuntimeDataAction);
		
		menu.add(startUseCaseAction);
		menu.add(finishUseCaseAction);
		menu.add(takeSnapshotAction);
	}

	/**
	 * Pass keyboard focus to the viewer.
	 *
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 *
	 */
	public void setFocus() {
		// The table gets focus; the combo and chart are reached by the user from there.
		this.viewer.getControl().setFocus();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.runtime.session.SessionManager.IConnectListener#connectedToSession(com.dratafen.common.runtime.session.Session)
	 */
	public void connectedToSession(Session session) {
		// Only memory-analysis sessions count, and the flag prevents registering twice. Broker
		// listeners are added right away through sessionBrokersSet.
		if (session.getSessionType() == ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE
				.intValue()
				&& !addedSessionListener) {
			RuntimeCore.getSessionManager().addSessionListener(this);
			addedSessionListener = true;
			sessionBrokersSet(session);
		}
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.runtime.session.SessionManager.IConnectListener#disconnectedFromSession(com.dratafen.common.runtime.session.Session)
	 */
	public void disconnectedFromSession(Session session) {
		if (session.getSessionType() == ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE
				.intValue()) {
			// Cleared so a later connect registers again; the broker listeners added in
			// sessionBrokersSet are removed, and the session listener stays.
			addedSessionListener = false;
			MessageBroker broker = session.getMessageBroker();
			removeFromBroker(broker);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.runtime.session.SessionManager.IConnectListener#sessionBrokersSet(com.dratafen.common.runtime.session.Session)
	 */
	public void sessionBrokersSet(Session session) {
		// Each broker gets a fresh collecting state built with the current criteria. state points
		// to the same object until the first setData replaces it with a processed copy. A null
		// broker is skipped, so nothing is registered until one is set.
		if (session.getSessionType() == ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE
				.intValue()) {
			MessageBroker broker = session.getMessageBroker();
			if (broker != null) {
				// Each session fills a state of its own, shown by the criteria chosen last.
				this.collectingState = new EclipseRuntimeSummaryViewState(broker, selectedCriteria);
				this.state = this.collectingState;
				broker.addListener(this, RuntimeClassLoadMetricsMessage.RUNTIME_CLASS_LOAD_METRICS_ID);
				broker.addListener(this, RuntimeGCMetricsMessage.RUNTIME_GC_METRICS_ID);
				broker.addListener(this, RuntimeMemoryMetricsMessage.RUNTIME_MEMORY_METRICS_ID);
				broker.addListener(this, RuntimeMetricNameMessage.RUNTIME_METRIC_NAME_ID);
				broker.addListener(this, MDInstanceDataMessage.MD_INSTANCE_DATA_ID);
				broker.addListener(this, MDClassInfoMessage.MD_CLASS_INFO_ID);
				broker.addListener(this, FormattedDataMessage.FORMATTED_DATA_ID);
				broker.addListener(this, EngineDisconnectMessage.ENGINE_DISCONNECT_ID);
			}
		}
	}

	/**
	 * Removes the same eight message ids registered in sessionBrokersSet; a null broker does
	 * nothing.
	 */
	public void removeFromBroker(MessageBroker broker) {
		if (broker != null) {
			broker.removeListener(this, RuntimeClassLoadMetricsMessage.RUNTIME_CLASS_LOAD_METRICS_ID);
			broker.removeListener(this, RuntimeGCMetricsMessage.RUNTIME_GC_METRICS_ID);
			broker.removeListener(this, RuntimeMemoryMetricsMessage.RUNTIME_MEMORY_METRICS_ID);
			broker.removeListener(this, RuntimeMetricNameMessage.RUNTIME_METRIC_NAME_ID);
			broker.removeListener(this, MDInstanceDataMessage.MD_INSTANCE_DATA_ID);
			broker.removeListener(this, MDClassInfoMessage.MD_CLASS_INFO_ID);
			broker.removeListener(this, EngineDisconnectMessage.ENGINE_DISCONNECT_ID);
			broker.removeListener(this, FormattedDataMessage.FORMATTED_DATA_ID);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.runtime.session.MessageBroker.MessageListener#receiveMessage(com.dratafen.util.connect.messages.Message)
	 */
	public boolean receiveMessage(final Message msg) {
		// Only class info and instance data are handled; the other six registered ids fall
		// through. true is returned for every message.
		switch (msg.msgID()) {
		case MDClassInfoMessage.MD_CLASS_INFO_ID:
			// Class info
			this.collectingState.processClass((MDClassInfoMessage) msg);
			break;
		case MDInstanceDataMessage.MD_INSTANCE_DATA_ID:
			// Instance data; status 0 starts a new batch, status 2 ends it
			if (((MDInstanceDataMessage)msg).getStatus() == MDInstanceDataMessage.START_LIST) {
				// A new batch clears history, so back and forward never reach a state from earlier
				// data, and resets the collecting state before the first rows arrive.
				history.clear();
				this.collectingState.reset();
				this.collectingState.updateData((MDInstanceDataMessage) msg);
			} else if (((MDInstanceDataMessage)msg).getStatus() == MDInstanceDataMessage.END_LIST) {
				this.collectingState.updateData((MDInstanceDataMessage) msg);
				// Only the final message of a batch publishes a view. The state is taken at this
				// point, with the selected criteria.
				final EclipseRuntimeSummaryViewState newState = 
					this.collectingState.copy(selectedCriteria);	
				// SWT widgets must be touched on the display thread, so setState runs there later,
				// with history recorded.
				Display.getDefault().asyncExec( new Runnable() {
					public void run() {
						setState(newState, true);						
					}
				});
			} else {
				// Messages that neither start nor end a batch only add data; nothing is shown
				// until the end message.
				this.collectingState.updateData((MDInstanceDataMessage) msg);
			}
			break;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.ui.views.IView#getViewName()
	 */
	public String getViewName() {
		// Fixed name under which this view identifies itself.
		return "MemoryRuntimeSummaryView";
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.ui.views.IView#getReportWriter()
	 */
	public IReportWriter getReportWriter() {
		// No report writer is offered for this view.
		return null;
	}

	public Integer getViewType() {
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.dratafen.common.ui.views.IView#getState()
	 */
	public IViewState getState() {
		// The state last shown, or the collecting state from sessionBrokersSet before any batch
		// has been displayed.
		return this.state;
	}
	
	/**
	 * @return the {@link HistorySource}.
	 */
	public HistorySource getHistory() {
		return this.history;
	}
	
	/* (non-Javadoc)
	 * @see com.dratafen.common.ui.views.IView#setState(com.dratafen.common.ui.views.IViewState, boolean)
	 */
	public void setState(IViewState state, boolean addToHistory) {
		((EclipseRuntimeSummaryViewState)state).process();
		// process runs on the state before it is shown; a direct call to setData skips that step.
		setData(state, addToHistory);		
	}


	/**
	 * Replaces the current data with the given data.
	 *
	 * @param state The state to replace the current data with.
	 * @param addToHistory Whether the state should be added to the history
	 */
	public void setData(IViewState state, boolean addToHistory) {
		// The state must be an EclipseRuntimeSummaryViewState, or this cast throws
		// ClassCastException.
		this.state = (EclipseRuntimeSummaryViewState) state;

		// Registers this view with the ViewManager under the memory analysis type on every update;
		// dispose removes it.
		ViewManager.getInstance().addView(
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

		this.viewer.setInput(state.getViewBuilder().getData().getRows());

		if (addToHistory) {
			// The entry keeps the state and its short description, for use by the back and forward
			// actions.
			this.history.addHistoryEntry(new ViewHistoryElement(this, state,
					state.getViewBuilder().getData().getShortDescription()));
		}
		
		viewer.refresh();
		// Syncs the combo and selectedCriteria with the state's criteria before the chart is
		// drawn.
		setCombo(state.getCriteria());	
		
		// Takes a reduced row set for the chart, passing 5 and the localized other-category label,
		// and keeps it in chartData for pick.
		chartData = (InstanceViewDataObject[])((InstanceViewData)state.getViewBuilder().getData()).getRows(5, 
				CommonUI.getDefault().getResourceManager().getString("OtherCategory"));
						
		setChart(state.getCriteria());
		
		// Runs last, after the table input, the history entry and the chart rows have all been
		// taken from the state.
		state.disposeData();
		
	}
	
	/**
	 * A value of -1 leaves the combo and selectedCriteria unchanged, and an id not in the list
	 * selects index 0. For example, criteria 2 selects index 3. Combo.select does not fire the
	 * selection listener, so no new state is created here.
	 */
	private void setCombo(int criteria) {
		if (criteria != -1) {
			int selectIndex = 0;
			for (int i=0;i<comboBoxCriteria.size();i++) {
				if (criteria == comboBoxCriteria.get(i)) {
					selectIndex = i;				
					break;
				}
			}

			criteriaCombo.select(selectIndex);
			selectedCriteria = comboBoxCriteria.get(selectIndex);
			
		}
	}
	
	/**
	 * Builds one single-value series per chartData row from the field the criteria names. For
	 * example, criteria 2 with rows A (300 heap bytes) and B (100) gives series {300} and {100}
	 * labelled A and B.
	 */
	private void setChart(int criteria) {
	
		double[][] seriesData = new double[chartData.length][]; 
		
		switch (criteria) {
			
			case 1:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getHeapCount()};
				}
				break;
			case 2:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getHeapBytes()};
				}	
				break;			
			case 3:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getLiveCount()};
				}	
				break;			
			case 4:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getLiveBytes()};
				}	
				break;
			case 5:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getDeadCount()};
				}	
				break;			
			case 6:
				for (int i=0;i<chartData.length;i++) {
					seriesData[i] = new double[] {chartData[i].getDeadBytes()};
				}					
				break;
		}	
				
		chartDataSource.setPointLabels( null );
		
		// Replaces all series at once; no x values are given because each series holds a single
		// point.
		chartDataSource.setData( null, seriesData );
		
		// Sized from seriesData, which has one entry per chartData row.
		String[] seriesLabels = new String[seriesData.length];
		
		for (int i=0;i<chartData.length;i++) {
			seriesLabels[i] = chartData[i].getName();
		}							
		
		// No labels means there was no matching data
		if (seriesLabels.length == 0) {
			// With no rows, the legend shows the localized no-matching-data text instead of an
			// empty list.
			chartDataSource.setSeriesLabels(new String[] {
					CommonUI.getDefault().getResourceManager().getString("NoMatchingData") });
		} else {
			chartDataSource.setSeriesLabels(seriesLabels);
		}
		
		// Colours go to series by position, so series i gets seriesColors[i] every time the chart
		// is rebuilt.
		List<ChartDataViewSeries> barSeriesList = chartDataView.getSeries();
										
		Iterator<ChartDataViewSeries> barIter = barSeriesList.iterator();
		int i = 0;
		
		while ( barIter.hasNext() ) {
		
			ChartDataViewSeries thisSeries = barIter.next();
	        		
			thisSeries.getStyle().setFillColor( seriesColors[i] );
			i++;
		}
			
		}	
	


	/* (non-Javadoc)
	 * @see com.raldaro.jclass.swt.chart.JCPickListener#pick(com.raldaro.jclass.swt.chart.JCPickEvent)
	 */
	public void pick(JCPickEvent e) {

		// Do nothing if we have a single bar chart
		if (chartDataView.getSeries().size() < 2) {
			// With fewer than two series there is nothing to narrow down to, so the click is
			// ignored.
			return;
		}
		JCDataIndex di = e.getPickResult();

		if ( di != null ) {
			// Series index i is chartData row i, because setChart built the series in row order.
			int srs = di.getSeriesIndex();

			/* check if the pick result is an actual data item */
			if (srs == -1)
				return;

			// The matcher of the clicked row selects the class that the narrowed state keeps.
			ClassMethodMatcher cmMatcher = chartData[srs].getMatcher();
			
			// Copies the current state filtered by that matcher, then displays it with a history
			// entry, so back returns to the wider view.
			EclipseRuntimeSummaryViewState newState = 
				state.copy(cmMatcher);	
			
			setState(newState, true);
		
		}		
	}
	
	public void paintControl(PaintEvent e) {
		if (chart != null) {			
			// Marks the chart area changed on every canvas paint; the null check covers paints
			// that arrive before the chart has been assigned.
			chart.getChartArea().setChanged(true, 7);				
		}
	
	}

  /* (non-Javadoc)
 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
 */
public void widgetDisposed(DisposeEvent e) {

		// SWT colours hold system resources until disposed, so the ones created in the field
		// initializers are freed when the canvas goes away. The view then removes itself as
		// listener.
		lineColor.dispose();
		for (int i=0;i<seriesColors.length;i++) {
			seriesColors[i].dispose();
		}
		chartCanvas.removePaintListener( this );				
		chartCanvas.removeDisposeListener( this );

		
	}   
   
	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.ui.part.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// Undoes the registrations made in createPartControl and createActions: preference
		// listeners, actions, history listeners, broker and session listeners, and the ViewManager
		// entry.
		MemoryUI.getDefault().getPluginPreferences()
				.removePropertyChangeListener(this.preferencesListener);
		
		CoreUI.getDefault().getPluginPreferences()
				.removePropertyChangeListener(this.preferencesListener);

		startUseCaseAction.dispose();
		finishUseCaseAction.dispose();
		takeSnapshotAction.dispose();
		attachToRunningSessionAction.dispose();
		detachFromRunningSessionAction.dispose();
		refreshRuntimeDataAction.dispose();

		this.history.removeHistoryListener(this.forwardAction);
		this.history.removeHistoryListener(this.backAction);

		// Broker listeners are removed only while a session is connected, since the broker comes
		// from the connected session.
		if (RuntimeCore.getSessionManager().isConnectedToSession()) {
			removeFromBroker(RuntimeCore.getSessionManager()
					.getConnectedSession().getMessageBroker());
		}

		RuntimeCore.getSessionManager().removeSessionListener(this);

		ViewManager.getInstance().removeView(
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

		super.dispose();
	}
}

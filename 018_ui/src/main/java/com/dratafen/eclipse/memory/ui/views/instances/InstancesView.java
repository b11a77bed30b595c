/*
 * Shows per-class instance statistics for a memory snapshot as a sortable, filterable table, with
 * a 100% bar chart above it that compares the largest rows under one chosen criterion. Every load
 * goes through loadContent. It runs a ViewLoader in a progress dialog and then calls setData,
 * which fills the table, rebuilds the criteria combo for what the snapshot contains, builds the
 * chart and records a history entry. The criteria combo, the "investigate by" menu and chart
 * clicks never change the view in place: each copies the current EclipseInstancesViewState, with a
 * new criterion or class matcher, and feeds it back through setState. Column widths and order,
 * sash weights, the chosen criterion and recent class filters persist in the "InstancesView"
 * dialog-settings section.
 */
package com.dratafen.eclipse.memory.ui.views.instances;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instances.InstancesViewState;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.InstanceViewData;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.InstancesTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SaveControlToJPEGAction;
import com.dratafen.eclipse.core.ui.actions.SaveControlToPNGAction;
import com.dratafen.eclipse.core.ui.actions.SetFiltersNoCategoriesAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.ViewBackAction;
import com.dratafen.eclipse.core.ui.actions.ViewForwardAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.actions.ShowInstanceDetailFromInstancesViewAction;
import com.dratafen.eclipse.memory.ui.actions.ShowInstanceQueryFromInstancesViewAction;
import com.dratafen.eclipse.memory.ui.actions.ShowLocationsFromInstancesViewAction;
import com.dratafen.eclipse.memory.ui.actions.ShowMergedAllocationPointsViewAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.util.memory.MemoryUnitFormat;
import com.raldaro.jclass.swt.chart.ChartDataView;
import com.raldaro.jclass.swt.chart.ChartDataViewSeries;
import com.raldaro.jclass.swt.chart.EventTrigger;
import com.raldaro.jclass.swt.chart.JCBarChartFormat;
import com.raldaro.jclass.swt.chart.JCChart;
import com.raldaro.jclass.swt.chart.JCChartArea;
import com.raldaro.jclass.swt.chart.JCChartLabel;
import com.raldaro.jclass.swt.chart.JCChartLabelManager;
import com.raldaro.jclass.swt.chart.JCDataIndex;
import com.raldaro.jclass.swt.chart.JCDefaultChartLabelManager;
import com.raldaro.jclass.swt.chart.JCLineStyle;
import com.raldaro.jclass.swt.chart.JCPickEvent;
import com.raldaro.jclass.swt.chart.JCPickListener;
import com.raldaro.jclass.swt.chart.data.JCDefaultDataSource;
import com.raldaro.jclass.swt.util.legend.JCGridLegend;
import com.raldaro.jclass.swt.util.legend.JCLegend;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class InstancesView extends ViewPart implements IView, JCPickListener, DisposeListener, ControlListener {

	/**
	 * Localized criterion labels, resolved once when the class loads. setData adds them to the
	 * combo in pairs, in step with the integer codes it pushes into comboBoxCriteria.
	 */
	private static final String CRITERIA_USE_CASE_COUNT = CommonUI.getDefault().getResourceManager().getString("CriteriaUsecaseCount");
	private static final String CRITERIA_USE_CASE_MEM = CommonUI.getDefault().getResourceManager().getString("CriteriaUsecaseMem");
	private static final String CRITERIA_HEAP_COUNT = CommonUI.getDefault().getResourceManager().getString("CriteriaHeapCount");
	private static final String CRITERIA_HEAP_MEM = CommonUI.getDefault().getResourceManager().getString("CriteriaHeapMem");
	private static final String CRITERIA_DEAD_COUNT = CommonUI.getDefault().getResourceManager().getString("CriteriaDeadCount");
	private static final String CRITERIA_DEAD_MEM = CommonUI.getDefault().getResourceManager().getString("CriteriaDeadMem");
	
	/**
	 * Index into the column order built by addTableColumns, so the initial sort is on the heap
	 * count column.
	 */
	private static final int DEFAULT_SORT_COL = 2;
	
	//chart stuff
	private Color[] seriesColors = { new Color(null, 98, 144, 190),
										new Color(null, 194, 151, 65),
										new Color(null, 156, 169, 92),
										new Color(null, 242, 153, 65),
										new Color(null, 161, 127, 229)
	};
	/**
	 * Outline colour for the chart bars; it is disposed in widgetDisposed when the chart canvas
	 * goes away.
	 */
	private Color lineColor = new Color(null, 0, 0, 153);

	/**
	 * Read-only combo whose item i stands for the criterion code comboBoxCriteria.get(i).
	 */
	private Combo criteriaCombo;
	/**
	 * Parallel list of criterion codes (1 heap count, 2 heap bytes, 3 live count, 4 live bytes, 5
	 * dead count, 6 dead bytes). setData clears and refills it together with criteriaCombo, so
	 * indexes always line up.
	 */
	private Vector<Integer> comboBoxCriteria;
	/**
	 * -1 means no criterion chosen yet; dispose writes the value to the "Criteria" setting only
	 * when it is not -1.
	 */
	private int selectedCriteria;

	/**
	 * Editable combo holding recent class patterns; index 0 is "*" right after creation.
	 */
	private Combo filterCombo;
	/**
	 * Shows "[visible / total]" row counts from the content provider.
	 */
	private Label visibleRows;

	private InstancesViewContentProvider contentProvider;
	private InstancesViewLabelProvider labelProvider;
	private InstancesViewTableSorter sorter;

	protected JPTableViewer viewer;

	private ViewBackAction backAction;
	private ViewForwardAction forwardAction;
	private SetFiltersNoCategoriesAction filterAction;
	private GenerateReportAction reportAction;

	private Composite groupsPanel;
	private FigureCanvas chartCanvas;
	private JCChart chart;
	private ChartDataView chartDataView;
	private JCChartArea chartArea;
	private JCDefaultDataSource chartDataSource;
	/**
	 * Rows behind the chart series, in series order: series i is built from chartData[i], which
	 * pick and GroupsChartLabelManager rely on when they map a series index back to a row.
	 */
	private InstanceViewDataObject[] chartData;

	/**
	 * Current view state; setData replaces it, and the copy-based navigation casts it to
	 * EclipseInstancesViewState.
	 */
	private IViewState state;
	/**
	 * Back/forward history; setData adds an entry only when asked to, and setIFile clears it.
	 */
	private HistorySource history = new HistorySource();
	private Preferences.IPropertyChangeListener preferencesListener;

	private ShowInstanceQueryFromInstancesViewAction showInstanceQueryAction;
	private ShowInstanceDetailFromInstancesViewAction showIDVAction;
	private ShowMergedAllocationPointsViewAction showMergedAllocPointsAction;
	private ShowLocationsFromInstancesViewAction showLocationsAction;
	
	private SashForm splitter;
	/**
	 * The "InstancesView" dialog-settings section; initSettings must run before anything reads
	 * widths, weights, criterion or filters from it.
	 */
	private IDialogSettings settings;
	/**
	 * Memory formatter shared by the chart labels and the units preference listener; it is created
	 * near the end of createPartControl.
	 */
	private MemoryUnitFormat format;

	public HistorySource getHistory() {
		return history;
	}

	/**
	 * Creates the seven columns in a fixed order: class, live count, heap count, live memory, heap
	 * memory, dead count, dead memory. Each width comes from its settings key, with the given
	 * default. The sorter gets the columns in that same order, and viewer must already be assigned
	 * because it is handed to the sorter.
	 */
	protected InstancesViewTableSorter addTableColumns(Table table, IDialogSettings settings) {
		TableColumn classColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(classColumn, settings, "ClassColumnWidth", 400, IMemoryUIConstants.CLASS_COLUMN_TEXT);
		TableColumn countColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(countColumn, settings, "LiveCountColumnWidth", 120, IMemoryUIConstants.LIVE_COUNT_COLUMN_TEXT);
		TableColumn heapCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapCountColumn, settings, "HeapCountColumnWidth", 120, IMemoryUIConstants.HEAP_COUNT_COLUMN_TEXT);
		TableColumn memoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(memoryColumn, settings, "LiveMemoryColumnWidth", 120, IMemoryUIConstants.LIVE_MEMORY_COLUMN_TEXT);
		TableColumn heapMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapMemoryColumn, settings, "HeapMemoryColumnWidth", 120,IMemoryUIConstants.HEAP_MEMORY_COLUMN_TEXT);
		TableColumn deadCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadCountColumn, settings, "DeadCountColumnWidth", 120, IMemoryUIConstants.DEAD_COUNT_COLUMN_TEXT);
		TableColumn deadMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadMemoryColumn, settings, "DeadMemoryColumnWidth", 120, IMemoryUIConstants.DEAD_MEMORY_COLUMN_TEXT);
		
		// Restores any user reordering only after all columns exist, since the saved order refers
		// to all of them.
		TableUtils.setColumnOrder(table, settings);
		return new InstancesViewTableSorter(viewer, new TableColumn[] { classColumn, countColumn, heapCountColumn, memoryColumn, heapMemoryColumn, deadCountColumn, deadMemoryColumn });
	}


	/**
	 * Builds a vertical sash with the criterion picker and chart on top and the filter box and
	 * table below, then wires actions, menus, persistence and preference listeners. initSettings
	 * is called first because the sash weights and criterion are read from it straight away.
	 */
	@Override
	public void createPartControl(Composite parent) {
		ResourceManager mgr = CommonUI.getDefault().getResourceManager();

		initSettings();
		int[] sashWeights = new int[2];
		// IDialogSettings.getInt throws NumberFormatException when the key is absent or not
		// numeric, so both weights fall back together to 250/750.
		try {
			sashWeights[0] = settings.getInt("InstancesViewForm1");
			sashWeights[1] = settings.getInt("InstancesViewForm2");
		}  catch(NumberFormatException e) {
			sashWeights[0] = 250;
			sashWeights[1] = 750;
		}
		
		// A missing or unreadable value leaves no criterion chosen (-1).
		try {
			selectedCriteria = settings.getInt("Criteria");
		}  catch(NumberFormatException e) {
			selectedCriteria = -1;
		}
		
		comboBoxCriteria = new Vector<Integer>();

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 10;
		parent.setLayout(layout);

		splitter = new SashForm(parent, SWT.VERTICAL);
		GridData data = new GridData(GridData.FILL_BOTH);
		splitter.setLayoutData(data);

		//upper part - criteria selection and chart
		groupsPanel = new Composite(splitter, SWT.BORDER);
		// FormLayout lets the label, combo, help text and canvas be placed relative to each other.
		groupsPanel.setLayout(new FormLayout());
		Label label = new Label(groupsPanel, SWT.NONE);
		label.setText(mgr.getString("CriteriaDropDown"));
		FormData fData = new FormData();
		fData.left = new FormAttachment(0,6);
		fData.top = new FormAttachment(0,15);
		label.setLayoutData(fData);	
		criteriaCombo = new Combo(groupsPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		fData = new FormData();
		fData.top = new FormAttachment(0, 15);
		fData.left = new FormAttachment(label, 5);
		fData.width = 125;
		criteriaCombo.setLayoutData(fData);
		// Switching criterion loads a copied state with the new code and records it in history.
		// For example, with codes [1, 2, 5, 6], choosing combo index 2 requests criterion 5.
		criteriaCombo.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent ev) {}
			public void widgetSelected(SelectionEvent ev) {
				//ignore events without a selected item
				if(criteriaCombo.getSelectionIndex() != -1) {
					int newCriteria = comboBoxCriteria.get(criteriaCombo.getSelectionIndex());
					EclipseInstancesViewState state = ((EclipseInstancesViewState)InstancesView.this.state).copy(newCriteria);
					setState(state, true);	
					selectedCriteria = newCriteria;
				}
			}
		});
		
		Label label2 = new Label(groupsPanel, SWT.NONE);
		label2.setText(mgr.getString("InstancesViewChartHelp"));
		fData = new FormData();
		fData.top = new FormAttachment(0,17);
		fData.left = new FormAttachment(criteriaCombo, 30);
		label2.setLayoutData(fData);	

		// The chart is a draw2d figure hosted in a FigureCanvas, with scrollbars suppressed;
		// controlResized sets its size instead.
		LightweightSystem lws = new LightweightSystem();
		chartCanvas = new FigureCanvas(groupsPanel, lws );
		chartCanvas.setScrollBarVisibility(FigureCanvas.NEVER);
		fData = new FormData();
		fData.top = new FormAttachment(criteriaCombo, 15);
		fData.left = new FormAttachment(0, 5);
		fData.right = new FormAttachment(100, -5);
		chartCanvas.setLayoutData(fData);
		// Resizing the upper panel reaches controlResized, which recomputes the chart's preferred
		// size.
		groupsPanel.addControlListener(this);

		// The subclass supplies GroupsChartLabelManager, so automatic bar labels show class name
		// and value.
		chart = new CategoriesBarChart(10, chartCanvas);
		chartDataView = chart.getDataView(0);
		// Inverted bars with auto labels; the labels are regenerated when the memory unit
		// preference changes.
		chartDataView.setInverted(true);
		chartDataView.setAutoLabel(true);

		chartArea = chart.getChartArea();
		((JCBarChartFormat)chartDataView.getChartFormat()).set100Percent(true);

		JCLegend legend = new JCGridLegend(chart);
		legend.setAnchor(1);
		chart.setLegend(legend);
		chart.getLegend().setMaxItemTextWidth(200);
		chart.getLegend().setTruncateMode(4);
		chartArea.setDepth(10);
		chartArea.setElevation(10);
		chartArea.setRotation(10);
		chart.getLegend().setVisible(true);
		chartArea.setOpaque(true);
		chart.getLegend().setOpaque(true);
		// Clicks on the chart go to pick(), which drills down into the clicked class group.
		chart.addPickListener(this);
		

		// A single data source that setChart refills on every load.
		chartDataSource = new JCDefaultDataSource();
		chartDataSource.setName(mgr.getString("CategoriesPercent"));
		chartDataView.setDataSource(chartDataSource);
		
		JCLineStyle lstyle = chartDataView.getOutlineStyle();
	    lstyle.setColor(lineColor);
	    lstyle.setWidth(2);		

		// Users can't edit the chart; mouse handling is limited to the trigger set here and the
		// pick listener.
		chart.setAllowUserChanges(false);
		chart.setTrigger(0, new EventTrigger(SWT.BUTTON1, 4));
		chartCanvas.setContents(chart);
		// When the canvas is disposed, widgetDisposed frees the colours.
		chartCanvas.addDisposeListener(this);
		
		// Context menu on the chart for saving the canvas as PNG or JPEG.
		MenuManager subMenu = new MenuManager(mgr.getString("saveChartAs"));
		subMenu.add(new SaveControlToPNGAction(chartCanvas));
		subMenu.add(new SaveControlToJPEGAction(chartCanvas));
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(subMenu);
		Menu menu = popupMenu.createContextMenu(chartCanvas);
		chartCanvas.setMenu(menu);
	
		//lower part - panel with table and filtering
		Composite tablePanel = new Composite(splitter, SWT.BORDER);
		// Lower panel stacks the filter row above the table, and the table fills the rest.
		layout = new GridLayout();
		layout.numColumns = 1;
		tablePanel.setLayout(layout);
		
		Composite filterPanel = new Composite(tablePanel, SWT.NONE);	
		filterPanel.setLayout(new FormLayout());
		
		label = new Label(filterPanel, SWT.NONE);
		label.setText(mgr.getString("FilterClasses"));
		fData = new FormData();
		fData.left = new FormAttachment(0, 5);
		fData.top = new FormAttachment(0, 6);
		label.setLayoutData(fData);

		// Not read-only, so users can type new patterns as well as pick earlier ones.
		filterCombo = new Combo(filterPanel, SWT.DROP_DOWN);
		fData = new FormData();
		fData.top = new FormAttachment(0, 5);
		fData.left = new FormAttachment(label, 5);
		fData.width = 200;
		filterCombo.setLayoutData(fData);
		
		// initFilters replaces all items with the stored patterns, so "*" is inserted afterwards
		// to land at index 0.
		initFilters();
		
		filterCombo.add("*", 0);
		filterCombo.select(0);

		// Pressing Enter on typed text puts it at the top of the list and applies it; choosing an
		// existing item applies it unchanged. A typed pattern is added even when it is already in
		// the list.
		filterCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent ev) {
				String text = filterCombo.getText();
				// Enter on an empty box does nothing.
				if (text.length() > 0) {
					filterCombo.add(text, 0);
					filterTable(text);
				}
			}

			@Override
			public void widgetSelected(SelectionEvent ev) {
				String item = filterCombo.getItem(filterCombo.getSelectionIndex());
				filterTable(item);
			}
		});
		
		// The blank text gives the label a starting size until updateVisibleClasses writes the
		// counts.
		visibleRows = new Label(filterPanel, SWT.NONE);
        visibleRows.setText("                                ");
        visibleRows.setToolTipText(CommonUI.getDefault().getResourceManager().getString("visibleClassesTooltip"));
        fData = new FormData();        
		fData.left = new FormAttachment(filterCombo, 6);
        fData.top = new FormAttachment(0, 5);
        visibleRows.setLayoutData(fData);

		Composite tPanel = new Composite(tablePanel, SWT.BORDER);
		tPanel.setLayout(new FillLayout());
		data = new GridData(GridData.FILL_BOTH);
		tPanel.setLayoutData(data);
		
		// Multi-select, full-row table; the show actions and CSV export read its selection.
		viewer = new JPTableViewer(tPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		Table table = viewer.getTable();
		// viewer is already set at this point, which addTableColumns needs for the sorter.
		sorter = addTableColumns(table, settings);
		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		contentProvider = new InstancesViewContentProvider();
		viewer.setContentProvider(contentProvider);
		labelProvider = new InstancesViewLabelProvider(MemoryUtils.getMemoryUnit());
		viewer.setLabelProvider(labelProvider);
		viewer.setComparator(sorter);

		// Must precede the toolbar, pulldown and popup menus, which all add the action fields
		// created here.
		createActions();
		createToolbarButtons();
		createViewPulldownMenuItems();

		// Publishes the table's selection to the workbench.
		getViewSite().setSelectionProvider(viewer);

		// Column order is written back when the table is disposed.
		viewer.getTable().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(viewer.getTable(), settings);
			}

		});
		
		// Weights are restored from settings or defaults and saved again in the dispose listener
		// below.
		splitter.setWeights(sashWeights);
		splitter.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent ev) {
				int[] weights = splitter.getWeights();
				settings.put("InstancesViewForm1", weights[0]);
				settings.put("InstancesViewForm2", weights[1]);
			}
		});
		
		// All six criteria are offered whatever the snapshot holds; if a code is not in the combo,
		// setCombo falls back to combo index 0.
		subMenu = new MenuManager(mgr.getString("InvestigateByMenu"));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaUsecaseCount"), 3));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaUsecaseMem"), 4));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaHeapCount"), 1));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaHeapMem"), 2));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaDeadCount"), 5));
		subMenu.add(new SetInvestigateByAction(mgr.getString("CriteriaDeadMem"), 6));
		
		// Table context menu with the same drill-down actions as the toolbar, plus export and
		// column sizing.
		popupMenu = new MenuManager("#PopupMenu");

		popupMenu.add(showMergedAllocPointsAction);
		popupMenu.add(showLocationsAction);
		popupMenu.add(showInstanceQueryAction);
		popupMenu.add(showIDVAction);
		popupMenu.add(new ExportToCSVAction(viewer));

		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(viewer));	
		popupMenu.add(new SizeColumnsToFitAction(viewer));
		popupMenu.add(subMenu);
		menu = popupMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	
		// Reacts to preference changes and refreshes the table once, whichever of the two handled
		// properties changed.
		preferencesListener = new Preferences.IPropertyChangeListener() {
			@Override
			public void propertyChange(Preferences.PropertyChangeEvent ev) {
				boolean refreshViewer = false;

				if("Memory.Units".equals(ev.getProperty())) {
					labelProvider.setUnit();
					format.setMemoryUnit(MemoryUtils.getMemoryUnit());
					// Auto labels are rebuilt so GroupsChartLabelManager formats them with the new
					// unit.
					chart.getChartLabelManager().generateAutoLabels(chartDataView);
					refreshViewer = true;
				} else if("showPackageNames".equals(ev.getProperty())) {
					labelProvider.setShowPackageNames();
					sorter.setShowPackageNames();
					refreshViewer = true;
				}	

				if(refreshViewer)
					viewer.refresh();
			}
		};	
		
		// Initial sort on DEFAULT_SORT_COL.
		sorter.setSortValues(true, DEFAULT_SORT_COL);
		
		// format is created before the listeners are registered, so a units event never finds it
		// unset.
		format = new MemoryUnitFormat(MemoryUtils.getMemoryUnit());
		MemoryUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
		CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
		
        // Every main control gets the same help context.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstancesView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(chartCanvas,"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstancesView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(criteriaCombo,"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstancesView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(filterCombo,"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstancesView"));
	}

	/**
	 * Applies a class pattern: an empty string becomes "*.*". The content provider re-filters and
	 * the table refreshes. The count label and the stored filter history are updated as well.
	 */
	private void filterTable(String item) {
		ClassMethodMatcher filter;
		if (item.length() > 0) {
			filter = new ClassMethodMatcher(item);
		} else {
			filter = new ClassMethodMatcher("*.*");
		}

		contentProvider.setFilter(filter);
		contentProvider.filter();
		viewer.refresh();
		updateVisibleClasses();
		storeFilters();
	}

	/**
	 * Stored filters are one comma-separated string; when nothing is stored, the combo stays empty
	 * until "*" is added.
	 */
	private void initFilters() {
		String filters = settings.get("Filters");
		if (filters != null) {
			String[] items = filters.split(",");
			filterCombo.setItems(items);
		}
	}

	/**
	 * Keeps at most ten patterns, skipping "*" and null entries. For example, items ["java.*",
	 * "*", "com.*"] give "java.*,com.*". When nothing qualifies, the earlier stored value is left
	 * in place.
	 */
	private void storeFilters() {
		String[] filters = filterCombo.getItems();
		StringBuffer s = new StringBuffer();

		int j = 0;
		for (int i = 0; i < filters.length && j < 10; i++) {
			if (filters[i] != null && !filters[i].equals("*")) {
				s.append(filters[i]);
				if (i < filters.length - 1)
					s.append(',');
				j++;
			}
		}

		if (s.length() > 0)
			settings.put("Filters", s.toString());
	}

	/**
	 * Drill-down actions get the viewer so they can read its selection. The filter action stays
	 * disabled until setData has loaded data. Back and forward follow the history through
	 * listeners that dispose removes again.
	 */
	protected void createActions() {

		backAction = new ViewBackAction(this);
		forwardAction = new ViewForwardAction(this);
		filterAction = new SetFiltersNoCategoriesAction(this,IncludeExcludeActions.instance());
		showMergedAllocPointsAction = new ShowMergedAllocationPointsViewAction(viewer, this);
		showLocationsAction = new ShowLocationsFromInstancesViewAction(viewer, this);
		showInstanceQueryAction = new ShowInstanceQueryFromInstancesViewAction(viewer, this);
		showIDVAction = new ShowInstanceDetailFromInstancesViewAction(viewer, this);
		reportAction = new GenerateReportAction(this);

		filterAction.setEnabled(false);

		history.addHistoryListener(forwardAction);
		history.addHistoryListener(backAction);
	}

	/**
	 * Toolbar holds the same actions as the view pulldown menu, in the same order.
	 */
	protected void createToolbarButtons() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(backAction);
		mgr.add(forwardAction);
		mgr.add(new Separator());
		mgr.add(filterAction);
		mgr.add(showMergedAllocPointsAction);
		mgr.add(showLocationsAction);
		mgr.add(showInstanceQueryAction);
		mgr.add(showIDVAction);
		mgr.add(reportAction);
	}

	protected void createViewPulldownMenuItems() {
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(backAction);
		menu.add(forwardAction);
		menu.add(new Separator());
		menu.add(filterAction);
		menu.add(showMergedAllocPointsAction);
		menu.add(showLocationsAction);
		menu.add(showInstanceQueryAction);
		menu.add(showIDVAction);
		menu.add(reportAction);
	}

	/**
	 * Returns the view's settings section and stores it in the field. On first use it creates the
	 * section and seeds the default widths, sash weights and criterion -1.
	 */
	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		settings = dialogSettings.getSection("InstancesView");
		if (settings == null) {
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection("InstancesView");

			settings.put("ClassColumnWidth", 400);
			settings.put("LiveCountColumnWidth", 120);
			settings.put("LiveMemoryColumnWidth", 120);
			settings.put("HeapCountColumnWidth", 120);
			settings.put("HeapMemoryColumnWidth", 120);
			settings.put("DeadCountColumnWidth", 120);
			settings.put("DeadMemoryColumnWidth", 120);
			settings.put("InstancesViewForm1", 250);
			settings.put("InstancesViewForm2", 750);
			settings.put("Criteria", -1);
		}

		return settings;
	}

	@Override
	public void setFocus() {
		// Focus goes to the table.
		viewer.getControl().setFocus();
	}

	/**
	 * Builds a report from what the table shows. The writer's sort code is derived from the
	 * table's sort column, and anything unmapped, including no sort column, becomes 3. For
	 * example, sorting on the live memory column (index 3) gives 2.
	 */
	@Override
	public IReportWriter getReportWriter() {
		Table table = viewer.getTable();
		TableColumn sortColumn = table.getSortColumn();
		int sortColumnID = 0;

		if(sortColumn != null)
			sortColumnID = table.indexOf(sortColumn);

		// map the table column index to the report writer's sort column
		int sortCol;
		switch(sortColumnID) {
			case 1:
				sortCol = 1;
				break;
			case 3:
				sortCol = 2;
				break;
			case 4:
				sortCol = 4;
				break;
			case 5:
				sortCol = 5;
				break;
			case 6:
				sortCol = 6;
				break;
			default:
				sortCol = 3;
		}

		// Takes the first getVisibleRowCount() elements of the provider's array and pairs them
		// with the state's class matcher.
		InstanceViewDataObject copy[] = (InstanceViewDataObject[]) Arrays.copyOf(contentProvider.getElements(null), contentProvider.getVisibleRowCount());		
		return new InstancesTableWriter(((InstancesViewState)state).getClassMethodMatcher(), copy, sortCol, "InstancesTable");
	}

	/**
	 * All state changes go through the progress-dialog load; a state that is not an
	 * IMemoryViewState fails the cast.
	 */
	@Override
	public void setState(IViewState state, boolean addToHistory) {
		loadContent((IMemoryViewState)state, addToHistory);
	}

	@Override
	public IViewState getState() {
		return state;
	}

	/**
	 * The criterion code last applied to the combo or chosen by the user.
	 */
	public int getCriteria() {
		return selectedCriteria;		
	}

	/**
	 * Registers the view for memory analysis and starts a fresh navigation history.
	 */
	public void setIFile(IFile file) {
		ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		history.clear();
	}
	
	/**
	 * For example, "[12 / 340]" when 12 of 340 classes pass the filter.
	 */
	private void updateVisibleClasses() {
        String visibleMethodsText = "[" + contentProvider.getVisibleRowCount() + " / " + contentProvider.getRowCount() + "]";
        visibleRows.setText(visibleMethodsText);
	}
	
	/**
	 * Menu entry that reloads the view under a fixed criterion code, then selects the matching
	 * combo entry.
	 */
	class SetInvestigateByAction extends Action {
		private int criteria;
		
		public SetInvestigateByAction(String name, int criteria) {
			setText(name);
			this.criteria = criteria;
		}
		
		public void run() {
			EclipseInstancesViewState state = ((EclipseInstancesViewState)InstancesView.this.state).copy(criteria);
			setState(state, true);
			setCombo(criteria);
		}
	}

	/**
	 * Installs a loaded state. It sets the table input, records history if asked, enables filters,
	 * and rebuilds the combo from the snapshot's capabilities. It then selects the criterion,
	 * draws the chart and updates the counts. disposeData is called only after every read of the
	 * view builder's data above it.
	 */
	public void setData(IViewState state, boolean addToHistory) {
		this.state = state;

		viewer.setInput(state.getViewBuilder().getData().getRows());
		if (addToHistory) {
			history.addHistoryEntry(new ViewHistoryElement(this, state, state.getViewBuilder().getData().getShortDescription()));
		}

		viewer.refresh();
		filterAction.setEnabled(true);
		
		criteriaCombo.removeAll();
		comboBoxCriteria.clear();

		// Criteria are added in the order use case, heap, dead. A snapshot with a heap dump and
		// dead counts but no use case yields codes [1, 2, 5, 6].
		if (((InstancesViewState)state).getSnapshotSession().getSnapshotInfo().hasUseCase()) {
			criteriaCombo.add(CRITERIA_USE_CASE_COUNT);
			criteriaCombo.add(CRITERIA_USE_CASE_MEM);
			comboBoxCriteria.add(3);
			comboBoxCriteria.add(4);
		}
		if (((InstancesViewState)state).getSnapshotSession().getSnapshotInfo().hasHeapDump()) {
			criteriaCombo.add(CRITERIA_HEAP_COUNT);
			criteriaCombo.add(CRITERIA_HEAP_MEM);
			comboBoxCriteria.add(1);
			comboBoxCriteria.add(2);
		}
		if (((InstancesViewState)state).getSnapshotSession().getSnapshotInfo().hasDeadClassCounts()) {
			criteriaCombo.add(CRITERIA_DEAD_COUNT);
			criteriaCombo.add(CRITERIA_DEAD_MEM);
			comboBoxCriteria.add(5);
			comboBoxCriteria.add(6);
		}
		
		setCombo(state.getCriteria());		
		// The chart uses its own row array from getRows with a limit of 5 and the localized
		// "other" label. Its order fixes the series indexes.
		chartData = (InstanceViewDataObject[])((InstanceViewData)state.getViewBuilder().getData()).getRows(5, CommonUI.getDefault().getResourceManager().getString("OtherCategory"));

		setChart(state.getCriteria());
		updateVisibleClasses();
		
		//dispose the snapshot data
		state.disposeData();
	}


	/**
	 * Detaches listeners, persists a chosen criterion, unregisters from ViewManager and frees the
	 * series colours before the part is disposed.
	 */
	@Override
	public void dispose() {
		history.removeHistoryListener(forwardAction);
		history.removeHistoryListener(backAction);
		MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		if (selectedCriteria != -1)
			settings.put("Criteria", selectedCriteria);
		ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
	
		for(int i=0;i<seriesColors.length;i++) {
			seriesColors[i].dispose();
		}
		
		super.dispose();
	}

	@Override
	public String getViewName() {
		return "InstancesView";
	}
	
	public Integer getViewType() {
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}

	
	/**
	 * Finds the combo index for a criterion code; -1 leaves the combo untouched. With codes [1, 2,
	 * 5, 6], criterion 5 selects index 2, while criterion 3 is not found, so index 0 is selected
	 * and selectedCriteria becomes 1.
	 */
	private void setCombo(int criteria) {
		if (criteria != -1) {
			int selectIndex = 0;

			//find the position of requested criteria in the array of supported criterias
			for(int i = 0; i<comboBoxCriteria.size(); i++) {
				if(criteria == comboBoxCriteria.get(i)) {
					selectIndex = i;
					break;
				}
			}

			criteriaCombo.select(selectIndex);
			selectedCriteria = comboBoxCriteria.get(selectIndex);
		}
	}

	/**
	 * Turns each chart row into its own one-point series holding the chosen metric, so the 100%
	 * bar splits into one segment per row. With no rows, the single series label reads
	 * "NoMatchingData". Fill colours are assigned to the series in order, and forceResize then
	 * makes the chart redraw at its current size.
	 */
	private void setChart(int criteria) {
		double[][] seriesData = new double[chartData.length][];

		switch(criteria) {
			case 1:

				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getHeapCount() };
				}
				break;
			case 2:
				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getHeapBytes() };
				}
				break;
			case 3:
				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getLiveCount() };
				}
				break;
			case 4:
				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getLiveBytes() };
				}
				break;
			case 5:
				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getDeadCount() };
				}
				break;
			case 6:
				for (int i = 0; i < chartData.length; i++) {
					seriesData[i] = new double[] { chartData[i].getDeadBytes() };
				}
				break;
		}

		// Point labels are cleared before the new data is set.
		chartDataSource.setPointLabels(null);
		chartDataSource.setData(null, seriesData);

		String[] seriesLabels = new String[chartData.length];
		for (int i = 0; i < chartData.length; i++) {
			seriesLabels[i] = chartData[i].getName();
		}

		if(seriesLabels.length == 0)
			chartDataSource.setSeriesLabels(new String[] {CommonUI.getDefault().getResourceManager().getString("NoMatchingData")});
		else
			chartDataSource.setSeriesLabels(seriesLabels);

		// Series colours follow the order of seriesColors.
		List<ChartDataViewSeries> barSeriesList = chartDataView.getSeries();
		Iterator<ChartDataViewSeries> barIter = barSeriesList.iterator();

		int i = 0;
		while (barIter.hasNext()){
			ChartDataViewSeries thisSeries = barIter.next();
			thisSeries.getStyle().setFillColor(seriesColors[i]);
			i++;
		}
		forceResize();
	}

	/**
	 * Setting the width one pixel wider and back fires resize events on the panel, so
	 * controlResized lays the chart out again with the new data.
	 */
	private void forceResize() {
		Point size = groupsPanel.getSize();
		groupsPanel.setSize(size.x + 1,size.y);
		groupsPanel.setSize(size.x,size.y);
	}

	/**
	 * Drill-down by click. It needs at least two series and a hit on the legend, or an exact hit
	 * (distance 0) on the chart area. The series index selects the chartData row whose class
	 * matcher becomes a copied state.
	 */
	@Override
	public void pick(JCPickEvent e) {
		if(chartDataView.getSeries().size() < 2)
			return;

		JCDataIndex di = e.getPickResult();
		if(di == null || (di.getObject() != chartArea && di.getObject() != chart.getLegend()))
			return;

		if(di.getObject() == chartArea && di.getDistance() != 0)
			return;

		if (di != null) {
			int srs = di.getSeriesIndex();
			// A pick that resolves to no series is ignored.
			if(srs == -1)
				return;

			ClassMethodMatcher cmMatcher = chartData[srs].getMatcher();
			EclipseInstancesViewState newState = ((EclipseInstancesViewState)state).copy(cmMatcher);
			setState(newState, true);
		}
	}

	@Override
	public void controlMoved(ControlEvent e) {}

	/**
	 * Sizes the chart to 80% of the panel width at a fixed 120 px height; a 500 px wide panel
	 * gives a 400×120 chart. Math.max keeps the width from going negative.
	 */
	@Override
	public void controlResized(ControlEvent e) {
		if (chart == null)
			return;

		if(e.widget instanceof Composite) {
			Composite composite = (Composite)e.widget;
			Point size = composite.getSize();		
			int width = Math.max((int)(0.8*size.x), 0);
			int height = 120;
			chart.setPreferredSize( width, height );
			groupsPanel.layout(true);

			chart.getChartArea().setChanged(true, 7);	
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		lineColor.dispose();

		for(int i=0;i<seriesColors.length;i++) {
			seriesColors[i].dispose();
		}

		chartCanvas.removeControlListener(this);
		chartCanvas.removeDisposeListener(this);
	}

	/**
	 * Loads the state's data in a forked, cancelable progress dialog through ViewLoader.
	 * Afterwards the runnable either reports that no rows matched or installs the data with
	 * setData. A loader failure shows its message in an error dialog, and cancellation
	 * (InterruptedException) leaves the view as it was.
	 */
	public void loadContent(final IMemoryViewState state, final boolean addToHistory) {
		try {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					if (state.getViewBuilder().getData().getRows().length == 0)
						MessageDialog.openInformation(viewer.getControl().getShell(), CommonUI.getDefault().getResourceManager().getString("NoMatchingDataTitle"),
								CommonUI.getDefault().getResourceManager().getString("NoMatchingData"));
					else
						setData(state, addToHistory);
				}
			};
			new ProgressMonitorDialog(viewer.getControl().getShell()).run(true, true, new ViewLoader(state, r));
		} catch (InvocationTargetException e) {
			MessageDialog.openError(viewer.getControl().getShell(), CommonUI.getDefault().getResourceManager().getString("Error"), e.getMessage());
		} catch (InterruptedException e) {
			//do nothing
		}
	}

	/**
	 * Chart that hands out GroupsChartLabelManager lazily; if creating it throws, the field stays
	 * null and null is returned.
	 */
	class CategoriesBarChart extends JCChart {

		public CategoriesBarChart(int chartMode, Canvas canvas) {
			super(chartMode, canvas);
		}

		public JCChartLabelManager getChartLabelManager(){
			if (chartLabelManager == null ) {
				try {
					chartLabelManager = new GroupsChartLabelManager();
					chartLabelManager.setParentChart(this);
				} catch (Exception e) {}
			}
			return chartLabelManager;
		}	
	}

	/**
	 * Auto-label text is "name: value" for the criterion selected in the combo, not the one in the
	 * state. Count criteria append the raw number, and byte criteria append format.formatMemory
	 * output plus a unit suffix.
	 */
	class GroupsChartLabelManager extends JCDefaultChartLabelManager {

		protected JCChartLabel createAutoLabel(java.lang.String label, ChartDataViewSeries srs, int point) {
			JCChartLabel cl = super.createAutoLabel(label, srs, point);
			JCDataIndex di = cl.getDataIndex();
			if (di != null) {
				int index = di.getSeriesIndex();
				StringBuffer sb = new StringBuffer(chartData[index].getName());
				sb.append(": ");

				switch(comboBoxCriteria.get(criteriaCombo.getSelectionIndex())) {
					case 1:
						sb.append(chartData[index].getHeapCount());
						break;
					case 2:
						sb.append(format.formatMemory(chartData[index].getHeapBytes()));
						appendUnit(sb);
						break;
					case 3:
						sb.append(chartData[index].getLiveCount());
						break;
					case 4:
						sb.append(format.formatMemory(chartData[index].getLiveBytes()));
						appendUnit(sb);
						break;
					case 5:
						sb.append(chartData[index].getDeadCount());
						break;
					case 6:
						sb.append(format.formatMemory(chartData[index].getDeadBytes()));
						appendUnit(sb);
						break;	
				}
				cl.setText(sb.toString());
			}
			return cl;
		}

		/**
		 * Appends a space and a short unit name for units 1, 1000 and 1000000; any other unit
		 * leaves just the space.
		 */
		private void appendUnit(StringBuffer sb) {
			sb.append(' ');
			switch(format.getMemoryUnit()) {
				case 1:
					sb.append(CommonUI.getDefault().getResourceManager().getString("ShortBytes"));
					break;
				case 1000:
					sb.append(CommonUI.getDefault().getResourceManager().getString("ShortKiloBytes"));
					break;
				case 1000000:
					sb.append(CommonUI.getDefault().getResourceManager().getString("ShortMegaBytes"));
					break;
			}

		}
	}
}

/*
 * Shows a table comparing two memory snapshots, a baseline and an other, with per-class live, heap
 * and dead counts and memory. createPartControl builds the header labels, a class filter combo and
 * a table viewer that an instances content provider, label provider and sorter drive. setState and
 * loadContent run a ViewLoader under a progress dialog with a runnable that calls setData, which
 * swaps in the new rows, records history and updates the labels. Snapshot sessions held by the old
 * diff state are closed when a new state replaces it or the view is disposed, unless the new state
 * or the snapshot manager's current memory snapshot still uses them.
 */
package com.dratafen.eclipse.memory.ui.views.snapdiff;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.snapdiff.SnapDiffViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.memory.SnapDiffViewData;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.InstancesTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SetFiltersNoCategoriesAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewContentProvider;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewLabelProvider;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesViewTableSorter;
import com.dratafen.eclipse.snapshot.core.SnapshotManager;
import com.dratafen.util.logging.CommonLogger;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Arrays;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Snapshot diff view.
 */
public class SnapshotDiffView extends ViewPart implements IView {
	/** Default sort column. */
	private static final int DEFAULT_SORT_COL = 2;
	/** View state. */
	private IViewState state;
	/** View history. */
	private HistorySource history = new HistorySource();
	/** View dialog settings. */
	private IDialogSettings settings;
	/** Viewer. */
	private JPTableViewer viewer;
	/** Content provider. */
	private InstancesViewContentProvider contentProvider;
	/** Label provider. */
	private InstancesViewLabelProvider labelProvider;
	/** Sorter. */
	private InstancesViewTableSorter sorter;
	/** Filter action. */
	private SetFiltersNoCategoriesAction filterAction;
	/** Report action. */
	private GenerateReportAction reportAction;

	/** Label for percent difference. */
	private Label diffPercentLabel;

	/** Label for baseline name. */
	private Label baselineLabel;

	/** Label for other name. */
	private Label otherLabel;

	/** Filter combo. */
	private Combo filterCombo;
	/** Shows the number of visible rows in the viewer. */
	private Label visibleRows;

	/** Preferences listener. */
	private Preferences.IPropertyChangeListener preferencesListener;

	/**
	 * {@inheritDoc}
	 */
	public Integer getViewType() {
		// The same constant is used in dispose to remove this view from the ViewManager.
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	public IReportWriter getReportWriter() {
		// With no sort column set, the index stays 0 and falls to the default mapping below.
		Table table = viewer.getTable();
		TableColumn sortColumn = table.getSortColumn();
		int sortColumnID = 0;
		if (sortColumn != null)
			sortColumnID = table.indexOf(sortColumn);
		// map the table column index to the report writer's sort column
		int sortCol;
		// Column indexes follow the creation order in addTableColumns: class 0, live count 1, heap
		// count 2, live memory 3, heap memory 4, dead count 5, dead memory 6. For example, sorting
		// on live memory (3) sends 2 to the writer, while the class column (0) and heap count (2)
		// both send 3.
		switch (sortColumnID) {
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
			break;
		}

		// Only the first getVisibleRowCount elements are copied, so the report holds as many rows
		// as the filter leaves visible.
		InstanceViewDataObject[] copy = (InstanceViewDataObject[]) Arrays.copyOf(contentProvider.getElements(null),
				contentProvider.getVisibleRowCount());
		// Relies on setData having stored a SnapDiffViewState, whose matcher goes to the writer
		// with the copied rows.
		return new InstancesTableWriter(((SnapDiffViewState) state).getClassMethodMatcher(), copy, sortCol,
				"SnapDiffTable");
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * {@inheritDoc}
	 */
	public HistorySource getHistory() {
		return history;
	}

	/**
	 * Create actions.
	 */
	protected void createActions() {
		// Starts disabled; setData enables it once rows have been loaded.
		filterAction = new SetFiltersNoCategoriesAction(this, IncludeExcludeActions.instance());
		filterAction.setEnabled(false);
		reportAction = new GenerateReportAction(this);
	}

	/**
	 * Create toolbar buttons.
	 */
	protected void createToolbarButtons() {
		// The same two action instances go on both the toolbar and the pull-down menu, so enabling
		// one enables both places.
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(filterAction);
		mgr.add(reportAction);
	}

	/**
	 * Create menu entries.
	 */
	protected void createViewPulldownMenuItems() {
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(filterAction);
		menu.add(reportAction);
	}

	/**
	 * Init dialog settings.
	 * 
	 * @return dialog settings
	 */
	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		// The section name must be spelled the same here and in addNewSection below, or a fresh
		// section with defaults would be created on each call.
		settings = dialogSettings.getSection("SnaphotDiffView");
		if (settings == null) {
			// Default widths are written only when the section is first created; they match the
			// fallback widths that addTableColumns passes to configureTableColumn.
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection("SnaphotDiffView");
			settings.put("ClassColumnWidth", 400);
			settings.put("LiveCountColumnWidth", 120);
			settings.put("LiveMemoryColumnWidth", 120);
			settings.put("HeapCountColumnWidth", 120);
			settings.put("HeapMemoryColumnWidth", 120);
			settings.put("DeadCountColumnWidth", 120);
			settings.put("DeadMemoryColumnWidth", 120);
			settings.put("Criteria", -1);
		}
		return settings;
	}

	/**
	 * Create view content.
	 * 
	 * @param parent
	 *            parent object
	 */
	public void createPartControl(Composite parent) {
		// Must run first: initFilters and addTableColumns both read the settings field this
		// assigns.
		initSettings();
		Composite panel = new Composite(parent, SWT.BORDER);
		panel.setLayout(new FormLayout());
		// The first row holds the baseline caption and name; the other caption is attached 20
		// pixels right of the baseline name, so a longer baseline name pushes it right.
		Label labelBaseline = new Label(panel, SWT.NONE);
		labelBaseline.setText(CommonUI.getDefault().getResourceManager().getString("snapDiffBaselineLabel"));
		FormData formData = new FormData();
		formData.left = new FormAttachment(0, 10);
		formData.top = new FormAttachment(0, 10);
		labelBaseline.setLayoutData(formData);
		baselineLabel = new Label(panel, SWT.NONE);
		// Blank text gives the label a starting width before refreshSnapshotLabels puts in the
		// real name.
		baselineLabel.setText("                                                  ");
		formData = new FormData();
		formData.left = new FormAttachment(labelBaseline, 5);
		formData.top = new FormAttachment(0, 10);
		baselineLabel.setLayoutData(formData);

		Label labelOther = new Label(panel, SWT.NONE);
		labelOther.setText(CommonUI.getDefault().getResourceManager().getString("snapDiffOtherLabel"));
		formData = new FormData();
		formData.left = new FormAttachment(baselineLabel, 20);
		formData.top = new FormAttachment(0, 10);
		labelOther.setLayoutData(formData);
		otherLabel = new Label(panel, SWT.NONE);
		otherLabel.setText("                                                  ");
		formData = new FormData();
		formData.left = new FormAttachment(labelOther, 5);
		formData.top = new FormAttachment(0, 10);
		otherLabel.setLayoutData(formData);
		// Placed under the baseline row and stretched to the right edge so the full change message
		// has room.
		diffPercentLabel = new Label(panel, SWT.NONE);
		diffPercentLabel.setText("Percentage Change: ");
		formData = new FormData();
		formData.left = new FormAttachment(0, 10);
		formData.top = new FormAttachment(labelBaseline, 10);
		formData.right = new FormAttachment(100, 0);
		diffPercentLabel.setLayoutData(formData);

		// Nested panel with its own FormLayout holding the filter caption, combo and row-count
		// label.
		Composite filterPanel = new Composite(panel, SWT.NONE);
		formData = new FormData();
		formData.left = new FormAttachment(0, 5);
		formData.top = new FormAttachment(diffPercentLabel, 5);
		filterPanel.setLayoutData(formData);
		filterPanel.setLayout(new FormLayout());
		Label label = new Label(filterPanel, SWT.NONE);
		label.setText(CommonUI.getDefault().getResourceManager().getString("FilterClasses"));
		FormData fData = new FormData();
		fData.left = new FormAttachment(0, 5);
		fData.top = new FormAttachment(0, 6);
		label.setLayoutData(fData);

		filterCombo = new Combo(filterPanel, SWT.DROP_DOWN);
		fData = new FormData();
		fData.top = new FormAttachment(0, 5);
		fData.left = new FormAttachment(label, 5);
		fData.width = 200;
		filterCombo.setLayoutData(fData);
		// Saved filters are loaded before "*" is inserted at index 0, so "*" is always the first
		// item and the initial selection.
		initFilters();
		// by default show everything
		filterCombo.add("*", 0);
		filterCombo.select(0);
		// Pressing Enter inserts the typed text at the top of the list, without checking existing
		// entries, and filters on it; empty text is ignored. Picking an existing item filters on
		// that item.
		filterCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent ev) {
				String text = filterCombo.getText();
				if (text.length() > 0) {
					filterCombo.add(text, 0);
					filterTable(text);
				}
			}

			public void widgetSelected(SelectionEvent ev) {
				// update the table
				String item = filterCombo.getItem(filterCombo.getSelectionIndex());
				filterTable(item);
			}
		});
		// Blank padding reserves width; updateVisibleClasses later writes the visible and total
		// counts here.
		visibleRows = new Label(filterPanel, SWT.NONE);
		visibleRows.setText("                                ");
		visibleRows.setToolTipText(CommonUI.getDefault().getResourceManager().getString("visibleClassesTooltip"));
		fData = new FormData();
		fData.left = new FormAttachment(filterCombo, 6);
		fData.top = new FormAttachment(0, 5);
		visibleRows.setLayoutData(fData);

		// Single selection; the table takes all remaining space below the filter panel.
		viewer = new JPTableViewer(panel, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		final Table table = viewer.getTable();
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.top = new FormAttachment(filterPanel, 15);
		formData.right = new FormAttachment(100, 0);
		formData.bottom = new FormAttachment(100, 0);
		table.setLayoutData(formData);
		// Also creates the sorter and sets it as the viewer's comparator, so it has to run after
		// the viewer exists and before sorter is used further down.
		addTableColumns(table);
		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		contentProvider = new InstancesViewContentProvider();
		viewer.setContentProvider(contentProvider);

		// Starts with the current memory unit; the preference listener calls setUnit when
		// "Memory.Units" changes.
		labelProvider = new InstancesViewLabelProvider(MemoryUtils.getMemoryUnit());
		viewer.setLabelProvider(labelProvider);

		// Context menu offers CSV export and column sizing on the table control.
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new ExportToCSVAction(viewer));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(viewer));
		popupMenu.add(new SizeColumnsToFitAction(viewer));
		Menu menu = popupMenu.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Order matters: the toolbar and menu methods add the action fields that createActions
		// assigns.
		createActions();
		createToolbarButtons();
		createViewPulldownMenuItems();

		// Reacts to only two properties; a package-name change updates both the label provider and
		// the sorter so the shown names and the sort order agree, then refreshes once.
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
				if (refreshViewer)
					viewer.refresh();
			}
		};

		// sort on the heap count column by default
		sorter.setSortValues(true, DEFAULT_SORT_COL);
		// Registered with both preference stores because either may fire the watched properties;
		// dispose removes it from both.
		MemoryUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
		CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);

		// Help context id is the documentation prefix joined with the helper's string for this
		// view.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),
				"com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("MemorySnapDiffView"));

	}

	/**
	 * Filter the table with given filter.
	 * 
	 * @param item
	 *            filter
	 */
	private void filterTable(String item) {
		// An empty pattern falls back to "*.*". The provider filters before refresh and before
		// updateVisibleClasses, since the count label reads the provider's visible row count.
		ClassMethodMatcher filter;
		if (item.length() > 0)
			filter = new ClassMethodMatcher(item);
		else
			filter = new ClassMethodMatcher("*.*");
		contentProvider.setFilter(filter);
		contentProvider.filter();
		viewer.refresh();
		updateVisibleClasses();
		storeFilters();
	}

	/**
	 * Init filters taken from plug-in settings.
	 */
	private void initFilters() {
		// Stored as one comma-separated string, the format storeFilters writes.
		String filters = settings.get("Filters");
		if (filters != null) {
			String[] items = filters.split(",");
			filterCombo.setItems(items);
		}
	}

	/**
	 * Update visible classes label.
	 */
	private void updateVisibleClasses() {
		// Builds text such as "[12 / 340]": 12 rows pass the filter out of 340.
		String visibleMethodsText = "[" + contentProvider.getVisibleRowCount() + " / " + contentProvider.getRowCount()
				+ "]";
		visibleRows.setText(visibleMethodsText);
	}

	/**
	 * Store filters in plug-in settings.
	 */
	private void storeFilters() {
		// Skips "*" and null items and keeps at most 10 patterns. The comma test compares against
		// the full item count, so items "a", "b", "*" give "a,b,"; split in initFilters drops the
		// trailing empty entry. When nothing is kept, the stored value is left as it was.
		String[] filters = filterCombo.getItems();
		StringBuffer s = new StringBuffer();
		int j = 0;
		for (int i = 0; i < filters.length && j < 10; i++) {
			if (filters[i] != null && filters[i].equals("*") == false) {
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
	 * Update percentage label.
	 * 
	 * @param useCaseDiffPercent
	 *            difference (use case)
	 * @param heapDiffPercent
	 *            difference (heap)
	 * @param deadDiffPercent
	 *            difference (dead)
	 */
	protected void updatePercentageLabel(float useCaseDiffPercent, float heapDiffPercent, float deadDiffPercent) {
		String useCasePercentage;
		try {
			// new BigDecimal(float) takes the float's exact binary value, and ROUND_UP rounds away
			// from zero at 2 places: 5.0f gives "5.00", 12.341f gives "12.35", -3.001f gives
			// "-3.01". NaN or infinite input makes the constructor throw NumberFormatException,
			// shown as "--".
			useCasePercentage = new BigDecimal(useCaseDiffPercent).setScale(2, BigDecimal.ROUND_UP).toString();
		} catch (NumberFormatException e) {
			useCasePercentage = "--";
		}

		String heapPercentage;
		try {
			heapPercentage = new BigDecimal(heapDiffPercent).setScale(2, BigDecimal.ROUND_UP).toString();
		} catch (NumberFormatException e) {

			heapPercentage = "--";
		}

		String deadPercentage;
		try {
			deadPercentage = new BigDecimal(deadDiffPercent).setScale(2, BigDecimal.ROUND_UP).toString();
		} catch (NumberFormatException e) {
			deadPercentage = "--";
		}

		// The three values go into the "MemoryChangeMsg" message in the order use case, heap,
		// dead, each with a percent sign.
		String[] diffs = { useCasePercentage + "%", heapPercentage + "%", deadPercentage + "%" };
		String diffPercentString = CommonUI.getDefault().getResourceManager().getMessage("MemoryChangeMsg", diffs);
		diffPercentLabel.setText(diffPercentString);
	}

	/**
	 * Refresh snapshot labels with new name(s).
	 */
	private void refreshSnapshotLabels() {
		// Names come from the state that setData stored.
		baselineLabel.setText(((SnapDiffViewState) state).getBaselineName());
		otherLabel.setText(((SnapDiffViewState) state).getOtherName());
	}

	/**
	 * Close open sessions. Closes open sessions which are not held by the
	 * current snapshot.
	 */
	private void closeOpenSessions() {
		// Used on dispose. Both snapshots lose their being-diffed mark, and each is closed unless
		// it equals the manager's current memory snapshot. Both closes share one try, so if
		// closing the baseline fails, the other is not closed and the exception is only logged.
		if (state == null) {
			// if state == null, then we haven't been diffing
			return;
		}

		MemorySnapshot currentBaseline = ((SnapDiffViewState) state).getBaseline();
		MemorySnapshot currentOther = ((SnapDiffViewState) state).getOther();
		currentBaseline.setBeingDiffed(false);
		currentOther.setBeingDiffed(false);
		MemorySnapshot currentSnapshot = (MemorySnapshot) SnapshotManager.getInstance().getSnapshot(
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		try {
			if (currentSnapshot == null || currentBaseline.equals(currentSnapshot) == false)
				currentBaseline.close();
			if (currentSnapshot == null || currentOther.equals(currentSnapshot) == false)
				currentOther.close();
		} catch (SnapshotSessionException e) {
			CommonLogger.getInstance().logException(e);
		}

	}

	/**
	 * Close open sessions given that the session will be used by
	 * <code>newState</code>.
	 * 
	 * @param newState
	 *            new state
	 */
	private void closeOpenSessions(IViewState newState) {
		// Used when one diff state replaces another; newState is cast to SnapDiffViewState too.
		if (state == null) {
			// if state == null, then we haven't been diffing
			return;
		}

		MemorySnapshot currentBaseline = ((SnapDiffViewState) state).getBaseline();
		MemorySnapshot currentOther = ((SnapDiffViewState) state).getOther();
		MemorySnapshot newBaseline = ((SnapDiffViewState) newState).getBaseline();
		MemorySnapshot newOther = ((SnapDiffViewState) newState).getOther();

		MemorySnapshot currentSnapshot = (MemorySnapshot) SnapshotManager.getInstance().getSnapshot(
				ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
		try {
			// A snapshot is closed, and its being-diffed mark cleared, only if neither snapshot of
			// the new state nor the current snapshot equals it. For example, old A and B with new
			// B and C closes A and keeps B; a null current snapshot never matches.
			if (currentBaseline.equals(newBaseline) == false && currentBaseline.equals(newOther) == false
					&& currentBaseline.equals(currentSnapshot) == false) {
				currentBaseline.setBeingDiffed(false);
				currentBaseline.close();
			}
			if (currentOther.equals(newBaseline) == false && currentOther.equals(newOther) == false
					&& currentOther.equals(currentSnapshot) == false) {
				currentOther.setBeingDiffed(false);
				currentOther.close();
			}
		} catch (SnapshotSessionException e) {
			CommonLogger.getInstance().logException(e);
		}

	}

	/**
	 * Add table columns.
	 * 
	 * @param table
	 *            table
	 */
	private void addTableColumns(Table table) {
		// Creation order fixes the indexes that getReportWriter maps and that DEFAULT_SORT_COL (2,
		// heap count) refers to; the width keys match those in initSettings.
		TableColumn classColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(classColumn, settings, "ClassColumnWidth", 400,
				IMemoryUIConstants.CLASS_COLUMN_TEXT);

		TableColumn countColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(countColumn, settings, "LiveCountColumnWidth", 120,
				IMemoryUIConstants.LIVE_COUNT_COLUMN_TEXT);

		TableColumn heapCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapCountColumn, settings, "HeapCountColumnWidth", 120,
				IMemoryUIConstants.HEAP_COUNT_COLUMN_TEXT);

		TableColumn memoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(memoryColumn, settings, "LiveMemoryColumnWidth", 120,
				IMemoryUIConstants.LIVE_MEMORY_COLUMN_TEXT);

		TableColumn heapMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(heapMemoryColumn, settings, "HeapMemoryColumnWidth", 120,
				IMemoryUIConstants.HEAP_MEMORY_COLUMN_TEXT);

		TableColumn deadCountColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadCountColumn, settings, "DeadCountColumnWidth", 120,
				IMemoryUIConstants.DEAD_COUNT_COLUMN_TEXT);

		TableColumn deadMemoryColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(deadMemoryColumn, settings, "DeadMemoryColumnWidth", 120,
				IMemoryUIConstants.DEAD_MEMORY_COLUMN_TEXT);

		// Restores the saved display order of the columns from the settings.
		TableUtils.setColumnOrder(table, settings);
		// The sorter receives the columns in creation order, matching the indexes used for
		// sorting.
		sorter = new InstancesViewTableSorter(viewer, new TableColumn[] { classColumn, countColumn, heapCountColumn,
				memoryColumn, heapMemoryColumn, deadCountColumn, deadMemoryColumn });

		viewer.setComparator(sorter);
	}

	@Override
	public void dispose() {
		// Unregisters the view, removes the listener from both stores and closes diff sessions
		// before the part itself is disposed.
		ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
		closeOpenSessions();
		super.dispose();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getViewName() {
		return "MemorySnapDiffView";
	}

	/**
	 * {@inheritDoc}
	 */
	public void setState(final IViewState state, final boolean addToHistory) {
		// The state is cast to IMemoryViewState before loading.
		loadContent((IMemoryViewState) state, addToHistory);
	}

	/**
	 * Load content.
	 * 
	 * @param state
	 *            state
	 * @param addToHistory
	 *            add to history
	 */
	public void loadContent(final IMemoryViewState state, final boolean addToHistory) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					setData(state, addToHistory);
				}
			};
			// run(true, true, ...) forks the work and allows cancelling. An
			// InvocationTargetException shows an error dialog with its message, while an
			// InterruptedException is ignored and leaves the current content in place.
			new ProgressMonitorDialog(viewer.getControl().getShell()).run(true, true, new ViewLoader(state, r));
		} catch (InvocationTargetException e) {
			MessageDialog.openError(viewer.getControl().getShell(), CommonUI.getDefault().getResourceManager()
					.getString("Error"), e.getMessage());
		} catch (InterruptedException e) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IViewState getState() {
		return state;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setData(IViewState state, boolean addToHistory) {
		// Must run before the state field is replaced, since closeOpenSessions compares the old
		// state's snapshots with the new one's.
		closeOpenSessions(state);
		this.state = state;
		SnapDiffViewData data = (SnapDiffViewData) state.getViewBuilder().getData();
		// The rows become the viewer input; the sorter then orders them.
		viewer.setInput(data.getRows());
		// The history entry keeps this view, the state and the data's short description.
		if (addToHistory)
			history.addHistoryEntry(new ViewHistoryElement(this, state, state.getViewBuilder().getData()
					.getShortDescription()));
		viewer.refresh();
		filterAction.setEnabled(true);

		refreshSnapshotLabels();
		// Labels and percentages are read from the new state and its data.
		updatePercentageLabel(data.getDiffUseCasePercent(), data.getDiffHeapPercent(), data.getDiffDeadPercent());
		updateVisibleClasses();
		// Runs last, after the rows, history description and percentages have been read from the
		// data.
		state.disposeData();

	}
}

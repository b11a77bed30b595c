/*
 * Shows the objects picked for a memory analysis in one table and the selected object's links and
 * allocation stack in tabs below it. A view state arrives through setState or loadContent, and
 * setData fills the instance table with its rows. Selecting a row builds the referrers and
 * references trees and the allocation-trace table from that instance, and those trees load their
 * deeper levels only when a node is expanded. Column widths, column order and sash weights live in
 * one dialog-settings section: they are read while the widgets are built and written back by
 * dispose listeners. The two display preferences are copied into fields that every label provider
 * reads each time it draws, so changing either preference only needs a refresh.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.Instance;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.md.trace.TraceElement;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.InstanceDetailTableWriter;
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
import com.dratafen.eclipse.core.ui.views.ViewLoader;
import com.dratafen.eclipse.memory.ui.IMemoryUIConstants;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.actions.CalculateSizesAction;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.actions.ShowHeapGraphFromIDVAction;
import com.dratafen.eclipse.memory.ui.actions.ShowLeakDoctorAction;
import com.dratafen.eclipse.memory.ui.views.EdgeContentProvider;
import com.dratafen.eclipse.memory.ui.views.ISizeReceiver;
import com.dratafen.eclipse.memory.ui.views.NodeContentProvider;
import com.dratafen.eclipse.memory.ui.views.StackTraceContentProvider;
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
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Inspects individual object instance characteristics.
 */
public class InstanceDetailView extends ViewPart implements IView, ISizeReceiver {
	/**
	 * Messages used both as the text of placeholder trace rows and in the instance table's
	 * allocating-method column when an instance has no usable trace.
	 */
	private final static String TRACE_NOT_COLLECTED = CommonUI.getDefault().getResourceManager().getString("TraceNotCollected");

	private final static String TRACE_NOT_AVAILABLE = CommonUI.getDefault().getResourceManager().getString("TraceNotAvailable");

	private final static String NOT_AVAILABLE = CommonUI.getDefault().getResourceManager().getString("NotAvailable");

	/**
	 * Keys under which TableUtils saves each table's column order in the dialog settings; the same
	 * key is used to restore the order at creation and to save it on dispose.
	 */
	private final static String INSTANCE_TABLE_ORDER_KEY = "InstanceTableOrder";

	private final static String REFERENCES_TABLE_ORDER_KEY = "ReferencesTableOrder";

	private final static String REFERRERS_TABLE_ORDER_KEY = "ReferrersTableOrder";

	private final static String ALLOCATION_TRACE_TABLE_ORDER_KEY = "AllocationTraceTableOrder";

	/**
	 * Indexes into each viewer's columns in creation order, so 3 is the Number Referrers column of
	 * the instance table and 0 is the first column of each tree.
	 */
	private final static int DEFAULT_INSTANCES_SORT_COL = 3;

	private final static int DEFAULT_REFERRERS_SORT_COL = 0;

	private final static int DEFAULT_REFERENCES_SORT_COL = 0;

	/**
	 * Row elements are Instance objects; the selection listener and the allocation-time and
	 * allocating-method columns cast them to Instance.
	 */
	private JPTableViewer instanceListTable;

	private TreeViewer referencesTable;

	private TreeViewer referrersTable;

	private JPTableViewer allocationTraceTable;

	/**
	 * Kept as a field so getReportWriter can read the current rows back out of it for the report.
	 */
	private NodeContentProvider instanceListContentProvider;

	private InstanceListLabelProvider instanceListLabelProvider;

	private ReferrersTableLabelProvider referrersTableLabelProvider;

	private ReferencesTableLabelProvider referencesTableLabelProvider;

	private StackTraceTableLabelProvider stackTraceTableLabelProvider;

	private InstanceListTableSorter sorter;

	private ReferrersTreeSorter referrersTreeSorter;

	private ReferencesTreeSorter referencesTreeSorter;

	/**
	 * Last state given to setData; getState returns null until the first load.
	 */
	private IViewState state;

	private Preferences.IPropertyChangeListener preferencesListener;

	private SashForm instanceListForm;

	private SashForm refsForm;

	private ShowHeapGraphFromIDVAction showHeapGraphAction;

	private GenerateReportAction reportAction;

	private ShowLeakDoctorAction showLeakDoctorAction;

	private CalculateSizesAction calculateSizesAction;

	/**
	 * Section "InstanceDetailView" of the plugin's dialog settings. initSettings must fill it
	 * before any table is built, because column configuration reads widths from it.
	 */
	private IDialogSettings settings;

	/**
	 * Read by every label provider at draw time; the preference listener keeps them current.
	 */
	private boolean showPackageNames;

	private boolean showMethodSignatures;

	/**
	 * Builds the widget tree in this order: instance table on top of a vertical sash, tab folder
	 * below it holding the referrers/references sash and the trace panel. It then adds actions,
	 * sorters, listeners and context menus. The sorters and the calculate-sizes action are created
	 * inside the helper methods and the context-menu block, so those steps must run first.
	 */
	public void createPartControl(Composite parent) {
		// load/restore table column widths and sash weights
		initSettings();

		int[] idvListSashWeights = new int[2];
		int[] refsSashWeights = new int[2];
		try {
			// IDialogSettings.getInt parses the stored string, so a missing or malformed key
			// throws NumberFormatException. Any such failure resets all four weights to an equal
			// 500/500 split, not just the bad one.
			idvListSashWeights[0] = this.settings.getInt("IDVInstanceListViewForm1");
			idvListSashWeights[1] = this.settings.getInt("IDVInstanceListViewForm2");
			refsSashWeights[0] = this.settings.getInt("IDVRefsViewForm1");
			refsSashWeights[1] = this.settings.getInt("IDVRefsViewForm2");
		} catch (NumberFormatException e) {
			idvListSashWeights[0] = 500;
			idvListSashWeights[1] = 500;
			refsSashWeights[0] = 500;
			refsSashWeights[1] = 500;
		}

		// initialize shared package name display settings
		showPackageNames = Utils.getShowPackageNames();
		showMethodSignatures = Utils.getShowMethodSignatures();

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 10;
		parent.setLayout(layout);

		// top sash form with instance list table
		instanceListForm = new SashForm(parent, SWT.VERTICAL);
		instanceListForm.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		GridData data = new GridData(GridData.FILL_BOTH);
		instanceListForm.setLayoutData(data);
		createInstanceListTable(instanceListForm);
		// The instance table is the view's selection provider, so actions and other parts see the
		// selected Instance.
		getViewSite().setSelectionProvider(instanceListTable);

		// tabbed folder for other tables
		CTabFolder tabs = new CTabFolder(instanceListForm, SWT.BORDER);
		// The sash forms' blue is meant for their sashes; on GTK it shows through children that
		// keep the default background, so the panels under the sashes set theirs.
		tabs.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// bottom sash form for referrers and references tables
		refsForm = new SashForm(tabs, SWT.HORIZONTAL);
		refsForm.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
		// Creation order decides position in the horizontal sash: referrers on the left,
		// references on the right.
		createReferrersTable(refsForm);
		createReferencesTable(refsForm);

		// create allocation trace table
		Composite comp = createAllocationTraceTable(tabs);

		// setup the sash form tabs
		CTabItem refsTab = new CTabItem(tabs, SWT.NONE);
		refsTab.setText(CommonUI.getDefault().getResourceManager().getString("ReferrersReferencesTab"));
		refsTab.setControl(refsForm);
		CTabItem tracesTab = new CTabItem(tabs, SWT.NONE);
		tracesTab.setText(CommonUI.getDefault().getResourceManager().getString("TracesTab"));
		tracesTab.setControl(comp);
		tabs.setSelection(refsTab);

		// setup the sash form weights
		instanceListForm.setWeights(idvListSashWeights);
		// setWeights needs exactly one weight per child. Each sash has two children here, which
		// matches the two-element arrays read above.
		refsForm.setWeights(refsSashWeights);

		// The actions must exist before the toolbar and pull-down menu add them.
		createActions();
		createToolbarButtons();
		createViewPulldownMenuItems();

		// handle package names preference changes
		this.preferencesListener = new Preferences.IPropertyChangeListener() {
			// Only the two display preferences trigger a refresh. All four viewers are redrawn
			// because each label provider consults showPackageNames or showMethodSignatures.
			public void propertyChange(Preferences.PropertyChangeEvent ev) {
				boolean refreshViewer = false;
				if ("showPackageNames".equals(ev.getProperty())) {
					showPackageNames = Utils.getShowPackageNames();
					refreshViewer = true;
				}
				if ("showMethodSignatures".equals(ev.getProperty())) {
					showMethodSignatures = Utils.getShowMethodSignatures();
					refreshViewer = true;
				}
				if (refreshViewer) {
					instanceListTable.refresh();
					InstanceDetailView.this.referencesTable.refresh();
					InstanceDetailView.this.referrersTable.refresh();
					InstanceDetailView.this.allocationTraceTable.refresh();
				}
			}
		};
		// Sets the starting sort column of each viewer: the instance table by Number Referrers
		// (column 3) and both trees by their first column.
		sorter.setSortValues(false, InstanceDetailView.DEFAULT_INSTANCES_SORT_COL);
		referrersTreeSorter.setSortValues(false, InstanceDetailView.DEFAULT_REFERRERS_SORT_COL);
		referencesTreeSorter.setSortValues(false, InstanceDetailView.DEFAULT_REFERENCES_SORT_COL);
		// Listens on the CoreUI plugin preferences, which is where the show-package-names and
		// show-method-signatures keys are handled here.
		CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(this.preferencesListener);

		// add dispose listeners to save column order and sash weights
		instanceListTable.getTable().addDisposeListener(new DisposeListener() {
			// Column order is saved while the widget is being disposed, so the next
			// createPartControl restores it through TableUtils.setColumnOrder.
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(instanceListTable.getTable(), settings, InstanceDetailView.INSTANCE_TABLE_ORDER_KEY);
			}
		});
		referencesTable.getTree().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(referencesTable.getTree(), settings, InstanceDetailView.REFERENCES_TABLE_ORDER_KEY);
			}
		});
		referrersTable.getTree().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(referrersTable.getTree(), settings, InstanceDetailView.REFERRERS_TABLE_ORDER_KEY);
			}
		});
		allocationTraceTable.getTable().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				TableUtils.saveColumnOrder(allocationTraceTable.getTable(), settings, InstanceDetailView.ALLOCATION_TRACE_TABLE_ORDER_KEY);
			}
		});
		instanceListForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				// Weights are read while the sash still exists and stored under the same keys that
				// createPartControl reads at the next start.
				int[] weights = InstanceDetailView.this.instanceListForm.getWeights();
				InstanceDetailView.this.settings.put("IDVInstanceListViewForm1", weights[0]);
				InstanceDetailView.this.settings.put("IDVInstanceListViewForm2", weights[1]);
			}
		});
		refsForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent ev) {
				int[] weights = InstanceDetailView.this.refsForm.getWeights();
				InstanceDetailView.this.settings.put("IDVRefsViewForm1", weights[0]);
				InstanceDetailView.this.settings.put("IDVRefsViewForm2", weights[1]);
			}
		});

		// create right-click context menus
		MenuManager popupMenu = new MenuManager("#PopupMenu");
		// The calculate-sizes action gets this view as its ISizeReceiver. The selection listener
		// passes it the chosen instance, and sizesSet is called back when sizes are ready.
		calculateSizesAction = new CalculateSizesAction(parent.getShell(), this);
		popupMenu.add(calculateSizesAction);
		popupMenu.add(new ExportToCSVAction(this.instanceListTable));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(this.instanceListTable));
		popupMenu.add(new SizeColumnsToFitAction(this.instanceListTable));
		// Each viewer gets its own MenuManager. Both tree menus offer only column sizing, while
		// both tables also offer CSV export.
		Menu menu = popupMenu.createContextMenu(this.instanceListTable.getControl());
		this.instanceListTable.getControl().setMenu(menu);

		popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new SizeTreeColumnToFitAction(this.referencesTable));
		popupMenu.add(new SizeTreeColumnsToFitAction(this.referencesTable));
		menu = popupMenu.createContextMenu(this.referencesTable.getControl());
		this.referencesTable.getControl().setMenu(menu);

		popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new SizeTreeColumnToFitAction(this.referrersTable));
		popupMenu.add(new SizeTreeColumnsToFitAction(this.referrersTable));
		menu = popupMenu.createContextMenu(this.referrersTable.getControl());
		this.referrersTable.getControl().setMenu(menu);

		popupMenu = new MenuManager("#PopupMenu");
		popupMenu.add(new ExportToCSVAction(this.allocationTraceTable));
		popupMenu.add(new Separator());
		popupMenu.add(new SizeColumnToFitAction(this.allocationTraceTable));
		popupMenu.add(new SizeColumnsToFitAction(this.allocationTraceTable));
		menu = popupMenu.createContextMenu(this.allocationTraceTable.getControl());
		this.allocationTraceTable.getControl().setMenu(menu);

		// The same help context is attached to the instance table and to the referrers/references
		// sash.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.instanceListTable.getControl(), "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstanceDetailView"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this.refsForm, "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstanceDetailView"));
	}

	/**
	 * Return the settings object used to save and restore various column widths.
	 */
	protected IDialogSettings initSettings() {
		// The section is created and seeded with default widths and sash weights only when it does
		// not yet exist. An existing section is returned unchanged, even if some keys are absent.
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		this.settings = dialogSettings.getSection("InstanceDetailView");
		if (this.settings == null) {
			this.settings = MemoryUI.getDefault().getDialogSettings().addNewSection("InstanceDetailView");
			this.settings.put("InstancesTableNameColumnWidth", 300);
			this.settings.put("InstancesTableInstanceSizeColumn", 75);
			this.settings.put("InstancesTableAllocationTimeColumn", 100);
			this.settings.put("InstancesTableNbrReferrersColumn", 120);
			this.settings.put("InstancesTableNbrReferencesColumn", 120);
			this.settings.put("InstancesTableAllocatingMethodColumn", 100);
			this.settings.put("InstancesTableCumulativeSizeColumn", 100);
			this.settings.put("InstancesTableKeepAliveSizeColumn", 100);
			this.settings.put("ReferrersTableNameColumnWidth", 300);
			this.settings.put("ReferrersTableEdgeTypeColumnWidth", 50);
			this.settings.put("ReferrersTableFieldNameColumnWidth", 75);
			this.settings.put("ReferencesTableFieldNameColumnWidth", 75);
			this.settings.put("ReferencesTableEdgeTypeColumnWidth", 50);
			this.settings.put("ReferencesTableNameColumnWidth", 300);
			this.settings.put("TraceTableFrameNameColumnWidth", 75);
			this.settings.put("TraceTableSourceColumnWidth", 400);
			this.settings.put("IDVInstanceListViewForm1", 500);
			this.settings.put("IDVInstanceListViewForm2", 500);
			this.settings.put("IDVRefsViewForm1", 500);
			this.settings.put("IDVRefsViewForm2", 500);
		}
		return this.settings;
	}

	/**
	 * Create the instance list table
	 */
	private void createInstanceListTable(SashForm form) {
		// SWT.SINGLE limits the selection to one row, which the selection listener relies on when
		// it uses only the first element.
		instanceListTable = new JPTableViewer(form, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		Table table = instanceListTable.getTable();

		TableColumn nameColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(nameColumn, this.settings, "InstancesTableNameColumnWidth", 300,
				ICoreUIConstants.NAME_COLUMN_TEXT);

		TableColumn sizeColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(sizeColumn, this.settings, "InstancesTableInstanceSizeColumn", 75,
				IMemoryUIConstants.INSTANCE_SIZE_COLUMN_TEXT);

		TableColumn allocTimeColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(allocTimeColumn, this.settings, "InstancesTableAllocationTimeColumn", 100,
				IMemoryUIConstants.ALLOC_TIME_COLUMN_TEXT);

		TableColumn nbrReferrersColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(nbrReferrersColumn, this.settings, "InstancesTableNbrReferrersColumn", 120,
				IMemoryUIConstants.NBR_REFERRERS_COLUMN_TEXT);

		TableColumn nbrReferencesColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(nbrReferencesColumn, this.settings, "InstancesTableNbrReferencesColumn", 120,
				IMemoryUIConstants.NBR_REFERENCES_COLUMN_TEXT);

		TableColumn cumulativeSizeColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(cumulativeSizeColumn, this.settings, "InstancesTableCumulativeSizeColumn",
				100, IMemoryUIConstants.CUMULATIVE_SIZE_COLUMN_TEXT);

		TableColumn keepAliveSizeColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(keepAliveSizeColumn, this.settings, "InstancesTableKeepAliveSizeColumn",
				100, IMemoryUIConstants.KEEP_ALIVE_SIZE_COLUMN_TEXT);

		TableColumn allocMethodColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(allocMethodColumn, this.settings, "InstancesTableAllocatingMethodColumn", 100,
				IMemoryUIConstants.ALLOC_METHOD_COLUMN_TEXT);

		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		this.instanceListContentProvider = new NodeContentProvider();
		this.instanceListTable.setContentProvider(this.instanceListContentProvider);
		this.instanceListLabelProvider = new InstanceListLabelProvider();
		this.instanceListTable.setLabelProvider(this.instanceListLabelProvider);
		// Restores a saved column order after all columns exist. It must follow column creation,
		// since the order array refers to every column.
		TableUtils.setColumnOrder(table, this.settings, InstanceDetailView.INSTANCE_TABLE_ORDER_KEY);

		this.instanceListTable.addSelectionChangedListener(new ISelectionChangedListener() {

			// fill in other tables
			public void selectionChanged(SelectionChangedEvent ev) {
				// An empty selection leaves the lower tables showing the previous instance's data.
				IStructuredSelection sel = (IStructuredSelection) instanceListTable.getSelection();
				if (sel.isEmpty()) {
					return;
				}
				// The Instance is also handed to the calculate-sizes action, so that context-menu
				// entry always works on the currently selected row.
				Instance node = (Instance) sel.getFirstElement();
				InstanceDetailView.this.calculateSizesAction.setNode(node);
				// Both trees are rooted at the selected instance. Only the first level (one node
				// per Edge from getRefs or getRfrs) is built here, and deeper levels are built on
				// expansion. An instance with no edges gives an empty array and an empty tree.
				RefTreeNode referenceTreeRoot = new RootReferenceNode(node);
				Edge[] references = node.getRefs();
				RefTreeNode[] children = new RefTreeNode[references.length];
				for (int i = 0; i < references.length; i++) {
					RefTreeNode child = new ReferenceNode(referenceTreeRoot, references[i]);
					children[i] = child;
				}
				referencesTable.setInput(children);
				RefTreeNode referrerTreeRoot = new RootReferrerNode(node);
				Edge[] referrers = node.getRfrs();
				children = new RefTreeNode[referrers.length];
				for (int i = 0; i < referrers.length; i++) {
					RefTreeNode child = new ReferrerNode(referrerTreeRoot, referrers[i]);
					children[i] = child;
				}
				referrersTable.setInput(children);
				// The trace table always receives at least one row. A null trace gives a
				// TRACE_NOT_COLLECTED row and a zero-length trace gives a TRACE_NOT_AVAILABLE row.
				TraceElement[] traceData = node.getAllocTrace();
				if (traceData == null) {
					traceData = new TraceElement[1];
					// The -99 line number marks the row as a placeholder.
					// StackTraceTableLabelProvider tests for exactly -99, prints only the
					// class-name field in the first column and leaves the source column blank.
					traceData[0] = new TraceElement(-99, TRACE_NOT_COLLECTED, "", "", "", -99);
				} else if (traceData.length == 0) {
					traceData = new TraceElement[1];
					traceData[0] = new TraceElement(-99, TRACE_NOT_AVAILABLE, "", "", "", -99);
				}
				allocationTraceTable.setInput(traceData);
			}
		});

		// The array order must match the column creation order, so the sorter's column indexes
		// line up with the label provider's switch cases.
		sorter = new InstanceListTableSorter(this.instanceListTable, new TableColumn[] {nameColumn, sizeColumn, allocTimeColumn, nbrReferrersColumn, nbrReferencesColumn,
				cumulativeSizeColumn, keepAliveSizeColumn, allocMethodColumn});
		instanceListTable.setComparator(sorter);
	}

	/**
	 * Create the referrers table
	 */
	private void createReferrersTable(SashForm form) {
		Composite comp = new Composite(form, SWT.BORDER);
		comp.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridLayout layout = new GridLayout(1, false);
		comp.setLayout(layout);
		Label label = new Label(comp, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(data);
		label.setText(CommonUI.getDefault().getResourceManager().getString("IDVReferrersList"));

		// Referrers columns run Name, Edge Type, Field Name, and ReferrersTableLabelProvider maps
		// indexes 0 to 2 in that order.
		referrersTable = new TreeViewer(comp, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		Tree tree = referrersTable.getTree();
		data = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(data);

		TreeColumn nameColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(nameColumn, this.settings, "ReferrersTableNameColumnWidth", 300,
				ICoreUIConstants.NAME_COLUMN_TEXT, false);

		TreeColumn refTypeColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(refTypeColumn, this.settings, "ReferrersTableEdgeTypeColumnWidth", 50,
				IMemoryUIConstants.EDGE_TYPE_COLUMN_TEXT, true);

		TreeColumn fieldNameColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(fieldNameColumn, this.settings, "ReferrersTableFieldNameColumnWidth", 75,
				IMemoryUIConstants.FIELD_NAME_COLUMN_TEXT, true);

		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);
		this.referrersTable.setContentProvider(new EdgeContentProvider());
		this.referrersTableLabelProvider = new ReferrersTableLabelProvider();
		this.referrersTable.setLabelProvider(this.referrersTableLabelProvider);
		TableUtils.setColumnOrder(tree, this.settings, InstanceDetailView.REFERRERS_TABLE_ORDER_KEY);

		// Builds the tree lazily. On expand, the node fills its own children with expandNode, then
		// each child item gets an item count equal to its node's children list size. The tree
		// therefore shows an expand arrow only where children exist. A child with none gets count
		// 0 and no arrow.
		tree.addTreeListener(new TreeListener() {
			// expand children
			public void treeExpanded(TreeEvent ev) {
				RefTreeNode treeNode = (RefTreeNode) ((TreeItem) ev.item).getData();
				treeNode.expandNode();
				TreeItem[] children = ((TreeItem) ev.item).getItems();
				for (int i = 0; i < children.length; i++) {
					RefTreeNode node = (RefTreeNode) children[i].getData();
					children[i].setItemCount(node.children.size());
				}
			}

			// do nothing on collapse
			public void treeCollapsed(TreeEvent ev) {
			}
		});
		this.referrersTreeSorter = new ReferrersTreeSorter(this.referrersTable, new TreeColumn[] {nameColumn, refTypeColumn, fieldNameColumn});
		referrersTable.setComparator(this.referrersTreeSorter);
	}

	/**
	 * Create the references table
	 */
	private void createReferencesTable(SashForm form) {
		Composite comp = new Composite(form, SWT.BORDER);
		comp.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridLayout layout = new GridLayout(1, false);
		comp.setLayout(layout);
		Label label = new Label(comp, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(data);
		label.setText(CommonUI.getDefault().getResourceManager().getString("IDVReferencesList"));

		// References columns run in the reverse order of the referrers tree: Field Name, Edge
		// Type, Name.
		this.referencesTable = new TreeViewer(comp, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		Tree tree = this.referencesTable.getTree();
		data = new GridData(GridData.FILL_BOTH);
		tree.setLayoutData(data);

		TreeColumn fieldNameColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(fieldNameColumn, this.settings, "ReferencesTableFieldNameColumnWidth", 75,
				IMemoryUIConstants.FIELD_NAME_COLUMN_TEXT, false);

		TreeColumn refTypeColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(refTypeColumn, this.settings, "ReferencesTableEdgeTypeColumnWidth", 50,
				IMemoryUIConstants.EDGE_TYPE_COLUMN_TEXT, true);

		TreeColumn nameColumn = new TreeColumn(tree, SWT.LEAD);
		TableUtils.configureTreeColumn(nameColumn, this.settings, "ReferencesTableNameColumnWidth", 300,
				ICoreUIConstants.NAME_COLUMN_TEXT, true);

		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);
		this.referencesTable.setContentProvider(new EdgeContentProvider());
		this.referencesTableLabelProvider = new ReferencesTableLabelProvider();
		this.referencesTable.setLabelProvider(this.referencesTableLabelProvider);
		TableUtils.setColumnOrder(tree, this.settings, InstanceDetailView.REFERENCES_TABLE_ORDER_KEY);

		// Uses the same lazy expansion scheme as the referrers tree, with the same RefTreeNode
		// contract.
		tree.addTreeListener(new TreeListener() {
			// expand children
			public void treeExpanded(TreeEvent ev) {
				RefTreeNode treeNode = (RefTreeNode) ((TreeItem) ev.item).getData();
				treeNode.expandNode();
				TreeItem[] children = ((TreeItem) ev.item).getItems();
				for (int i = 0; i < children.length; i++) {
					RefTreeNode node = (RefTreeNode) children[i].getData();
					children[i].setItemCount(node.children.size());
				}
			}

			// do nothing on collapse
			public void treeCollapsed(TreeEvent ev) {
			}
		});

		// The sorter's columns follow the references tree's own order, so index 0 here is the
		// field-name column and not the name column.
		this.referencesTreeSorter = new ReferencesTreeSorter(this.referencesTable, new TreeColumn[] {fieldNameColumn, refTypeColumn, nameColumn});
		referencesTable.setComparator(this.referencesTreeSorter);
	}

	/**
	 * Create the allocation trace table
	 */
	private Composite createAllocationTraceTable(CTabFolder tabs) {
		Composite comp = new Composite(tabs, SWT.BORDER);
		GridLayout layout = new GridLayout(1, false);
		comp.setLayout(layout);
		Label label = new Label(comp, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(data);
		label.setText(CommonUI.getDefault().getResourceManager().getString("AllocationTracePanel"));

		// Rows are TraceElement frames, supplied as an array by the selection listener and
		// labelled by StackTraceTableLabelProvider.
		this.allocationTraceTable = new JPTableViewer(comp, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
		Table table = this.allocationTraceTable.getTable();
		data = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(data);

		TableColumn nameColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(nameColumn, this.settings, "TraceTableFrameNameColumnWidth", 75,
				IMemoryUIConstants.FRAME_NAME_COLUMN_TEXT);

		TableColumn sourceNameColumn = new TableColumn(table, SWT.LEAD);
		TableUtils.configureTableColumn(sourceNameColumn, this.settings, "TraceTableSourceColumnWidth", 400,
				ICoreUIConstants.SOURCE_NAME_COLUMN_TEXT);

		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		this.allocationTraceTable.setContentProvider(new StackTraceContentProvider());
		this.stackTraceTableLabelProvider = new StackTraceTableLabelProvider();
		this.allocationTraceTable.setLabelProvider(this.stackTraceTableLabelProvider);
		// Restores the saved order once both trace columns exist.
		TableUtils.setColumnOrder(table, this.settings, InstanceDetailView.ALLOCATION_TRACE_TABLE_ORDER_KEY);

		return comp;
	}

	/**
	 * The heap-graph and leak-doctor actions are bound to the instance table, so they act on its
	 * current selection.
	 */
	protected void createActions() {
		this.showHeapGraphAction = new ShowHeapGraphFromIDVAction(this.instanceListTable, this);
		this.reportAction = new GenerateReportAction(this);
		showLeakDoctorAction = new ShowLeakDoctorAction(this.instanceListTable, this);
	}

	/**
	 * The toolbar and the view menu hold the same three action instances in the same order.
	 */
	protected void createToolbarButtons() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(this.showHeapGraphAction);
		mgr.add(showLeakDoctorAction);
		mgr.add(this.reportAction);
	}

	protected void createViewPulldownMenuItems() {
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(this.showHeapGraphAction);
		menu.add(showLeakDoctorAction);
		menu.add(this.reportAction);
	}

	public void setFocus() {
		this.instanceListTable.getControl().setFocus();
	}

	/**
	 * Builds a report of the instance rows, sorted to match the table's current sort column when
	 * it has a mapped code.
	 */
	public IReportWriter getReportWriter() {
		Table table = this.instanceListTable.getTable();
		// table.indexOf gives the column's creation index, which stays the same when the user
		// drags columns into another order. With no sort column, index 0 is used.
		TableColumn sortColumn = table.getSortColumn();
		int sortColumnID = 0;
		if (sortColumn != null) {
			sortColumnID = table.indexOf(sortColumn);
		}
		int sortCol;
		// Maps a table column index to the writer's sort code. Index 1 gives 12, 2 gives 13 and 4
		// gives 11, and every other index (including 0 and 3) gives 10. For example, sorting by
		// Allocation Time (index 2) passes 13.
		switch (sortColumnID) {
			case 1: // inst size
				sortCol = 12;
				break;
			case 2: // alloc time
				sortCol = 13;
				break;
			case 4: // nbr References
				sortCol = 11;
				break;
			default:
				sortCol = 10;
				break;
		}

		// Arrays.copyOf gives the writer a new array of the same Node references, so the writer's
		// array is separate from the one the content provider returned.
		Node[] copy = (Node[]) Arrays.copyOf(this.instanceListContentProvider.getElements(null), this.instanceListContentProvider.getElements(null).length);

		return new InstanceDetailTableWriter(copy, sortCol);
	}

	/**
	 * This view keeps no navigation history.
	 */
	public HistorySource getHistory() {
		return null;
	}

	public IViewState getState() {
		return state;
	}

	public String getViewName() {
		return "InstanceDetailView";
	}

	public Integer getViewType() {
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}

	/**
	 * Registers the view with ViewManager under the memory-analysis type, shows the new rows and
	 * empties the three lower viewers. No instance is selected in the new data, so any old
	 * referrer, reference or trace content would be stale.
	 */
	public void setData(IViewState state, boolean addToHistory) {
		this.state = state;
		ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		// The rows come from the state's view builder, which ViewLoader is expected to have filled
		// before this runs.
		this.instanceListTable.setInput(state.getViewBuilder().getData().getRows());
		this.instanceListTable.refresh();
		this.referencesTable.setInput(null);
		this.referrersTable.setInput(null);
		this.allocationTraceTable.setInput(null);
	}

	/**
	 * Casts to IMemoryViewState, so any other state type fails with ClassCastException. Loads from
	 * here always pass false for addToHistory.
	 */
	public void setState(IViewState state, boolean addToHistory) {
		loadContent((IMemoryViewState) state, false);
	}

	/**
	 * Runs ViewLoader for the state under a progress dialog with fork and cancel enabled.
	 * ViewLoader also receives the runnable that decides whether to show the result.
	 */
	public void loadContent(final IMemoryViewState state, final boolean addToHistory) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					// A result with zero rows shows a "no matching data" message and returns
					// before setData, so the view keeps its previous content and state.
					if (state.getViewBuilder().getData().getRows().length == 0) {
						MessageDialog.openInformation(instanceListTable.getControl().getShell(), CommonUI.getDefault().getResourceManager().getString("NoMatchingDataTitle"), CommonUI.getDefault().getResourceManager()
								.getString("NoMatchingData"));
						return;
					}
					setData(state, addToHistory);
				}
			};
			// Fork is true, so ViewLoader's work runs off the UI thread while the dialog shows
			// progress and offers cancel.
			new ProgressMonitorDialog(instanceListTable.getControl().getShell()).run(true, true, new ViewLoader(state, r));
		} catch (InvocationTargetException e) {
			// A failure inside the loader arrives wrapped in InvocationTargetException, and its
			// message is shown in an error dialog.
			MessageDialog.openError(instanceListTable.getControl().getShell(), CommonUI.getDefault().getResourceManager().getString("Error"), e.getMessage());
		} catch (InterruptedException e) {
			// InterruptedException, which ProgressMonitorDialog uses to report cancellation, ends
			// the load quietly with the view unchanged.
			return;
		}

	}

	/**
	 * Label Provider class for the Instance List table.
	 */
	class InstanceListLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * The cases follow the column creation order in createInstanceListTable. Any index outside
		 * 0 to 7 gives an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			Node node = (Node) element;
			switch (columnIndex) {
				case 0: // Name
					if (showPackageNames) {
						return node.getName();
					} else {
						return GeneralUtils.stripPackageName(node.getName());
					}
				case 1: // Size
					return GeneralUtils.formatNumericValue(node.getSize());
				case 2: // Allocation Time
					// The allocation time is divided by 1,000,000 before formatting, so a stored
					// value of 5,000,000,000 is formatted as 5,000.
					return GeneralUtils.getFormattedDate(((Instance) node).getAllocTime() / 1000000);
				case 3: // Number Referrers
					return GeneralUtils.formatNumericValue(node.getRfrCount());
				case 4: // Number references
					return GeneralUtils.formatNumericValue(node.getRefCount());
				case 5: // Cumulative Size
					long size = node.getCumulativeSize();
					// -1 means no size has been computed yet and is shown as "-". After
					// CalculateSizesAction fills sizes, sizesSet refreshes the table so the
					// numbers appear.
					if (size == -1) {
						return "-";
					}
					return GeneralUtils.formatNumericValue(size);
				case 6: // Keep-Alive Size
					size = node.getKeepAliveSize();
					if (size == -1) {
						return "-";
					}
					return GeneralUtils.formatNumericValue(size);
				case 7: // Alloc method
					// Only the top frame, data[0], is shown. A null trace and an empty trace give
					// the two distinct messages, the same cases the selection listener turns into
					// placeholder rows.
					TraceElement data[] = ((Instance) node).getAllocTrace();
					if (data == null) {
						return TRACE_NOT_COLLECTED;
					} else if (data.length == 0) {
						return TRACE_NOT_AVAILABLE;
					}
					// The class name here always has its package stripped, whatever
					// showPackageNames says. Only the signature follows showMethodSignatures.
					StringBuffer sb = new StringBuffer(GeneralUtils.stripPackageName(data[0].getClassName())).append('.').append(data[0].getMethodName());
					if (showMethodSignatures) {
						sb.append(GeneralUtils.getShortSignature(data[0].getSignature()));
					}
					sb.append(':');
					if (data[0].getLineNumber() <= 0) {
						sb.append(NOT_AVAILABLE);
					} else {
						sb.append(data[0].getLineNumber());
					}

					return sb.toString();
			}
			return "";
		}
	}

	/**
	 * LabelProvider class for the Referrers Table
	 */
	class ReferrersTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * Only the name column carries the node's icon.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return ((RefTreeNode) element).getIcon();
			} else {
				return null;
			}

		}

		/**
		 * Index 0 is Name, 1 is Edge Type and 2 is Field Name, matching the referrers tree's
		 * column order. The field-name column shows the node's description.
		 */
		public String getColumnText(Object element, int columnIndex) {
			RefTreeNode row = (RefTreeNode) element;
			switch (columnIndex) {
				case 0: // Name
					if (showPackageNames) {
						return row.getName();
					} else {
						return GeneralUtils.stripPackageName(row.getName());
					}
				case 1: // Reference Type
					return row.getType();
				case 2: // Descr
					return row.getDescription();
			}
			return "";
		}
	}

	/**
	 * LabelProvider class for the References Table
	 */
	class ReferencesTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		/**
		 * The icon goes on index 0, which in this tree is the field-name column and not the name
		 * column.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return ((RefTreeNode) element).getIcon();
			} else {
				return null;
			}

		}

		/**
		 * The cases mirror the reversed column order of the references tree. Index 0 shows the
		 * description in the field-name column and index 2 shows the name.
		 */
		public String getColumnText(Object element, int columnIndex) {
			RefTreeNode row = (RefTreeNode) element;
			switch (columnIndex) {
				case 0: // Descr
					return row.getDescription();
				case 1: // Reference Type
					return row.getType();
				case 2: // Name
					if (showPackageNames) {
						return row.getName();
					} else {
						return GeneralUtils.stripPackageName(row.getName());
					}
			}
			return "";
		}
	}

	/**
	 * LabelProvider class for the Stack Trace Table
	 */
	class StackTraceTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Placeholder rows (line number -99) and real frames are told apart only by the line
		 * number. Any index other than 0 or 1 gives an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			TraceElement row = (TraceElement) element;
			switch (columnIndex) {
				case 0: // classname + methodname(+signature)
					// For a placeholder row, the first column shows only the class-name field,
					// with no package stripping, method or signature added.
					if (row.getLineNumber() == -99) {
						return row.getClassName();
					} else {
						StringBuffer sb;
						if (showPackageNames) {
							sb = new StringBuffer(row.getClassName());
						} else {
							sb = new StringBuffer(GeneralUtils.stripPackageName(row.getClassName()));
						}
						sb.append('.').append(row.getMethodName());
						if (showMethodSignatures) {
							sb.append(GeneralUtils.getShortSignature(row.getSignature()));
						}
						return sb.toString();
					}
				case 1: // source
					if (row.getLineNumber() == -99) {
						return "";
					} else if (row.getFileName() == null || row.getFileName().length() == 0) {
						// A frame with a null or empty file name shows NOT_AVAILABLE alone,
						// without a line number.
						return NOT_AVAILABLE;
					} else {
						// The source cell is "file:line". For example, "Foo.java" and 12 give
						// "Foo.java:12", while a line of 0 or below puts the not-available text
						// after the colon.
						StringBuffer sb = new StringBuffer(row.getFileName()).append(':');

						if (row.getLineNumber() <= 0) {
							sb.append(NOT_AVAILABLE);
						} else {
							sb.append(row.getLineNumber());
						}

						return sb.toString();
					}
			}
			return "";
		}
	}

	/**
	 * Detaches the preference listener and unregisters from ViewManager before super.dispose, so
	 * the shared listener no longer refreshes this view's viewers and the view is no longer listed
	 * for the memory-analysis type.
	 */
	public void dispose() {
		MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(this.preferencesListener);
		CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(this.preferencesListener);
		ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
		super.dispose();
	}

	/**
	 * ISizeReceiver callback that redraws the instance table, so the cumulative and keep-alive
	 * columns show the newly computed sizes instead of "-".
	 */
	public void sizesSet() {
		this.instanceListTable.refresh();
	}
}

/*
 * Displays a loaded coverage snapshot as a tree of coverage nodes, with a filterable table below
 * it of the methods under the node picked in the tree, split by a vertical sash. loadContent
 * builds a Model from the state's session, and setData feeds that model to the tree. A tree
 * selection then becomes the table's input through selectionChanged. Column widths, column order
 * and sash weights live in one dialog-settings section, which is read at creation and written back
 * by dispose listeners. A listener on two plugin preference stores keeps the label providers,
 * sorters, filter and bar colour in step with the catch-block, name-style and colour settings.
 */
package com.dratafen.eclipse.coverage.ui.views.snapshotbrowser;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodFilter;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.coverage.ReportWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeTreeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.RendererUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;
import com.dratafen.eclipse.coverage.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.coverage.ui.actions.OpenSourceFromSnapshotBrowserAction;
import com.dratafen.eclipse.coverage.ui.utils.CoverageUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the classes tree and the methods table of a loaded coverage snapshot.
 */
public class SnapshotBrowserView extends ViewPart implements IView, ISelectionChangedListener {
    /**
     * Dialog-settings keys for the saved column order of the tree and the table. The order is read
     * at creation and written back when each control is disposed.
     */
    private static final String CLASSES_TREE_ORDER = "ClassesTreeOrder";
    private static final String METHODS_TABLE_ORDER = "MethodsTableOrder";
    /**
     * Default sort columns, as indexes into the column arrays given to the sorters: 4 is the
     * percent-missed-methods tree column and 0 is the methods table name column.
     */
    private static final int DEFAULT_TREE_SORT_COL = 4;
    private static final int DEFAULT_TABLE_SORT_COL = 0;
    private TreeViewer viewer;
    private SnapshotBrowserContentProvider contentProvider;
    private SnapshotBrowserLabelProvider labelProvider;
    private BrowserTreeSorter browserTreeSorter;
    private JPTableViewer methodsViewer;
    private MethodSummaryContentProvider methodsContentProvider;
    private MethodSummaryLabelProvider methodsLabelProvider;
    private MethodSummarySorter methodSummarySorter;
    private Preferences.IPropertyChangeListener preferencesListener;
    /**
     * Last state passed to setData. Other methods cast it to CoverageViewState, so it is null
     * until setData has run.
     */
    private IViewState state;
    private Combo filterPercentCombo;
    private Combo filterTypeCombo;
    private MethodsViewerFilter methodsViewerFilter;
    private OpenSourceFromSnapshotBrowserAction openSourceAction;
    private GenerateReportAction generateReportAction;
    private SashForm form;
    /**
     * Colour owned by this view and used by both bar-chart painters. It is replaced when the
     * missed-lines colour preference changes and disposed in dispose.
     */
    private Color barChartColour;
    /**
     * One flag per tree column in creation order, 15 in all; a 1 marks a percent column whose
     * cells get a bar. The 1s at 1, 4, 7 and 11 must match the cases of the tree paint listener
     * and the column count, or the listener reads a wrong or missing entry.
     */
    private int[] percentageColumns = {0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0};
    /**
     * The "CoverageSnapshotBrowser" section of the plugin's dialog settings. initSettings must
     * fill it before any column is configured.
     */
    private IDialogSettings settings;

    /**
     * Builds the whole view, and the order of steps matters. Settings come first because every
     * column reads its width from them. Actions are created before the popup menus that hold
     * openSourceAction. Listeners that touch both viewers are added only once both exist.
     */
    public void createPartControl(Composite parent) {
        initSettings();

        int[] sashWeights = new int[2];

        // IDialogSettings.getInt throws NumberFormatException when a stored weight is missing or
        // not a number. In that case the sash falls back to an even split of 500 and 500.
        try {
            sashWeights[0] = settings.getInt("SnapshotBrowserViewForm1");
            sashWeights[1] = settings.getInt("SnapshotBrowserViewForm2");
        } catch (NumberFormatException ex) {
            sashWeights[0] = 500;
            sashWeights[1] = 500;
        }

        // Created from the display, so this view owns it and must dispose it. It has to exist
        // before the first paint event reaches either bar-chart listener.
        barChartColour = new Color(parent.getDisplay(), CoverageUtils.getMissedLinesColour());

        form = new SashForm(parent, SWT.VERTICAL);
        form.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
        viewer =
                new TreeViewer(form, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Tree tree = viewer.getTree();
        TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT);
        TableUtils.configureTreeColumn(nameColumn, settings, "NameColumnWidth", 300,
                ICoreUIConstants.NAME_COLUMN_TEXT, false);

        TreeColumn pcMissedClassesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcMissedClassesColumn, settings, "PercentMissedClassesColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_CLASSES_COLUMN_TEXT, true);

        TreeColumn missedClassesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(missedClassesColumn, settings, "MissedClassesColumnWidth", 50,
                ICoverageUIConstants.MISSED_CLASSES_COLUMN_TEXT, true);

        TreeColumn totalClassesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(totalClassesColumn, settings, "TotalClassesColumnWidth", 50,
                ICoverageUIConstants.TOTAL_CLASSES_COLUMN_TEXT, true);

        TreeColumn pcMissedMethodsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcMissedMethodsColumn, settings, "PercentMissedMethodsColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_METHODS_COLUMN_TEXT, true);

        TreeColumn missedMethodsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(missedMethodsColumn, settings, "MissedMethodsColumnWidth", 50,
                ICoverageUIConstants.MISSED_METHODS_COLUMN_TEXT, true);

        TreeColumn totalMethodsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(totalMethodsColumn, settings, "TotalMethodsColumnWidth", 50,
                ICoverageUIConstants.TOTAL_METHODS_COLUMN_TEXT, true);

        TreeColumn pcMissedLinesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcMissedLinesColumn, settings, "PercentMissedLinesColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_LINES_COLUMN_TEXT, true);

        TreeColumn missedLinesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(missedLinesColumn, settings, "MissedLinesColumnWidth", 100,
                ICoverageUIConstants.MISSED_LINES_COLUMN_TEXT, true);

        TreeColumn totalLinesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(totalLinesColumn, settings, "TotalLinesColumnWidth", 100,
                ICoverageUIConstants.TOTAL_LINES_COLUMN_TEXT, true);

        TreeColumn pcWithLinesColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcWithLinesColumn, settings, "PCWithLinesColumnWidth", 100,
                ICoverageUIConstants.PC_WITH_LINES_COLUMN_TEXT, true);

        TreeColumn pcMissedConditionsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcMissedConditionsColumn, settings, "PercentMissedConditionsColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_CONDITIONS_COLUMN_TEXT, true);

        TreeColumn missedConditionsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(missedConditionsColumn, settings, "MissedConditionsColumnWidth", 100,
                ICoverageUIConstants.MISSED_CONDITIONS_COLUMN_TEXT, true);

        TreeColumn totalConditionsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(totalConditionsColumn, settings, "TotalConditionsColumnWidth", 100,
                ICoverageUIConstants.TOTAL_CONDITIONS_COLUMN_TEXT, true);

        TreeColumn pcWithConditionsColumn = new TreeColumn(tree, SWT.RIGHT);
        TableUtils.configureTreeColumn(pcWithConditionsColumn, settings, "PCWithConditionsColumnWidth", 100,
                ICoverageUIConstants.PC_WITH_CONDITIONS_COLUMN_TEXT, true);

        contentProvider = new SnapshotBrowserContentProvider();
        viewer.setContentProvider(contentProvider);
        
        // The catch-block flag is passed in once here, and likewise to the methods filter, both
        // sorters and the methods label provider. Later changes reach them only through the
        // preferences listener.
        labelProvider = new SnapshotBrowserLabelProvider(parent.getDisplay(), CoverageUtils.getFilterCatchBlocks());
        viewer.setLabelProvider(labelProvider);

        tree.setHeaderVisible(true);
        TableUtils.setColumnOrder(tree, settings, CLASSES_TREE_ORDER);
        // The array order defines the sorter's column indexes, so it must follow the creation
        // order above; DEFAULT_TREE_SORT_COL relies on this.
        browserTreeSorter = new BrowserTreeSorter(viewer,
                new TreeColumn[]{nameColumn, pcMissedClassesColumn, missedClassesColumn, totalClassesColumn,
                        pcMissedMethodsColumn, missedMethodsColumn, totalMethodsColumn, pcMissedLinesColumn,
                        missedLinesColumn, totalLinesColumn, pcWithLinesColumn, pcMissedConditionsColumn,
                        missedConditionsColumn, totalConditionsColumn, pcWithConditionsColumn});
        viewer.setComparator(browserTreeSorter);

        // Nasty code to draw bar charts in table cell backgrounds
        tree.addListener(SWT.PaintItem, new Listener() {
            // Draws a bar behind each percent cell. event.index is the column's creation index, so
            // a saved column reordering does not move a bar off its column. The flag check returns
            // early for other columns before any node is cast.
            public void handleEvent(Event event) {
                if (percentageColumns[event.index] == 0) {
                    return;
                }

                // Each tree item's data is cast to CoverageNode, the element type the content
                // provider supplies.
                CoverageNode row = (CoverageNode) event.item.getData();
                double d = 0.0;

                // Read on every paint rather than cached, so bars follow the current catch-block
                // preference.
                boolean filterCatchBlocks = CoverageUtils.getFilterCatchBlocks();

                // Maps each flagged column to its node percentage. For example, column 7 draws
                // getPercentageMissedLines with the current flag. The case labels must equal the
                // indexes marked 1 in percentageColumns.
                switch (event.index) {
                    case 1:
                        d = row.getPercentageMissedClasses();
                        break;
                    case 4:
                        d = row.getPercentageMissedMethods();
                        break;
                    case 7:
                        d = row.getPercentageMissedLines(filterCatchBlocks);
                        break;
                    case 11:
                        d = row.getPercentageMissedConditions(filterCatchBlocks);
                        break;
                    default:
                        break;
                }

                // A node that returns -1 gets no bar, and the cell keeps only the text the label
                // provider drew.
                if (d == -1) {
                    return;
                }

                RendererUtils.drawTreePercentageBar(event, viewer.getTree(), d,
                        barChartColour);
            }
        });

        // Exposes the tree selection to the workbench, so other parts see the chosen coverage
        // node.
        getViewSite().setSelectionProvider(viewer);

        // Lower pane of the sash: a three-column filter row above the methods table, stacked in a
        // one-column grid.
        Composite methodsComp = new Composite(form, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        methodsComp.setLayout(gridLayout);

        Composite filterComp = new Composite(methodsComp, SWT.NONE);
        gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        filterComp.setLayout(gridLayout);

        Label filterLabel = new Label(filterComp, SWT.NONE);
        filterLabel.setText(CommonUI.getDefault().getResourceManager().getString("mdvMethodsMissed"));


        // Coverage-type combo, whose entries are filled in setData. Index 0 is the lines entry and
        // maps to coverage type 0 on the shared method filter; any other index maps to type 1.
        filterTypeCombo = new Combo(filterComp, SWT.DROP_DOWN | SWT.READ_ONLY);
        filterTypeCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                int index = filterTypeCombo.getSelectionIndex();
                // The filter is changed in place, so the refresh is what makes the table reapply
                // it.
                methodsViewerFilter.getMethodFilter().setCoverageType(
                        (index == 0 ? (short) 0 : (short) 1));
                methodsViewer.refresh();
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        // Threshold combo. The selected index picks the threshold from PC_MISSED_VALUES, so that
        // array must line up index by index with PC_MISSED_STRINGS.
        filterPercentCombo = new Combo(filterComp, SWT.DROP_DOWN | SWT.READ_ONLY);
        filterPercentCombo.setItems(ICommonCoverageConstants.PC_MISSED_STRINGS);
        filterPercentCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent ev) {
                int index = filterPercentCombo.getSelectionIndex();
                methodsViewerFilter.getMethodFilter().setThreshold(ICommonCoverageConstants.PC_MISSED_VALUES[index]);
                methodsViewer.refresh();
            }

            public void widgetDefaultSelected(SelectionEvent ev) {
            }
        });

        // The methods table takes the remaining space of the lower pane through
        // GridData.FILL_BOTH.
        methodsViewer =
                new JPTableViewer(methodsComp, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        Table table = methodsViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        TableColumn tNameColumn = new TableColumn(table, SWT.LEFT);
        TableUtils.configureTableColumn(tNameColumn, settings, "MethodsTableNameColumnWidth", 300,
                ICoreUIConstants.NAME_COLUMN_TEXT);

        TableColumn hitColumn = new TableColumn(table, SWT.LEFT);
        TableUtils.configureTableColumn(hitColumn, settings, "MethodsTableMethodMissedColumnWidth", 50,
                ICoverageUIConstants.METHOD_MISSED_COLUMN_TEXT);

        TableColumn percentMissedLinesColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(percentMissedLinesColumn, settings, "MethodsTablePercentMissedLinesColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_LINES_COLUMN_TEXT);

        TableColumn tMissedLinesColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(tMissedLinesColumn, settings, "MethodsTableMissedLinesColumnWidth", 100,
                ICoverageUIConstants.MISSED_LINES_COLUMN_TEXT);

        TableColumn tTotalLinesColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(tTotalLinesColumn, settings, "MethodsTableTotalLinesColumnWidth", 100,
                ICoverageUIConstants.TOTAL_LINES_COLUMN_TEXT);

        TableColumn percentMissedConditionsColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(percentMissedConditionsColumn, settings, "MethodsTablePercentMissedConditionsColumnWidth", 100,
                ICoverageUIConstants.PERCENT_MISSED_CONDITIONS_COLUMN_TEXT);

        TableColumn tMissedConditionsColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(tMissedConditionsColumn, settings, "MethodsTableMissedConditionsColumnWidth", 100,
                ICoverageUIConstants.MISSED_CONDITIONS_COLUMN_TEXT);

        TableColumn tTotalConditionsColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(tTotalConditionsColumn, settings, "MethodsTableTotalConditionsColumnWidth", 100,
                ICoverageUIConstants.TOTAL_CONDITIONS_COLUMN_TEXT);

        TableColumn tClassColumn = new TableColumn(table, SWT.RIGHT);
        TableUtils.configureTableColumn(tClassColumn, settings, "MethodsTableClassColumnWidth", 100,
                ICoreUIConstants.CLASS_NAME_COLUMN_TEXT);

        // The saved order is applied only after all nine columns exist, since an order can only
        // name existing columns.
        TableUtils.setColumnOrder(table, settings, METHODS_TABLE_ORDER);

        table.setHeaderVisible(true);
        table.setLinesVisible(false);

        methodsContentProvider = new MethodSummaryContentProvider();
        methodsViewer.setContentProvider(methodsContentProvider);
        
        methodsLabelProvider = new MethodSummaryLabelProvider(parent.getDisplay(), CoverageUtils.getFilterCatchBlocks());
        methodsViewer.setLabelProvider(methodsLabelProvider);
        
        // A single filter instance is kept, so the combos, setData and getReportWriter all read
        // and change the same MethodFilter.
        methodsViewerFilter = new MethodsViewerFilter(CoverageUtils.getFilterCatchBlocks());
        methodsViewer.addFilter(methodsViewerFilter);
        // The array order fixes the sorter's column indexes; DEFAULT_TABLE_SORT_COL 0 is the name
        // column.
        methodSummarySorter = new MethodSummarySorter(methodsViewer,
                new TableColumn[]{tNameColumn, hitColumn, percentMissedLinesColumn, tMissedLinesColumn,
                        tTotalLinesColumn, percentMissedConditionsColumn, tMissedConditionsColumn, tTotalConditionsColumn, tClassColumn},
                        CoverageUtils.getFilterCatchBlocks());
        methodsViewer.setComparator(methodSummarySorter);
        // createActions needs the tree control's shell, so it runs after the tree exists and
        // before the popup menus below add openSourceAction.
        createActions();
        createToolbarButtons();
        createViewPulldownMenuItems();

        // Make sure that when the control is disposed, the settings are saved
        viewer.getTree().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                TableUtils.saveColumnOrder(viewer.getTree(), settings, CLASSES_TREE_ORDER);
            }
        });

        // Make sure that when the control is disposed, the settings are saved
        methodsViewer.getTable().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                TableUtils.saveColumnOrder(methodsViewer.getTable(), settings, METHODS_TABLE_ORDER);
            }
        });

        // SashForm.setWeights needs one weight per child, so it is called only after both children
        // exist: the tree and the methods composite.
        form.setWeights(sashWeights);
        form.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                // getWeights returns one entry per child in creation order, so index 0 is the tree
                // pane and index 1 is the methods pane.
                int[] weights = form.getWeights();
                settings.put("SnapshotBrowserViewForm1", weights[0]);
                settings.put("SnapshotBrowserViewForm2", weights[1]);
            }
        });

        // Manufacture a popup menu
        MenuManager popupMenu = new MenuManager("#PopupMenu");
        // The same open-source action sits in both popup menus, the toolbar and the pulldown menu,
        // so retargeting or enabling it once affects every place it appears.
        popupMenu.add(openSourceAction);
        popupMenu.add(new Separator());
        popupMenu.add(new SizeTreeColumnToFitAction(viewer));
        popupMenu.add(new SizeTreeColumnsToFitAction(viewer));
        Menu menu = popupMenu.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);

        // The table's menu also offers CSV export of the methods table, which the tree menu does
        // not.
        popupMenu = new MenuManager("#PopupMenu");
        popupMenu.add(openSourceAction);
        popupMenu.add(new Separator());
        popupMenu.add(new ExportToCSVAction(methodsViewer));
        popupMenu.add(new Separator());
        popupMenu.add(new SizeColumnToFitAction(methodsViewer));
        popupMenu.add(new SizeColumnsToFitAction(methodsViewer));
        menu = popupMenu.createContextMenu(methodsViewer.getControl());
        methodsViewer.getControl().setMenu(menu);

        // Bars for the table. Creation indexes 2 and 5 are the percent-missed-lines and
        // percent-missed-conditions columns; every other column returns at once.
        table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                if (event.index != 2 && event.index != 5) {
                    return;
                }

                CoverageNode node = (CoverageNode) event.item.getData();
                double d = 0.0;

                boolean filterCatchBlocks = CoverageUtils.getFilterCatchBlocks();
                if (event.index == 2) {
                    d = node.getPercentageMissedLines(filterCatchBlocks);
                } else if (event.index == 5) {
                    d = node.getPercentageMissedConditions(filterCatchBlocks);
                }
                // As in the tree, a node that returns -1 gets no bar.
                if (d == -1) {
                    return;
                }
                RendererUtils.drawTablePercentageBar(event, methodsViewer.getTable(), d,
                        barChartColour);
            }
        });

        // Picking a row in the table points the open-source action at that method. Empty
        // selections and elements that are not coverage nodes leave the current target in place.
        methodsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent ev) {
                if (ev.getSelection().isEmpty()) {
                    return;
                }

                IStructuredSelection sel = (IStructuredSelection) ev.getSelection();
                if (sel.getFirstElement() instanceof CoverageNode) {
                    CoverageNode node = (CoverageNode) sel.getFirstElement();
                    openSourceAction.setSelection(node);
                }
            }
        });

        // One listener serves both plugin stores. The name-style keys affect only the methods
        // label provider and sorter. The catch-block key pushes the new flag to all five helpers
        // that took it at creation. The colour key swaps the bar colour.
        preferencesListener = new Preferences.IPropertyChangeListener() {
            public void propertyChange(Preferences.PropertyChangeEvent ev) {
                if ("showPackageNames".equals(ev.getProperty()) || "showMethodSignatures".equals(ev.getProperty())) {
                    methodsLabelProvider.setNameStyle();
                    methodSummarySorter.setNameStyle();
                    methodsViewer.refresh();
                } else if ("Coverage.FilterCatchBlocks".equals(ev.getProperty()))  {
                    labelProvider.setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
                    browserTreeSorter.setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
                    methodsLabelProvider.setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
                    methodsViewerFilter.setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
                    methodSummarySorter.setFilterCatchBlocks(CoverageUtils.getFilterCatchBlocks());
                    
                    // The tree is refreshed and both controls are redrawn, so labels, sort order
                    // and bars all use the new flag.
                    viewer.refresh();
                    viewer.getTree().redraw();
                    methodsViewer.getTable().redraw();
                } else if ("Coverage.MissedLinesColour".equals(ev.getProperty())) {
                    // The field is pointed at the new colour before the old one is disposed, so
                    // any paint that runs afterwards uses a live colour.
                    Color oldColour = barChartColour;
                    barChartColour = new Color(parent.getDisplay(), CoverageUtils.getMissedLinesColour());
                    oldColour.dispose();
                    viewer.refresh();
                    methodsViewer.getTable().redraw();
                }
            }
        };
        // Registered on both stores because the watched keys come from both. dispose removes it
        // from both.
        CoverageUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);

        // Tree selections go to selectionChanged, which fills the methods table.
        viewer.addSelectionChangedListener(this);

        // Initial sort: the tree by column 4 (percent missed methods) and the table by column 0
        // (name).
        browserTreeSorter.setSortValues(true, DEFAULT_TREE_SORT_COL);
        methodSummarySorter.setSortValues(false, DEFAULT_TABLE_SORT_COL);

        // All four controls share one help context id, built from the coverage doc prefix.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(),
                "com.dratafen.eclipse.coverage.doc." + CoreUtils.getHelpString("CoverageSnapshotBrowserView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(methodsViewer.getControl(),
                "com.dratafen.eclipse.coverage.doc." + CoreUtils.getHelpString("CoverageSnapshotBrowserView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(filterPercentCombo,
                "com.dratafen.eclipse.coverage.doc." + CoreUtils.getHelpString("CoverageSnapshotBrowserView"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(filterTypeCombo,
                "com.dratafen.eclipse.coverage.doc." + CoreUtils.getHelpString("CoverageSnapshotBrowserView"));
    }

    /**
     * Returns the view's settings section, creating it with default column widths and sash weights
     * on first use. The defaults equal the fallback widths passed when each column is configured.
     * On later runs the section already exists, so stored values win and these puts are skipped.
     */
    protected IDialogSettings initSettings() {
        IDialogSettings dialogSettings = CoverageUI.getDefault().getDialogSettings();
        settings = dialogSettings.getSection("CoverageSnapshotBrowser");
        if (settings == null) {
            settings =
                    CoverageUI.getDefault().getDialogSettings().addNewSection("CoverageSnapshotBrowser");

            // Defaults for the tree columns
            settings.put("NameColumnWidth", 300);
            settings.put("PercentMissedClassesColumnWidth", 100);
            settings.put("MissedClassesColumnWidth", 50);
            settings.put("TotalClassesColumnWidth", 50);
            settings.put("PercentMissedMethodsColumnWidth", 100);
            settings.put("MissedMethodsColumnWidth", 50);
            settings.put("TotalMethodsColumnWidth", 50);
            settings.put("PercentMissedLinesColumnWidth", 100);
            settings.put("MissedLinesColumnWidth", 100);
            settings.put("TotalLinesColumnWidth", 100);
            settings.put("PCWithLinesColumnWidth", 100);
            settings.put("PercentMissedConditionsColumnWidth", 100);
            settings.put("MissedConditionsColumnWidth", 100);
            settings.put("TotalConditionsColumnWidth", 100);
            settings.put("PCWithConditionsColumnWidth", 100);

            // Defaults for the table columns
            settings.put("MethodsTableNameColumnWidth", 300);
            settings.put("MethodsTableMethodMissedColumnWidth", 50);
            settings.put("MethodsTablePercentMissedLinesColumnWidth", 100);
            settings.put("MethodsTableMissedLinesColumnWidth", 100);
            settings.put("MethodsTableTotalLinesColumnWidth", 100);
            settings.put("MethodsTablePercentMissedConditionsColumnWidth", 100);
            settings.put("MethodsTableMissedConditionsColumnWidth", 100);
            settings.put("MethodsTableTotalConditionsColumnWidth", 100);
            settings.put("MethodsTableClassColumnWidth", 100);

            // Sash form weights
            settings.put("SnapshotBrowserViewForm1", 500);
            settings.put("SnapshotBrowserViewForm2", 500);
        }
        return settings;
    }

    /**
     * Loads the methods of the chosen tree node into the table. If the table has any rows, the
     * first row is selected and handed to the open-source action, so the action has a method to
     * open right after a tree pick. Empty selections and elements that are not CoverageNode leave
     * the table as it was.
     */
    public void selectionChanged(SelectionChangedEvent ev) {
        if (ev.getSelection().isEmpty()) {
            return;
        }

        IStructuredSelection sel = (IStructuredSelection) ev.getSelection();
        if (sel.getFirstElement() instanceof CoverageNode) {
            CoverageNode node = (CoverageNode) sel.getFirstElement();
            methodsViewer.setInput(node);
            if (methodsContentProvider.getElements(null).length != 0) {
                methodsViewer.getTable().select(0);
                openSourceAction.setSelection((CoverageNode) methodsContentProvider.getElements(null)[0]);
            }
        }
    }

    @Override
    public IReportWriter getReportWriter() {
        String classpath = null;
        try {
            classpath = ((CoverageViewState) state).getSession().getExecutionLog().getProperty("java.class.path");
        } catch (SnapshotSessionException ex) {
            // The report is written without a classpath
        }
        CoverageViewState coverageViewState = (CoverageViewState) state;
        return new ReportWriter(coverageViewState.getModel(),
                new ClassMethodMatcher(CoreUI.getCategoryModel().getCategories(),
                        "*.*.*()"),
                coverageViewState.hasLineData(), coverageViewState.hasConditionData(), classpath, null,
                CoverageUtils.getFilterCatchBlocks(), methodsViewerFilter.getMethodFilter().getThreshold());
    }

    /**
     * This view offers no history source.
     */
    public HistorySource getHistory() {
        return null;
    }

    /**
     * The open-source action starts disabled and with no node. Table and tree selections and
     * setData give it a target and a state later.
     */
    protected void createActions() {
        openSourceAction = new OpenSourceFromSnapshotBrowserAction(null, viewer.getControl().getShell());
        openSourceAction.setEnabled(false);

        generateReportAction = new GenerateReportAction(this);
    }

    protected void createToolbarButtons() {
        IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
        mgr.add(new Separator());
        mgr.add(openSourceAction);
        mgr.add(generateReportAction);
    }

    protected void createViewPulldownMenuItems() {
        IMenuManager menu = getViewSite().getActionBars().getMenuManager();
        menu.add(new Separator());
        menu.add(openSourceAction);
        menu.add(generateReportAction);
    }

    /**
     * Empties the methods table by setting a null input, leaving the tree and the filter
     * untouched.
     */
    public void clearMethodsTable() {
        methodsViewer.setInput(null);
    }

    /**
     * Goes through loadContent, so a new model is built from the state's session rather than
     * reusing one the state already holds.
     */
    public void setState(IViewState state, boolean addToHistory) {
        loadContent((CoverageViewState) state, addToHistory);
    }

    /**
     * Shows a state whose model is already built. It stores the state, hands it to the open-source
     * action, sets the tree input, rebuilds the type combo, and resets both combos and the method
     * filter.
     */
    public void setData(IViewState state, boolean addToHistory) {
        this.state = state;
        openSourceAction.setState((CoverageViewState) state);
        viewer.setInput(((CoverageViewState) state).getModel());

        filterTypeCombo.removeAll();

        CoverageViewState cState = (CoverageViewState) state;
        filterTypeCombo.add(CommonUI.getDefault().getResourceManager().getLabel(("mdvLines")));
        // The lines entry is always present, and a second entry is added only when the state has
        // condition data. The combo is enabled only when there is condition data.
        if (cState.hasConditionData()) {
            filterTypeCombo.add(CommonUI.getDefault().getResourceManager().getLabel(("mdvConditions")));
        }

        filterTypeCombo.setEnabled(cState.hasConditionData());
        filterPercentCombo.setEnabled(cState.hasLineData() || cState.hasConditionData());

        // Resets the type combo to its lines entry and the threshold combo to its last item. A
        // fresh MethodFilter with coverage type 0 matches the lines entry and replaces any
        // threshold chosen for the previous state.
        filterTypeCombo.select(0);
        filterPercentCombo.select(filterPercentCombo.getItemCount() - 1);
        methodsViewerFilter.setMethodFilter(new MethodFilter((short) 0, false, -1));
        // Only the tree is refreshed here; the table changes on the next tree selection.
        viewer.refresh();

    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }

    /**
     * Registers this view with the ViewManager under the coverage analysis type. dispose removes
     * the registration.
     */
    public void setIFile(IFile file) {
        ViewManager.getInstance().addView(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE, this);
    }

    @Override
    public IViewState getState() {
        return state;
    }

    public Integer getViewType() {
        return ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE;
    }


    @Override
    public String getViewName() {
        return "SnapshotBrowserView";
    }

    @Override
    public void dispose() {
        CoverageUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);

        barChartColour.dispose();

        ViewManager.getInstance().removeView(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE, this);
        super.dispose();
    }

    /**
     * Builds a fresh Model from the state's session, named after the snapshot's program, and
     * stores it in the state before showing it. If the session throws, an error dialog shows the
     * message, and setData still runs with whatever model the state already held.
     */
    public void loadContent(CoverageViewState state, boolean addToHistory) {
        Model model = null;
        try {
            model = new Model(state.getSession(), state.getSession().getSnapshotInfo().getProgramName());
            state.setModel(model);
        } catch (SnapshotSessionException ex) {
            MessageDialog.openError(viewer.getControl().getShell(),
                    CommonUI.getDefault().getResourceManager().getString("Error"),
                    ex.getMessage());
        }

        setData(state, addToHistory);
    }

}

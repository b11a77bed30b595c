/*
 * Eclipse view that shows query result rows in a sortable nine-column table, with tooltips,
 * toolbar and menu actions, and a back/forward history. createPartControl builds everything in a
 * fixed order: settings before columns, actions before the toolbar, menus and popup, and the
 * sorter before its initial sort is set. Content arrives through setState, which runs loadContent
 * in a progress dialog. loadContent hands ViewLoader a runnable that calls setData only when rows
 * exist, and setData feeds the rows to the viewer and records history. Preference changes, size
 * calculation and disposal all act on the shared table viewer.
 */
package com.dratafen.eclipse.memory.ui.views.instancequery;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.history.ViewHistoryElement;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.InstanceQueryViewDataObject;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.memory.InstanceQueryTableWriter;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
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
import com.dratafen.eclipse.memory.ui.actions.CalculateSizesAction;
import com.dratafen.eclipse.memory.ui.actions.GenerateReportAction;
import com.dratafen.eclipse.memory.ui.actions.QueryInstancesAction;
import com.dratafen.eclipse.memory.ui.actions.ShowIDVFromIQVAction;
import com.dratafen.eclipse.memory.ui.actions.ShowLVFromIQVAction;
import com.dratafen.eclipse.memory.ui.actions.ShowLeakDoctorAction;
import com.dratafen.eclipse.memory.ui.actions.ShowMAPFromIQVAction;
import com.dratafen.eclipse.memory.ui.utils.MemoryUtils;
import com.dratafen.eclipse.memory.ui.views.ISizeReceiver;
import com.dratafen.eclipse.memory.ui.views.NodeContentProvider;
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
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View listing the instances that match a memory query.
 *
 */
public class InstanceQueryView extends ViewPart implements IView, ISizeReceiver
{
    /**
     * Index into the sorter's column array (id, name, referrers, references, use case, instance
     * count, ...), so 5 selects the instance-count column for the first sort set in
     * createPartControl.
     */
    private static final int DEFAULT_TABLE_SORT_COL = 5;

    private JPTableViewer tableViewer;
    /**
     * Holds the rows given by setData; getReportWriter reads its elements to build the report.
     */
    private NodeContentProvider contentProvider;
    /**
     * Viewer-wide labels; the preferences listener updates its memory unit and package-name flag
     * before refreshing.
     */
    private InstanceQueryViewLabelProvider globalLabelProvider;
    /**
     * Created in addTableColumns and also notified of package-name changes by the preferences
     * listener.
     */
    private InstanceQueryViewTableSorter sorter;
    /**
     * Kept in a field so dispose can remove it from both plugin preference stores.
     */
    private Preferences.IPropertyChangeListener preferencesListener;
    private ViewBackAction backAction;
    private ViewForwardAction forwardAction;
    private ShowMAPFromIQVAction showMergedAllocPointsAction;
    private ShowLVFromIQVAction showLocationsAction;
    private ShowIDVFromIQVAction showInstanceDetailViewAction;
    private ShowLeakDoctorAction showLeakDoctorAction;
    private QueryInstancesAction queryAction;
    private GenerateReportAction reportAction;
    private CalculateSizesAction calculateSizesAction;
    /**
     * Last state passed to setData; null until content is first shown.
     */
    private IViewState state;
    /**
     * The back and forward actions listen to this history; setData adds entries when asked.
     */
    private HistorySource history = new HistorySource();
    /**
     * Section "InstanceQueryView" of the plugin dialog settings, holding column widths and column
     * order.
     */
    private IDialogSettings settings;

    /**
     * Creates the instance table. Sets right-click menu,
     * and column sorting.
     *
     */
    public void createPartControl(Composite parent)
    {
        // Must run first, because addTableColumns reads column widths from settings.
        initSettings();
        tableViewer = new JPTableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        Table table = tableViewer.getTable();

        // Also creates the sorter and the label providers, which the preferences listener and the
        // initial sort below rely on.
        addTableColumns(table);
        table.setHeaderVisible(true);
        table.setLinesVisible(false);
        contentProvider = new NodeContentProvider();
        tableViewer.setContentProvider(contentProvider);
        // Enables the per-cell tooltips supplied by the referrer and reference column providers.
        ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);

        // Actions must exist before the toolbar, the pulldown menu and the popup menu below add
        // them.
        createActions();
        createToolbarButtons();
        createViewPulldownMenuItems();

        getViewSite().setSelectionProvider(tableViewer);

        // save column order in the Dialog Settings
        tableViewer.getTable().addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent ev)
            {
                // Runs when the table is disposed, pairing with setColumnOrder in addTableColumns
                // so a reordered layout comes back next time.
                TableUtils.saveColumnOrder(tableViewer.getTable(), settings);
            }
        });

        //add a right-click menu to the table for export
        MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS_1$
        // Receives this view, which implements ISizeReceiver and refreshes the table in sizesSet.
        calculateSizesAction = new CalculateSizesAction(parent.getShell(), this);
        popupMenu.add(showInstanceDetailViewAction);
        popupMenu.add(calculateSizesAction);
        popupMenu.add(new ExportToCSVAction(tableViewer));
        popupMenu.add(new Separator());
        popupMenu.add(new SizeColumnToFitAction(tableViewer));
        popupMenu.add(new SizeColumnsToFitAction(tableViewer));
        Menu menu = popupMenu.createContextMenu(tableViewer.getControl());
        tableViewer.getControl().setMenu(menu);
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent ev)
            {
                IStructuredSelection sel = (IStructuredSelection)tableViewer.getSelection();
                // An empty selection leaves the action pointed at the last selected node.
                if (sel.isEmpty())
                    return;

                // With SWT.SINGLE, the first element is the one selected row.
                Node node = (Node)sel.getFirstElement();
                calculateSizesAction.setNode(node);
            }
        });

        preferencesListener = new Preferences.IPropertyChangeListener()
        {
            @Override
            public void propertyChange(Preferences.PropertyChangeEvent ev)
            {
                // Only the memory-unit and package-name properties are handled; any other
                // preference change skips the refresh.
                boolean refreshViewer = false;
                if ("Memory.Units".equals(ev.getProperty()))
                {
                    globalLabelProvider.setMemoryUnit();
                    refreshViewer = true;
                }
                else if ("showPackageNames".equals(ev.getProperty()))
                {
                    globalLabelProvider.setShowPackageNames();
                    // The sorter is updated too, so name ordering follows the same setting as the
                    // displayed names.
                    sorter.setShowPackageNames();
                    refreshViewer = true;
                }

                if (refreshViewer)
                    tableViewer.refresh();
            }
        };
        
        // Set table initial sort order
        sorter.setSortValues(true, DEFAULT_TABLE_SORT_COL);
        // The same listener is added to both plugin preference stores, and dispose removes it from
        // both.
        CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(
                preferencesListener);
        MemoryUI.getDefault().getPluginPreferences().addPropertyChangeListener(
                preferencesListener);

        // Register the help context
        PlatformUI.getWorkbench().getHelpSystem().setHelp(tableViewer.getControl(),
                "com.dratafen.eclipse.memory.doc." + CoreUtils.getHelpString("InstanceQueryView"));
    }

    /**
     * Initializes the dialog settings.
     * @return the dialog settings
     */
    protected IDialogSettings initSettings()
    {
        // An existing section is returned as is, so saved widths and order persist; defaults are
        // written only when the section is missing.
        IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
        settings = dialogSettings.getSection("InstanceQueryView");
        if (settings == null)
        {
            // These keys must match those passed to configureTableColumn in addTableColumns,
            // including the two without the Width suffix.
            settings = MemoryUI.getDefault().getDialogSettings().addNewSection("InstanceQueryView");
            settings.put("IDColumnWidth", 120);
            settings.put("NameColumnWidth", 300);
            settings.put("NbrInstancesColumnWidth", 120);
            settings.put("AmtMemoryColumnWidth", 120);
            settings.put("UseCaseInstanceColumnWidth", 50);
            settings.put("NbrReferencesColumnWidth", 120);
            settings.put("NbrReferrersColumnWidth", 120);
            settings.put("CumulativeSizeColumn", 100);
            settings.put("KeepAliveSizeColumn", 100);
        }
        return settings;
    }

    /**
     * Adds the table columns to the table.
     * @param table the table to add columns to
     */
    private void addTableColumns(Table table)
    {
        // Columns are created in the order id, name, referrers, references, use case, instance
        // count, memory, cumulative size, keep-alive size; the label provider's column indexes and
        // the sorter array follow this order.
        TableViewerColumn idColumn = new TableViewerColumn(tableViewer, SWT.CENTER);
        TableUtils.configureTableColumn(idColumn.getColumn(), settings, "IDColumnWidth", 120,
                IMemoryUIConstants.ID_COLUMN_TEXT);
        TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
        TableUtils.configureTableColumn(nameColumn.getColumn(), settings, "NameColumnWidth", 300,
                ICoreUIConstants.NAME_COLUMN_TEXT);
        TableViewerColumn nbrReferrersColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
        TableUtils.configureTableColumn(nbrReferrersColumn.getColumn(), settings, "NbrReferrersColumnWidth", 120,
                IMemoryUIConstants.NBR_REFERRERS_COLUMN_TEXT);
        TableViewerColumn nbrReferencesColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
        TableUtils.configureTableColumn(nbrReferencesColumn.getColumn(), settings, "NbrReferencesColumnWidth", 120,
                IMemoryUIConstants.NBR_REFERENCES_COLUMN_TEXT);
        TableViewerColumn useCaseColumn = new TableViewerColumn(tableViewer, SWT.CENTER);
        TableUtils.configureTableColumn(useCaseColumn.getColumn(), settings, "UseCaseInstanceColumnWidth", 50,
                IMemoryUIConstants.USE_CASE_INSTANCE_COLUMN_TEXT);
        TableViewerColumn nbrInstancesColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
        TableUtils.configureTableColumn(nbrInstancesColumn.getColumn(), settings, "NbrInstancesColumnWidth", 120,
                IMemoryUIConstants.NBR_INSTANCES_COLUMN_TEXT);
        TableViewerColumn amtMemoryColumn = new TableViewerColumn(tableViewer, SWT.RIGHT);
        TableUtils.configureTableColumn(amtMemoryColumn.getColumn(), settings, "AmtMemoryColumnWidth", 120,
                IMemoryUIConstants.AMT_MEMORY_COLUMN_TEXT);
        TableViewerColumn cumulativeSizeColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
        TableUtils.configureTableColumn(cumulativeSizeColumn.getColumn(), settings, "CumulativeSizeColumn", 100,
                IMemoryUIConstants.CUMULATIVE_SIZE_COLUMN_TEXT);
        TableViewerColumn keepAliveSizeColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
        TableUtils.configureTableColumn(keepAliveSizeColumn.getColumn(), settings, "KeepAliveSizeColumn", 100,
                IMemoryUIConstants.KEEP_ALIVE_SIZE_COLUMN_TEXT);
        // Create the tooltip label providers
        ColumnLabelProvider referrersLabelProvider = new ColumnLabelProvider()
        {
            @Override
            public String getToolTipText(Object element)
            {
                // The element is cast to InstanceQueryViewDataObject here and to Node in getText,
                // so each row must be of both types.
                InstanceQueryViewDataObject data = (InstanceQueryViewDataObject)element;
                InstanceQueryViewDataObject.EdgeCount[] counts = data.getRfrDescriptions(5, CoreUI.getCategoryModel().getCategories());
                // With no descriptions, returning null means no tooltip is shown for the cell.
                if (counts.length == 0)
                    return null;
                
                // Each EdgeCount becomes one line of class name, a space and the count; two
                // entries give, for example, "Foo 3" with "Bar 1" on the next line.
                StringBuffer sb = new StringBuffer(counts[0].getClassName());
                sb.append(" ");
                sb.append(counts[0].getCount());
                // The newline goes before every entry after the first, so the text has no trailing
                // line break.
                for (int i=1; i<counts.length; i++)
                {
                    sb.append("\n");                    
                    sb.append(counts[i].getClassName());
                    sb.append(" ");
                    sb.append(counts[i].getCount());

                }
                return sb.toString();
            }

            @Override
            public Point getToolTipShift(Object object)
            {
                // Offset of the tooltip from the cursor, in pixels.
                return new Point(5, 5);
            }

            @Override
            public int getToolTipDisplayDelayTime(Object object)
            {
                // Delay in milliseconds before the tooltip appears.
                return 500;
            }

            @Override
            public int getToolTipTimeDisplayed(Object object)
            {
                // Time in milliseconds the tooltip stays visible.
                return 5000;
            }

            @Override
            public String getText(Object element)
            {
                // Produces the same text the global provider gives column 2.
                long c = ((Node)element).getRfrCount();
                return GeneralUtils.formatNumericValue(c);
            }
        };
        // Mirrors the referrers provider, but is built from getRefDescriptions and getRefCount.
        ColumnLabelProvider referencesLabelProvider = new ColumnLabelProvider()
        {
            @Override
            public String getToolTipText(Object element)
            {
                InstanceQueryViewDataObject data = (InstanceQueryViewDataObject)element;
                InstanceQueryViewDataObject.EdgeCount[] counts = data.getRefDescriptions(5, CoreUI.getCategoryModel().getCategories());
                if (counts.length == 0)
                    return null;
                
                StringBuffer sb = new StringBuffer(counts[0].getClassName());
                sb.append(" ");
                sb.append(counts[0].getCount());
                for (int i=1; i<counts.length; i++)
                {
                    sb.append("\n");                    
                    sb.append(counts[i].getClassName());
                    sb.append(" ");
                    sb.append(counts[i].getCount());

                }
                return sb.toString();
            }

            @Override
            public Point getToolTipShift(Object object)
            {
                return new Point(5, 5);
            }

            @Override
            public int getToolTipDisplayDelayTime(Object object)
            {
                return 500;
            }

            @Override
            public int getToolTipTimeDisplayed(Object object)
            {
                return 5000;
            }

            @Override
            public String getText(Object element)
            {
                long c = ((Node)element).getRefCount();
                return GeneralUtils.formatNumericValue(c);
            }
        };

        // Set the label providers for the columns
        globalLabelProvider = new InstanceQueryViewLabelProvider(MemoryUtils.getMemoryUnit());
        // Supplies text for every column through ITableLabelProvider; the two column providers
        // below give the referrers and references columns their own providers with tooltips.
        tableViewer.setLabelProvider(globalLabelProvider);
        nbrReferrersColumn.setLabelProvider(referrersLabelProvider);
        nbrReferencesColumn.setLabelProvider(referencesLabelProvider);

        // Reset the column order from the dialog settings
        TableUtils.setColumnOrder(table, settings);

        // Set the column comparators
        sorter = new InstanceQueryViewTableSorter(tableViewer,
                new TableColumn[]{ idColumn.getColumn(), nameColumn.getColumn(),
                nbrReferrersColumn.getColumn(), nbrReferencesColumn.getColumn(),
                useCaseColumn.getColumn(), nbrInstancesColumn.getColumn(),
                amtMemoryColumn.getColumn(), cumulativeSizeColumn.getColumn(),
                keepAliveSizeColumn.getColumn() });
        // The sorter's columns are listed in creation order, so index DEFAULT_TABLE_SORT_COL maps
        // to the instance-count column.
        tableViewer.setComparator(sorter);
    }

    /**
     * Creates all of the actions for the create menus.
     */
    protected void createActions()
    {
        showMergedAllocPointsAction = new ShowMAPFromIQVAction(tableViewer, this);
        showLocationsAction = new ShowLVFromIQVAction(tableViewer, this);
        showInstanceDetailViewAction = new ShowIDVFromIQVAction(tableViewer, this);
        showLeakDoctorAction = new ShowLeakDoctorAction(tableViewer, this);
        backAction = new ViewBackAction(this);
        forwardAction = new ViewForwardAction(this);
        queryAction = new QueryInstancesAction(this,
                getSite().getShell());
        reportAction = new GenerateReportAction(this);
        // Back and forward listen to the history so they learn of entries added in setData;
        // dispose removes both.
        history.addHistoryListener(forwardAction);
        history.addHistoryListener(backAction);
    }

    /**
     * Creates the toolbar buttons for the view.
     */
    protected void createToolbarButtons()
    {
        // The toolbar and the pulldown menu carry the same actions in the same order, so adding an
        // action means updating both methods.
        IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
        mgr.add(backAction);
        mgr.add(forwardAction);
        mgr.add(new Separator());
        mgr.add(showMergedAllocPointsAction);
        mgr.add(showLocationsAction);
        mgr.add(showInstanceDetailViewAction);
        mgr.add(showLeakDoctorAction);
        mgr.add(queryAction);
        mgr.add(reportAction);
    }

    /**
     * Creates the items for the pulldown menu of the view.
     */
    protected void createViewPulldownMenuItems()
    {
        IMenuManager menu = getViewSite().getActionBars().getMenuManager();
        menu.add(backAction);
        menu.add(forwardAction);
        menu.add(new Separator());
        menu.add(showMergedAllocPointsAction);
        menu.add(showLocationsAction);
        menu.add(showInstanceDetailViewAction);
        menu.add(showLeakDoctorAction);
        menu.add(queryAction);
        menu.add(reportAction);
    }

    @Override
    public void setFocus()
    {
        tableViewer.getControl().setFocus();
    }

    @Override
    public IReportWriter getReportWriter()
    {
        Table table = tableViewer.getTable();
        // getSortColumn is null when no column is marked as sorted; sortColumnID then stays 0 and
        // maps to the default code.
        TableColumn sortColumn = table.getSortColumn();
        int sortColumnID = 0;
        if (sortColumn != null)
            sortColumnID = table.indexOf(sortColumn);

        // Maps the table's creation-order column index to the writer's sort code: name gives 10,
        // referrers 11, references 9 and instance count 2. Id and the use case, memory, cumulative
        // and keep-alive columns fall to 1, so sorting by referrers (index 2), for example, passes
        // 11.
        int sortCol;
        switch (sortColumnID)
        {
            case 0:
            default:
                sortCol = 1;
                break;
            case 1:
                sortCol = 10;
                break;
            case 2:
                sortCol = 11;
                break;
            case 3:
                sortCol = 9;
                break;
            case 5:
                sortCol = 2;
                break;
        }

        // Copy the content of the table
        Node[] copy = (Node[])Arrays.copyOf(contentProvider.getElements(null),
                contentProvider.getElements(null).length);

        //Generate report with data from table
        return new InstanceQueryTableWriter(copy, sortCol);
    }

    public HistorySource getHistory()
    {
        return history;
    }

    @Override
    public IViewState getState()
    {
        return state;
    }

    @Override
    public String getViewName()
    {
        return "InstanceQueryView";
    }

    public Integer getViewType()
    {
        return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
    }

    /**
     * Called from the runnable in loadContent once the state's data has rows; setInput takes the
     * row array from the state's view builder.
     */
    public void setData(IViewState state, boolean addToHistory)
    {
        this.state = state;
        // Registers under the memory analysis type; dispose removes the view with the same key.
        ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

        tableViewer.setInput(state.getViewBuilder().getData().getRows());
        // Passing false shows the state without a new entry; otherwise the entry stores this view,
        // the state and the data's short description.
        if (addToHistory)
        {
            history.addHistoryEntry(new ViewHistoryElement(this, state,
                    state.getViewBuilder().getData().getShortDescription()));
        }

        tableViewer.refresh();

        // The query action is enabled each time content is shown.
        queryAction.setEnabled(true);
    }

    @Override
    public void setState(final IViewState state, final boolean addToHistory)
    {
        // The cast requires a memory view state; any other IViewState throws ClassCastException.
        loadContent((IMemoryViewState)state, addToHistory);
    }

    /**
     * Loads the content for the given state in a progress dialog and shows it in the table.
     *
     * @param state information about the query
     * @param addToHistory whether or not to add the loaded content to the view history
     */
    public void loadContent(final IMemoryViewState state, final boolean addToHistory)
    {
        try
        {
            // Handed to ViewLoader together with the state; an empty result shows the no-data
            // message and leaves the table content and history unchanged.
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    if (state.getViewBuilder().getData().getRows().length == 0)
                    {
                        MessageDialog.openInformation(tableViewer.getControl().getShell(),
                                CommonUI.getDefault().getResourceManager().getString(
                                "NoMatchingDataTitle"),
                                CommonUI.getDefault().getResourceManager().getString(
                                "NoMatchingData"));

                        return;
                    }
                    setData(state, addToHistory);
                }
            };
            // fork and cancelable are both true, so the loader runs outside the UI thread and the
            // user can cancel it; a cancel ends in the ignored InterruptedException.
            new ProgressMonitorDialog(tableViewer.getControl().getShell()).run(true, true,
                    new ViewLoader(state, r));
        }
        catch (InvocationTargetException e)
        {
            // Loader failures are reported with the exception's message, and the table keeps its
            // previous content.
            MessageDialog.openError(tableViewer.getControl().getShell(),
                CommonUI.getDefault().getResourceManager().getString("Error"), e.getMessage());
        }
        catch (InterruptedException e)
        {
            // Do nothing
        }
    }

    /**
     * Removes any listeners that were bound to other objects.
     */
    @Override
    public void dispose()
    {
        // Undoes the registrations made in createActions, createPartControl and setData before the
        // part itself is disposed.
        history.removeHistoryListener(forwardAction);
        history.removeHistoryListener(backAction);
        CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(
                preferencesListener);
        MemoryUI.getDefault().getPluginPreferences().removePropertyChangeListener(
                preferencesListener);
        ViewManager.getInstance().removeView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);
        super.dispose();
    }

    /**
     * Refresh the table after the sizes are updated.
     */
    @Override
    public void sizesSet()
    {
        // The refresh makes the cumulative and keep-alive columns re-read their sizes, which show
        // "-" while a value is -1.
        tableViewer.refresh();
    }
}

/*
 * Builds a view with two stacked tables in a vertical sash. The upper table lists the classes
 * reported by a live coverage session, and the lower one lists the methods of the class selected
 * above. A RuntimeDataHandler fills and refreshes both tables from session messages. The view
 * subscribes it when a coverage session's brokers are set and unsubscribes it on disconnect or
 * dispose. A read-only combo sets the threshold of a RuntimeMethodsFilter on the methods table.
 * Column widths, column order and sash weights are read from a dialog-settings section at creation
 * and written back when the widgets are disposed.
 */
package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.model.coverage.MethodFilter;
import com.dratafen.datasource.model.coverage.RuntimeCoverageNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.AttachToRunningSessionAction;
import com.dratafen.eclipse.core.ui.actions.DetachFromRunningSessionAction;
import com.dratafen.eclipse.core.ui.actions.FinishUseCaseAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.actions.StartUseCaseAction;
import com.dratafen.eclipse.core.ui.actions.TakeSnapshotAction;
import com.dratafen.eclipse.core.ui.utils.RendererUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;
import com.dratafen.eclipse.coverage.ui.utils.CoverageUtils;
import com.dratafen.util.connect.messages.ClearDataMessage;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Runtime browser view.
 *
 */
public class RuntimeBrowserView extends ViewPart implements SessionManager.IConnectListener, ISelectionChangedListener {
    /* Class section column order */
    private static final String CLASSES_TABLE_ORDER = "ClassesTableOrder"; //$NON-NLS-1$
    
    /* Method section column order */
    private static final String METHODS_TABLE_ORDER = "MethodsTableOrder"; //$NON-NLS-1$

    /* Is the view listening to session disconnects */
    private boolean addedSessionListener;
    
    /* Class section viewer */
    private TableViewer classesViewer;
    private ClassesContentProvider classesContentProvider;
    /**
     * Kept as a field so the preference listener can switch its name style and relabel the classes
     * table.
     */
    private ClassesLabelProvider classesLabelProvider;
    
    /* Combo filter in the method section */
    private Combo filterPercentCombo;
    
    /* Method section viewer */
    private TableViewer methodsViewer;
    private MethodsContentProvider methodsContentProvider;
    private MethodsLabelProvider methodsLabelProvider;
    /**
     * Kept as a field so the combo's selection listener can change its threshold.
     */
    private RuntimeMethodsFilter methodsViewerFilter;
    
    /**
     * Kept as a field because dispose must remove this exact listener from both preference stores.
     */
    private Preferences.IPropertyChangeListener preferencesListener;
    
    /* Handle all runtime data for the plugin */
    private RuntimeDataHandler dataHandler;
    
    /* The different action types */
	private StartUseCaseAction startUseCaseAction;
	/**
	 * Created together in createActions, added to both the toolbar and the pulldown menu, and
	 * disposed in dispose.
	 */
	private FinishUseCaseAction finishUseCaseAction;
	private TakeSnapshotAction takeSnapshotAction;
	private AttachToRunningSessionAction attachToRunningSessionAction;
	private DetachFromRunningSessionAction detachFromRunningSessionAction;
	
	/**
	 * Holds the classes table above the methods composite; its weights are saved when it is
	 * disposed.
	 */
	private SashForm form;
	/**
	 * Section "CoverageRuntimeBrowser", assigned by initSettings, which must run before any column
	 * or sash weight reads it.
	 */
	private IDialogSettings settings;
	
	/**
	 * The order of steps matters: settings come first because columns and weights read them;
	 * actions exist before the toolbar and menu take them; the data handler exists before the
	 * session check, since connectedToSession uses it; the selection listener comes last, once the
	 * methods viewer exists.
	 */
	public void createPartControl(Composite parent) {
		// Reset so that the session check at the end can register this view as a session listener.
		addedSessionListener = false;
		
	    initSettings();
	    int[] sashWeights = new int[2];

	    // getInt throws NumberFormatException when a stored value is missing or not an integer;
	    // both panes then get 500, an equal split.
	    try {
	        sashWeights[0] = settings.getInt("RuntimeBrowserViewForm1"); //$NON-NLS-1$
	        sashWeights[1] = settings.getInt("RuntimeBrowserViewForm2"); //$NON-NLS-1$
	    }
	    catch (NumberFormatException e) {
	        sashWeights[0] = 500;
	        sashWeights[1] = 500;
	    }
	    
	    form = new SashForm(parent, SWT.VERTICAL);
	    form.setBackground(parent.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));

	    // SWT.SINGLE means the selection handed to selectionChanged holds at most one class row.
	    classesViewer = new TableViewer(form, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	    Table table = classesViewer.getTable();
	      
	    TableColumn tClassColumn = new TableColumn(table, SWT.LEFT);
	    TableUtils.configureTableColumn(tClassColumn, settings, "ClassColumnWidth", 100, ICoreUIConstants.CLASS_NAME_COLUMN_TEXT); //$NON-NLS-1$

	    TableColumn percentHitMethodsColumn = new TableColumn(table, SWT.RIGHT);
	    TableUtils.configureTableColumn(percentHitMethodsColumn, settings, "PercentMethodsHitColumnWidth", 200, ICoverageUIConstants.PERCENT_METHODS_HIT_COLUMN_TEXT); //$NON-NLS-1$
	    
	    // Applied after both columns exist; the dispose listener below saves the order again under
	    // the same key.
	    TableUtils.setColumnOrder(table, settings, CLASSES_TABLE_ORDER);
	    
	    table.setHeaderVisible(true);
	    table.setLinesVisible(false);

	    classesContentProvider = new ClassesContentProvider();
	    classesViewer.setContentProvider(classesContentProvider);

	    classesLabelProvider = new ClassesLabelProvider();
	    classesViewer.setLabelProvider(classesLabelProvider);
	    
	    createActions();
	    createToolbarButtons();
	    createViewPulldownMenuItems();
	    
	    // Publishes the selected class node to the workbench selection service, not only to this
	    // view.
	    getViewSite().setSelectionProvider(classesViewer);

	    //Setting the paint listener for the percentage bars
	    table.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                // event.index counts columns in creation order, so a user reordering does not
                // change it; index 0 is the class-name column and gets no bar.
                if (event.index == 0) return;

                RuntimeCoverageNode row = (RuntimeCoverageNode)event.item.getData();
                double d = row.getPercentageHitMethods();

                // Rows whose value is -1 get no bar drawn.
                if (d == -1) { 
                    return;
                }
                RendererUtils.drawTablePercentageBar(event, classesViewer.getTable(), d, event.display.getSystemColor(SWT.COLOR_BLUE));
            }
        });

	    // Lower pane, a one-column grid holding the filter row above the methods table.
	    Composite methodsComp = new Composite(form, SWT.NONE);
	    methodsComp.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns = 1;
	    methodsComp.setLayout(gridLayout);
	    
	    {
	        // Two-column grid so the label and the combo sit side by side.
	        Composite filterComp = new Composite(methodsComp, SWT.NONE);
	        gridLayout = new GridLayout();
	        gridLayout.numColumns = 2;
	        filterComp.setLayout(gridLayout);
	        
	        Label filterLabel = new Label(filterComp, SWT.NONE);
	        filterLabel.setText(CommonUI.getDefault().getResourceManager().getString("mdvMethodsHit")); //$NON-NLS-1$
	        
	        filterPercentCombo = new Combo(filterComp, SWT.DROP_DOWN | SWT.READ_ONLY);
	        // The combo items and PC_HIT_VALUES are read by the same index, so the two constant
	        // arrays must keep the same length and order.
	        filterPercentCombo.setItems(ICommonCoverageConstants.PC_HIT_STRINGS);
	        
	        filterPercentCombo.addSelectionListener(new SelectionListener() {
	            public void widgetSelected(SelectionEvent ev) {
	                int index = filterPercentCombo.getSelectionIndex();
	            
	                methodsViewerFilter.getMethodFilter().setThreshold(ICommonCoverageConstants.PC_HIT_VALUES[index]);
	                // Refresh re-runs the viewer filter over the current input without changing
	                // it.
	                methodsViewer.refresh();
	            }
	            
	            public void widgetDefaultSelected(SelectionEvent ev) {
	                // nop
	            }
	        });
	        
	        // select does not fire the selection listener, so the filter keeps the threshold it is
	        // given when it is created below until the user picks an item.
	        filterPercentCombo.select(filterPercentCombo.getItemCount() - 1);
	    }
	    
	    methodsViewer = new TableViewer(methodsComp, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	    Table mTable = methodsViewer.getTable();
	    // FILL_BOTH lets the table take all space below the filter row.
	    mTable.setLayoutData(new GridData(GridData.FILL_BOTH));
	      
	    TableColumn tNameColumn = new TableColumn(mTable, SWT.LEFT);
	    TableUtils.configureTableColumn(tNameColumn, settings, "MethodColumnWidth", 100, ICoreUIConstants.METHOD_NAME_COLUMN_TEXT); //$NON-NLS-1$

	    TableColumn hitColumn = new TableColumn(mTable, SWT.LEFT);
	    TableUtils.configureTableColumn(hitColumn, settings, "HitColumnWidth", 50, ICoverageUIConstants.HIT_COLUMN_TEXT); //$NON-NLS-1$
	    
	    TableColumn percentHitLinesColumn = new TableColumn(mTable, SWT.RIGHT);
	    TableUtils.configureTableColumn(percentHitLinesColumn, settings, "PercentHitLinesColumnWidth", 100, ICoverageUIConstants.PERCENT_HIT_LINES_COLUMN_TEXT); //$NON-NLS-1$
	    
	    TableUtils.setColumnOrder(mTable, settings, METHODS_TABLE_ORDER);

	    mTable.setHeaderVisible(true);
	    mTable.setLinesVisible(false);

	    methodsContentProvider = new MethodsContentProvider();
	    methodsViewer.setContentProvider(methodsContentProvider);

	    // The label provider and the filter receive the catch-block setting once, at creation.
	    methodsLabelProvider = new MethodsLabelProvider(CoverageUtils.getFilterCatchBlocks());
	    methodsViewer.setLabelProvider(methodsLabelProvider);
	    
	    methodsViewerFilter = new RuntimeMethodsFilter(CoverageUtils.getFilterCatchBlocks());
	    methodsViewer.addFilter(methodsViewerFilter);
	    // A threshold of 101 makes RuntimeMethodsFilter.select accept every row, so all methods
	    // show until a threshold is chosen in the combo.
	    methodsViewerFilter.setMethodFilter(new MethodFilter((short)0, true, 101));
	    
        //Setting the paint listener for the percentage bars
        mTable.addListener(SWT.PaintItem, new Listener() {
            public void handleEvent(Event event) {
                // Only column 2, the percent-of-hit-lines column, gets a bar.
                if (event.index != 2) return;
                
                RuntimeMethodNode row = (RuntimeMethodNode)event.item.getData();
                // Read on every paint, so the bars follow the current catch-block setting rather
                // than the value captured at creation.
                boolean filterCatchBlocks = CoverageUtils.getFilterCatchBlocks();
                double d = row.getPercentageHitLines(filterCatchBlocks);
                
                if (d == -1) {
                    return;
                }
                
                RendererUtils.drawTablePercentageBar(event, methodsViewer.getTable(), d, event.display.getSystemColor(SWT.COLOR_BLUE));
            }
        });
        
        // Called after both children exist; SashForm requires one weight per child, here two: the
        // classes table and the methods composite.
        form.setWeights(sashWeights);
        
        // Saved on dispose, while the table still holds its columns.
        classesViewer.getTable().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                TableUtils.saveColumnOrder(classesViewer.getTable(), settings, CLASSES_TABLE_ORDER);
            }
        });

        methodsViewer.getTable().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                TableUtils.saveColumnOrder(methodsViewer.getTable(), settings, METHODS_TABLE_ORDER);
            }
        });
        
        form.setWeights(sashWeights);
        
        // Read at dispose and stored under the same keys that createPartControl reads on the next
        // open.
        form.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent ev) {
                int [] weights = form.getWeights();

                settings.put("RuntimeBrowserViewForm1", weights[0]); //$NON-NLS-1$
                settings.put("RuntimeBrowserViewForm2", weights[1]); //$NON-NLS-1$
            }
        });
        
        // Each table gets its own menu manager, with two sizing actions bound to that table's
        // viewer.
        MenuManager popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        popupMenu.add(new SizeColumnToFitAction(classesViewer));
        popupMenu.add(new SizeColumnsToFitAction(classesViewer));
        Menu menu = popupMenu.createContextMenu(classesViewer.getControl());
        classesViewer.getControl().setMenu(menu);

        popupMenu = new MenuManager("#PopupMenu"); //$NON-NLS-1$
        popupMenu.add(new SizeColumnToFitAction(methodsViewer));
        popupMenu.add(new SizeColumnsToFitAction(methodsViewer));
        menu = popupMenu.createContextMenu(methodsViewer.getControl());
        methodsViewer.getControl().setMenu(menu);

        preferencesListener = new Preferences.IPropertyChangeListener() {
			public void propertyChange(Preferences.PropertyChangeEvent ev) {
				// Only these two properties trigger a change, and only the classes table is
				// relabelled.
				if ("showPackageNames".equals(ev.getProperty()) || //$NON-NLS-1$
					"showMethodSignatures".equals(ev.getProperty())) { //$NON-NLS-1$
					classesLabelProvider.setNameStyle();
					classesViewer.refresh();
				}
			}
        };
        // The same listener goes into both plugins' stores and is removed from both in dispose.
        CoverageUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().addPropertyChangeListener(preferencesListener);
        
        // Created after both viewers exist, because it holds them and sets their input from
        // session messages.
        dataHandler = new RuntimeDataHandler(classesViewer, methodsViewer);
        
        // A view opened while a coverage session is already connected attaches at once instead of
        // waiting for the next connect event.
        if (RuntimeCore.getSessionManager().isConnectedToSession() && 
            RuntimeCore.getSessionManager().getConnectedSession().getSessionType() == ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE) {
            connectedToSession(RuntimeCore.getSessionManager().getConnectedSession());
        }
        
        // Added only now because selectionChanged sets the input of the methods viewer.
        classesViewer.addSelectionChangedListener(this);

	}
	
	/**
	 * Returns the section and also stores it in the field. On first use it creates the section
	 * with defaults that match the fallback widths passed to configureTableColumn and an even sash
	 * split.
	 */
	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = CoverageUI.getDefault().getDialogSettings();
	    settings = dialogSettings.getSection("CoverageRuntimeBrowser"); //$NON-NLS-1$
	        
	    if (settings == null) {
	    	settings = CoverageUI.getDefault().getDialogSettings().addNewSection("CoverageRuntimeBrowser"); //$NON-NLS-1$

	        settings.put("ClassColumnWidth", 100); //$NON-NLS-1$
	        settings.put("PercentMethodsHitColumnWidth", 200); //$NON-NLS-1$

	        settings.put("MethodColumnWidth", 100); //$NON-NLS-1$
	        settings.put("HitColumnWidth", 50); //$NON-NLS-1$
	        settings.put("PercentHitLinesColumnWidth", 100); //$NON-NLS-1$

	        settings.put("RuntimeBrowserViewForm1", 500); //$NON-NLS-1$
	        settings.put("RuntimeBrowserViewForm2", 500); //$NON-NLS-1$
	    }

	    return settings;
	}

	public void setFocus() {
	    classesViewer.getControl().setFocus();
	}
	
	/**
	 * An empty selection returns early, so the methods table keeps showing the last chosen class;
	 * elements that are not RuntimeCoverageNode are ignored.
	 */
	public void selectionChanged(SelectionChangedEvent ev) {
        if (ev.getSelection().isEmpty()){
            return;
        }
        
        IStructuredSelection sel = (IStructuredSelection)ev.getSelection();
        
        if (sel.getFirstElement() instanceof RuntimeCoverageNode) {
            RuntimeCoverageNode node = (RuntimeCoverageNode)sel.getFirstElement();

            // The methods content provider derives the rows from this class node.
            methodsViewer.setInput(node);
        }
    }
	
	/**
	 * Links start and finish to each other, and attach and detach to each other. All five actions
	 * get the shared session manager, and all except attach also get the coverage analysis type.
	 */
	private void createActions() {
		startUseCaseAction = new StartUseCaseAction(RuntimeCore.getSessionManager(), ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
		finishUseCaseAction = new FinishUseCaseAction(RuntimeCore.getSessionManager(), ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
		startUseCaseAction.addFinishUseCaseAction(finishUseCaseAction);
		finishUseCaseAction.addStartUseCaseAction(startUseCaseAction);
		takeSnapshotAction = new TakeSnapshotAction(RuntimeCore.getSessionManager(), ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);

		attachToRunningSessionAction = new AttachToRunningSessionAction(
		        RuntimeCore.getSessionManager(),
				CommonUI.getDefault().getResourceManager().getString("AttachToCoverageSession"),  //$NON-NLS-1$
				CommonUI.getDefault().getResourceManager().getString("AttachToCoverageSessionTooltip") //$NON-NLS-1$
		);
		detachFromRunningSessionAction = new DetachFromRunningSessionAction(
		        RuntimeCore.getSessionManager(),
				CommonUI.getDefault().getResourceManager().getString("DetachFromCoverageSesssion"),  //$NON-NLS-1$
				CommonUI.getDefault().getResourceManager().getString("DetachFromCoverageSessionTooltip"),  //$NON-NLS-1$
				ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE
		);
		
		attachToRunningSessionAction.setDetachFromRunningSessionAction(detachFromRunningSessionAction);
		detachFromRunningSessionAction.setAttachToRunningSessionAction(attachToRunningSessionAction);
	}
	
	/**
	 * The same five actions, in the same order, as the pulldown menu.
	 */
	private void createToolbarButtons() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(detachFromRunningSessionAction);
		mgr.add(attachToRunningSessionAction);
		mgr.add(startUseCaseAction);
		mgr.add(finishUseCaseAction);
		mgr.add(takeSnapshotAction);
	}
	
	/**
	 * Mirrors the toolbar so each action is reachable from both places.
	 */
	private void createViewPulldownMenuItems() {
		IMenuManager menu = getViewSite().getActionBars().getMenuManager();
		menu.add(detachFromRunningSessionAction);
		menu.add(attachToRunningSessionAction);
		menu.add(startUseCaseAction);
		menu.add(finishUseCaseAction);
		menu.add(takeSnapshotAction);
	}
    
    public void dispose() {
        CoverageUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
        CoreUI.getDefault().getPluginPreferences().removePropertyChangeListener(preferencesListener);
        
        attachToRunningSessionAction.dispose();
        detachFromRunningSessionAction.dispose();
        
        startUseCaseAction.dispose();
        finishUseCaseAction.dispose();
        takeSnapshotAction.dispose();
        
        // Runs for any connected session; the handler's listeners are removed from it before the
        // view goes away.
        if (RuntimeCore.getSessionManager().isConnectedToSession()) {
            dataHandler.removeMessageListener(RuntimeCore.getSessionManager().getConnectedSession());
        }
        
        RuntimeCore.getSessionManager().removeSessionListener(this);
        // Cleared so a connect event that still arrives cannot be mistaken for an existing
        // registration.
        addedSessionListener = false;
        
        super.dispose();
    }

    /**
     * Acts only for coverage sessions. The flag stops a second call for the same connection, such
     * as the one from createPartControl followed by a connect event, from registering the view
     * twice and clearing again.
     */
    public void connectedToSession(final Session session) {
        if (session.getSessionType() == ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE && !addedSessionListener) {
            RuntimeCore.getSessionManager().addSessionListener(this);
            addedSessionListener = true;
            
            // The handler's data goes with the tables before the session's messages come; the clear
            // request is sent on the UI thread.
            dataHandler.clearViewers();
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    session.send(new ClearDataMessage((byte)2));
                }
            });
        }
    }

    /**
     * Only the handler's message listeners are removed; the tables keep their last data, and the
     * reset flag lets the next connect register and clear again.
     */
    public void disconnectedFromSession(final Session session) {
        if (session.getSessionType() == ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE) {
            dataHandler.removeMessageListener(session);
            addedSessionListener = false;
        }
    }
    

    /**
     * The handler starts listening here rather than in connectedToSession; the listeners are
     * removed again in disconnectedFromSession or dispose.
     */
    public void sessionBrokersSet(Session session) {
        if (session.getSessionType() == ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE) {
            dataHandler.addMessageListener(session);
        }
    }
}

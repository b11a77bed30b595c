/*
 * Shows an execution log in a resizable dialog with four tabs. Each tab is a two-column
 * setting/value table whose context menu offers CSV export and column sizing. createDialogArea
 * first loads the "ExecutionLog" dialog-settings section, which holds the saved column widths. It
 * then builds each tab with createTabItem, which adds the columns through addTableColumns and
 * fills the viewer from the log.
 */
package com.dratafen.eclipse.core.ui.snapshot;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.ExecutionLog;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.actions.ExportToCSVAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.tables.JPTableViewer;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.core.ui.utils.TableUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class ExecutionLogDialog extends TrayDialog {
	private ExecutionLog executionLog;
	private TabFolder tabFolder;
	/**
	 * Settings section shared by every tab's columns; set by initSettings and read by
	 * addTableColumns when each table is built.
	 */
	private IDialogSettings settings;


	/**
	 * @param parentShell parentShell 
	 * @param executionLog log 
	 */
	public ExecutionLogDialog(Shell parentShell, ExecutionLog executionLog) {
		super(parentShell);
		this.executionLog = executionLog;				
	}

	
	@Override
	protected Point getInitialSize() {		
		// Fixed starting size of 700 by 500 pixels.
		return new Point(700, 500);		
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(CommonUI.getDefault().getResourceManager().getString("executionLogNameLabel"));
	}


	@Override
	protected int getShellStyle() {
		int ret = super.getShellStyle();
		// Adds RESIZE to the default style so the user can enlarge the tables.
		return ret | SWT.RESIZE;
	}


	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = CoreUI.getDefault().getDialogSettings();
		settings = dialogSettings.getSection("ExecutionLog");
		// The section is created only on first use and seeded with 200-pixel widths for both
		// columns.
		if (settings==null) {
			settings = CoreUI.getDefault().getDialogSettings().addNewSection("ExecutionLog");
			settings.put("SettingColumnWidth", 200);
			settings.put("ValueColumnWidth", 200);
		}
		return settings;
	}
	
	/**
	 * Builds one tab whose table takes its rows from the execution log: itemText is a resource key
	 * for the tab title, properties selects which log entries are shown, and stripPropertyName is
	 * passed through to the log's model content.
	 */
	protected void createTabItem(TabFolder tabFolder, String itemText, String[] properties, boolean stripPropertyName) {
		final TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(CommonUI.getDefault().getResourceManager().getString(itemText));
		final JPTableViewer viewer = new JPTableViewer(tabFolder, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		final Table table = viewer.getTable();
		addTableColumns(table, settings);
		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		final ExecutionLogContentProvider contentProvider = new ExecutionLogContentProvider();
		viewer.setContentProvider(contentProvider);
		final ExecutionLogLabelProvider labelProvider = new ExecutionLogLabelProvider();
		viewer.setLabelProvider(labelProvider);		
		item.setControl(viewer.getControl());
		// A null property list selects the log's general properties, as used by the detail tab;
		// any other list asks the log for just those entries.
		Object input = (properties==null) ? executionLog.getGeneralProperties() : executionLog.getModelContent(properties, stripPropertyName);
		viewer.setInput(input);
		// The menu actions all operate on this tab's viewer, so each tab gets its own menu
		// instance.
		MenuManager popupMenu = new MenuManager("#PopupMenu");
        popupMenu.add(new ExportToCSVAction(viewer));
        popupMenu.add(new Separator());
        popupMenu.add(new SizeColumnToFitAction(viewer));
        popupMenu.add(new SizeColumnsToFitAction(viewer));
		Menu menu = popupMenu.createContextMenu(viewer.getControl());	
        viewer.getControl().setMenu(menu);
	}

			
	@Override
	protected Control createDialogArea(Composite parent) {
		// Must run before any createTabItem call, because addTableColumns reads the settings field
		// it populates.
		initSettings();		
		Composite area = (Composite)super.createDialogArea(parent);
		area.setLayout(new FillLayout());
        tabFolder = new TabFolder(area, SWT.NONE);
		createTabItem(tabFolder, "detailTabLabel", null, false);
		// Only the actual and requested tabs pass true for stripPropertyName; the JVM tab keeps
		// the names as given.
		createTabItem(tabFolder, "actualTabLabel", executionLog.getActualProperties(), true);
		createTabItem(tabFolder, "requestedTabLabel", executionLog.getRequestedProperties(), true);
		createTabItem(tabFolder, "jvmTabLabel", executionLog.getJVMProperties(), false);
		return area;
	}
	

	@Override
	protected Control createContents(Composite parent) {		
		Control control = super.createContents(parent);		
		// The help context id is the core doc plug-in prefix joined to the string CoreUtils
		// returns for "executionLog".
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.dratafen.eclipse.core.doc." + CoreUtils.getHelpString("executionLog"));
		return control;
	}

	
	
	/**
	 * Both columns are left-aligned, which makes JPTableViewer's CSV export keep commas in their
	 * cells instead of stripping them.
	 */
	protected void addTableColumns(Table table, IDialogSettings settings) {
		TableColumn settingColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(settingColumn, settings, "SettingColumnWidth", 200, ICoreUIConstants.SETTING_COLUMN_TEXT);
		TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(valueColumn, settings, "ValueColumnWidth", 200, ICoreUIConstants.VALUE_COLUMN_TEXT);	
	}
	
}

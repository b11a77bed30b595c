/*
 * Shows the lines of a class's source file in a two-column table of line numbers and text, and
 * selects one line given by a view state. createPartControl builds the table, its columns and a
 * popup menu, and it must run before setState or setData. Those methods read the lines through
 * Utils, number them from 1 and hand them to the viewer. Column widths come from a "SourceView"
 * dialog settings section, which initSettings creates with defaults when it is absent.
 */
package com.dratafen.eclipse.memory.ui.views.source;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.ui.history.HistorySource;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.common.ui.views.SourceViewState;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.eclipse.core.ui.ICoreUIConstants;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.actions.SizeColumnToFitAction;
import com.dratafen.eclipse.core.ui.actions.SizeColumnsToFitAction;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.core.ui.utils.TableUtils;
import com.dratafen.eclipse.core.ui.views.sourceview.SourceData;
import com.dratafen.eclipse.core.ui.views.sourceview.SourceTableContentProvider;
import com.dratafen.eclipse.core.ui.views.sourceview.SourceTableLabelProvider;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.util.SourceUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

public class SourceView extends ViewPart implements IView {
	/**
	 * Set only by setData, which casts the incoming state, so any other IViewState type fails
	 * there with a ClassCastException.
	 */
	private SourceViewState state;

	private HistorySource history = new HistorySource();

	private TableViewer tableViewer;
	
	private IDialogSettings settings;


	/**
	 * Passes straight to setData, so both entry points behave the same.
	 */
	public void setState(IViewState state, boolean addToHistory) {
		setData(state, addToHistory);
	}


	public Integer getViewType() {
		return ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE;
	}


	public void setData(IViewState state, boolean addToHistory) {
		this.state = (SourceViewState) state;

		// The view is registered with ViewManager on every call, under the same memory analysis
		// type that getViewType reports.
		ViewManager.getInstance().addView(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, this);

		// The viewer's shell is passed to the reader, so tableViewer must already exist; when the
		// reader returns null, the block below is skipped and the table keeps whatever input it
		// had.
		List lines = Utils.readSourceFile(this.state.getClassName(), tableViewer.getControl().getShell());

		if (lines != null) {
			Iterator iterator = lines.iterator();
			List tableData = new Vector();
			// Rows are numbered from 1, so the first line read becomes row 1 and the Nth becomes
			// row N.
			int k = 1;

			while (iterator.hasNext()) {
				SourceData sourceData = new SourceData();
				sourceData.setSource(SourceUtils.replaceTabs((String) iterator.next()));
				sourceData.setLine(k);
				tableData.add(sourceData);
				k++;
			}

			tableViewer.setInput(tableData);

			// Select the line of the state, or the first line if none is given
			int index = this.state.getLineNumber() - 1;

			if (index < 0)
				index = 0;

			tableViewer.getTable().setSelection(index);
			tableViewer.getTable().setFocus();

			tableViewer.refresh();
		}
	}


	public IViewState getState() {
		return state;
	}

	public IReportWriter getReportWriter() {
		return null;
	}

	public HistorySource getHistory() {
		return history;
	}

	public String getViewName() {
		return "AllocatedAtSourceView";
	}


	public void setFocus() {
		tableViewer.getControl().setFocus();
	}

	/**
	 * Reuses the "SourceView" section if it exists; otherwise it creates one seeded with widths 30
	 * and 400, the same defaults passed to configureTableColumn below, and keeps it in the
	 * settings field for createPartControl.
	 */
	protected IDialogSettings initSettings() {
		IDialogSettings dialogSettings = MemoryUI.getDefault().getDialogSettings();
		settings = dialogSettings.getSection("SourceView");
		if (settings == null) {
			settings = MemoryUI.getDefault().getDialogSettings().addNewSection("SourceView");
			settings.put("SourceTableLineColumnWidth", 30);
			settings.put("SourceTableSourceColumnWidth", 400);
		}
		return settings;
	}

    public void createPartControl(Composite parent) {

    	// Must come first because both column setups below read the settings field that this call
    	// fills.
    	initSettings();

    	tableViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

		Table table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(false);

		TableColumn tableColumn;

		// The first column is right-aligned for line numbers; its width key and default of 30
		// match the values seeded by initSettings.
		tableColumn = new TableColumn(table, SWT.RIGHT);
		TableUtils.configureTableColumn(tableColumn, settings, "SourceTableLineColumnWidth", 30, ICoreUIConstants.LINE_COLUMN_TEXT, true);

		tableColumn = new TableColumn(table, SWT.LEFT);
		TableUtils.configureTableColumn(tableColumn, settings, "SourceTableSourceColumnWidth", 400, ICoreUIConstants.SOURCE_NAME_COLUMN_TEXT, true);
	
		tableViewer.setContentProvider(new SourceTableContentProvider());
		tableViewer.setLabelProvider(new SourceTableLabelProvider());

		// Pop up menu
		MenuManager popupMenu = new MenuManager("#PopupMenu");

		// The popup offers resizing of one column or of all columns to fit, and it is attached to
		// the table control.
		popupMenu.add(new SizeColumnToFitAction(tableViewer));
		popupMenu.add(new SizeColumnsToFitAction(tableViewer));
		Menu menu = popupMenu.createContextMenu(tableViewer.getControl());
		tableViewer.getControl().setMenu(menu);
	}

}

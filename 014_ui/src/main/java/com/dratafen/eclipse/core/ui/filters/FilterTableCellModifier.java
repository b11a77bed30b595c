/*
 * Connects the filter table's cell editors to its rows: for the pattern column it hands out and
 * stores the trimmed pattern text, and for the action column it converts between a row's action
 * and a position in the action array from the given FilterActions. The combo editor works on that
 * position, so the array order must match the combo items built by FilterTableView. Each change
 * refreshes the whole viewer.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.PatternAction;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class FilterTableCellModifier implements ICellModifier {
	private TableViewer tableViewer;
	private FilterActions action;

	public FilterTableCellModifier(TableViewer viewer, FilterActions action) {
		this.tableViewer = viewer;
		this.action = action;
	}

	/**
	 * {@inheritDoc}.
	 */
	public boolean canModify(Object element, String property) {
		return true;
	}

	/**
	 * {@inheritDoc}.
	 */
	public Object getValue(Object element, String property) {
		FilterRow item = (FilterRow) element;
		if (FilterTableView.COLUMN_PROPS[0].equals(property)) {
			return item.getCode();
		} else if (FilterTableView.COLUMN_PROPS[1].equals(property)) {
			PatternAction[] actions = action.getActions();
			PatternAction itemAction = item.getAction();
			// Searches from the end by action name. For actions [A, B, C] and a row holding B, i
			// goes 2, then 1, and returns 1. If no name matches, the loop stops at 0 and returns
			// the first index without checking it.
			int i = actions.length - 1;
			while (!itemAction.name().equals(actions[i].name()) && i > 0) {
				i--;
			}
			return i;
		}
		return null;
	}

	/**
	 * {@inheritDoc}.
	 */
	public void modify(Object element, String property, Object value) {
		TableItem item = (TableItem) element;
		FilterRow data = (FilterRow) item.getData();

		if (FilterTableView.COLUMN_PROPS[0].equals(property)) {
			data.setCode(((String) value).trim());
		} else if (FilterTableView.COLUMN_PROPS[1].equals(property)) {
			PatternAction[] actions = action.getActions();
			// The combo editor hands back an Integer index into the same array that getValue
			// searched.
			data.setAction(actions[((Integer) value).intValue()]);
		}
		tableViewer.refresh();
	}

}

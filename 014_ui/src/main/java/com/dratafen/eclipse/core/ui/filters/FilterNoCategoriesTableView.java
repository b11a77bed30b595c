/*
 * Edits filters as rows of EDFilterRow, each with a pattern, an action and an enabled flag. Rows
 * come from a prefill of 100 blank rows or from existing matcher elements. A checkbox cell
 * modifier flips each row's flag, and the label provider shows it as the On or Off string.
 * EDFilterTableContentProvider then turns the rows back into a matcher that carries each flag.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.MatcherElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Filter table without category lookup, with a third column that enables or disables each row.
 * All its rows are EDFilterRows.
 */
public class FilterNoCategoriesTableView extends FilterTableView {

	/**
	 * Width of the enabled column, in pixels.
	 */
	protected static final int ENABLED_DEFAULT_SIZE = 40;

	/**
	 * Property of the enabled column, after the two of FilterTableView.COLUMN_PROPS.
	 */
	public static final String ENABLED_PROP = "Enabled";

	/**
	 * Created in setupColumns and reused by updateUI when editing is switched back on.
	 */
	protected CheckboxCellEditor edEditor;

	public FilterNoCategoriesTableView(Composite parent, FilterActions action,
			IFilterableViewState state) {
		super(parent, action, state);
	}

	/**
	 * Fills the table with 100 blank, enabled INCLUDE rows.
	 */
	@Override
	public void initData() {
		List<FilterRow> data = new ArrayList<FilterRow>(100);
		for (int i = 0; i < 100; i++) {
			data.add(new EDFilterRow("", IncludeExcludeActions.INCLUDE, true));
		}
		tableViewer.setInput(data);
	}

	@Override
	protected void setupColumns() {
		super.setupColumns();
		TableColumn column = new TableColumn(tableViewer.getTable(), SWT.LEFT);
		column.setText("");
		column.setWidth(ENABLED_DEFAULT_SIZE);
		edEditor = new CheckboxCellEditor(tableViewer.getTable());
		// The editor and property arrays line up by index, so column 2 pairs edEditor with
		// ENABLED_PROP, the property the cell modifier checks.
		tableViewer.setCellEditors(new CellEditor[] { codeEditor, actionEditor, edEditor });
		tableViewer.setColumnProperties(new String[] { COLUMN_PROPS[0], COLUMN_PROPS[1], ENABLED_PROP });
	}

	@Override
	public void updateUI(boolean enabled) {
		if (enabled) {
			tableViewer.setCellEditors(new CellEditor[] { codeEditor,
					actionEditor, edEditor });
		} else {
			// With no cell editors, every cell is read-only; passing true restores the same three
			// editors that setupColumns set.
			tableViewer.setCellEditors(null);
		}
	}

	@Override
	protected FilterTableContentProvider getContentProvider(
			IFilterableViewState state) {
		return new EDFilterTableContentProvider(state);
	}

	@Override
	protected LabelProvider getLabelProvider() {
		// Both strings are looked up once for each label provider, not once for each cell.
		final String on = CommonUI.getDefault().getResourceManager().getString("OnString");
		final String off = CommonUI.getDefault().getResourceManager().getString("OffString");
		return new FilterTableLabelProvider() {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Blank rows show no flag, like they show no action.
				EDFilterRow row = (EDFilterRow) element;
				if (columnIndex == 2) {
					// For example, a row whose code is "  " shows "", and a disabled row with code
					// "a.B" shows the Off string.
					return row.getCode().trim().length() == 0 ? "" : row.isEnabled() ? on : off;
				}
				return super.getColumnText(element, columnIndex);
			}
		};
	}

	@Override
	protected ICellModifier getCellModifier() {
		return new FilterTableCellModifier(tableViewer, action) {
			@Override
			public Object getValue(Object element, String property) {
				if (ENABLED_PROP.equals(property)) {
					// CheckboxCellEditor works on Boolean values, so the flag is boxed here and
					// unboxed again in modify.
					return Boolean.valueOf(((EDFilterRow) element).isEnabled());
				}
				return super.getValue(element, property);
			}

			@Override
			public void modify(Object element, String property, Object value) {
				if (ENABLED_PROP.equals(property)) {
					((EDFilterRow) ((TableItem) element).getData()).setEnabled(((Boolean) value).booleanValue());
				}
				// Refreshes the table; the enabled property matches none of the base columns.
				super.modify(element, property, value);
			}
		};
	}

	/**
	 * Each element becomes a row with its name, action and enabled flag.
	 */
	@Override
	public void addFilters(List<MatcherElement> filters) {
		List<FilterRow> data = new ArrayList<FilterRow>(filters.size());
		for (int i = 0; i < filters.size(); i++) {
			MatcherElement element = filters.get(i);
			// Keeping the element's flag means a disabled filter from the view state comes back as
			// an unchecked row and is not lost.
			data.add(new EDFilterRow(element.name(), element.action(), element.isEnabled()));
		}
		contentProvider.add(data);
		tableViewer.refresh();
	}
}

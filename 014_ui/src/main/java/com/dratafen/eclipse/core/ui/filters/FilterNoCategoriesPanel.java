package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Filter panel without the category tree: one filter table with an enabled column, prefilled with
 * the filters of the view state.
 */
public class FilterNoCategoriesPanel extends Composite {
	private FilterNoCategoriesTableView filterTable;

	public FilterNoCategoriesPanel(Composite parent, FilterActions action,
			IFilterableViewState state) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		filterTable = new FilterNoCategoriesTableView(this, action, state);
		if (state.getClassMethodMatcher() != null) {
			filterTable.addFilters(state.getClassMethodMatcher().getElements());
		}
	}

	/**
	 * Builds the matcher from the table rows.
	 *
	 * @throws IllegalArgumentException
	 *             if a row holds an invalid filter
	 */
	public ClassMethodMatcher getClassMethodMatcher() {
		return filterTable.getClassMethodMatcher();
	}
}

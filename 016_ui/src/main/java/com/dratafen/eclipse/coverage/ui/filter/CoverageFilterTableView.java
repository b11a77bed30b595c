/*
 * A filter table view that differs from its base only in the content provider it supplies, so
 * coverage filter rows are read into a ClassMethodMatcher by CoverageFilterTableContentProvider.
 */
package com.dratafen.eclipse.coverage.ui.filter;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.eclipse.core.ui.filters.FilterNoCategoriesTableView;
import com.dratafen.eclipse.core.ui.filters.FilterTableContentProvider;

import org.eclipse.swt.widgets.Composite;

public class CoverageFilterTableView extends FilterNoCategoriesTableView
{

	public CoverageFilterTableView(Composite parent, FilterActions filterAction)
	{
		super(parent, filterAction, null);
	}

	/**
	 * Called with the view state to build the provider; each call returns a new instance.
	 */
	protected FilterTableContentProvider getContentProvider(IFilterableViewState vs)
	{
		return new CoverageFilterTableContentProvider(vs);
	}
}

/*
 * Gives the category-management view a view state whose only real data is the categories of the
 * shared category model. Copying, view building, class-method matching and criteria are answered
 * with null or zero.
 */
package com.dratafen.eclipse.core.ui.categories;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.eclipse.core.ui.CoreUI;

/**
 * A placeholder view state for managing categories.
 */
public class ManageCategoriesState implements IFilterableViewState
{
	@Override
	public IViewState copy(ClassMethodMatcher rules) 
	{
		return null;
	}

	public IViewState copy(int mode) 
	{
		return null;
	}

	public void disposeData() {}

	public int getCriteria() 
	{
		return 0;
	}

	public ViewBuilder getViewBuilder() 
	{
		return null;
	}

	@Override
	public ClassMethodMatcher getClassMethodMatcher() 
	{
		return null;
	}

	@Override
	public Categories getCategories() 
	{
		return CoreUI.getCategoryModel().getCategories();
	}
}

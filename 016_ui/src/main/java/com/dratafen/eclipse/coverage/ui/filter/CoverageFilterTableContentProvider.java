/*
 * Turns the rows of a coverage filter table into a ClassMethodMatcher built over the current
 * category model. getMatcher walks the rows, skips the ones isVoidRow reports, and hands each
 * remaining row to addMatcher. addMatcher appends one MatcherElement to a shared list for every
 * row whose trimmed code is non-blank, and that list is then added to a fresh matcher.
 * getClassMethodMatcher does the same without the isVoidRow check, so only addMatcher drops null
 * and blank rows there.
 */
package com.dratafen.eclipse.coverage.ui.filter;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.filters.EDFilterRow;
import com.dratafen.eclipse.core.ui.filters.EDFilterTableContentProvider;
import com.dratafen.eclipse.core.ui.filters.FilterRow;

import java.util.ArrayList;
import java.util.List;

public class CoverageFilterTableContentProvider extends EDFilterTableContentProvider
{

	/**
	 * 
	 * @param vs
	 */
	public CoverageFilterTableContentProvider(IFilterableViewState vs)
	{
		super(vs);
	}

	/**
	 * 
	 * @param row
	 * @return true if the row is null or its text is blank
	 */
	public boolean isVoidRow(int row)
	{
		// Blankness is judged here on the row's toString text, not on its code as addMatcher does.
		Object s = rows.get(row);

		if (s == null)
		{
			return true;
		}

		if (s.toString().trim().length() > 0)
		{
			return false;
		}
		return true;
	}

	@Override  
	/**
	 * 
	 * @return current matcher
	 */
	public ClassMethodMatcher getMatcher()
	{
		FilterRow r;
		List<MatcherElement> filterList = new ArrayList<MatcherElement>();
		for (int i = 0; i < rows.size(); i++)
		{
			if (!isVoidRow(i))
			{
				r = rows.get(i);
				addMatcher(r, filterList,true);
			}
		}
		ClassMethodMatcher filter = new ClassMethodMatcher(CoreUI.getCategoryModel().getCategories());
		filter.addElements(filterList);
		return filter;
	}

	/**
	 * 
	 * @param row
	 * @param filterList
	 */
	protected MatcherElement addMatcher(FilterRow row, List<MatcherElement> filterList, boolean isChecked)
	{
		if (row == null)
		{
			return null;
		}
		String str = row.getCode().trim();
		if (str.length() == 0)
		{
			return null;
		}
		// The isChecked argument is replaced by the row's own enabled state, so the value callers
		// pass, true in both uses here, never reaches the element.
		isChecked = ((EDFilterRow)(Object)row).isEnabled();
		
		// The first argument to MatcherElement.create is 2 when the trimmed code is the name of a
		// category in the model, and 1 for any other code.
		Category cat = CoreUI.getCategoryModel().getCategoryByName(str);
		MatcherElement element;
		if (cat == null)
		{
			// class/method pattern
			element = MatcherElement.create(1, str, row.getAction(),isChecked);
		}
		else
		{
			// category name
			element = MatcherElement.create(2, str, row.getAction(),isChecked);
		}
		filterList.add(element);
		return element;
	}

	protected ClassMethodMatcher getClassMethodMatcher()
	{
		List<MatcherElement> filterList = new ArrayList<MatcherElement>();
		for (int i = 0; i < rows.size(); i++)
		{
			addMatcher(rows.get(i), filterList,true);
		}
		ClassMethodMatcher filter = new ClassMethodMatcher(CoreUI.getCategoryModel().getCategories());
		filter.addElements(filterList);
		return filter;
	}
}

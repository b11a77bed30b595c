/*
 * Keeps the list of filter rows shown in the table and turns it into a ClassMethodMatcher. The
 * list is the viewer input itself, so add and moveRows change it in place and the caller refreshes
 * afterwards. Rows whose pattern is blank are treated as empty slots: add fills them before
 * appending, and the matcher skips them.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.MatcherElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FilterTableContentProvider implements IStructuredContentProvider {
	protected List<FilterRow> rows;
	protected IFilterableViewState state;

	public FilterTableContentProvider(IFilterableViewState state) {
		this.state = state;
	}

	/**
	 * {@inheritDoc}.
	 */
	public Object[] getElements(Object inputElement) {
		return rows.toArray();
	}

	/**
	 * {@inheritDoc}.
	 */
	public void dispose() {
	}

	/**
	 * {@inheritDoc}.
	 */
	@SuppressWarnings("unchecked")
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rows = new ArrayList<FilterRow>();
		} else {
			// The viewer input is cast, not copied, so later edits here change the list the view
			// passed in.
			rows = (List<FilterRow>) newInput;
		}
	}

	/**
	 * Fills blank rows in order before growing the list. With blank rows at 2 and 5 and three
	 * filters, rows 2 and 5 take the first two filters and the third is appended at the end. Null
	 * or empty input changes nothing.
	 */
	public void add(List<FilterRow> filters) {
		if (filters == null || filters.size() == 0) {
			return;
		}
		int last = 0;
		int i = 0;
		for (; i < rows.size(); i++) {
			if (rows.get(i).getCode().trim().length() == 0) {
				rows.set(i, filters.get(last));
				last++;
				if (last == filters.size()) {
					return;
				}
			}
		}
		for (; last < filters.size(); i++) {
			rows.add(filters.get(last));
			last++;
		}
	}

	protected MatcherElement addMatcher(FilterRow row,
			List<MatcherElement> filterList, boolean enabled) {
		if (row == null) {
			return null;
		}
		String str = row.getCode().trim();
		if (str.length() == 0) {
			return null;
		}

		// type 1 for a plain pattern, type 2 for a category name
		Category cat = state.getCategories().getCategory(str);
		MatcherElement element;
		if (cat == null) {
			element = MatcherElement.create(1, str, row
					.getAction(), enabled);
		} else {
			element = MatcherElement.create(2, str, row
					.getAction(), enabled);
		}
		filterList.add(element);
		return element;
	}

	/**
	 * Every row goes through addMatcher with enabled set, so blank rows add nothing and the
	 * element order follows the table order.
	 */
	protected ClassMethodMatcher getClassMethodMatcher() {
		List<MatcherElement> l = new ArrayList<MatcherElement>();
		for (int i = 0; i < rows.size(); i++) {
			addMatcher(rows.get(i), l, true);
		}
		ClassMethodMatcher matcher = new ClassMethodMatcher(state
				.getCategories());
		matcher.addElements(l);
		return matcher;
	}

	/**
	 * Places the source row at the target's position. For [a,b,c,d,e], moving d onto b removes
	 * index 3 and inserts at 1, giving [a,d,b,c,e]. Moving b onto d inserts at 4 first and then
	 * removes index 1, giving [a,c,d,b,e]; inserting before removing keeps targetIndex pointing at
	 * the right slot.
	 */
	protected void moveRows(FilterRow sourceRow, FilterRow targetRow) {
		int sourceIndex = rows.indexOf(sourceRow);
		int targetIndex = rows.indexOf(targetRow);
		if (sourceIndex == targetIndex) {
			return;
		}
		if (sourceIndex > targetIndex) {
			rows.remove(sourceIndex);
			rows.add(targetIndex, sourceRow);
		} else {
			rows.add(targetIndex + 1, sourceRow);
			rows.remove(sourceIndex);
		}
	}
}

package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.MatcherElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a filter table whose rows are EDFilterRows. Every non-blank row is a class/method
 * pattern (no category lookup), so the view state may be null. Each element takes its row's
 * enabled flag.
 */
public class EDFilterTableContentProvider extends FilterTableContentProvider {

	public EDFilterTableContentProvider(IFilterableViewState state) {
		super(state);
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected MatcherElement addMatcher(FilterRow row,
			List<MatcherElement> filterList, boolean enabled) {
		if (row == null || row.getCode().trim().length() == 0) {
			return null;
		}
		MatcherElement element = MatcherElement.create(1, row.getCode().trim(),
				row.getAction(), ((EDFilterRow) row).isEnabled());
		filterList.add(element);
		return element;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected ClassMethodMatcher getClassMethodMatcher() {
		return getMatcher();
	}

	/**
	 * Builds a matcher from the non-blank rows in table order.
	 */
	public ClassMethodMatcher getMatcher() {
		List<MatcherElement> l = new ArrayList<MatcherElement>();
		for (int i = 0; i < rows.size(); i++) {
			addMatcher(rows.get(i), l, true);
		}
		ClassMethodMatcher matcher = new ClassMethodMatcher();
		matcher.addElements(l);
		return matcher;
	}
}

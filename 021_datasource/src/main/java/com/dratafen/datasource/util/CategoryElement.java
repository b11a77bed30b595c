package com.dratafen.datasource.util;

import java.util.Set;

/**
 * A reference to a category by name: it matches what the category holds. A folder holds what
 * any filter category below it holds.
 */
public class CategoryElement extends MatcherElement {

	/**
	 * @param categoryName the name of the category
	 * @param include true for the include action, false for exclude
	 */
	public CategoryElement(String categoryName, boolean include) {
		this(categoryName, include ? IncludeExcludeActions.INCLUDE : IncludeExcludeActions.EXCLUDE, true);
	}

	CategoryElement(String categoryName, PatternAction action, boolean enabled) {
		super(check(categoryName), action, enabled);
	}

	private static String check(String categoryName) {
		if (categoryName == null || categoryName.trim().length() == 0) {
			throw new IllegalArgumentException("Empty category name"); //$NON-NLS-1$
		}
		return categoryName;
	}

	boolean matches(Categories categories, String className, String methodName, Set<Category> visiting) {
		Category category = categories == null ? null : categories.getCategory(name());
		return category != null && category.contains(className, methodName, visiting);
	}
}

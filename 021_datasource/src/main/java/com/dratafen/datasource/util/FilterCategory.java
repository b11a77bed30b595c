/*
 * Decides containment by running the shared matcher evaluation over the category's own element
 * list, through which category elements recurse into other categories.
 */
package com.dratafen.datasource.util;

import java.util.Arrays;
import java.util.Set;

/**
 * A category defined by an ordered list of filter elements.
 */
public class FilterCategory extends Category {

	MatcherElement[] filters = new MatcherElement[0];

	FilterCategory(Categories owner, FolderCategory parent, String name) {
		super(owner, parent, name);
	}

	public boolean isFolder() {
		return false;
	}

	public Category[] getChildren() {
		return new Category[0];
	}

	public MatcherElement[] getFilters() {
		return filters.clone();
	}

	/**
	 * Replaces the filter list.
	 */
	public void setFilters(MatcherElement[] filters) {
		this.filters = filters.clone();
	}

	boolean contains(String className, String methodName, Set<Category> visiting) {
		// Reaching a category already being evaluated means a circular reference, which counts as
		// no match.
		if (!visiting.add(this)) {
			return false;
		}
		boolean result = ClassMethodMatcher.evaluate(Arrays.asList(filters), owner, className, methodName, visiting);
		// Removed again so that a later, non-circular reference can still evaluate this category.
		visiting.remove(this);
		return result;
	}
}

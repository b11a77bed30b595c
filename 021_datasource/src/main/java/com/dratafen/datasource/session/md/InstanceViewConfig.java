package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.view.ViewConfig;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * The classes, criteria and categories of an instance view.
 */
public class InstanceViewConfig extends ViewConfig {

	/**
	 * What the counts of an instance view come from.
	 */
	interface Source {

		/**
		 * @return a copy of the counts of every class
		 */
		InstanceViewDataObject[] classRows(int criteria);
	}

	final Source source;
	final ClassMethodMatcher matcher;
	final int criteria;
	final Categories categories;

	InstanceViewConfig(Source source, ClassMethodMatcher matcher, int criteria, Categories categories) {
		this.source = source;
		this.matcher = matcher;
		this.criteria = criteria;
		this.categories = categories;
	}
}

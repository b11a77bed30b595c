/*
 * Holds the heap and the index of the object under study, and decides whether a class is the
 * user's own code by checking its name against the category tree, caching each answer per class
 * name.
 */
package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.ViewConfig;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.Category;

import java.util.HashMap;
import java.util.Map;

/**
 * The object the leak doctor looks at, and the categories that tell library classes (in a
 * category) from the user's own code (in none).
 */
public class LeakDoctorConfig extends ViewConfig {

	final Heap heap;
	final int target;
	private final Categories categories;
	private final Map<String, Boolean> myCode = new HashMap<String, Boolean>();

	public LeakDoctorConfig(Heap heap, int target, Categories categories) {
		this.heap = heap;
		this.target = target;
		this.categories = categories;
	}

	synchronized boolean isMyCode(String className) {
		if (categories == null) {
			return false;
		}
		Boolean mine = myCode.get(className);
		if (mine == null) {
			// Mine only when no leaf category matches; the answer is cached so each name walks the
			// tree once.
			mine = Boolean.valueOf(!inCategory(categories.getRoot(), className));
			myCode.put(className, mine);
		}
		return mine.booleanValue();
	}

	/**
	 * A folder matches when any child does, searched depth first and stopping at the first match.
	 */
	private static boolean inCategory(Category category, String className) {
		if (!category.isFolder()) {
			return category.getMatcher().matchesClass(className);
		}
		for (Category child : category.getChildren()) {
			if (inCategory(child, className)) {
				return true;
			}
		}
		return false;
	}
}

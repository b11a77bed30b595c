package com.dratafen.datasource.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A category that holds other categories, in order.
 */
public class FolderCategory extends Category {

	final List<Category> children = new ArrayList<Category>();

	FolderCategory(Categories owner, FolderCategory parent, String name) {
		super(owner, parent, name);
	}

	public boolean isFolder() {
		return true;
	}

	public Category[] getChildren() {
		return children.toArray(new Category[children.size()]);
	}

	public MatcherElement[] getFilters() {
		return new MatcherElement[0];
	}

	/**
	 * Adds a folder as the last child.
	 * @throws InvalidCategoryException if the name is empty, not allowed or taken
	 */
	public FolderCategory addFolder(String name) throws InvalidCategoryException {
		owner.checkNewName(name);
		FolderCategory folder = new FolderCategory(owner, this, name);
		children.add(folder);
		return folder;
	}

	/**
	 * Adds a filter category as the last child.
	 * @throws InvalidCategoryException if the name is empty, not allowed or taken
	 */
	public FilterCategory addFilterCategory(String name, List<MatcherElement> filters) throws InvalidCategoryException {
		owner.checkNewName(name);
		FilterCategory category = new FilterCategory(owner, this, name);
		category.setFilters(filters.toArray(new MatcherElement[filters.size()]));
		children.add(category);
		return category;
	}

	boolean contains(String className, String methodName, Set<Category> visiting) {
		for (Category child : children) {
			if (child.contains(className, methodName, visiting)) {
				return true;
			}
		}
		return false;
	}
}

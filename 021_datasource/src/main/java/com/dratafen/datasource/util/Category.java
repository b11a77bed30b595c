package com.dratafen.datasource.util;

import java.util.Arrays;
import java.util.Set;

/**
 * A node of the category tree: a folder or a filter category. Names are unique in the whole tree.
 */
public abstract class Category {

	final Categories owner;
	FolderCategory parent;
	private String name;

	Category(Categories owner, FolderCategory parent, String name) {
		this.owner = owner;
		this.parent = parent;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * @return the folder holding this category, null for the root
	 */
	public FolderCategory getParent() {
		return parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public abstract boolean isFolder();

	/**
	 * @return the children, an empty array for a filter category
	 */
	public abstract Category[] getChildren();

	public int getNumChildren() {
		return getChildren().length;
	}

	/**
	 * @return the filter elements, an empty array for a folder
	 */
	public abstract MatcherElement[] getFilters();

	/**
	 * @return a matcher over this category's filters
	 */
	public ClassMethodMatcher getMatcher() {
		ClassMethodMatcher matcher = new ClassMethodMatcher(owner);
		matcher.addElements(Arrays.asList(getFilters()));
		return matcher;
	}

	/**
	 * Moves this category into <code>newParent</code> at <code>index</code>, a position among the
	 * children <code>newParent</code> has before the move.
	 * @throws InvalidCategoryException for the root, or a move into this category or below it
	 */
	public void move(FolderCategory newParent, int index) throws InvalidCategoryException {
		for (Category c = newParent; c != null; c = c.parent) {
			if (c == this) {
				throw new InvalidCategoryException("Cannot move " + name + " into itself"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (isRoot()) {
			throw new InvalidCategoryException("Cannot move the root category"); //$NON-NLS-1$
		}
		int oldIndex = parent.children.indexOf(this);
		if (parent == newParent && oldIndex < index) {
			index--;
		}
		parent.children.remove(this);
		newParent.children.add(Math.min(index, newParent.children.size()), this);
		parent = newParent;
	}

	/**
	 * Renames this category, and the references to it in the filters of the tree.
	 * @throws InvalidCategoryException if the name is empty, not allowed or taken
	 */
	public void rename(String newName) throws InvalidCategoryException {
		if (newName.equals(name)) {
			return;
		}
		owner.checkNewName(newName);
		owner.renameReferences(owner.getRoot(), name, newName);
		name = newName;
	}

	/**
	 * Takes this category and everything below it out of the tree.
	 */
	public void delete() {
		if (parent != null) {
			parent.children.remove(this);
			parent = null;
		}
	}

	/**
	 * @return true if the class (and method, unless null) is in this category
	 */
	abstract boolean contains(String className, String methodName, Set<Category> visiting);
}

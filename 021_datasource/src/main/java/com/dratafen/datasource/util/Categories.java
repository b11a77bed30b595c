package com.dratafen.datasource.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The category tree: a root folder holding folders and filter categories. The tree is read and
 * written as properties, under keys that a snapshot's execution log can carry as well:
 * <pre>
 * dratafen.categories.count=3
 * dratafen.categories.0.name=Categories
 * dratafen.categories.0.type=folder
 * dratafen.categories.1.name=Java Platform
 * dratafen.categories.1.type=folder
 * dratafen.categories.1.parent=Categories
 * dratafen.categories.2.name=Java SE
 * dratafen.categories.2.type=filter
 * dratafen.categories.2.parent=Java Platform
 * dratafen.categories.2.filters=java.*.*():include,javax.*.*():include
 * </pre>
 * The entries are numbered in tree order, parents before their children; entry 0 is the root.
 */
public class Categories {

	/**
	 * Thrown by <code>load</code> when a stream holds no categories or bad ones.
	 */
	public static class CategoriesFormatException extends IOException {

		public CategoriesFormatException(String message) {
			super(message);
		}
	}

	private static final String PREFIX = "dratafen.categories."; //$NON-NLS-1$
	private static final String FOLDER = "folder"; //$NON-NLS-1$
	private static final String FILTER = "filter"; //$NON-NLS-1$

	private FolderCategory root;

	/**
	 * Makes a tree with only a root.
	 */
	public Categories() {
		root = new FolderCategory(this, null, "Categories"); //$NON-NLS-1$
	}

	/**
	 * Makes a copy of the tree that can be edited without changing the original.
	 */
	public Categories(Categories categories) {
		root = new FolderCategory(this, null, categories.root.getName());
		copyChildren(categories.root, root);
	}

	private void copyChildren(FolderCategory from, FolderCategory to) {
		for (Category child : from.children) {
			if (child.isFolder()) {
				FolderCategory folder = new FolderCategory(this, to, child.getName());
				copyChildren((FolderCategory) child, folder);
				to.children.add(folder);
			} else {
				FilterCategory category = new FilterCategory(this, to, child.getName());
				category.filters = ((FilterCategory) child).filters.clone();
				to.children.add(category);
			}
		}
	}

	public Category getRoot() {
		return root;
	}

	/**
	 * @return the category of that name anywhere in the tree, or null
	 */
	public Category getCategory(String name) {
		return find(root, name);
	}

	private static Category find(Category category, String name) {
		if (category.getName().equals(name)) {
			return category;
		}
		for (Category child : category.getChildren()) {
			Category found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Replaces the tree by the one the stream holds.
	 * @throws CategoriesFormatException if the stream holds no categories or bad ones; the tree
	 * is then left as it was
	 */
	public void load(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		String count = properties.getProperty(PREFIX + "count"); //$NON-NLS-1$
		if (count == null) {
			throw new CategoriesFormatException("No categories found"); //$NON-NLS-1$
		}
		FolderCategory oldRoot = root;
		try {
			int n = Integer.parseInt(count.trim());
			String[] filters = new String[n];
			for (int i = 0; i < n; i++) {
				String name = properties.getProperty(PREFIX + i + ".name"); //$NON-NLS-1$
				String type = properties.getProperty(PREFIX + i + ".type"); //$NON-NLS-1$
				if (i == 0) {
					if (!FOLDER.equals(type) || name == null) {
						throw new CategoriesFormatException("The first category must be the root folder"); //$NON-NLS-1$
					}
					root = new FolderCategory(this, null, name);
					continue;
				}
				Category parent = getCategory(properties.getProperty(PREFIX + i + ".parent")); //$NON-NLS-1$
				if (parent == null || !parent.isFolder()) {
					throw new CategoriesFormatException("No parent folder for category " + name); //$NON-NLS-1$
				}
				if (FOLDER.equals(type)) {
					((FolderCategory) parent).addFolder(name);
				} else if (FILTER.equals(type)) {
					((FolderCategory) parent).addFilterCategory(name, new ArrayList<MatcherElement>());
					filters[i] = properties.getProperty(PREFIX + i + ".filters"); //$NON-NLS-1$
				} else {
					throw new CategoriesFormatException("Unknown category type: " + type); //$NON-NLS-1$
				}
			}
			// the filters are read once every category exists, since they may name any of them
			for (int i = 0; i < n; i++) {
				if (filters[i] != null) {
					List<MatcherElement> elements = new FilterString(this).parse(filters[i]);
					FilterCategory category = (FilterCategory) getCategory(properties.getProperty(PREFIX + i + ".name")); //$NON-NLS-1$
					category.setFilters(elements.toArray(new MatcherElement[elements.size()]));
				}
			}
		} catch (CategoriesFormatException e) {
			root = oldRoot;
			throw e;
		} catch (InvalidCategoryException e) {
			root = oldRoot;
			throw new CategoriesFormatException(e.getMessage());
		} catch (IllegalArgumentException e) {
			root = oldRoot;
			throw new CategoriesFormatException(e.getMessage());
		}
	}

	/**
	 * Writes the tree in the form <code>load</code> reads.
	 */
	public void store(OutputStream out) throws IOException {
		List<Category> all = new ArrayList<Category>();
		collect(root, all);
		Properties properties = new Properties();
		properties.setProperty(PREFIX + "count", String.valueOf(all.size())); //$NON-NLS-1$
		FilterString writer = new FilterString();
		for (int i = 0; i < all.size(); i++) {
			Category category = all.get(i);
			properties.setProperty(PREFIX + i + ".name", category.getName()); //$NON-NLS-1$
			properties.setProperty(PREFIX + i + ".type", category.isFolder() ? FOLDER : FILTER); //$NON-NLS-1$
			if (!category.isRoot()) {
				properties.setProperty(PREFIX + i + ".parent", category.getParent().getName()); //$NON-NLS-1$
			}
			if (!category.isFolder()) {
				StringBuilder sb = new StringBuilder();
				for (MatcherElement element : category.getFilters()) {
					sb.append(sb.length() > 0 ? "," : "").append(writer.toFilter(element)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				properties.setProperty(PREFIX + i + ".filters", sb.toString()); //$NON-NLS-1$
			}
		}
		properties.store(out, "DrataFen categories"); //$NON-NLS-1$
	}

	private static void collect(Category category, List<Category> all) {
		all.add(category);
		for (Category child : category.getChildren()) {
			collect(child, all);
		}
	}

	/**
	 * Replaces the tree by the built-in categories.
	 */
	public void loadDefaults() throws IOException {
		InputStream in = Categories.class.getResourceAsStream("DefaultCategories.properties"); //$NON-NLS-1$
		if (in == null) {
			throw new IOException("DefaultCategories.properties not found"); //$NON-NLS-1$
		}
		try {
			load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Checks the tree before it is used or saved: every category a filter names must exist, and
	 * no filter category may contain itself through the categories it names.
	 * @throws InvalidCategoryException if a filter names a category that does not exist
	 * @throws CircularCategoryRefException if categories refer to each other in a circle
	 */
	public void freeze() throws InvalidCategoryException, CircularCategoryRefException {
		List<FilterCategory> filterCategories = new ArrayList<FilterCategory>();
		collectFilterCategories(root, filterCategories);
		for (FilterCategory category : filterCategories) {
			for (MatcherElement element : category.filters) {
				if (element instanceof CategoryElement && getCategory(element.name()) == null) {
					throw new InvalidCategoryException("Category " + category.getName() //$NON-NLS-1$
						+ " refers to the unknown category " + element.name()); //$NON-NLS-1$
				}
			}
		}
		Set<FilterCategory> checked = new HashSet<FilterCategory>();
		for (FilterCategory category : filterCategories) {
			checkCycles(category, new ArrayList<FilterCategory>(), checked);
		}
	}

	private void checkCycles(FilterCategory category, List<FilterCategory> path, Set<FilterCategory> checked)
			throws CircularCategoryRefException {
		int index = path.indexOf(category);
		if (index >= 0) {
			StringBuilder sb = new StringBuilder();
			for (FilterCategory c : path.subList(index, path.size())) {
				sb.append(c.getName()).append(" -> "); //$NON-NLS-1$
			}
			throw new CircularCategoryRefException(sb.append(category.getName()).toString());
		}
		if (!checked.add(category)) {
			return;
		}
		path.add(category);
		for (MatcherElement element : category.filters) {
			if (element instanceof CategoryElement) {
				List<FilterCategory> targets = new ArrayList<FilterCategory>();
				collectFilterCategories(getCategory(element.name()), targets);
				for (FilterCategory target : targets) {
					checkCycles(target, path, checked);
				}
			}
		}
		path.remove(path.size() - 1);
	}

	private static void collectFilterCategories(Category category, List<FilterCategory> out) {
		if (category.isFolder()) {
			for (Category child : category.getChildren()) {
				collectFilterCategories(child, out);
			}
		} else {
			out.add((FilterCategory) category);
		}
	}

	/**
	 * @throws InvalidCategoryException if the name is empty, holds a filter-string separator or
	 * is taken
	 */
	void checkNewName(String name) throws InvalidCategoryException {
		if (name == null || name.trim().length() == 0) {
			throw new InvalidCategoryException("The category name is empty"); //$NON-NLS-1$
		}
		if (name.indexOf(',') >= 0 || name.indexOf(';') >= 0 || name.indexOf(':') >= 0) {
			throw new InvalidCategoryException("A category name may not hold ',', ';' or ':'"); //$NON-NLS-1$
		}
		if (getCategory(name) != null) {
			throw new InvalidCategoryException("A category named " + name + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	void renameReferences(Category category, String oldName, String newName) {
		if (category instanceof FilterCategory) {
			MatcherElement[] filters = ((FilterCategory) category).filters;
			for (int i = 0; i < filters.length; i++) {
				if (filters[i] instanceof CategoryElement && filters[i].name().equals(oldName)) {
					filters[i] = new CategoryElement(newName, filters[i].action(), filters[i].isEnabled());
				}
			}
		}
		for (Category child : category.getChildren()) {
			renameReferences(child, oldName, newName);
		}
	}
}

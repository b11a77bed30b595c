package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.PatternElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an instance view, one per class.
 */
public class InstanceViewData implements ViewData {

	private final InstanceViewDataObject[] rows;
	private final int criteria;
	private final Categories categories;

	InstanceViewData(InstanceViewDataObject[] rows, int criteria, Categories categories) {
		this.rows = rows;
		this.criteria = criteria;
		this.categories = categories;
	}

	/**
	 * @return the class rows, an <code>InstanceViewDataObject[]</code>
	 */
	public DataObject[] getRows() {
		return rows.clone();
	}

	/**
	 * @return the n classes with the highest values of the view's criteria
	 */
	public DataObject[] getRows(int n) {
		InstanceViewDataObject[] sorted = rows.clone();
		Arrays.sort(sorted, byCriteria());
		return Arrays.copyOf(sorted, Math.min(n, sorted.length));
	}

	/**
	 * @return at most n category rows, highest value of the view's criteria first; the categories
	 *         past n - 1 and the classes in no category are added up in a last row named
	 *         otherLabel
	 */
	public DataObject[] getRows(int n, String otherLabel) {
		Map<Category, InstanceViewDataObject> byCategory = new LinkedHashMap<Category, InstanceViewDataObject>();
		InstanceViewDataObject other = newRow(otherLabel);
		boolean hasOther = false;
		for (InstanceViewDataObject row : rows) {
			Category category = categoryOf(categories, row.getName());
			if (category == null) {
				other.add(row);
				hasOther = true;
				continue;
			}
			InstanceViewDataObject sum = byCategory.get(category);
			if (sum == null) {
				sum = newRow(category.getName());
				sum.setMatcher(category.getMatcher());
				byCategory.put(category, sum);
			}
			sum.add(row);
		}
		List<InstanceViewDataObject> result = new ArrayList<InstanceViewDataObject>(byCategory.values());
		result.sort(byCriteria());
		if (result.size() > n || (hasOther && result.size() == n)) {
			for (InstanceViewDataObject rest : result.subList(n - 1, result.size())) {
				other.add(rest);
			}
			result = new ArrayList<InstanceViewDataObject>(result.subList(0, n - 1));
			hasOther = true;
		}
		if (hasOther) {
			ClassMethodMatcher matcher = new ClassMethodMatcher(categories);
			matcher.addPattern(new PatternElement("*.*.*()", true)); //$NON-NLS-1$
			List<com.dratafen.datasource.util.MatcherElement> excluded = new ArrayList<com.dratafen.datasource.util.MatcherElement>();
			for (InstanceViewDataObject row : result) {
				excluded.add(new CategoryElement(row.getName(), false));
			}
			matcher.addElements(excluded);
			other.setMatcher(matcher);
			result.add(other);
		}
		return result.toArray(new InstanceViewDataObject[result.size()]);
	}

	/**
	 * @return a row with the sums of all rows
	 */
	public DataObject getTotals() {
		InstanceViewDataObject total = newRow("Total"); //$NON-NLS-1$
		for (InstanceViewDataObject row : rows) {
			total.add(row);
		}
		return total;
	}

	public String getShortDescription() {
		return rows.length + " classes"; //$NON-NLS-1$
	}

	private InstanceViewDataObject newRow(String name) {
		InstanceViewDataObject first = rows.length > 0 ? rows[0] : null;
		return new InstanceViewDataObject(name, first != null && first.hasUseCaseData(),
				first == null || first.hasHeapData(), first != null && first.hasDeadData(), criteria);
	}

	private Comparator<InstanceViewDataObject> byCriteria() {
		return (a, b) -> Long.compare(b.value(criteria), a.value(criteria));
	}

	/**
	 * @return the first filter category, in tree order, that holds the class; null if none does
	 */
	static Category categoryOf(Categories categories, String className) {
		return categories == null ? null : categoryOf(categories.getRoot(), className);
	}

	private static Category categoryOf(Category category, String className) {
		if (!category.isFolder()) {
			return category.getMatcher().matchesClass(className) ? category : null;
		}
		for (Category child : category.getChildren()) {
			Category found = categoryOf(child, className);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

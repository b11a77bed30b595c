/*
 * Exercises the filter panel and the two filter table views on an SWT shell. Each test builds one
 * from a State holding categories and a ClassMethodMatcher, or from no state at all. It feeds in
 * filters through the state, through addFilters or as text typed into a row, and reads the result
 * back with getClassMethodMatcher. The plugins are started once for the class. Each test stores
 * its shell in the field so that close can dispose it afterwards, and a test that left the field
 * null would throw in close.
 */
package com.dratafen.eclipse.core.ui.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.IncludeExcludeActions;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PatternElement;
import com.dratafen.eclipse.core.ui.TestPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FiltersTest {

	/**
	 * Set by each test before it builds a view; disposing it after every test also disposes the
	 * widgets created on it.
	 */
	private Shell shell;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once for the class, before any test asks TestPlugins for a shell.
		TestPlugins.start();
	}

	@After
	public void close() {
		shell.dispose();
	}

	/**
	 * The Set Filters dialog without categories shows the view's filters, enabled flags included,
	 * and gives them back unchanged.
	 */
	@Test
	public void noCategoriesPanelKeepsFiltersAndEnabledFlags() {
		// The two elements differ in both action and enabled flag, so the assertions can tell
		// whether each of them survives the round trip on its own.
		ClassMethodMatcher matcher = new ClassMethodMatcher();
		matcher.addElements(Arrays.asList(
				MatcherElement.create(1, "com.a.*.*()", IncludeExcludeActions.INCLUDE, true),
				MatcherElement.create(1, "com.a.B.*()", IncludeExcludeActions.EXCLUDE, false)));
		shell = TestPlugins.shell();

		// The panel takes its filters from the state's matcher, and the state carries no
		// categories.
		List<MatcherElement> back = new FilterNoCategoriesPanel(shell, IncludeExcludeActions.instance(),
				new State(null, matcher)).getClassMethodMatcher().getElements();

		// The elements must come back in the order they were given.
		assertEquals(2, back.size());
		assertEquals("com.a.*.*()", back.get(0).name());
		assertTrue(back.get(0).isEnabled());
		assertEquals("com.a.B.*()", back.get(1).name());
		assertEquals(IncludeExcludeActions.EXCLUDE, back.get(1).action());
		assertFalse(back.get(1).isEnabled());
	}

	/**
	 * A category added to the table (Include/Exclude of the category tree) comes back as a category
	 * element; any other text as a pattern.
	 */
	@Test
	public void categoryNamesBecomeCategoryElements() throws Exception {
		// A category tree with one filter category, Mine, under the root folder; the name added to
		// the table must match it.
		Categories categories = new Categories();
		((FolderCategory) categories.getRoot()).addFilterCategory("Mine",
				Arrays.<MatcherElement>asList(new PatternElement("com.mine.*.*()", true)));
		shell = TestPlugins.shell();
		FilterTableView table = new FilterTableView(shell, IncludeExcludeActions.instance(),
				new State(categories, null));

		// The category element is given with false and is expected back with action EXCLUDE; the
		// pattern element is checked only for its type.
		table.addFilters(Arrays.<MatcherElement>asList(new CategoryElement("Mine", false),
				new PatternElement("com.b.*.*()", true)));
		List<MatcherElement> back = table.getClassMethodMatcher().getElements();

		assertEquals(2, back.size());
		assertTrue(back.get(0) instanceof CategoryElement);
		assertEquals(IncludeExcludeActions.EXCLUDE, back.get(0).action());
		assertTrue(back.get(1) instanceof PatternElement);
	}

	/**
	 * Filters beyond the table's blank rows are added as new rows, none is lost.
	 */
	@Test
	public void moreFiltersThanBlankRowsAreAllKept() {
		shell = TestPlugins.shell();
		// The state is null, so the table holds only what addFilters puts in.
		FilterNoCategoriesTableView table = new FilterNoCategoriesTableView(shell,
				IncludeExcludeActions.instance(), null);
		List<MatcherElement> filters = new ArrayList<MatcherElement>();
		// Each of the 101 patterns carries its own index, so the expected count is a count of
		// distinct filters.
		for (int i = 0; i < 101; i++) {
			filters.add(new PatternElement("com.a" + i + ".*.*()", true));
		}

		table.addFilters(filters);

		// Every added filter must be in the built matcher.
		assertEquals(101, table.getClassMethodMatcher().getElements().size());
	}

	/**
	 * An invalid filter fails when the matcher is built, which keeps the dialog open.
	 */
	@Test
	public void invalidFilterIsRejected() {
		shell = TestPlugins.shell();
		FilterNoCategoriesTableView table = new FilterNoCategoriesTableView(shell,
				IncludeExcludeActions.instance(), null);
		// as typed into the first row
		((FilterRow) table.tableViewer.getElementAt(0)).setCode("com.a b");
		// getClassMethodMatcher must throw IllegalArgumentException for row text containing a
		// space; if it returns normally, fail ends the test.
		try {
			table.getClassMethodMatcher();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Minimal IFilterableViewState that holds the categories and matcher it is given. The other
	 * members return fixed values: no view builder, criteria 0, and copy(int) returns this same
	 * state.
	 */
	private static class State implements IFilterableViewState {
		private final Categories categories;
		private final ClassMethodMatcher matcher;

		State(Categories categories, ClassMethodMatcher matcher) {
			this.categories = categories;
			this.matcher = matcher;
		}

		/**
		 * Builds a new state instead of changing this one, so the categories carry over and only
		 * the matcher is replaced.
		 */
		public IViewState copy(ClassMethodMatcher m) {
			return new State(categories, m);
		}

		public ClassMethodMatcher getClassMethodMatcher() {
			return matcher;
		}

		public Categories getCategories() {
			return categories;
		}

		public ViewBuilder getViewBuilder() {
			return null;
		}

		public int getCriteria() {
			return 0;
		}

		public IViewState copy(int criteria) {
			return this;
		}

		public void disposeData() {
		}
	}
}

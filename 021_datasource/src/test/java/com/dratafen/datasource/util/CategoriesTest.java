/*
 * Exercises the category tree that Categories holds. Folders contain other categories, and filter
 * categories match classes and methods through filter strings that may name other categories. The
 * tests build a small tree and check that freeze() resolves and validates references. They also
 * cover saving and loading back through a stream, renaming, deleting, moving and copying
 * categories, and rejecting bad names and malformed streams.
 */
package com.dratafen.datasource.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CategoriesTest {

	/**
	 * The parser is given the categories so that a name such as Acme becomes a CategoryElement
	 * instead of a class pattern.
	 */
	private static List<MatcherElement> filters(Categories categories, String text) {
		return new FilterString(categories).parse(text);
	}

	/** root / Acme / {Core, Tools}, and Mine = Acme minus Tools */
	private static Categories acme() throws Exception {
		Categories categories = new Categories();
		FolderCategory acme = ((FolderCategory) categories.getRoot()).addFolder("Acme");
		acme.addFilterCategory("Core", filters(categories, "com.acme.core.*"));
		acme.addFilterCategory("Tools", filters(categories, "com.acme.tools.*"));
		((FolderCategory) categories.getRoot()).addFilterCategory("Mine",
			filters(categories, "Acme:include,Tools:exclude"));
		return categories;
	}

	@Test
	public void nestedCategoriesSaveAndLoadBack() throws Exception {
		Categories categories = acme();
		// freeze() resolves the category references before the matcher is used.
		categories.freeze();
		ClassMethodMatcher mine = categories.getCategory("Mine").getMatcher();
		assertTrue(mine.getElements().get(0) instanceof CategoryElement);
		// Core lies under Acme, which Mine includes, and Tools is excluded after it, so the Tools
		// class does not match.
		assertTrue(mine.matches("com.acme.core.Engine", "start"));
		assertFalse(mine.matches("com.acme.tools.Cli", "main"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The tree is written to bytes and read into a fresh Categories, which should rebuild the
		// order, the parent links and the filter text.
		categories.store(out);
		Categories loaded = new Categories();
		loaded.load(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(Arrays.asList("Acme", "Mine"), names(loaded.getRoot().getChildren()));
		assertEquals(Arrays.asList("Core", "Tools"), names(loaded.getCategory("Acme").getChildren()));
		assertSame(loaded.getRoot(), loaded.getCategory("Acme").getParent());
		assertEquals("Acme:include,Tools:exclude", loaded.getCategory("Mine").getMatcher().toFilters());
		assertTrue(loaded.getCategory("Mine").getMatcher().matches("com.acme.core.Engine", "start"));
	}

	@Test
	public void circularReferencesAreRefused() throws Exception {
		Categories categories = acme();
		FilterCategory core = (FilterCategory) categories.getCategory("Core");
		// Core now refers to Mine, and Mine includes Acme, which contains Core, so the references
		// form a loop.
		core.setFilters(new MatcherElement[] { new CategoryElement("Mine", true) });
		try {
			categories.freeze();
			fail();
		} catch (CircularCategoryRefException e) {
			// The reported path may start at either end of the loop.
			assertTrue(e.getMessage(), e.getMessage().matches("(Mine -> Core -> Mine|Core -> Mine -> Core)"));
		}
		// a reference to its own folder is a circle too
		core.setFilters(new MatcherElement[] { new CategoryElement("Acme", true) });
		try {
			categories.freeze();
			fail();
		} catch (CircularCategoryRefException expected) {
		}
		// and so is a disabled one
		core.setFilters(new MatcherElement[] { MatcherElement.create(2, "Core", IncludeExcludeActions.INCLUDE, false) });
		try {
			categories.freeze();
			fail();
		} catch (CircularCategoryRefException expected) {
		}
	}

	@Test
	public void referencesMustExistAndFollowRenames() throws Exception {
		Categories categories = acme();
		// Renaming rewrites the references to Tools in other filters at once, before any freeze.
		categories.getCategory("Tools").rename("Utilities");
		assertEquals("Acme:include,Utilities:exclude", categories.getCategory("Mine").getMatcher().toFilters());
		categories.freeze();
		// After the delete, Mine still refers to Utilities, so the next freeze finds a missing
		// category.
		categories.getCategory("Utilities").delete();
		assertNull(categories.getCategory("Utilities"));
		try {
			categories.freeze();
			fail();
		} catch (InvalidCategoryException expected) {
		}
	}

	@Test
	public void namesAreCheckedInTheWholeTree() throws Exception {
		Categories categories = acme();
		FolderCategory acme = (FolderCategory) categories.getCategory("Acme");
		// The rejected names are empty, blank, already used anywhere in the tree (Mine sits at the
		// root, not under Acme), or contain a comma, semicolon or colon, which are the separators
		// of the filter text.
		for (String name : new String[] { "", "  ", "Mine", "a,b", "a;b", "a:b" }) {
			try {
				acme.addFolder(name);
				fail(name);
			} catch (InvalidCategoryException expected) {
			}
		}
		try {
			// Renaming to a name that is already taken is refused just as adding it is.
			categories.getCategory("Core").rename("Tools");
			fail();
		} catch (InvalidCategoryException expected) {
		}
	}

	@Test
	public void moveKeepsTheDropPositionAndRefusesItsOwnSubtree() throws Exception {
		Categories categories = acme();
		FolderCategory root = (FolderCategory) categories.getRoot();
		FolderCategory acme = (FolderCategory) categories.getCategory("Acme");
		FolderCategory sub = acme.addFolder("Sub");
		// Core from index 0 to the drop index 2 of its own folder lands between Tools and Sub
		categories.getCategory("Core").move(acme, 2);
		assertEquals(Arrays.asList("Tools", "Core", "Sub"), names(acme.getChildren()));
		// Moving Mine out of the root leaves Acme as the root's only child.
		categories.getCategory("Mine").move(sub, 0);
		assertSame(sub, categories.getCategory("Mine").getParent());
		assertEquals(Collections.singletonList("Acme"), names(root.getChildren()));
		// A folder cannot be moved into itself or into a folder below it.
		for (Category target : new Category[] { acme, sub }) {
			try {
				acme.move((FolderCategory) target, 0);
				fail();
			} catch (InvalidCategoryException expected) {
			}
		}
		try {
			// The root cannot be moved into its own subtree.
			root.move(sub, 0);
			fail();
		} catch (InvalidCategoryException expected) {
		}
	}

	@Test
	public void anEditCopyLeavesTheOriginal() throws Exception {
		Categories original = acme();
		// The copy constructor gives an independent tree: edits to the copy leave the original's
		// names and filters unchanged.
		Categories copy = new Categories(original);
		copy.getCategory("Tools").rename("Utilities");
		((FolderCategory) copy.getRoot()).addFolder("New");
		assertEquals("Acme:include,Tools:exclude", original.getCategory("Mine").getMatcher().toFilters());
		assertNull(original.getCategory("New"));
	}

	@Test
	public void streamsWithoutCategoriesAreRefused() throws Exception {
		Categories categories = acme();
		// The first text has no categories at all, and the second gives a category a parent that
		// does not exist.
		String[] bad = { "dratafen.general.version=1\n",
			"dratafen.categories.count=2\ndratafen.categories.0.name=R\ndratafen.categories.0.type=folder\n"
				+ "dratafen.categories.1.name=X\ndratafen.categories.1.type=filter\ndratafen.categories.1.parent=Nowhere\n" };
		for (String text : bad) {
			try {
				// ISO-8859-1 is the encoding that Properties streams use.
				categories.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
				fail(text);
			} catch (Categories.CategoriesFormatException expected) {
			}
		}
		// the tree is left as it was
		assertTrue(categories.getCategory("Mine") != null);
	}

	@Test
	public void defaultsLoad() throws Exception {
		Categories categories = new Categories();
		// The default categories must load and pass freeze(), with Java Platform holding children.
		categories.loadDefaults();
		categories.freeze();
		assertTrue(categories.getCategory("Java Platform").getNumChildren() > 0);
	}

	/**
	 * Turns child arrays into name lists so that order can be compared with a single assertEquals.
	 */
	private static List<String> names(Category[] categories) {
		List<String> names = new ArrayList<String>();
		for (Category category : categories) {
			names.add(category.getName());
		}
		return names;
	}
}

/*
 * Tests for CategoryModel against a properties file in a JUnit temporary folder. The tests cover
 * saving an edit and reading it back, refusing a commit in which a category refers to itself, and
 * rejecting a saved file that is incomplete. Each edit runs as startEdit, then changes made on the
 * root folder, then commitEdit or cancelEdit.
 */
package com.dratafen.common.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.util.CategoryElement;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.FilterCategory;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.MatcherElement;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CategoryModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void editedCategoriesAreSavedAndLoadedBack() throws Exception {
		// The folder is new for each test, so no saved file exists yet, and the second model below
		// can only see what commitEdit wrote.
		String path = new File(folder.getRoot(), CategoryModel.USER_DEFINED_PROPERTIES_FILE).getPath();
		CategoryModel model = CategoryModel.createCategoryModel(path);
		// no saved file: the defaults
		assertTrue(model.getRootCategory().getNumChildren() > 0);

		model.startEdit();
		FolderCategory acme = ((FolderCategory) model.getRootCategory()).addFolder("Acme");
		// FilterString parses the spec against the model's own categories, so the filter can
		// resolve category names during the edit.
		acme.addFilterCategory("Core", new FilterString(model.getCategories()).parse("com.acme.core.*"));
		model.commitEdit();

		// A second model read from the same path proves that the folder, the filter and the parent
		// link all went through the file.
		CategoryModel loaded = CategoryModel.createCategoryModel(path);
		assertTrue(loaded.categoryExists("Core"));
		assertEquals("Acme", loaded.getCategoryByName("Core").getParent().getName());
		assertTrue(loaded.getCategoryByName("Acme").getMatcher().getElements().isEmpty());
		// The class name and method name given here fall under the spec "com.acme.core.*" that was
		// saved.
		assertTrue(loaded.getCategoryByName("Core").getMatcher().matches("com.acme.core.Engine", "run"));
	}

	@Test
	public void aCircularEditIsRefusedAndCanBeCancelled() throws Exception {
		File file = new File(folder.getRoot(), CategoryModel.USER_DEFINED_PROPERTIES_FILE);
		CategoryModel model = CategoryModel.createCategoryModel(file.getPath());
		model.startEdit();
		FilterCategory loop = ((FolderCategory) model.getRootCategory()).addFilterCategory("Loop",
			new FilterString(model.getCategories()).parse("com.acme.*"));
		// The only filter of Loop now names Loop itself, which makes a cycle that commitEdit must
		// refuse.
		loop.setFilters(new MatcherElement[] { new CategoryElement("Loop", true) });
		try {
			model.commitEdit();
			fail();
		} catch (CircularCategoryRefException expected) {
		}
		// The refused commit left no file behind.
		assertFalse(file.exists());
		model.cancelEdit();
		assertNull(model.getCategoryByName("Loop"));
	}

	@Test
	public void aBadSavedFileIsReported() throws Exception {
		File file = folder.newFile("bad.properties");
		FileOutputStream out = new FileOutputStream(file);
		// The file declares a count of one category but holds no entries for it, so
		// createCategoryModel must reject it.
		out.write("dratafen.categories.count=1\n".getBytes("ISO-8859-1"));
		out.close();
		try {
			CategoryModel.createCategoryModel(file.getPath());
			fail();
		} catch (InvalidSavedCategoriesException expected) {
		}
	}
}

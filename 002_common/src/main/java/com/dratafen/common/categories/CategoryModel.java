package com.dratafen.common.categories;

import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.InvalidCategoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Model for manipulating graph user defined categories.
 * This class manages the user defined categories created
 * by the user. Supports manipulating the categories, restoring
 * defaults and saving the categories. Also used for editing
 * the categories in a "commit" fashion (the user is allowed to
 * cancel changes made to the categories).
 */
public class CategoryModel {

	/** Name of the file that holds the user defined categories */
	public static final String USER_DEFINED_PROPERTIES_FILE = "UserDefinedCategories.properties"; 
	
	/** Model singleton */
	private static CategoryModel instance;

	/** Categories that have been made by the user */
	private Categories categories;
	
	/** Path to the file that user saved categories reside */
	private String savedCategoriesPath;

	/** Copy of the categories used when editing */
	private Categories editCopy;

	/**
	 * Retrieves the model singleton (will be null if no model
	 * has been created).
	 * 
	 * @return
	 * 	the model
	 */
	public static CategoryModel getInstance() {
		// Stays null until createCategoryModel has been called.
		return instance;
	}
	
	/**
	 * Creates a model to manage the user created categories.
	 * Attempts to load the user saved categories from the specified
	 * path. If the load fails, then the default categories are
	 * used instead.
	 * 
	 * @param savedCategoriesPath
	 * 	path to the file for loading/saving the categories
	 * 
	 * @return
	 * 	the newly created model
	 * 
	 * @throws IOException
	 * 	a problem occurred reading in the saved file
	 * @throws InvalidSavedCategoriesException
	 * 	a problem occurred parsing the categories in the file	 	
	 */
	public static CategoryModel createCategoryModel(String savedCategoriesPath) throws IOException, InvalidSavedCategoriesException {
		// Each call replaces the singleton. References taken earlier keep pointing at the old
		// model.
		instance = new CategoryModel(savedCategoriesPath);
		return instance;
	}
	
	/**
	 * Constructor. Loads the user defined categories.
	 * 
	 * @param savedCategoriesPath
	 * 	path to the file that user categories reside
	 * 
	 * @throws IOException
	 * 	a problem occurred reading in the saved file
	 * @throws InvalidSavedCategoriesException
	 * 	a problem occurred parsing the categories in the file
	 */
	private CategoryModel(String savedCategoriesPath)  throws IOException, InvalidSavedCategoriesException {
		// The path is kept so that saveModel writes back to the same file the categories were read
		// from.
		this.savedCategoriesPath = savedCategoriesPath;
		// read in the saved categories
		categories = new Categories();
		File modCategories = new File(savedCategoriesPath);
		// With no saved file the defaults are used and nothing is thrown.
		if (modCategories.exists()) {
			try {
				InputStream in = new FileInputStream(modCategories);
				try {
					categories.load(in);
				} finally {
					in.close();
				}
			} catch (Categories.CategoriesFormatException ex) {
				// Defaults are loaded before throwing so this object is never left without
				// categories.
				categories.loadDefaults();
				// This exception leaves the constructor, so createCategoryModel does not assign
				// instance on this path.
				throw new InvalidSavedCategoriesException(ex);
			}
		} else {
			categories.loadDefaults();	
		}
		
	}

	/**
	 * Retrieves the categories for this model. 
	 * 
	 * @return
	 * 	the categories
	 */
	public Categories getCategories() {
		return categories;
	}
	
	/**
	 * Retrieves the root management category.
	 * 
	 * @return
	 * 	the root of the category objects
	 */
	public Category getRootCategory() {
		return categories.getRoot();
	}

	/**
	 * Retrieves a category based upon the specified name.
	 * 
	 * @param name
	 * 	category name
	 * 
	 * @return
	 * 	associated category object if exists, null otherwise
	 */
	public Category getCategoryByName(String name) {
		return categories.getCategory(name);
	}

	/**
	 * Saves this model.
	 * 
	 * @throws FileNotFoundException
	 * 	saving to the file failed
	 * @throws IOException
	 * 	a problem occurred writing to the file
	 */
	public void saveModel() throws FileNotFoundException, IOException {
		File file = new File(savedCategoriesPath);
		// createNewFile does nothing when the file already exists.
		file.createNewFile();
		// Opening the stream truncates any earlier content before the categories are stored.
		FileOutputStream out = new FileOutputStream(new File(savedCategoriesPath));
		try {
			categories.store(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Starts a edit session for this model (i.e. editing categories). 
	 */
	public void startEdit() {
		// make a copy and set the category to the copy
		editCopy = categories;
		// The pre-edit categories are kept in editCopy, and all edits go to a new Categories built
		// from them. cancelEdit swaps the kept set back.
		categories = new Categories(categories);
	}
	
	/**
	 * Commits any edit changes to this model. No changes made to the categories
	 * should occur with edits committed.		 
	 * 
	 * @throws FileNotFoundException
	 * 	saving to the file failed
	 * @throws IOException
	 * 	a problem occurred writing the categories to the file
	 * @throws InvalidCategoryException
	 * 	a problem occurred adding a category to the model
	 * @throws CircularCategoryRefException
	 * 	a problem occurred adding a category to the model	 	
	 */
	public void commitEdit()  throws FileNotFoundException, IOException, InvalidCategoryException, CircularCategoryRefException {
		// ends a edit session
		if (editCopy != null) {
			// Freezing runs before saving, so inconsistent categories throw before the file is
			// touched. editCopy stays set, and a later cancel can still restore.
			freeze();
			saveModel();
			// Cleared only after both freeze and save succeeded.
			editCopy = null;
		}
	}	

	/**
	 * Freezes the model.
	 * Invoked during the commit phase of manipulating categories.
	 * 
	 * @throws InvalidCategoryException
	 * 	category model is inconsistent
	 * @throws CircularCategoryRefException
	 * 	category model is inconsistent
	 */
	public void freeze() throws InvalidCategoryException, CircularCategoryRefException {
		// freeze the category
		categories.freeze();
	}
	
	/**
	 * Cancels any changes to the model made during
	 * an edit phase (should be paired with startEdit).
	 */
	public void cancelEdit() {
		// restores the categories held before the edit started
		categories = editCopy;
		// Precondition: startEdit was called first. Otherwise editCopy is null and categories
		// becomes null as well.
		editCopy = null;
	}

	/**
	 * Resets this model with defaults. Any changes
	 * made to the model from all saved, cancelled or
	 * otherwise, are lost.
	 * 
	 * @throws IOException
	 * 	a problem occurred loading the defaults for categories
	 */
	public void editDefaults() throws IOException {
		// start over with no categories
		categories = new Categories();
		
		// loads the defaults
		categories.loadDefaults();
	}
	
	/**
	 * Tests for a category of the specified name.
	 *  
	 * @param categoryName
	 * 	name of category to test for
	 * 
	 * @return
	 * 	true if the category exists, false otherwise
	 */
	public boolean categoryExists(String categoryName) {
		return categories.getCategory(categoryName) != null;
	}

}

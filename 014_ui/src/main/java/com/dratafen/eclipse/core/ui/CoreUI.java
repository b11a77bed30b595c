/*
 * Acts as the plugin's activator and holds one shared static instance, which the static getters
 * read. The constructor records itself as that instance, loads and freezes the category model from
 * the saved-categories path, and creates a bold 12-point Arial font. stop clears the instance and
 * disposes the font. The static getters therefore need the plugin to be constructed and not yet
 * stopped.
 */
package com.dratafen.eclipse.core.ui;

import com.dratafen.common.categories.CategoryModel;
import com.dratafen.common.categories.InvalidSavedCategoriesException;
import com.dratafen.common.utils.UIUtils;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.InvalidCategoryException;

import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.BundleContext;

public class CoreUI extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.dratafen.eclipse.core.ui";
	
	/**
	 * Set by the constructor and cleared in stop; every static accessor below reads it.
	 */
	private static CoreUI plugin;
	
	private Font contextFont;
	
	/**
	 * Frozen once loaded; stays null when loading fails in the constructor.
	 */
	private CategoryModel categoryModel;

	
	public CoreUI()
	{
		// Must come before the try block, which writes the model through this static field.
		plugin = this;
		
		// Each of the four load failures is logged with the same message and then swallowed, so
		// construction goes on and the font is still created.
		try
		{
			String savedCategoriesPath = UIUtils.getSavedCategoriesPath();
			plugin.categoryModel = CategoryModel.createCategoryModel(savedCategoriesPath);
			plugin.categoryModel.freeze();
		}
		catch(InvalidSavedCategoriesException e)
		{
			IStatus status = new Status(Status.ERROR, PLUGIN_ID, 0, "Error loading categories.", e);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}
		catch(InvalidCategoryException e)
		{
			IStatus status = new Status(Status.ERROR, PLUGIN_ID, 0, "Error loading categories.", e);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}
		catch(CircularCategoryRefException e)
		{
			IStatus status = new Status(Status.ERROR, PLUGIN_ID, 0, "Error loading categories.", e);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}
		catch(IOException e)
		{
			IStatus status = new Status(Status.ERROR, PLUGIN_ID, 0, "Error loading categories.", e);
			StatusManager.getManager().handle(status, StatusManager.LOG);
		}

		// Needs Display.getDefault() to be reachable when the plugin is instantiated; this class
		// owns the font and releases it in stop.
		contextFont = new Font(Display.getDefault(), "Arial", 12, SWT.BOLD);
	}
	
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Cleared before the font is disposed, so the getters stop returning this instance once
		// shutdown begins.
		plugin = null;
		
	    contextFont.dispose();

		super.stop(context);
	}
	
	public static CoreUI getDefault()
	{
		return plugin;
	}
	
	public static String getSnapshotProjectName()
	{
		// Utils.importSnapshotFile treats an empty result as an error and does nothing.
		return plugin.getPreferenceStore().getString("snapshotProjectPreference");
	}
	
	public static CategoryModel getCategoryModel()
	{
		return plugin.categoryModel;
	}
	
	public static Font getContextFont()
	{
		return plugin.contextFont;
	}
}

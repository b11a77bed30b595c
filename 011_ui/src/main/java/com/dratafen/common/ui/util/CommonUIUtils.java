/*
 * Adds a filter category named after the console configuration in an execution log, built from the
 * log's mycode filter text. Nothing happens if either argument or either property is null, or if a
 * category with that name already exists. The new category goes under the localized Configurations
 * folder, which is created under the root if absent, or under the root itself when that name
 * belongs to a non-folder category. The change is wrapped in startEdit and commitEdit, with the
 * commit in a finally block; parse and commit exceptions are swallowed.
 */
package com.dratafen.common.ui.util;

import com.dratafen.common.categories.CategoryModel;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.datasource.util.Category;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.FolderCategory;
import com.dratafen.datasource.util.InvalidCategoryException;

import java.io.IOException;
import java.util.Properties;

/**
 * Misc UI utilities
 *
 */
public class CommonUIUtils
{
    public static void handleMyCodeCategory(Properties executionLog, CategoryModel categoryModel)
    {
        if (executionLog == null || categoryModel == null)
        {
            return;
        }

        String confName = executionLog.getProperty("dratafen.jplauncher.jpl.console_configuration_name");

        if (confName == null)
        {
            return;
        }

        // An existing category with the configuration name stops the method, so repeated calls
        // with the same log add no duplicates.
        if (categoryModel.categoryExists(confName))
        {
            return;
        }

        String mycode = executionLog.getProperty("dratafen.jplauncher.jpl.console_mycode_category");

        if (mycode == null)
        {
            return;
        }

        try
        {
            categoryModel.startEdit();

            // Find "Configurations" folder for adding categories there
            Category conf = categoryModel.getCategoryByName(ResourceManager.getInstance().getString("ConfigurationsCategory"));

            if (conf == null)
            {
                FolderCategory root = (FolderCategory) categoryModel.getRootCategory();

                FolderCategory aconf = root.addFolder(ResourceManager.getInstance().getString("ConfigurationsCategory"));

                // FilterString is built over the model's current categories, so mycode is parsed
                // against them; a parse failure throws InvalidCategoryException after the new
                // folder has already been added.
                aconf.addFilterCategory(confName, new FilterString(categoryModel.getCategories()).parse(mycode));
            }
            else
            {
                if (conf.isFolder())
                {
                    FolderCategory aconf = (FolderCategory) conf;

                    aconf.addFilterCategory(confName, new FilterString(categoryModel.getCategories()).parse(mycode));
                }
                else
                {
                    // The Configurations name belongs to a plain category, so the filter is placed
                    // directly under the root.
                    FolderCategory root = (FolderCategory) categoryModel.getRootCategory();

                    root.addFilterCategory(confName, new FilterString(categoryModel.getCategories()).parse(mycode));
                }
            }
        }
        catch (InvalidCategoryException e)
        {
            return;
        }
        finally
        {
            try
            {
                // In finally, so the edit opened by startEdit is committed even when parsing
                // fails; commit exceptions are ignored and the caller gets no sign of failure.
                categoryModel.commitEdit();
            }
            catch (InvalidCategoryException e)
            {
            }
            catch (IOException e)
            {
            }
            catch (CircularCategoryRefException e)
            {
            }
        }
    }
}

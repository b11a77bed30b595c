/*
 * Labels Category tree nodes with their toString text and one of two icons: a folder icon when
 * isFolder is true, and a category icon otherwise. Both images are created once, when the class
 * loads, and every instance shares them.
 */
package com.dratafen.eclipse.core.ui.categories;

import com.dratafen.datasource.util.Category;
import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CategoryTreeLabelProvider extends LabelProvider
{
	private static final Image FOLDER_ICON =
			CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/categoryFolder.gif").createImage();
	
	public static final Image CATEGORY_ICON = 
		CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/category.gif").createImage();
	
	@Override
	public String getText(Object element) 
	{
		return ((Category)element).toString();
	}

	@Override
	public Image getImage(Object element) 
	{
		if(((Category)element).isFolder())
			return FOLDER_ICON;
		else
			return CATEGORY_ICON;
	}
}

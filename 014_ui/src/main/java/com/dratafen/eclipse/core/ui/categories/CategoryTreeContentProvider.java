/*
 * Supplies a JFace tree viewer with Category nodes under a synthetic root. The viewer's input
 * object serves as that root, and its children are the array passed to setTopLevelCategories.
 * Every other element is cast to Category and asked for its own children and parent. A null input
 * resets the top level to an empty array but keeps the previous root.
 */
package com.dratafen.eclipse.core.ui.categories;

import com.dratafen.datasource.util.Category;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CategoryTreeContentProvider implements ITreeContentProvider
{
	private Category[] topLevelCategories;
	private Object fakeRoot;
	
	@Override
	public Object[] getChildren(Object parentElement) 
	{
		// Identity comparison: the root is whatever object the viewer last passed as input, not a
		// Category.
		if(parentElement == fakeRoot)
			return topLevelCategories;
		else
			return ((Category)parentElement).getChildren();
	}

	@Override
	public Object getParent(Object element) 
	{
		if(element == fakeRoot)
			return null;
		else if(((Category)element).isRoot())
			return fakeRoot;
		else
			return ((Category)element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) 
	{
		if(element == fakeRoot)
			return true;
		else if(((Category)element).getNumChildren() != 0)
			return true;
		
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) 
	{
		return topLevelCategories;
	}

	@Override
	public void dispose() {}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		/**
		 * A non-null input becomes the fake root;
		 * a null input clears the top-level categories.
		 */
		if(newInput !=  null)
		{
			fakeRoot = newInput;
		}
		else
		{
			topLevelCategories = new Category[0];
		}
	}
	
	public void setTopLevelCategories(Category[] categories)
	{
		topLevelCategories = categories;
	}
}

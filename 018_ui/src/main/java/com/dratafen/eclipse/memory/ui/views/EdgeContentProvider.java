/*
 * Feeds a JFace tree viewer with reference-tree rows by reading each RefTreeNode's parent and
 * children fields directly.
 */
package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.eclipse.memory.ui.views.instancedetail.RefTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EdgeContentProvider implements ITreeContentProvider {
	
	private RefTreeNode[] rows;
	
	public Object[] getChildren(Object parentElement) {
		// Copies the children collection into a new array on each call.
		return ((RefTreeNode) parentElement).children.toArray();
	}

	public Object getParent(Object element) {
		return ((RefTreeNode) element).parent;
	}

	public boolean hasChildren(Object element) {
		return !((RefTreeNode) element).isLeaf();			
	}

	public Object[] getElements(Object inputElement) {
		return rows;

	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		// A null input clears the view to an empty array; otherwise the input must be a
		// RefTreeNode array.
		if (newInput == null) {
			rows = new RefTreeNode[0];
		} else {
			rows = (RefTreeNode[]) newInput;
		}
		
	}	
	

}

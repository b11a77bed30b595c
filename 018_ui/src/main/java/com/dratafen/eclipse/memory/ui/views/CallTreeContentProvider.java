/*
 * Supplies a JFace tree viewer with call-trace rows: the viewer input is the top-level array, and
 * each trace node handles its own parent and child navigation.
 */
package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.datasource.util.tree.DSTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CallTreeContentProvider implements ITreeContentProvider {


	private DSTreeNode[] rows;	
	
	public Object[] getChildren(Object parentElement) {
		return ((TraceTreeNode) parentElement).getChildren();		
	}

	public Object getParent(Object element) {
		return ((TraceTreeNode) element).getParent();
    }

	public boolean hasChildren(Object element) {

		if (((TraceTreeNode) element).getChildCount() > 0) {
			return true;			
		}
		
		return false;
		
	}

	public Object[] getElements(Object inputElement) {
		
		return rows;

	}

	public void dispose() {
	}

	/**
	 * A null input becomes an empty array, so getElements never returns null; non-null input must
	 * be a DSTreeNode array of TraceTreeNode elements, because the other methods cast to that
	 * type.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		if (newInput == null) {
			rows = new DSTreeNode[0];
		} else {
			rows = (DSTreeNode[]) newInput;
		}
		
	}

}

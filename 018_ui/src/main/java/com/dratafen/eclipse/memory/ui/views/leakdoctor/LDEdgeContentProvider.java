/*
 * Feeds an array of ReferrerNode roots to a JFace tree viewer and answers child, parent and leaf
 * questions by asking each node. inputChanged expects a ReferrerNode[] or null, and null yields an
 * empty root list.
 */
package com.dratafen.eclipse.memory.ui.views.leakdoctor;

import com.dratafen.datasource.session.md.graph.ReferrerNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LDEdgeContentProvider implements ITreeContentProvider {

	private ReferrerNode[] rows;

	public Object[] getChildren(Object parentElement) {
		return ((ReferrerNode)parentElement).getChildren();
	}

	public Object getParent(Object element) {
		// Non-ReferrerNode elements get null instead of failing the cast.
		return (element instanceof ReferrerNode) ? ((ReferrerNode)element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		return !((ReferrerNode)element).isLeaf();
	}

	public Object[] getElements(Object inputElement) {
		return this.rows;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			this.rows = new ReferrerNode[0];
			return;
		}
		this.rows = (ReferrerNode[])newInput;
	}
}

/*
 * Gives a table the removed edges held by its input, as an array of referrer nodes.
 */
package com.dratafen.eclipse.memory.ui.views.leakdoctor;

import com.dratafen.datasource.session.md.graph.ReferrerNode;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows are the removed edges, given as the referrer nodes they lead to.
 */
public class LDRemovedEdgeContentProvider implements IStructuredContentProvider {

	private ReferrerNode[] rows = new ReferrerNode[0];

	public Object[] getElements(Object inputElement) {
		return this.rows;
	}

	public void dispose() {
	}

	/**
	 * A null input resets the rows to an empty array, so the table shows no rows and does not
	 * fail.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			this.rows = new ReferrerNode[0];
			return;
		}
		this.rows = (ReferrerNode[])newInput;
	}
}

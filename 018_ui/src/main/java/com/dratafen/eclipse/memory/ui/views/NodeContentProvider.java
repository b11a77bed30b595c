package com.dratafen.eclipse.memory.ui.views;

import com.dratafen.datasource.session.md.graph.Node;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The viewer input must be a Node array (instances, query rows or graph nodes). getElements
 * returns that array itself, whatever its argument.
 */
public class NodeContentProvider implements IStructuredContentProvider {

	private Node[] rows = new Node[0];

	public Object[] getElements(Object inputElement) {
		return rows;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput == null) {
			rows = new Node[0];
		} else {
			rows = (Node[]) newInput;
		}
	}

}

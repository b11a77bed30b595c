/*
 * Content provider that flattens a RuntimeCoverageNode tree into a row list of its
 * RuntimeMethodNode nodes. The list is rebuilt and cached in inputChanged, and getElements returns
 * that cached array whatever argument it gets.
 */
package com.dratafen.eclipse.coverage.ui.views.runtimebrowser;

import com.dratafen.datasource.model.coverage.RuntimeCoverageNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class MethodsContentProvider implements IStructuredContentProvider {

	/**
	 * Null until the first inputChanged call, so getElements returns null before then.
	 */
	private RuntimeMethodNode rows[];
	
	public Object[] getElements(Object inputElement) {
		return this.rows;
	}

	public void dispose() {
		// do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Reset the input
		if (newInput == null) {
			this.rows = new RuntimeMethodNode[0];
		} else {
			List<RuntimeMethodNode> methods = new ArrayList<RuntimeMethodNode>(); 
			addMethodNodesToTable((RuntimeCoverageNode)newInput, methods);
			this.rows = methods.toArray(new RuntimeMethodNode[0]);
		}
	}
	
	/**
	 * Depth-first walk in child order. A method node is added and its children are not visited,
	 * while any other node only recurses, so a tree with no method nodes gives zero rows.
	 */
	private void addMethodNodesToTable(RuntimeCoverageNode node, List<RuntimeMethodNode> methods) {
		if (node instanceof RuntimeMethodNode == false) {
			List<RuntimeCoverageNode> kids = node.getChildren();
			for (int i = 0; i < kids.size(); ++i) {
				addMethodNodesToTable(kids.get(i), methods);
			}	
		} else {
			methods.add((RuntimeMethodNode)node);
		}
	}
}

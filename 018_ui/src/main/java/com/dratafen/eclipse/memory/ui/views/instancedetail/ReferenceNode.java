/*
 * Node of the references tree whose children are the outgoing edges of the object its edge points
 * to. The tree grows one level deeper on each call to expandNode.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Edge;

/**
 * Node within the jclProbe Instance References Tree
 *
 */
public class ReferenceNode extends RefTreeNode {

	public ReferenceNode(RefTreeNode parent, Edge edge) {
		super(parent, edge);

		if (edge == null) return;
	
		Edge[] edgs = this.edge.to().getRefs();

		for (int i=0; i < edgs.length; i++) {
			// Children are built with a null edge so their constructors return early instead of
			// recursing. The edge is set before setIcon, which reads it.
			ReferenceNode child = new ReferenceNode(this, null);
			child.edge = edgs[i];
			child.setIcon(false);
			children.add(child);
		}
		
		setIcon(false);
	}
	
	public boolean isLeaf() {
		if (children.size() == 0) return true;
		return false;
	}
	
	public void expandNode() {
		if (nodeExpanded) return;
		for (int i=0; i < children.size(); i++) {
			RefTreeNode child = children.get(i);
			// Circular children get no grandchildren, which ends expansion around a cycle.
			if (child.circularReference) continue;
			Edge edgs[] = child.edge.to().getRefs();
			
			for (int j=0; j < edgs.length; j++) {
				ReferenceNode grandChild = new ReferenceNode(child, null);
				grandChild.edge = edgs[j];
				grandChild.setIcon(false);
				child.children.add(grandChild);
			}
		}
		nodeExpanded = true;
	}
	
	public String getName() {
		return edge.to().getName();
	}
	
	public String getType() {
		return edge.getDetails()[0].getType().toString();
	}
	
	public String getDescription() {
		return edge.getDetails()[0].getDescription();
	}
}

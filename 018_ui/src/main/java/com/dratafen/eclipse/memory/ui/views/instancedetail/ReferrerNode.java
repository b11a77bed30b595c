/*
 * Mirror of ReferenceNode for the referrers tree. Children come from the incoming edges of the
 * object that its edge comes from. setIcon is passed true, so circularity is judged by edge
 * sources.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Edge;

/**
 * Node within the jclProbe Instance Referrers Tree
 */
public class ReferrerNode extends RefTreeNode {

	public ReferrerNode(RefTreeNode parent, Edge edge) {
		super(parent, edge);

		if (edge == null) return;
		
		Edge[] edgs = this.edge.from().getRfrs();

		for (int i=0; i < edgs.length; i++) {
			
			// A null edge stops the child constructor from building its own children. The edge is
			// assigned before setIcon reads it.
			ReferrerNode child = new ReferrerNode(this, null);
			child.edge = edgs[i];
			child.setIcon(true);
			children.add(child);
		}
		
		setIcon(true);
	}

	public boolean isLeaf() {
		// Answers from the children list alone, so a child reports itself as a leaf until its
		// parent's expandNode has filled that list.
		if (children.size() == 0) return true;
		else return false;
	}
	
	public void expandNode() {
		if (nodeExpanded) return;
		for (int i=0; i < children.size(); i++) {
			RefTreeNode child = children.get(i);
			if (child.circularReference) continue;
			Edge edgs[] = child.edge.from().getRfrs();
			
			for (int j=0; j < edgs.length; j++) {
				ReferrerNode grandChild = new ReferrerNode(child, null);
				grandChild.edge = edgs[j];
				grandChild.setIcon(true);
				child.children.add(grandChild);
			}
		}
		nodeExpanded = true;
	}
	
	public String getName() {
		return edge.from().getName();
	}
	
	public String getType() {
		return edge.getDetails()[0].getType().toString();
	}
	
	public String getDescription() {
		return edge.getDetails()[0].getDescription();
	}
	
}

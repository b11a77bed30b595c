/*
 * Top node of both trees. It has no parent and no edge, so isCircularReference skips it, and it
 * reports a fixed name with an empty type and description.
 */
package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Instance;

/**
 * Root node in the jclProbe Instance References and Referrers Trees
 */
public abstract class RootNode extends RefTreeNode {
	public Instance instance;
	
	public RootNode(Instance instance) {
		super(null, null);
		this.instance = instance;
	}
	
	public boolean isRoot() {
		return true;
	}
	
	public void addToParent(RefTreeNode node) {
		return;
	}
	
	public String getName() {
		return "Root";
	}
	
	public String getType() {
		return "";
	}
	
	public String getDescription() {
		return "";
	}
}

package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Instance;

/**
 * Root node in the jclProbe Instance Referrers Tree
 *
 */
public class RootReferrerNode extends RootNode {

	public RootReferrerNode(Instance instance) {
		super(instance);
	}

	public boolean isLeaf() {
		// Leaf status comes from the instance's referrer count, because this node builds no
		// children.
		if (instance.getRfrCount() == 0) return true;
		else return false;
	}
	
	/**
	 * Does nothing, so the children list is not filled by this node.
	 */
	public void expandNode() {}
}

package com.dratafen.eclipse.memory.ui.views.instancedetail;

import com.dratafen.datasource.session.md.graph.Instance;

/**
 * Root node in the jclProbe Instance References Tree
 *
 */
public class RootReferenceNode extends RootNode {

	public RootReferenceNode(Instance instance) {
		super(instance);
	}
	
	/**
	 * Leaf status comes from the instance's reference count, because this node builds no children.
	 */
	public boolean isLeaf() {
		if (instance.getRefCount() == 0) return true;
		else return false;
	}
	
	/**
	 * Does nothing, so the children list is not filled by this node.
	 */
	public void expandNode() {}
}

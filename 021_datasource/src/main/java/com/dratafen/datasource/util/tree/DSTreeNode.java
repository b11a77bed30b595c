package com.dratafen.datasource.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a data-source tree: it knows its parent and its ordered children. A node made with a
 * parent is added as that parent's last child.
 */
public class DSTreeNode {

	private final DSTreeNode parent;
	private final List<DSTreeNode> children = new ArrayList<DSTreeNode>();

	/**
	 * @param parent the parent node, or null for a root
	 */
	public DSTreeNode(DSTreeNode parent) {
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public DSTreeNode getParent() {
		return parent;
	}

	public DSTreeNode[] getChildren() {
		return children.toArray(new DSTreeNode[children.size()]);
	}

	public int getChildCount() {
		return children.size();
	}
}

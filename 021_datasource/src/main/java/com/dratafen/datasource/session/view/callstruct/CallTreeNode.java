package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.tree.DSTreeNode;

/**
 * One calling context of a call tree: a method called along one path from a root. The synthetic
 * root of a tree stands for no method.
 */
public class CallTreeNode extends DSTreeNode implements DataObject {

	private final CallGraphNode graphNode;

	/**
	 * @param parent the calling context, or null for the root
	 * @param graphNode the graph node of the method, or null for the root
	 */
	public CallTreeNode(CallTreeNode parent, CallGraphNode graphNode) {
		super(parent);
		this.graphNode = graphNode;
	}

	/**
	 * @return the graph node of this context's method
	 */
	protected CallGraphNode getGraphNode() {
		return graphNode;
	}

	/**
	 * Makes a node with the same content under another parent; subclasses copy their own data.
	 */
	protected CallTreeNode copy(CallTreeNode parent) {
		return new CallTreeNode(parent, graphNode);
	}

	public boolean isPrunable() {
		return graphNode != null;
	}

	public boolean isIsolatable() {
		return graphNode != null;
	}

	public boolean isExplodable() {
		return graphNode != null;
	}
}

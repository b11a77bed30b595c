package com.dratafen.datasource.session.perf.cct;

import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;

/**
 * A node of the calling context tree: a method in one calling context with the metrics of that
 * context, or a thread.
 */
public class CCTNode extends CallTreeNode implements PerfDataObject {

	private final PerfData data;

	/**
	 * @param graphNode the method or thread, or null for the synthetic root
	 * @param data the metrics of this context, or null for the synthetic root
	 */
	public CCTNode(CCTNode parent, CCTGraphNode graphNode, PerfData data) {
		super(parent, graphNode);
		this.data = data;
	}

	protected CallTreeNode copy(CallTreeNode parent) {
		return new CCTNode((CCTNode) parent, getGraphNode(), data);
	}

	public CCTGraphNode getGraphNode() {
		return (CCTGraphNode) super.getGraphNode();
	}

	/**
	 * @return "package.Class.method", or the thread name
	 */
	public String getName() {
		return getGraphNode() == null ? "" : getGraphNode().getName(); //$NON-NLS-1$
	}

	public PerfData getMethodData() {
		return data;
	}
}

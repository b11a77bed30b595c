package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.DataEdge;

/**
 * A call from one method to another in a call graph.
 */
public class CallGraphEdge implements DataEdge {

	private final CallGraphNode from;
	private final CallGraphNode to;

	/**
	 * Makes the edge and adds it to the out-edges of <code>from</code> and the in-edges of
	 * <code>to</code>.
	 */
	public CallGraphEdge(CallGraphNode from, CallGraphNode to) {
		this.from = from;
		this.to = to;
		from.outEdges.add(this);
		to.inEdges.add(this);
	}

	/**
	 * @return the caller
	 */
	public CallGraphNode from() {
		return from;
	}

	/**
	 * @return the callee
	 */
	public CallGraphNode to() {
		return to;
	}
}

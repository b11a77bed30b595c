package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;

/*
 * The connection between nodes in the graph. This is basically just
 * a decoration for the datasource edge.
 */
public abstract class AbstractEdge implements Comparable<AbstractEdge> {
	/**
	 * The datasource edge that this object decorates. Subclasses cast it to their concrete edge
	 * type.
	 */
	protected DataEdge data;

	/**
	 * Edges start on the focus path until this is set otherwise.
	 */
	protected boolean onFocusPath = true; // Does the edge lie on
	// the path from the
	// focus node to a root
	// of the graph?

	protected boolean isFocus = false; // Do we have a focus node
	// and is the edge
	// directly related to
	// it?

	public AbstractEdge(DataEdge edge) {
		this.data = edge;
	}

	public abstract DataNode getEndNode();

	public abstract DataNode getStartNode();

	/**
	 * @return true if the edge lies on the focus path
	 */
	public boolean isOnFocusPath() {
		return onFocusPath;
	}

	/**
	 * @param b
	 *            true if the edge lies on the focus path
	 */
	public void setOnFocusPath(boolean b) {
		onFocusPath = b;
	}

	/**
	 * @return true if the edge is directly related to the focus node
	 * 
	 */
	public boolean isFocusEdge() {
		return isFocus;
	}

	public void setFocusEdge(boolean b) {
		isFocus = b;
	}

	/**
	 * A readable description of this edge (for tooltip)
	 */
	public abstract String getTooltipText();

	public DataEdge getData() {
		return this.data;
	}

	/**
	 * A focus edge gets 2 even when it is off the path, an edge on the path gets 1, and any other
	 * edge gets 0.
	 */
	public int getPriority() {
		// Drawing priority
		return (isFocus ? 2 : (onFocusPath ? 1 : 0));
	}

	/**
	 * The order comes from hashCode, not from the edge's data.
	 */
	public int compareTo(AbstractEdge p) {
		return this.hashCode() - p.hashCode();
	}

}

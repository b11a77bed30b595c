package com.dratafen.common.memory.ui.graph;

import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;

/**
 * Edge representing a reference relationship between two
 * nodes.
 *
 */
public class MemoryEdge extends AbstractEdge{
	
	/**
	 * Creates an edge.
	 * @param dataEdge - edge data.
	 */
	public MemoryEdge(DataEdge dataEdge) {
		// The data must be an Edge from the md graph package, or every accessor below throws
		// ClassCastException.
		super(dataEdge);
	}
	
	/**
	 * @return the node this edge points to.
	 */
	public DataNode getEndNode(){
		return ((Edge) data).to();
	}
	
	/**
	 * @return the from node.
	 */
	public DataNode getStartNode(){
		return ((Edge) data).from();
	}
	
	/**
	 * @return the tooltip information for the edge: "fromNode (edgeType) --> toNode"
	 */
	public String getTooltipText(){
		// A from node named A, description f and to node B give "A (f) --> B".
		StringBuffer tip = new StringBuffer();
		Edge edge = ((Edge) data);
		tip.append(edge.from().getName());
		tip.append(" ("); //$NON-NLS-1$
		tip.append(edge.getDescription());
		tip.append(") --> "); //$NON-NLS-1$
		tip.append(edge.to().getName());
		return tip.toString();
	}
}

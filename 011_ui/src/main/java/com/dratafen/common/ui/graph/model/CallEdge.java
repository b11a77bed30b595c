/*
 * Adapts a call graph edge to AbstractEdge by casting the wrapped data to CallGraphEdge, then
 * reads its from and to nodes for the endpoints and the tooltip.
 */
package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;

/**
 * The static call edge
 * 
 *
 */
public class CallEdge extends AbstractEdge
{

	public CallEdge(DataEdge edge)
	{
		super(edge);
	}

	public DataNode getEndNode()
	{
		return ((CallGraphEdge)data).to();
	}

	public DataNode getStartNode()
	{
		return ((CallGraphEdge)data).from();
	}

	public String getTooltipText()
	{
		// The tooltip is the start node's name, an arrow, then the end node's name, for example "a
		// --> b".
		StringBuffer tip = new StringBuffer();
		CallGraphEdge edge = (CallGraphEdge)data;
		tip.append(edge.from().getName());
		tip.append( " --> ");
		tip.append(edge.to().getName());
		return tip.toString();
	}

}

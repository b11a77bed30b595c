/*
 * Wraps a call graph node and answers tooltip, visibility and parent or child questions by casting
 * its data to CallGraphNode. hasChildren and hasParents are true only when the out or in edge
 * array is not empty, and isVisible replaces the always-true default.
 */
package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;

/**
 * The static call graph node
 * 
 *
 */
public class CallNode extends AbstractNode
{

	public CallNode(DataNode data)
	{
		super(data);
	}

	public String getTooltipText()
	{
		return ((CallGraphNode)data).getName();
	}

	public boolean hasChildren()
	{
		if (((CallGraphNode)data).getOutEdges().length > 0)
      return true;
    else
      return false;
	}

	public boolean hasParents()
	{
		if (((CallGraphNode)data).getInEdges().length > 0)
      return true;
    else
      return false;
	}

	public boolean isVisible()
	{
		return ((CallGraphNode)data).isVisible();
	}

}

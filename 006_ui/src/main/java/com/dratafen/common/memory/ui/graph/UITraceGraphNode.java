package com.dratafen.common.memory.ui.graph;

import com.dratafen.common.ui.graph.model.CallNode;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.util.GeneralUtils;

/**
 * Heap model node.
 *
 */
public class UITraceGraphNode extends CallNode{
	
	/**
	 * Constructor.
	 * @param data - node data.
	 */
	public UITraceGraphNode(DataNode data) {
		super(data);
	}
	
	/**
	 * @return if this node is an allocation point.
	 */
	public boolean isAllocationPoint(){
		// The data must be a TraceGraphNode, or this throws ClassCastException.
		return ((TraceGraphNode) data).isAllocationPoint();
	}
	
	public String getTooltipText(){
		// The short signature follows the name with no separator. String.valueOf turns a null name
		// into "null".
		return new StringBuilder(String.valueOf(((CallGraphNode)data).getName())).append(
				GeneralUtils.getShortSignature(((CallGraphNode)data).getSignature())).toString();
	}
}

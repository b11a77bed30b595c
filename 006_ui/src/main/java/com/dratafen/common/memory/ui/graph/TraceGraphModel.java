package com.dratafen.common.memory.ui.graph;

import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.common.ui.graph.model.CallGraphModel;
import com.dratafen.datasource.session.view.DataNode;

public class TraceGraphModel extends CallGraphModel{

	
	/**
	 * Create an allocation graph model node.
	 * @param data - node data.
	 * @return the existing or created node.
	 */
	public AbstractNode createNode(DataNode data){
		// Reuses the node already mapped to this data; otherwise makes a UITraceGraphNode in place
		// of the superclass node type.
		AbstractNode node = nodes.get(data);
		if(node == null){
			node = new UITraceGraphNode(data);
			nodes.put(data,node);
		}
		return node;
	}
	
}

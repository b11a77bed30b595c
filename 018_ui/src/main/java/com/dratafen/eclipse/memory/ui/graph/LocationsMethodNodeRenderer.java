/*
 * Draws method nodes in the locations graph. It takes the method text from the node's call-graph
 * data, shows a localised "Category" label when the class name is empty, and draws no close
 * button.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultMethodNodeRenderer;

import org.eclipse.draw2d.Graphics;

/**
 * Method node renderer for the locations graph.
 */
public class LocationsMethodNodeRenderer extends DefaultMethodNodeRenderer {
	/**
	 * The node's model data must be a CallGraphNode for this cast to succeed.
	 */
	protected String getMethodText(Graph graph, GraphLayout.Node node) {
    return ((CallGraphNode)node.getModelNode().getData()).getMethodName();
	}
	
	protected String getClassText(GraphLayout.Node node) {
		String name = super.getClassText(node);
		// An empty class name from the superclass is replaced with the "Category" resource string,
		// so the class line is never left blank.
		if(name.length() == 0)
			name = CommonUI.getDefault().getResourceManager().getString("Category");
		
		return name;
	}
	
	/**
	 * Empty override, so these nodes get no close button and cannot be closed from the graph.
	 */
	protected void drawCloseButton(Graph graph, Graphics gc, GraphLayout.Node node, AbstractLayoutModel graphModel) {}
}

/*
 * Callback that receives a GraphEvent once a node state change has finished.
 */
package com.dratafen.common.ui.graph;

public interface IGraphListener {
	public void graphNodeStateChangeEnd(GraphEvent event);
}

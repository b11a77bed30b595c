/*
 * Listener told when the mouse enters or leaves a graph object.
 */
package com.dratafen.eclipse.core.ui.graph;

import java.util.EventListener;

public interface IGraphMouseListener extends EventListener {
	
	public void graphObjectEntered(GraphMouseEvent me);
	
	public void graphObjectExited(GraphMouseEvent me);

}

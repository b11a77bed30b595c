/*
 * Callback receiving the layout node that has just been selected.
 */
package com.dratafen.eclipse.core.ui.graph;

import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

public interface IGraphSelectionListener {
	
	public void nodeSelected(GraphLayout.Node newNode);

}

/*
 * The drawing contract for graph elements; DefaultNodeRenderer expects the object to be a
 * GraphLayout.Node.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.draw2d.Graphics;

public interface IGraphRenderer {
    public void draw(Graph gc,Graphics graphics,Object obj);
}

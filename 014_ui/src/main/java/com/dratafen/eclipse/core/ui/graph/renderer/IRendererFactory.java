/*
 * Supplies the renderer to use for a given layout edge or node, so drawing can differ per element.
 */
package com.dratafen.eclipse.core.ui.graph.renderer;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

public interface IRendererFactory {
    public IGraphRenderer getEdgeRenderer(Graph gc,GraphLayout.Edge edge);
    public IGraphRenderer getNodeRenderer(Graph gc,GraphLayout.Node node);
}

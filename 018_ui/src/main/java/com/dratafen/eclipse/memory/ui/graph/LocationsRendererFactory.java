/*
 * Supplies renderers for the locations graph. Every node gets the same LocationsMethodNodeRenderer
 * and every edge gets the same default edge renderer, whatever the graph or element passed in.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultEdgeRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultMethodNodeRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.IGraphRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.IRendererFactory;

/**
 * Renderer factory for the locations graph.
 */
public class LocationsRendererFactory implements IRendererFactory
{
    /**
     * Static, so one renderer instance is shared by every factory and every graph, along with any
     * state it keeps.
     */
    private static final DefaultMethodNodeRenderer METHOD_NODE_RENDERER = new LocationsMethodNodeRenderer();
    private static final DefaultEdgeRenderer EDGE_RENDERER = new DefaultEdgeRenderer();

    public IGraphRenderer getEdgeRenderer(Graph graph, GraphLayout.Edge edge)
    {
        // Ignores both arguments.
        return EDGE_RENDERER;
    }

    public IGraphRenderer getNodeRenderer(Graph graph, GraphLayout.Node node)
    {
        return METHOD_NODE_RENDERER;
    }
}

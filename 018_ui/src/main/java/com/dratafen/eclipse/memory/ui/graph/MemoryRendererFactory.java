/*
 * Supplies renderers for a graph view: every node gets one shared DefaultNodeRenderer and every
 * edge one shared DefaultEdgeRenderer, whatever graph or element is passed in.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultEdgeRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultNodeRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.IGraphRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.IRendererFactory;

public class MemoryRendererFactory implements IRendererFactory {
    /**
     * Created once per factory and handed out for every node, so any state it keeps is shared
     * across all of them.
     */
    private DefaultNodeRenderer nodeRenderer = new DefaultNodeRenderer();
    private DefaultEdgeRenderer edgeRenderer = new DefaultEdgeRenderer();
    
    public IGraphRenderer getEdgeRenderer(Graph graph,GraphLayout.Edge edge) {
        return edgeRenderer;
    }
    
    public IGraphRenderer getNodeRenderer(Graph graph,GraphLayout.Node node) {
        return nodeRenderer;
    }
    
}

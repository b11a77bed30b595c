/*
 * Applies incremental graph changes from a GraphViewData update to the underlying graph model and
 * to the layout. It also tells the layout, for each node, whether more referrers or references are
 * left to expand. update hands the whole update to baseModel first. It then adds the new nodes and
 * edges to the layout and removes the dropped ones, all between setBatch(true) and
 * setBatch(false). Edges built for the layout come from createGraphEdge as MemoryEdge instances.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.memory.ui.graph.MemoryEdge;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractGraphModel;
import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.GraphViewData;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

public class MemoryLayoutModel extends AbstractLayoutModel {
    
 
    
    public MemoryLayoutModel(AbstractGraphModel model,GraphLayout layout) {
        super(model,layout);
    }
    
    @Override
    public void update(ViewData data) {
        // Any ViewData that is not a GraphViewData throws ClassCastException here, before batch
        // mode is switched on.
        GraphViewData gData = (GraphViewData)data;
        
        // Paired with setBatch(false) at the end; nothing in between is wrapped in try/finally, so
        // an exception from an add or remove leaves the closing call unmade.
        setBatch(true);
        
        // baseModel receives the update before any node or edge reaches the layout; the removals
        // below go only through removeNode and removeEdge.
        baseModel.addNewNodesAndEdges(data);
        
        
        Node[] nodes = gData.getAddedNodes();
        for(int i=0; i<nodes.length;i++) {
            addNode(nodes[i]);
        }
        
        
        Edge[] edges = gData.getAddedEdges();
        for(int i=0; i<edges.length;i++) {
            Edge edge = edges[i];
            addEdge(edge);
        }
        
        // Removals run only after all additions, and removed nodes are handled before removed
        // edges.
        nodes = gData.getRemovedNodes();
        
        for(int i=0; i<nodes.length;i++) {
            removeNode(nodes[i],true);
        }
        
        edges = gData.getRemovedEdges();
        
        for(int i=0; i<edges.length;i++) {
            removeEdge(edges[i]);
        }    
        
        setBatch(false);
    }
    
    @Override
    protected AbstractEdge createGraphEdge(DataEdge edge ){
        return new MemoryEdge(edge);
    }
    
    // 102: node has more referrers to show, 101: nothing more to show
    @Override
    public int getNodeParentState(DataNode node,GraphLayout.Node lnode) {
        // The result depends only on hasMoreRfrs of the data node, which must be a datasource
        // graph Node or this cast throws ClassCastException.
        com.dratafen.datasource.session.md.graph.Node dsNode = (com.dratafen.datasource.session.md.graph.Node)node;
        
        if (dsNode.hasMoreRfrs()) {
            return 102;
        } else {
            return 101;
        }
    }
    
    // 102: node has more references to show, 101: nothing more to show
    @Override
    public int getNodeChildState(DataNode node,GraphLayout.Node lnode) {
        // Same pattern as getNodeParentState, but driven by hasMoreRefs instead of hasMoreRfrs.
        com.dratafen.datasource.session.md.graph.Node dsNode = (com.dratafen.datasource.session.md.graph.Node)node;
        
        if (dsNode.hasMoreRefs()) { 
            return 102;
        } else {
            return 101;
        }
    }
    
    
}

/*
 * Builds the abstract graph for static call data by casting the view data and nodes to the
 * call-structure types and reading their in and out edge arrays. addNewNodesAndEdges wraps each
 * added node and then each added edge. createNode and createEdge return the existing wrapper when
 * the key is already mapped, so adding the same data again creates no duplicates. Each parent and
 * child iterator runs over a newly built list.
 */
package com.dratafen.common.ui.graph.model;

import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static Call Graph model
 * 
 *
 */
public class CallGraphModel extends AbstractGraphModel
{

	public void addNewNodesAndEdges(ViewData viewData)
	{
		// Each cast throws ClassCastException if the view data is not call-graph view data.
		CallGraphNode[] nodes = ((CallStructViewData.CallGraphViewData)viewData).getAddedNodes();
		 for (int i = 0; i < nodes.length; i++) {
         createNode(nodes[i]);
    }
    
    CallGraphEdge[] edges = ((CallStructViewData.CallGraphViewData)viewData).getAddedEdges();
     for (int i = 0; i < edges.length; i++) {
          createEdge(edges[i]);
    }
	}

	public Iterator<DataNode> childIterator(DataNode nodeData)
	{
		// Gives one child per out edge, so a target reached by several edges appears once for each
		// of those edges.
		CallGraphEdge[] children = ((CallGraphNode)nodeData).getOutEdges();
		List<DataNode> childList = new ArrayList<DataNode>(children.length);
		 for (int i = 0; i < children.length; i++) {
         childList.add(children[i].to());
    }
    return childList.iterator();
	}

	public Iterator<DataEdge> parentEdgeIterator(DataNode nodeData)
	{
		// Returns the incoming edges themselves; parentIterator returns the nodes at their from
		// ends.
		CallGraphEdge[] parents = ((CallGraphNode)nodeData).getInEdges();
		List<DataEdge> parentList = new ArrayList<DataEdge>(parents.length);
		 for (int i = 0; i < parents.length; i++) {
         parentList.add(parents[i]);
    }
    return parentList.iterator();
	}

	public Iterator<DataEdge> childEdgeIterator(DataNode nodeData)
	{
		CallGraphEdge[] children = ((CallGraphNode)nodeData).getOutEdges();
		List<DataEdge> childList = new ArrayList<DataEdge>(children.length);
		 for (int i = 0; i < children.length; i++) {
         childList.add(children[i]);
    }
    return childList.iterator();
	}

	public AbstractEdge createEdge(DataEdge edgeData)
	{
		// Checking the map before inserting keeps exactly one CallEdge for each DataEdge key.
		AbstractEdge edge = edges.get(edgeData);
		if (edge == null)
		{
			edge = new CallEdge(edgeData);
			edges.put(edgeData, edge);
		}
		return edge;
	}

	public AbstractNode createNode(DataNode nodeData)
	{
		AbstractNode node = nodes.get(nodeData);
		if (node == null)
		{
			node = new CallNode(nodeData);
			nodes.put(nodeData, node);
		}
		return node;
	}

	public int getChildCount(DataNode nodeData)
	{
		// Counts edges rather than distinct nodes, which matches the number of entries
		// childIterator returns.
		return ((CallGraphNode)nodeData).getOutEdges().length;
	}

	public int getParentCount(DataNode nodeData)
	{
		return ((CallGraphNode)nodeData).getInEdges().length;
	}

	public Iterator<DataNode> parentIterator(DataNode nodeData)
	{
		CallGraphEdge[] parents = ((CallGraphNode)nodeData).getInEdges();
		List<DataNode> parentList = new ArrayList<DataNode>(parents.length);
		 for (int i = 0; i < parents.length; i++) {
         parentList.add(parents[i].from());
    }
    return parentList.iterator();
	}

}

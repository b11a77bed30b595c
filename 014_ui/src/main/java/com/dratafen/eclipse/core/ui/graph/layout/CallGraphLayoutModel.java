/*
 * Keeps a graph layout in step with incremental call-graph view data. update() applies the added
 * and removed call nodes and edges, then compares every abstract node and edge of the base model
 * against the layout. A node is placed in the layout only while it is visible, and an edge only
 * while both its endpoints are. getNodeChildState and getNodeParentState summarise how many
 * callees or callers of a layout node are visible, reading them from the CallGraphNode behind that
 * node.
 */
package com.dratafen.eclipse.core.ui.graph.layout;

import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractGraphModel;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.common.ui.graph.model.CallEdge;
import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallGraphLayoutModel extends AbstractLayoutModel
{
	public CallGraphLayoutModel(final AbstractGraphModel model,
			final GraphLayout layout)
	{
		super(model, layout);
	}

	/**
	 * Edges of this model are built as CallEdge wrappers around the data edge.
	 */
	protected AbstractEdge createGraphEdge(final DataEdge edge)
	{
		return new CallEdge(edge);
	}

	/**
	 * Counts the callees (out-edge targets) whose abstract node is visible and returns 103 for
	 * none, 101 for all and 102 for some; for example 2 visible of 3 gives 102.
	 */
	public int getNodeChildState(final DataNode node, final GraphLayout.Node lnode)
	{
		int numVisibleNodes = 0;
		
		final List<DataNode> children = getChildren(lnode);
		final int numChildren= children.size();
		
		for(int i=0;i<children.size();++i)
		{
			if (baseModel.getNode(children.get(i)).isVisible())
				numVisibleNodes++;
		}
			
		
		// Tested before the all-visible case, so a node with no children returns 103, not 101.
		if (numVisibleNodes==0) //No visible nodes 
			return 103;
		if (numVisibleNodes==numChildren)
			return 101;
		
		return 102;
	}
	
	/**
	 * Same rule as getNodeChildState, applied to the callers reached through in-edges.
	 */
	public int getNodeParentState(final DataNode node, final GraphLayout.Node lnode)
	{
		int numVisibleNodes = 0;
		
		final List<DataNode>  parents = getParents(lnode);
		final int numParents= parents.size();
		
		for(int i=0;i<parents.size();++i)
		{
			if (baseModel.getNode(parents.get(i)).isVisible())
				numVisibleNodes++;
		}
				
		if (numVisibleNodes==0)
			return 103;
		if (numVisibleNodes==numParents)
			return 101;
		
		return 102;
	}

	
	/**
	 * Requires the layout node's model data to be a CallGraphNode, or the cast fails; the list has
	 * one entry per in-edge, so a caller linked by two edges is counted twice.
	 */
	private List<DataNode> getParents(GraphLayout.Node node)
	{
		final CallGraphNode dataNode = (CallGraphNode) node.getModelNode().getData();
		final CallGraphEdge[] parents = dataNode.getInEdges();
		final List<DataNode> parentList = new ArrayList<DataNode>(parents.length);
		
		for(int i=0;i<parents.length;++i)
		{
			parentList.add(parents[i].from());
		}
		
		return parentList;
	}
	
	private List<DataNode> getChildren(GraphLayout.Node node)
	{
		final CallGraphNode dataNode = (CallGraphNode) node.getModelNode().getData();
		final CallGraphEdge[] children = dataNode.getOutEdges();
		final List<DataNode> childList = new ArrayList<DataNode>(children.length);
		
		for(int i=0;i<children.length;++i)
		{
			childList.add(children[i].to());
		}
		
		return childList;
	}
	
	/**
	 * The view data must be a CallGraphViewData; all changes run between setBatch(true) and
	 * setBatch(false).
	 */
	public void update(final ViewData data)
	{
		final CallStructViewData.CallGraphViewData gData = (CallStructViewData.CallGraphViewData) data;
		layout.setGraphData(gData);
		
		setBatch(true);
		
		// The base model receives the new nodes and edges before the visibility passes read it.
		baseModel.addNewNodesAndEdges(data);

		CallGraphNode[] nodes = gData.getAddedNodes();

		for (int i = 0; i < nodes.length; i++)
		{
			addNode(nodes[i]);
		}
		
		// Adds each visible node the layout lacks and removes each hidden node the layout still
		// has.
		Iterator<AbstractNode> aNodes = baseModel.getAbstractNodes();
		
		while(aNodes.hasNext())
		{
			AbstractNode aNode = aNodes.next();
			
			GraphLayout.Node layoutNode = getLayoutNode(aNode);
			
			if (layoutNode == null && aNode.isVisible())
			{
				layout.addNode(aNode);
			}
			else if (layoutNode != null && !aNode.isVisible())
			{
				layout.removeNode(aNode);
			}
		}
		
		CallGraphEdge[] edges = gData.getAddedEdges();

		for (int i = 0; i < edges.length; i++)
			addEdge(edges[i]);
		
		nodes = gData.getRemovedNodes();

		for (int i = 0; i < nodes.length; i++)
		{
			removeNode(nodes[i], true);
		}

		edges = gData.getRemovedEdges();

		for (int i = 0; i < edges.length; i++)
			removeEdge(edges[i]);

		// Runs after node removal, so an edge whose endpoint was just hidden leaves the layout
		// here.
		Iterator<AbstractEdge> aEdges = baseModel.getAbstractEdges();
		
		while(aEdges.hasNext())
		{
			AbstractEdge anEdge = aEdges.next();
			
			AbstractNode startNode = baseModel.getNode(anEdge.getStartNode());
			AbstractNode endNode = baseModel.getNode(anEdge.getEndNode());
			
			GraphLayout.Edge layoutEdge = getLayoutEdge(anEdge);
			
			if (layoutEdge == null && startNode.isVisible() && endNode.isVisible())
			{
				layout.addEdge(anEdge, startNode, endNode);
			}
			else if (layoutEdge != null && (!startNode.isVisible() || !endNode.isVisible()))
			{
				layout.removeEdge(anEdge);
			}
		}
		
		setBatch(false);
	}
}

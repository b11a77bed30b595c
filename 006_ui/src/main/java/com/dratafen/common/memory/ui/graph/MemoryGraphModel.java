package com.dratafen.common.memory.ui.graph;

import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractGraphModel;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Edge;
import com.dratafen.datasource.session.md.graph.GraphViewData;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataEdge;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Graph model containing memory nodes and edges.
 *
 */
public class MemoryGraphModel extends AbstractGraphModel{

	/** 
	 * Create nodes and edges based on the node and edge information in GraphViewData.
	 * @param viewData
	 */
	public void addNewNodesAndEdges(ViewData viewData){
		// viewData must be a GraphViewData. Only the added nodes and edges are processed, and
		// nodes go in before edges.
		Node[] dataNodes = ((GraphViewData) viewData).getAddedNodes();
		for(int i = 0; i < dataNodes.length; ++i){
			createNode(dataNodes[i]);
		}
		Edge[] dataEdges = ((GraphViewData) viewData).getAddedEdges();
		for(int i = 0; i < dataEdges.length; ++i){
			createEdge(dataEdges[i]);
		}
	}
	
	/**
	 * Create an abstract node based on the input node data.
	 * @param data - node data.
	 * @return the created node.
	 */
	public AbstractNode createNode(DataNode data){
		// The map is keyed by the data object, so a second request for the same data returns the
		// existing node and no duplicate is made.
		AbstractNode node = nodes.get(data);
		if(node == null){
			node = new MemoryNode(data);
			nodes.put(data,node);
		}
		return node;
	}
	
	/**
	 * Create an abstract edge based on the input edge data.
	 * @param data - edge data.
	 * @return the created edge.
	 */
	public AbstractEdge createEdge(DataEdge data){
		// Same lookup as createNode: an edge already mapped to this data is reused.
		AbstractEdge edge = edges.get(data);
		if(edge == null){
			edge = new MemoryEdge(data);
			edges.put(data,edge);
		}
		return edge;
	}	
	
	/**
	 * @param node - node.
	 * @return an iterator over the list of parent/predecessor nodes.
	 */
	public Iterator<DataNode> parentIterator(DataNode node){
		// Each referrer edge contributes its source node, so a node reached through two referrer
		// edges appears twice. The list is new, so removing through the iterator leaves the node's
		// edges as they are.
		Edge[] parents = ((Node) node).getRfrs();
		List<DataNode> parentList= new ArrayList<DataNode>(parents.length);
		for(int i = 0; i < parents.length; ++i){
			parentList.add(parents[i].from());
		}
		return parentList.iterator();
	}
	
	/**
	 * @param node - node.
	 * @return an iterator over the list of child/successor nodes.
	 */
	public Iterator<DataNode> childIterator(DataNode node){
		// Each reference edge contributes its target node, so duplicates appear once per edge.
		Edge[] children = ((Node) node).getRefs();
		List<DataNode> childList= new ArrayList<DataNode>(children.length);
		for(int i = 0; i < children.length; ++i){
			childList.add(children[i].to());
		}
		return childList.iterator();
	}
	
	/**
	 * @param node - node.
	 * @return an iterator over the list of parent/predecessor edges.
	 */
	public Iterator<DataEdge> parentEdgeIterator(DataNode node){
		// The iterator runs over a new list, not over the node's edge array.
		Edge[] parents = ((Node) node).getRfrs();
		List<DataEdge> parentList= new ArrayList<DataEdge>(parents.length);
		for(int i = 0; i < parents.length; ++i){
			parentList.add(parents[i]);
		}
		return parentList.iterator();
	}
	
	/**
	 * @param node - node.
	 * @return an iterator over the list of child/successor edges.
	 */
	public Iterator<DataEdge> childEdgeIterator(DataNode node){
		Edge[] children = ((Node) node).getRefs();
		List<DataEdge> childList= new ArrayList<DataEdge>(children.length);
		for(int i = 0; i < children.length; ++i){
			childList.add(children[i]);
		}
		return childList.iterator();
	}	
	
	/**
	 * @param node - node.
	 * @return the count of the children/successors.
	 */
	public int getChildCount(DataNode node){
		// Reads the stored count without building the reference list.
		return ((Node) node).getRefCount();
	}
	
	/**
	 * @param node - node.
	 * @return the count of the parent/predecessor nodes.
	 */
	public int getParentCount(DataNode node){
		return ((Node) node).getRfrCount();
	}				
}

package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A heap graph: its nodes, and what changed against the graph shown before it.
 */
public class GraphViewData implements ViewData {

	private final Node[] nodes;
	private final Edge[] edges;
	private final Node[] removedNodes;
	private final Edge[] removedEdges;
	private final String description;

	GraphViewData(Node[] nodes, Edge[] edges, Node[] removedNodes, Edge[] removedEdges, String description) {
		this.nodes = nodes;
		this.edges = edges;
		this.removedNodes = removedNodes;
		this.removedEdges = removedEdges;
		this.description = description;
	}

	/**
	 * @return the objects of the graph, the rows of its table; class and root nodes are not rows
	 */
	public DataObject[] getRows() {
		List<Instance> rows = new ArrayList<Instance>();
		for (Node node : nodes) {
			if (node instanceof Instance) {
				rows.add((Instance) node);
			}
		}
		return rows.toArray(new Instance[rows.size()]);
	}

	public Node[] getAddedNodes() {
		return nodes.clone();
	}

	public Edge[] getAddedEdges() {
		return edges.clone();
	}

	public Node[] getRemovedNodes() {
		return removedNodes.clone();
	}

	public Edge[] getRemovedEdges() {
		return removedEdges.clone();
	}

	public String getShortDescription() {
		return description;
	}
}

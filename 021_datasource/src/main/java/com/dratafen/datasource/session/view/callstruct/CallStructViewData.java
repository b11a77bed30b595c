package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A call structure view: a call tree and the call graph of the methods in it. The rows are the
 * graph nodes the view shows.
 */
public class CallStructViewData implements ViewData {

	/**
	 * The call tree; its synthetic root is not shown.
	 */
	public static class CallTreeViewData {

		private final CallTreeNode root;

		public CallTreeViewData(CallTreeNode root) {
			this.root = root;
		}

		public CallTreeNode getRoot() {
			return root;
		}
	}

	/**
	 * The call graph. Its nodes and edges are the whole graph the view was derived from; all of
	 * them are handed to the graph model as added, and {@link CallGraphNode#isVisible()} tells which
	 * ones this view shows once it is processed.
	 */
	public static class CallGraphViewData implements ViewData {

		private static final CallGraphNode[] NO_NODES = new CallGraphNode[0];
		private static final CallGraphEdge[] NO_EDGES = new CallGraphEdge[0];

		private final CallGraphNode[] nodes;
		private final CallGraphEdge[] edges;
		private final Set<CallGraphNode> visible;
		private final String description;

		/**
		 * @param nodes all nodes of the graph
		 * @param edges all edges of the graph
		 * @param visible the nodes this view shows
		 */
		public CallGraphViewData(CallGraphNode[] nodes, CallGraphEdge[] edges, Set<CallGraphNode> visible,
				String description) {
			this.nodes = nodes;
			this.edges = edges;
			this.visible = visible;
			this.description = description;
		}

		public CallGraphNode[] getAddedNodes() {
			return nodes.clone();
		}

		public CallGraphNode[] getRemovedNodes() {
			return NO_NODES;
		}

		public CallGraphEdge[] getAddedEdges() {
			return edges.clone();
		}

		public CallGraphEdge[] getRemovedEdges() {
			return NO_EDGES;
		}

		/**
		 * @return the nodes this view shows
		 */
		public DataObject[] getRows() {
			List<CallGraphNode> rows = new ArrayList<CallGraphNode>(visible.size());
			for (CallGraphNode node : nodes) {
				if (visible.contains(node)) {
					rows.add(node);
				}
			}
			return rows.toArray(new CallGraphNode[rows.size()]);
		}

		public String getShortDescription() {
			return description;
		}

		Set<CallGraphNode> getVisibleNodes() {
			return visible;
		}

		void applyVisibility() {
			for (CallGraphNode node : nodes) {
				node.setVisible(visible.contains(node));
			}
		}
	}

	private final CallTreeViewData tree;
	private final CallGraphViewData graph;

	public CallStructViewData(CallTreeNode root, CallGraphViewData graph) {
		this.tree = new CallTreeViewData(root);
		this.graph = graph;
	}

	public CallTreeViewData getTreeModel() {
		return tree;
	}

	public CallGraphViewData getGraphModel() {
		return graph;
	}

	public DataObject[] getRows() {
		return graph.getRows();
	}

	public String getShortDescription() {
		return graph.getShortDescription();
	}
}

package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a heap graph: the initial one around the nodes of a {@link GraphConfig} (the nodes, their
 * referrers and their references), or one derived from another graph by showing the references or
 * the referrers of a node, or by marking a node (or what it reaches in the graph). Nodes marked
 * hidden are left out. Processing a graph sets the marks and the "more edges" state of its nodes,
 * so a graph processed again (history) shows its own state again.
 */
public class GraphBuilder extends ViewBuilder {

	public static final int EXPAND_REFS = 1;
	public static final int EXPAND_RFRS = 2;
	public static final int MARK = 3;

	private final GraphConfig config;
	private final GraphBuilder parent;
	private final int operation;
	private final Node node;
	private final boolean reachable;
	private final Node.Mark newMark;

	private Set<Node> nodes;
	private Map<Node, Node.Mark> marks;
	private volatile GraphViewData data;

	public GraphBuilder(GraphConfig config) {
		this(config, null, 0, null, false, null);
	}

	/**
	 * @param operation EXPAND_REFS, EXPAND_RFRS or MARK
	 * @param reachable for MARK: also mark what the node reaches in the graph
	 */
	public GraphBuilder(GraphBuilder parent, int operation, Node node, boolean reachable, Node.Mark mark) {
		this(parent.config, parent, operation, node, reachable, mark);
	}

	private GraphBuilder(GraphConfig config, GraphBuilder parent, int operation, Node node, boolean reachable,
			Node.Mark mark) {
		this.config = config;
		this.parent = parent;
		this.operation = operation;
		this.node = node;
		this.reachable = reachable;
		this.newMark = mark;
	}

	public GraphViewData getData() {
		return data;
	}

	private synchronized void build() {
		if (nodes != null) {
			return;
		}
		if (parent == null) {
			nodes = new LinkedHashSet<Node>();
			marks = new HashMap<Node, Node.Mark>();
			for (Node target : config.targets) {
				nodes.add(target);
			}
			for (Node target : config.targets) {
				addNeighbours(target, true);
				addNeighbours(target, false);
			}
			return;
		}
		parent.build();
		nodes = new LinkedHashSet<Node>(parent.nodes);
		marks = new HashMap<Node, Node.Mark>(parent.marks);
		switch (operation) {
		case EXPAND_REFS:
			addNeighbours(node, true);
			break;
		case EXPAND_RFRS:
			addNeighbours(node, false);
			break;
		default:
			Set<Node> marked = new LinkedHashSet<Node>();
			marked.add(node);
			if (reachable) {
				Deque<Node> todo = new ArrayDeque<Node>(marked);
				while (!todo.isEmpty()) {
					for (Edge edge : todo.pop().getRefs()) {
						if (nodes.contains(edge.to()) && marked.add(edge.to())) {
							todo.push(edge.to());
						}
					}
				}
			}
			for (Node n : marked) {
				marks.put(n, newMark);
			}
		}
	}

	private void addNeighbours(Node of, boolean refs) {
		for (Edge edge : refs ? of.getRefs() : of.getRfrs()) {
			update();
			Node other = refs ? edge.to() : edge.from();
			if (marks.get(other) != Node.Mark.Hidden) {
				nodes.add(other);
			}
		}
	}

	public void process() throws Exception {
		reset();
		setMax(1);
		setExpectedUpdates(1);
		build();
		List<Node> shown = new ArrayList<Node>();
		for (Node n : nodes) {
			if (marks.get(n) != Node.Mark.Hidden) {
				shown.add(n);
			}
		}
		Set<Node> shownSet = new HashSet<Node>(shown);
		List<Edge> edges = new ArrayList<Edge>();
		for (Node n : shown) {
			Node.Mark m = marks.get(n);
			n.mark = m == null ? Node.Mark.Apathetic : m;
			n.inGraph = true;
			boolean moreRefs = false;
			for (Edge edge : n.getRefs()) {
				if (shownSet.contains(edge.to())) {
					edges.add(edge);
				} else {
					moreRefs = true;
				}
			}
			n.moreRefs = moreRefs;
			boolean moreRfrs = false;
			for (Edge edge : n.getRfrs()) {
				moreRfrs |= !shownSet.contains(edge.from());
			}
			n.moreRfrs = moreRfrs;
		}
		List<Node> removed = new ArrayList<Node>();
		List<Edge> removedEdges = new ArrayList<Edge>();
		synchronized (config) {
			for (Node n : config.lastShown) {
				if (!shownSet.contains(n)) {
					removed.add(n);
					for (Edge edge : n.getRefs()) {
						if (config.lastShown.contains(edge.to())) {
							removedEdges.add(edge);
						}
					}
					for (Edge edge : n.getRfrs()) {
						if (config.lastShown.contains(edge.from()) && shownSet.contains(edge.from())) {
							removedEdges.add(edge);
						}
					}
				}
			}
			config.lastShown = shownSet;
		}
		data = new GraphViewData(shown.toArray(new Node[shown.size()]), edges.toArray(new Edge[edges.size()]),
				removed.toArray(new Node[removed.size()]), removedEdges.toArray(new Edge[removedEdges.size()]),
				getDescription());
		finishExpectedUpdates();
		setComplete();
	}

	private String getDescription() {
		switch (operation) {
		case EXPAND_REFS:
			return "References of " + node.getName(); //$NON-NLS-1$
		case EXPAND_RFRS:
			return "Referrers of " + node.getName(); //$NON-NLS-1$
		case MARK:
			return "Mark " + node.getName() + " " + newMark; //$NON-NLS-1$ //$NON-NLS-2$
		default:
			return config.targets.length == 0 ? "" : config.targets[0].getName(); //$NON-NLS-1$
		}
	}
}

/*
 * Collects the allocation traces of a fixed set of objects into one call graph and builds trees
 * over that graph. The graph is built on the first call to getNodes, getEdges or tree and is then
 * cached. tree reuses the graph's nodes, so tree rows and graph rows name the same methods.
 * Objects without a trace add no nodes.
 */
package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.md.graph.Heap;
import com.dratafen.datasource.session.md.trace.TraceElement;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.util.tree.DSTreeNode;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The allocation call graph of some objects: one node per method of their allocation traces, an
 * edge from each caller to each callee. The tree runs from the outermost frames to the allocation
 * points (FORWARD) or from the allocation points to their callers (REVERSE).
 */
class MDCallStructConfig extends CallStructConfig {

	private final Heap heap;
	private final Set<Integer> objects;
	private final Direction direction;
	private Map<String, TraceGraphNode> nodes;
	private CallGraphEdge[] edges;

	MDCallStructConfig(Heap heap, Set<Integer> objects, Direction direction) {
		this.heap = heap;
		this.objects = objects;
		this.direction = direction;
	}

	private static String key(TraceElement frame) {
		return frame.getClassName() + '.' + frame.getMethodName() + frame.getSignature();
	}

	private synchronized void build() {
		if (nodes != null) {
			return;
		}
		nodes = new LinkedHashMap<String, TraceGraphNode>();
		Map<String, CallGraphEdge> calls = new LinkedHashMap<String, CallGraphEdge>();
		for (int o : objects) {
			TraceElement[] frames = frames(o);
			// An object is counted at most once per method, even when that method recurs within
			// its trace.
			Set<TraceGraphNode> counted = new HashSet<TraceGraphNode>();
			TraceGraphNode callee = null;
			for (int f = 0; f < frames.length; f++) {
				TraceGraphNode node = nodes.get(key(frames[f]));
				if (node == null) {
					node = new TraceGraphNode(frames[f]);
					nodes.put(key(frames[f]), node);
				}
				if (counted.add(node)) {
					// Frame 0 is the top frame, so only the method at that frame marks the object
					// as allocated there.
					node.addObject(o, f == 0);
				}
				// Frame f calls frame f-1, and the key pair keeps one edge per caller and callee.
				// For example, a trace [alloc, b, b] gives the edges b→alloc and b→b.
				if (callee != null && !calls.containsKey(key(frames[f]) + ' ' + key(frames[f - 1]))) {
					calls.put(key(frames[f]) + ' ' + key(frames[f - 1]), new CallGraphEdge(node, callee));
				}
				callee = node;
			}
		}
		edges = calls.values().toArray(new CallGraphEdge[calls.size()]);
	}

	private TraceElement[] frames(int object) {
		int trace = heap.getTraceIndex(object);
		// A negative index means the object has no trace, which yields no frames.
		return trace < 0 ? new TraceElement[0] : heap.getTraceFrames(trace);
	}

	synchronized CallGraphNode[] getNodes() {
		build();
		return nodes.values().toArray(new CallGraphNode[nodes.size()]);
	}

	synchronized CallGraphEdge[] getEdges() {
		build();
		return edges;
	}

	/**
	 * @return the allocation tree of the objects
	 */
	synchronized TraceTreeNode tree() {
		build();
		TraceTreeNode root = new TraceTreeNode(null, null);
		for (int o : objects) {
			TraceElement[] frames = frames(o);
			TraceTreeNode at = root;
			for (int k = 0; k < frames.length; k++) {
				// FORWARD walks from the last frame down to frame 0. For example, frames [a, b, c]
				// give the path c, b, a, while REVERSE gives a, b, c.
				int f = direction == Direction.FORWARD ? frames.length - 1 - k : k;
				TraceGraphNode method = nodes.get(key(frames[f]));
				TraceTreeNode next = null;
				// A child with the same name and signature is reused, so objects that share a path
				// prefix merge into one branch.
				for (DSTreeNode child : at.getChildren()) {
					if (((TraceTreeNode) child).getName().equals(method.getName())
							&& ((TraceTreeNode) child).getSignature().equals(method.getSignature())) {
						next = (TraceTreeNode) child;
					}
				}
				if (next == null) {
					next = new TraceTreeNode(at, method);
				}
				next.addObject(o, f == 0);
				at = next;
			}
		}
		return root;
	}
}

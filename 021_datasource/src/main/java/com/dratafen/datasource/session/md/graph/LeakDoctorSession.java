package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.ViewBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the leak doctor's view of one object. Derived sessions (an edge removed or restored, the
 * next interesting path) share the tree nodes of the first one.
 */
public class LeakDoctorSession extends ViewBuilder {

	private final ReferrerNode.Tree tree;
	private final ReferrerNode top;
	private final List<ReferrerNode> removed;
	private final ReferrerNode searchFrom;
	private volatile LeakDoctorData data;

	public LeakDoctorSession(LeakDoctorConfig config) {
		this.tree = new ReferrerNode.Tree(config, Collections.<Long> emptySet());
		this.top = new ReferrerNode(tree, null, config.target, null, null);
		this.removed = Collections.emptyList();
		this.searchFrom = null;
	}

	private LeakDoctorSession(LeakDoctorSession from, List<ReferrerNode> removed, ReferrerNode searchFrom) {
		this.tree = from.tree;
		this.top = from.top;
		this.removed = removed;
		this.searchFrom = searchFrom;
	}

	/**
	 * @return a session in which the edge from the node to its parent is removed
	 */
	public LeakDoctorSession removeEdge(ReferrerNode node) {
		List<ReferrerNode> r = new ArrayList<ReferrerNode>(removed);
		r.add(node);
		return new LeakDoctorSession(this, r, null);
	}

	/**
	 * @return a session in which the removed edge of the node is back
	 */
	public LeakDoctorSession restoreEdge(ReferrerNode node) {
		List<ReferrerNode> r = new ArrayList<ReferrerNode>(removed);
		r.remove(node);
		return new LeakDoctorSession(this, r, null);
	}

	/**
	 * @return a session that suggests the next node with a comment among the referrers of the node
	 */
	public LeakDoctorSession nextInterestingPath(ReferrerNode node) {
		return new LeakDoctorSession(this, removed, node);
	}

	public LeakDoctorData getData() {
		return data;
	}

	public void process() throws Exception {
		reset();
		setMax(1);
		setExpectedUpdates(1);
		Set<Long> keys = new HashSet<Long>();
		for (ReferrerNode node : removed) {
			keys.add(node.edgeKey());
		}
		tree.removed = keys;
		Heap heap = tree.config.heap;
		ReferrerNode focus = searchFrom == null ? nearestRoot() : nextWithComment(searchFrom);
		Object[] path = null;
		if (focus != null) {
			List<Object> p = new ArrayList<Object>();
			for (ReferrerNode n = focus; n != top; n = n.getParent()) {
				p.add(0, n);
			}
			path = p.toArray();
		}
		data = new LeakDoctorData(top, path, isPinned(keys), heap.rfrCount(top.index) > 0,
				removed.toArray(new ReferrerNode[removed.size()]));
		finishExpectedUpdates();
		setComplete();
	}

	/**
	 * Searches the referrers of the object, breadth first, for a GC root.
	 */
	private ReferrerNode nearestRoot() {
		Heap heap = tree.config.heap;
		Set<Integer> seen = new HashSet<Integer>();
		Deque<ReferrerNode> todo = new ArrayDeque<ReferrerNode>();
		todo.add(top);
		seen.add(top.index);
		while (!todo.isEmpty()) {
			ReferrerNode node = todo.poll();
			for (ReferrerNode child : node.getChildren()) {
				update();
				if (heap.isRoot(child.index)) {
					return child;
				}
				if (seen.add(child.index)) {
					todo.add(child);
				}
			}
		}
		return null;
	}

	/**
	 * Searches the referrers of the node, depth first, for the next node with a comment.
	 */
	private ReferrerNode nextWithComment(ReferrerNode from) {
		Set<Integer> seen = new HashSet<Integer>();
		Deque<ReferrerNode> todo = new ArrayDeque<ReferrerNode>();
		ReferrerNode[] children = from.getChildren();
		for (int i = children.length - 1; i >= 0; i--) {
			todo.push(children[i]);
		}
		while (!todo.isEmpty()) {
			ReferrerNode node = todo.pop();
			update();
			if (node.isCircularReference() || !seen.add(node.index)) {
				continue;
			}
			if (node.hasComments()) {
				return node;
			}
			children = node.getChildren();
			for (int i = children.length - 1; i >= 0; i--) {
				todo.push(children[i]);
			}
		}
		return null;
	}

	private boolean isPinned(Set<Long> removedKeys) {
		Heap heap = tree.config.heap;
		boolean[] seen = new boolean[heap.count];
		Deque<Integer> todo = new ArrayDeque<Integer>();
		todo.add(top.index);
		seen[top.index] = true;
		while (!todo.isEmpty()) {
			int v = todo.poll();
			if (heap.isRoot(v)) {
				return true;
			}
			for (int k = heap.inStart[v]; k < heap.inStart[v + 1]; k++) {
				int from = heap.refFrom[heap.inRef[k]];
				if (!seen[from] && !removedKeys.contains(((long) from << 32) | v)) {
					seen[from] = true;
					todo.add(from);
				}
			}
		}
		return false;
	}
}

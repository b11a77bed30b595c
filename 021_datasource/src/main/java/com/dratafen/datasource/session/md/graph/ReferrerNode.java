package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.view.DataObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A node of the leak doctor's tree: the object the leak doctor looks at, or a referrer of the node
 * above it. The nodes are made once per tree and shared by all leak doctor views derived from one;
 * the children a node shows leave out the edges that the view processed last removed.
 */
public class ReferrerNode implements DataObject {

	/**
	 * Why a referrer is worth a look.
	 */
	public static enum Comment {
		/** an object outside the use case holds one inside it */
		USECASE_BOUNDARY,
		/** the referrer's class is in no category, so it is the user's own code */
		FROM_MY_CODE,
		/** a static field of a class */
		FROM_CLASS,
		/** a GC root */
		FROM_ROOT
	}

	/**
	 * What all nodes of one tree share.
	 */
	static class Tree {
		final LeakDoctorConfig config;
		volatile Set<Long> removed;

		Tree(LeakDoctorConfig config, Set<Long> removed) {
			this.config = config;
			this.removed = removed;
		}
	}

	private final Tree tree;
	private final ReferrerNode parent;
	final int index;
	private final EdgeType type;
	private final String referrerName;
	private final Comment[] comments;
	private final boolean circular;
	private ReferrerNode[] all;

	ReferrerNode(Tree tree, ReferrerNode parent, int index, EdgeType type, String referrerName) {
		this.tree = tree;
		this.parent = parent;
		this.index = index;
		this.type = type;
		this.referrerName = referrerName;
		boolean onPath = false;
		for (ReferrerNode p = parent; p != null; p = p.parent) {
			onPath |= p.index == index;
		}
		circular = onPath;
		Heap heap = tree.config.heap;
		List<Comment> c = new ArrayList<Comment>(2);
		if (parent != null && heap.isObject(index) && !heap.inUseCase(index) && heap.inUseCase(parent.index)) {
			c.add(Comment.USECASE_BOUNDARY);
		}
		if (parent != null && heap.isObject(index) && tree.config.isMyCode(heap.getName(index))) {
			c.add(Comment.FROM_MY_CODE);
		}
		if (type == EdgeType.STATIC_FIELD) {
			c.add(Comment.FROM_CLASS);
		}
		if (type == EdgeType.ROOT) {
			c.add(Comment.FROM_ROOT);
		}
		comments = c.toArray(new Comment[c.size()]);
	}

	long edgeKey() {
		return parent == null ? -1 : ((long) index << 32) | parent.index;
	}

	/**
	 * @return the referrers of this node that are not removed; none for a circular reference
	 */
	public synchronized ReferrerNode[] getChildren() {
		if (circular) {
			return new ReferrerNode[0];
		}
		if (all == null) {
			Heap heap = tree.config.heap;
			Edge[] edges = heap.edges(new int[] { index }, false);
			all = new ReferrerNode[edges.length];
			for (int i = 0; i < edges.length; i++) {
				Edge.Detail detail = edges[i].getDetails()[0];
				all[i] = new ReferrerNode(tree, this, edges[i].from().members[0], detail.getType(), detail.getDescription());
			}
		}
		Set<Long> removed = tree.removed;
		List<ReferrerNode> shown = new ArrayList<ReferrerNode>(all.length);
		for (ReferrerNode child : all) {
			if (!removed.contains(child.edgeKey())) {
				shown.add(child);
			}
		}
		return shown.toArray(new ReferrerNode[shown.size()]);
	}

	public ReferrerNode getParent() {
		return parent;
	}

	public boolean isLeaf() {
		return getChildren().length == 0;
	}

	/**
	 * @return the class of the referrer
	 */
	public String getName() {
		return tree.config.heap.getName(index);
	}

	/**
	 * @return the field, array index or root kind through which this node refers to its parent
	 */
	public String getReferrerName() {
		return referrerName;
	}

	/**
	 * @return how this node refers to its parent; null for the top node
	 */
	public EdgeType getType() {
		return type;
	}

	public Comment[] getComments() {
		return comments.clone();
	}

	public boolean hasComments() {
		return comments.length > 0;
	}

	/**
	 * @return true if the referrer is already on the path from the top node, so it is not expanded
	 */
	public boolean isCircularReference() {
		return circular;
	}

	/**
	 * @return the node of the heap graph this node stands for
	 */
	public Node getNode() {
		return tree.config.heap.node(index);
	}
}

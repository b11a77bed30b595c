package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.tree.DSTreeNode;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds a call structure view, either the initial one of a session or one derived from the view
 * of another builder by an operation on a tree node or a graph node:
 * <ul>
 * <li>prune: only the contexts through the node (their callers up to the roots and everything they
 * call);</li>
 * <li>isolate: as prune, but the roots of the current view stay;</li>
 * <li>explode: only what the node calls, with the node as the new root;</li>
 * <li>hide, hide/show children, hide/show parents: the same tree, with graph nodes taken out of or
 * put back into the graph;</li>
 * <li>limit: the same tree, with the graph nodes chosen again by {@link #limit(Set)}.</li>
 * </ul>
 * The data is built once; processing the builder again only shows its graph nodes again.
 */
public abstract class CallStructBuilder extends ViewBuilder {

	// the operations; sessions hand them to the constructor of their builder
	public static final int INITIAL = 0;
	public static final int PRUNE = 1;
	public static final int ISOLATE = 2;
	public static final int EXPLODE = 3;
	public static final int HIDE = 4;
	public static final int HIDE_CHILDREN = 5;
	public static final int SHOW_CHILDREN = 6;
	public static final int HIDE_PARENTS = 7;
	public static final int SHOW_PARENTS = 8;
	public static final int LIMIT = 9;

	private static final String[] NAMES = { "Initial", "Prune", "Isolate", "Explode", "Hide", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"Hide children", "Show children", "Hide parents", "Show parents", "Limit" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	protected final CallStructBuilder parent;
	protected final int operation;
	private final Object operand;

	private volatile CallStructViewData data;

	/**
	 * @param parent the builder whose view this one derives from, or null for an initial view
	 * @param operation one of the operation constants
	 * @param operand the {@link CallTreeNode} or {@link CallGraphNode} the operation is about
	 */
	protected CallStructBuilder(CallStructBuilder parent, int operation, Object operand) {
		this.parent = parent;
		this.operation = operation;
		this.operand = operand;
	}

	public CallStructViewData getData() {
		return data;
	}

	public void process() throws Exception {
		reset();
		if (data == null) {
			data = build();
		}
		data.getGraphModel().applyVisibility();
		setComplete();
	}

	/**
	 * @return the call tree of the initial view
	 */
	protected abstract CallTreeNode initialTree();

	/**
	 * @return the view data for a tree and the graph nodes to show
	 */
	protected abstract CallStructViewData createData(CallTreeNode root, Set<CallGraphNode> visible, String description);

	/**
	 * Chooses which of the methods of a new tree the graph shows; all of them by default.
	 */
	protected Set<CallGraphNode> limit(Set<CallGraphNode> methods) {
		return methods;
	}

	/**
	 * @return the history text of this view
	 */
	protected String getDescription() {
		String name = NAMES[operation];
		if (operand instanceof CallTreeNode) {
			return name + " " + ((CallTreeNode) operand).getGraphNode().getName(); //$NON-NLS-1$
		} else if (operand instanceof CallGraphNode) {
			return name + " " + ((CallGraphNode) operand).getName(); //$NON-NLS-1$
		}
		return name;
	}

	/**
	 * @return the data of the parent view, built first if it was not yet
	 */
	protected CallStructViewData getParentData() throws Exception {
		if (parent.getData() == null) {
			parent.process();
		}
		return parent.getData();
	}

	private CallStructViewData build() throws Exception {
		setMax(2);
		setExpectedUpdates(1);
		CallTreeNode root;
		Set<CallGraphNode> visible;
		if (parent == null) {
			root = initialTree();
			visible = limit(methodsOf(root));
		} else {
			CallStructViewData from = getParentData();
			CallTreeNode fromRoot = from.getTreeModel().getRoot();
			switch (operation) {
			case PRUNE:
			case ISOLATE:
				root = copyThrough(fromRoot, operation == ISOLATE);
				visible = limit(methodsOf(root));
				break;
			case EXPLODE:
				root = copyExplode(fromRoot);
				visible = limit(methodsOf(root));
				break;
			case LIMIT:
				root = fromRoot;
				visible = limit(methodsOf(root));
				break;
			default:
				root = fromRoot;
				visible = changeGraph(from.getGraphModel().getVisibleNodes());
				break;
			}
		}
		finishExpectedUpdates();
		setExpectedUpdates(1);
		CallStructViewData result = createData(root, visible, getDescription());
		finishExpectedUpdates();
		return result;
	}

	private boolean matches(CallTreeNode node) {
		return node == operand || node.getGraphNode() == operand;
	}

	/**
	 * Marks the nodes of the subtree that are, or lead to, a context of the operand.
	 */
	private boolean markLeading(CallTreeNode node, Map<CallTreeNode, Boolean> leading) {
		update();
		boolean leads = matches(node);
		for (DSTreeNode child : node.getChildren()) {
			leads |= markLeading((CallTreeNode) child, leading);
		}
		leading.put(node, Boolean.valueOf(leads));
		return leads;
	}

	private CallTreeNode copyThrough(CallTreeNode fromRoot, boolean keepRoots) {
		Map<CallTreeNode, Boolean> leading = new IdentityHashMap<CallTreeNode, Boolean>();
		markLeading(fromRoot, leading);
		CallTreeNode root = fromRoot.copy(null);
		for (DSTreeNode child : fromRoot.getChildren()) {
			CallTreeNode c = (CallTreeNode) child;
			if (leading.get(c).booleanValue()) {
				copyLeading(c, root, leading);
			} else if (keepRoots) {
				c.copy(root);
			}
		}
		return root;
	}

	private void copyLeading(CallTreeNode node, CallTreeNode parent, Map<CallTreeNode, Boolean> leading) {
		if (matches(node)) {
			copyAll(node, parent);
			return;
		}
		CallTreeNode copy = node.copy(parent);
		for (DSTreeNode child : node.getChildren()) {
			if (leading.get(child).booleanValue()) {
				copyLeading((CallTreeNode) child, copy, leading);
			}
		}
	}

	private void copyAll(CallTreeNode node, CallTreeNode parent) {
		update();
		CallTreeNode copy = node.copy(parent);
		for (DSTreeNode child : node.getChildren()) {
			copyAll((CallTreeNode) child, copy);
		}
	}

	private CallTreeNode copyExplode(CallTreeNode fromRoot) {
		CallTreeNode root = fromRoot.copy(null);
		explodeInto(fromRoot, root);
		return root;
	}

	private void explodeInto(CallTreeNode node, CallTreeNode root) {
		update();
		for (DSTreeNode child : node.getChildren()) {
			if (matches((CallTreeNode) child)) {
				copyAll((CallTreeNode) child, root);
			} else {
				explodeInto((CallTreeNode) child, root);
			}
		}
	}

	private Set<CallGraphNode> methodsOf(CallTreeNode root) {
		Set<CallGraphNode> methods = new LinkedHashSet<CallGraphNode>();
		addMethods(root, methods);
		return methods;
	}

	private void addMethods(CallTreeNode node, Set<CallGraphNode> methods) {
		update();
		if (node.getGraphNode() != null) {
			methods.add(node.getGraphNode());
		}
		for (DSTreeNode child : node.getChildren()) {
			addMethods((CallTreeNode) child, methods);
		}
	}

	private Set<CallGraphNode> changeGraph(Set<CallGraphNode> shown) {
		Set<CallGraphNode> visible = new LinkedHashSet<CallGraphNode>(shown);
		CallGraphNode node = (CallGraphNode) operand;
		switch (operation) {
		case HIDE:
			visible.remove(node);
			break;
		case HIDE_CHILDREN:
		case SHOW_CHILDREN:
			for (CallGraphEdge edge : node.getOutEdges()) {
				if (edge.to() != node) {
					change(visible, edge.to(), operation == SHOW_CHILDREN);
				}
			}
			break;
		case HIDE_PARENTS:
		case SHOW_PARENTS:
			for (CallGraphEdge edge : node.getInEdges()) {
				if (edge.from() != node) {
					change(visible, edge.from(), operation == SHOW_PARENTS);
				}
			}
			break;
		}
		return visible;
	}

	private static void change(Set<CallGraphNode> visible, CallGraphNode node, boolean show) {
		if (show) {
			visible.add(node);
		} else {
			visible.remove(node);
		}
	}
}

/*
 * Lays out a graph in layers. A depth-first walk from the root nodes puts nodes into a visit order
 * and classifies outgoing edges as tree, back, forward or self, and reverseBackEdges can then turn
 * back edges around. assignLevels turns the visit order into level numbers and groups the nodes
 * into one NodePool per level inside a LevelPool, which measure their bounds from node sizes and
 * the xgap and ygap spacings. topoSortNodes must run before assignLevels, which reads the visit
 * indexes and then drops the visit order. Edge ends are pinned to node sides, self loops get a
 * fixed six-point route, and layout state can be deep-copied, restored and cleared alongside the
 * superclass state.
 */
package com.dratafen.eclipse.core.ui.graph.layout;

import com.dratafen.common.ui.graph.GraphException;
import com.dratafen.common.ui.graph.layout.DeepCloneException;
import com.dratafen.common.ui.graph.layout.DeepCloneableObject;
import com.dratafen.common.ui.graph.layout.IDeepCloneable;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class GraphLayeredLayout extends GraphLayout {

	/**
	 * level is the layer index, reset to 0 by topoSortNodes and set by assignLevels; mark and
	 * index hold the walk state and the node's position in the visit order.
	 */
	public class LayeredLayoutNode extends GraphLayout.Node {
		protected int level;
		protected int order;

		private int mark;	// used by topoSort
		private int index;	// used by topoSort

		public LayeredLayoutNode() {
			super();
		}

		public LayeredLayoutNode(final AbstractNode c) {
			super(c);
		}

		@Override
		public DeepCloneableObject createNewInstance() {
			return new LayeredLayoutNode();
		}
		
		@Override
		protected void deepCloneInternal(DeepCloneableObject c) throws DeepCloneException {
			// Copies the superclass fields first, then level, order and the walk state into the
			// copy c, which must be a LayeredLayoutNode or the cast fails.
			super.deepCloneInternal(c);
			final LayeredLayoutNode cnode = (LayeredLayoutNode)c;
			cnode.level = this.level;
			cnode.order = this.order;
			cnode.mark = this.mark;
			cnode.index = this.index;
		}
	}

	public class LayeredLayoutEdge extends GraphLayout.Edge {

		/**
		 * Holds one of the EDGE_ constants, set by visitNode from the target's mark when the
		 * source node is visited.
		 */
		protected int type;	// used by topoSort

		protected LayeredLayoutEdge() {
			super();
		}

		public LayeredLayoutEdge(final AbstractEdge c, Node from, Node to) throws GraphException {
			super(c, from, to);
		}

		@Override
		public DeepCloneableObject createNewInstance() {
			return new LayeredLayoutEdge();
		}

		@Override
		protected void deepCloneInternal(final DeepCloneableObject c) throws DeepCloneException {
			super.deepCloneInternal(c);
			final LayeredLayoutEdge cedge = (LayeredLayoutEdge)c;
			cedge.type = type;
		}

		@Override
		public void reset() {
			// Returning to EDGE_UNMARKED makes isBackEdge report false until a new walk classifies
			// the edge.
			super.reset();
			type = EDGE_UNMARKED;
		}

		public int getType() {
			return type;
		}

		@Override
		public boolean isBackEdge() {
			// Self loops count as back edges here, although reverseBackEdges only reverses
			// EDGE_BACK edges.
			if (type == EDGE_BACK || type == EDGE_SELF) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	public static final int EDGE_UNMARKED = 0;
	public static final int EDGE_TREE = 1;
	public static final int EDGE_BACK = 2;
	public static final int EDGE_FORWARD = 3;
	public static final int EDGE_SELF = 4;

	/**
	 * Walk states kept in LayeredLayoutNode.mark; topoSortNodes sets every node to unvisited
	 * before each walk.
	 */
	private static final int MARK_UNVISITED = 0;
	private static final int MARK_VISITED = 1;
	private static final int MARK_COMPLETE = 2;

	/**
	 * xgap separates nonempty levels in LevelPool.calcMetrics, and ygap separates visible nodes
	 * within one level in NodePool.calcMetrics.
	 */
	protected int xgap = 30;
	protected int ygap = 20;

	protected int maxLevelWidth = 0;
	protected int maxLevelHeight = 0;

	/**
	 * levels is rebuilt by assignLevels and roots by findRoots; tsort holds nodes in visit order
	 * and exists only from topoSortNodes until assignLevels sets it to null.
	 */
	protected LevelPool levels;	// derived from constructing graph
	protected NodePool roots;
	protected NodePool tsort;
	
	protected int orientation;
	/**
	 * horizontal is true for the two left/right orientations; setOrientation sets it together with
	 * orientation.
	 */
	protected boolean horizontal;

	public static final int ORIENT_LEFT_TO_RIGHT = 0;
	public static final int ORIENT_RIGHT_TO_LEFT = 1;
	public static final int ORIENT_TOP_TO_BOTTOM = 2;
	public static final int ORIENT_BOTTOM_TO_TOP = 3;

	protected class NodePool extends Vector implements IDeepCloneable {

		public NodePool() {
			this(0);
		}

		Rectangle bounds = new Rectangle();
		int num_visible;

		public NodePool(int size) {
			super(size);
		}
		
		@Override
		public IDeepCloneable deepClone() throws DeepCloneException {
			// Every element must implement IDeepCloneable; the copy holds each element's clone
			// rather than the element itself.
			NodePool clone = new NodePool(this.size());
			
			for (int i = 0; i < this.size(); i++)
				clone.add(((IDeepCloneable)this.elementAt(i)).deepClone());
			
			clone.bounds.setBounds(bounds);
			clone.num_visible = num_visible;
			
			return clone;
		}

		public LayeredLayoutNode nodeAt(int i) {
			return (LayeredLayoutNode)elementAt(i);
		}

		/**
		 * Width is the widest visible node and height the sum of visible heights plus one ygap
		 * between neighbours; hidden nodes are skipped. Heights 20, 30 and 40 with ygap 20 give 90
		 * + 2 * 20 = 130.
		 */
		public void calcMetrics() {

			bounds.width = 0;
			bounds.height = 0;
			num_visible = 0;

			int size = this.size();

			// XXX make different cases for vertical/horizontal here!!!
			for (int i = 0; i < size; i++) {
				Node node = nodeAt(i);
				if (!node.hidden) {
					num_visible++;
					int node_width = node.getWidth();
					bounds.width = Math.max(node_width, bounds.width);
					bounds.height += node.getHeight();
				}
			}

			// if there were visible nodes, then add ygap's
			if (num_visible != 0) { 
				bounds.height += (num_visible - 1) * ygap;
			}
		}
	}

	/**
	 * Index i holds the NodePool of level i after assignLevels.
	 */
	protected class LevelPool extends Vector implements IDeepCloneable {
		public LevelPool() {
			this(0);
		}

		Rectangle bounds = new Rectangle();

		public LevelPool(int size) {
			super(size);
		}
		
		@Override
		public IDeepCloneable deepClone() throws DeepCloneException {
			LevelPool clone = new LevelPool(this.size());
			
			for (int i = 0; i < this.size(); i++)
				clone.add(((IDeepCloneable)this.elementAt(i)).deepClone());
			
			clone.bounds.setBounds(bounds);
			
			return clone;
		}

		public NodePool levelAt(int i) {
			return (NodePool)elementAt(i);
		}

		/**
		 * Recomputes each level's metrics first, then places levels side by side: width sums the
		 * widths of levels with a visible node plus xgap between them, height is the tallest
		 * level. Widths 50 and 70 plus an all-hidden level give 120 + 30 = 150 with xgap 30.
		 */
		public void calcMetrics() {
			bounds.width = 0;
			bounds.height = 0;

			int num_nonempty = 0;

			int size = this.size();

			for (int i = 0; i < size; i++) {
				NodePool level = levelAt(i);
				level.calcMetrics();
				if (level.num_visible != 0) {
					bounds.width += level.bounds.width;
					bounds.height = Math.max(bounds.height, level.bounds.height);
					num_nonempty++;
				}
			}

			if (num_nonempty != 0) { 
				bounds.width += (num_nonempty - 1) * xgap;
			}
		}
	}

	public GraphLayeredLayout() {
		roots = new NodePool();
		levels = new LevelPool();
		setOrientation(GraphLayeredLayout.ORIENT_LEFT_TO_RIGHT);
	}

	/**
	 * Any value other than the four ORIENT_ constants leaves orientation and horizontal unchanged.
	 */
	public void setOrientation(final int orient) {
		switch (orient) {
		case ORIENT_LEFT_TO_RIGHT:
		case ORIENT_RIGHT_TO_LEFT :
			this.orientation = orient;
			this.horizontal = true;
			break;
		case ORIENT_TOP_TO_BOTTOM :
		case ORIENT_BOTTOM_TO_TOP :
			this.orientation = orient;
			this.horizontal = false;
			break;
		default :
			break;
		}
	}

	/**
	 * Classifies each outgoing edge by its target's current mark: unvisited gives tree, the node
	 * itself gives self, another visited node gives back, complete gives forward. The node is then
	 * marked complete and appended to tsort, with its position stored in index for assignLevels.
	 */
	private void visitNode(LayeredLayoutNode lnode) {

		lnode.mark = MARK_VISITED;

		int count = lnode.out_segments.size();

		Object[] edgeArray = lnode.out_segments.toArray();

		// classify each outgoing edge by the mark of its target
		for (int i = 0; i < count; i++) {
			EdgeSegment seg = (EdgeSegment)edgeArray[i];
			LayeredLayoutEdge ledge = (LayeredLayoutEdge)seg.owner;
			LayeredLayoutNode lnode2 = (LayeredLayoutNode)seg.to;

			switch (lnode2.mark) {
			case MARK_UNVISITED :
				ledge.type = EDGE_TREE; break;
			case MARK_VISITED :
				if (lnode2 == lnode) {
					ledge.type = EDGE_SELF; break;
				}
				ledge.type = EDGE_BACK; break;
			case MARK_COMPLETE :
				ledge.type = EDGE_FORWARD; break;
			default :
				break;
			}
		}
		lnode.mark = MARK_COMPLETE;
		lnode.index = tsort.size();
		tsort.addElement(lnode);
	}

	/**
	 * Resets marks and levels, walks from each root starting with the last, then from any node
	 * still unvisited, such as nodes on a cycle no root leads into. With no nodes it returns at
	 * once and leaves tsort as it was.
	 */
	protected void topoSortNodes() {

		if (lnodes.size() == 0) {
			return;
		}
		
		int count = 0;

		Enumeration<Node> nodes = lnodes.elements(); 
		while (nodes.hasMoreElements()) {
			count++;
			LayeredLayoutNode lnode = (LayeredLayoutNode)nodes.nextElement();
			lnode.mark = MARK_UNVISITED;
			lnode.level = 0;	// if not reachable from a root
		}

		tsort = new NodePool(count);

		findRoots();

		GraphLayout.Node lnode;
		for (int i = roots.size() - 1; i >= 0; i--) {

			lnode = roots.nodeAt(i);

			dfs((LayeredLayoutNode)lnode);
		}


		nodes = lnodes.elements(); 
		while (nodes.hasMoreElements()) {
			LayeredLayoutNode lnode_tmp = (LayeredLayoutNode)nodes.nextElement();
			if (lnode_tmp.mark == MARK_UNVISITED) {
				dfs(lnode_tmp);
			}
		}
	}

	/**
	 * A stack of tree edges replaces recursion; a popped edge whose target was completed through
	 * another path is skipped, so each node is searched once.
	 */
	private void dfs(LayeredLayoutNode node) {

		Stack<LayeredLayoutEdge> toVisitList = new Stack<LayeredLayoutEdge>();

		search(node, toVisitList);

		while (toVisitList.size() != 0) {
			LayeredLayoutEdge edge = toVisitList.pop();
			if (((LayeredLayoutNode)edge.to).mark != MARK_COMPLETE){
				search((LayeredLayoutNode)edge.to, toVisitList);
			}
		}
	}

	/**
	 * Visits v, then pushes its tree edges in the segments' natural sort order, so the edge that
	 * sorts last is popped and followed first; Arrays.sort needs EdgeSegment to be Comparable.
	 */
	private void search(LayeredLayoutNode v, Stack<LayeredLayoutEdge> toVisitList) {

		visitNode(v);
		Object[] edgeArray = v.out_segments.toArray();
		int count = edgeArray.length;
		Arrays.sort(edgeArray, 0, count);

		for (int i = 0; i < count; i++) {
			EdgeSegment seg = (EdgeSegment)edgeArray[i];
			LayeredLayoutEdge ledge = (LayeredLayoutEdge)seg.owner;
			if (ledge.type == EDGE_TREE) {
				toVisitList.push(ledge);
			}
		}

		return;
	}

	private void findRoots() {
		// find lowest order node(s)

		Node lnode = null;
		// Roots are nodes with no incoming segments, ordered by Node.compareTo; when every node
		// has one, the last enumerated node becomes the only root, which is never null because
		// topoSortNodes returns early on an empty graph.
		roots.removeAllElements();

		final Enumeration<Node> nodes = lnodes.elements();

		while (nodes.hasMoreElements()) {
			lnode = nodes.nextElement();

			// if there are no edges coming in, then it's a root
			if (lnode.in_segments.size() == 0) { 
				roots.add(lnode);
			}
		}

		// none found so just choose the last one.
		// it doesn't matter...
		if (roots.size() == 0) {
			roots.addElement(lnode);
		}
		else { // otherwise sort them to a predefined order
			Collections.sort(roots, new Comparator<Node>(){
				@Override
				public int compare(Node o, Node o1) {
					return o.compareTo(o1);
				}
			});
		}
	}

	/**
	 * Only edges classified EDGE_BACK by the last walk are reversed; self loops keep their
	 * direction.
	 */
	protected void reverseBackEdges() {
		final Enumeration<GraphLayout.Edge> edges = ledges.elements();

		while (edges.hasMoreElements()) {
			final LayeredLayoutEdge hedge = (LayeredLayoutEdge)edges.nextElement();
			if (hedge.type == EDGE_BACK) {
				hedge.reverse();
			}
		}
	}

	/**
	 * The first pass runs in visit order and gives each later-visited target a level one past its
	 * source when that is higher; edges to earlier-visited nodes are ignored.
	 */
	protected void assignLevels() {
		int max_level = 0;
		final int count = tsort.size();

		for (int i = 0; i < count; i++) {
			final LayeredLayoutNode hnode = tsort.nodeAt(i);
			final Vector edges = hnode.out_segments;
			final int ecount = edges.size();

			for (int j = 0; j < ecount; j++) {
				final EdgeSegment hedge = (EdgeSegment)edges.elementAt(j);
				final LayeredLayoutNode hnode2 = (LayeredLayoutNode)hedge.to;

				// only assign levels to destination if it is to the right
				// of the source.  Otherwise, It is a tree and already assigned
				if (hnode2.index > hnode.index) {
					if (hnode2.level < hnode.level + 1) {
						hnode2.level = hnode.level + 1;
						if (hnode2.level > max_level) {
							max_level = hnode2.level;
						}
					}
				}
			}
		}

		// create levels here
		max_level++;

		// move each node forward to the level just before
		// the lowest level among its successors

		for (int i = count-1; i >= 0; i--) {

			final LayeredLayoutNode hnode = tsort.nodeAt(i);
			final Vector edges = hnode.out_segments;
			final int ecount = edges.size();

			if (ecount == 0) { // nothing going out, so it doesn't matter
				continue;
			}

			// ecount is at least one here, so min_level always drops to a real successor level.
			int min_level = Integer.MAX_VALUE;

			for (int j = 0; j < ecount; j++) {
				final EdgeSegment hedge = (EdgeSegment)edges.elementAt(j);
				final LayeredLayoutNode hnode2 = (LayeredLayoutNode)hedge.to;

				if (hnode2.level < min_level) {
					min_level = hnode2.level;
				}
			}

			// With visit order A, B, C, D and edges A to B, B to C and D to C, the first pass
			// gives A, B, C levels 0, 1, 2 and leaves D at 0; this step raises D to 1.
			if ((min_level - 1) > hnode.level) {
				hnode.level = min_level - 1;
			}
		}
		
		// max_level was already raised by one, turning the highest level into a count; a node only
		// moves to one below a successor, so every level fits, and each slot gets an empty pool
		// before nodes are added in visit order.
		levels = new LevelPool(max_level);
		levels.setSize(max_level);
		
		// create an empty pool for every level
		for(int i=0; i<max_level; i++)
			levels.setElementAt(new NodePool(), i);
		
		for (int i = 0; i < count; i++) {
			final LayeredLayoutNode hnode = tsort.nodeAt(i);
			NodePool level = levels.levelAt(hnode.level);
			level.addElement(hnode);
		}

		// assignLevels needs a fresh topoSortNodes before it runs again, and saveState skips tsort
		// while it is null.
		tsort = null;
	}

	/**
	 * Incoming segments end at the middle of the node's left side and outgoing ones start at the
	 * middle of its right side; a node at x 10, y 20, 40 wide and 30 high gives (10, 35) and (50,
	 * 35).
	 */
	protected void calcEdgeCoordinates() {

		int i = 0;
		Enumeration<Node> nodes = lnodes.elements();
		while (nodes.hasMoreElements()) {
			Node hnode = nodes.nextElement();
			int xin = hnode.bounds.x;
			int yin = hnode.bounds.y + hnode.bounds.height/2;
			int xout = xin + hnode.bounds.width;
			int yout = yin;

			int isize = hnode.in_segments.size();
			for (int k = 0; k < isize; k++) {
				EdgeSegment seg = (EdgeSegment)hnode.in_segments.elementAt(k);
				seg.setToLocation(xin, yin);
			}

			int osize = hnode.out_segments.size();
			for (int k = 0; k < osize; k++) {
				EdgeSegment seg = (EdgeSegment)hnode.out_segments.elementAt(k);
				seg.setFromLocation(xout, yout);
			}
			i++;
		}
	}

	/**
	 * Self loops get a fixed six-point route; every other edge computes its own route.
	 */
	protected void calcEdgeRoutes() {

		int i = 0;
		Enumeration<Edge> edges = ledges.elements();
		while (edges.hasMoreElements()) {
			i++;
			LayeredLayoutEdge edge = (LayeredLayoutEdge)edges.nextElement();
			if (edge.type == EDGE_SELF) {
				// route a loop below the node, from its right side back to its left side
				Node hnode = edge.from;
				Rectangle bounds = hnode.bounds;

				// For x 10, y 20, width 40, height 30 the points are (50,35), (55,50), (50,65),
				// (10,65), (5,50), (10,35), dipping half a node height below the bottom edge.
				int[] xp = new int[6];
				int[] yp = new int[6];

				int extra = 5;

				xp[0] = bounds.x + bounds.width;
				yp[0] = bounds.y + bounds.height/2;

				xp[1] = xp[0] + extra;
				yp[1] = bounds.y + bounds.height;

				xp[2] = xp[0];
				yp[2] = yp[0] + bounds.height;

				xp[3] = bounds.x;
				yp[3] = yp[2];

				xp[4] = xp[3] - extra;
				yp[4] = yp[1];

				xp[5] = bounds.x;
				yp[5] = yp[0];

				edge.setEdgeRoute(xp,yp);
			}
			else {
				edge.calcEdgeRoute();
			}
		}
	}

	/**
	 * Copies held between saveState and restoreState.
	 */
	private LevelPool saved_levels = null;
	private NodePool saved_roots = null;
	private NodePool saved_tsort = null;
	private int saved_orientation;
	private boolean saved_horizontal;

	/**
	 * saveState
	 * Save all the state of the layout.
	 */
	@Override
	public void saveState() {
		// Each non-null pool is deep-cloned rather than referenced; a clone failure is reported as
		// an error status and the superclass state is still saved.
		try {
			if (levels != null) {
				saved_levels = (LevelPool) levels.deepClone();
			}
			if (tsort != null) {
				saved_tsort = (NodePool) tsort.deepClone();
			}
			if (roots != null) {
				saved_roots = (NodePool) roots.deepClone();
			}
			saved_orientation = orientation;
			saved_horizontal = horizontal;
			
		} catch (DeepCloneException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.dratafen.eclipse.core.ui",
					IStatus.OK,
					"Error when laying out graph.", e);
			StatusManager.getManager().handle(status);
		}
		
		super.saveState();
	}


	/**
	 * restoreState
	 * Restore the state saved by saveState.
	 */
	@Override
	public void restoreState() {
		// The saved pools are installed as they are, not cloned again, so later layout work runs
		// on those objects.
		levels = saved_levels;
		tsort = saved_tsort;
		roots = saved_roots;
		orientation = saved_orientation;
		horizontal = saved_horizontal;
		super.restoreState();
	}

	/**
	 * clearState
	 * Clear all saved state.
	 */
	@Override
	public void clearState() {
		// Only the pool references are dropped; the saved orientation values stay.
		saved_levels = null;
		saved_tsort = null;
		saved_roots = null;
		super.clearState();
	}
}

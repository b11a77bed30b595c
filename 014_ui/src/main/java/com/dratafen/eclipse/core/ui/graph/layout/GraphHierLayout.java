/*
 * Lays out a graph in levels placed as columns from left to right, with nodes stacked vertically
 * inside each column. computeGraphLayout runs the steps in a fixed order: it sorts and levels the
 * nodes, inserts dummy nodes so that every edge spans one level at a time, and sets initial
 * coordinates. It then runs barycenter passes that move each node's weight (its vertical centre)
 * to reduce edge crossings, and keeps the best weights found. finalCoords turns the weights into y
 * positions and routes the edges. Dummy nodes are then shifted to a level's edge when their
 * segments would pass through real nodes. The dummies list is shared by these steps and is
 * snapshotted by saveState.
 */
package com.dratafen.eclipse.core.ui.graph.layout;

import com.dratafen.common.ui.graph.GraphException;
import com.dratafen.common.ui.graph.layout.DeepCloneException;
import com.dratafen.common.ui.graph.layout.DeepCloneableObject;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.statushandlers.StatusManager;

public class GraphHierLayout extends GraphLayeredLayout
{
	/**
	 * weight holds the node's vertical centre and is used as its sort key; save_weight keeps the
	 * weight from the pass with the fewest crossings.
	 */
	public class HierLayoutNode extends LayeredLayoutNode
	{
		double weight;
		double save_weight;
		
		public HierLayoutNode()
		{	
		}
		
		public HierLayoutNode(AbstractNode data)
		{
			super(data);
		}
		
		public DeepCloneableObject createNewInstance()
		{
			return new HierLayoutNode();
		}

		/**
		 * Copies both weights, so a restored clone keeps its position and its best snapshot.
		 */
		protected void deepCloneInternal(DeepCloneableObject clone)
				throws DeepCloneException
		{
			super.deepCloneInternal(clone);
			HierLayoutNode cloneNode = (HierLayoutNode) clone;
			cloneNode.weight = this.weight;
			cloneNode.save_weight = this.save_weight;
		}
	}
	
	public class HierLayoutDummyNode extends HierLayoutNode
	{
		public HierLayoutDummyNode()
		{
		}
		
		/**
		 * Only the non-cloning path gives the node a DummyGraphNode and registers it in dummies,
		 * so instances made by createNewInstance during deep cloning never enter the live list.
		 */
		public HierLayoutDummyNode(boolean cloning)
		{
			super(null);

			if (!cloning)
			{
				init(new DummyGraphNode());
				dummies.addElement(this);
			}
		}
		
		public DeepCloneableObject createNewInstance()
		{
			return new HierLayoutDummyNode();
		}
	}

	protected Node createNode(AbstractNode data)
	{
		return new HierLayoutNode(data);
	}

	protected Edge createEdge(AbstractEdge data, Node from, Node to) throws GraphException
	{
		return new LayeredLayoutEdge(data, from, to);
	}

	/**
	 * Holds every dummy created since the last reset; calcEdgeCoordinates walks it after edge
	 * coordinates are set.
	 */
	private Vector dummies = new Vector();

	protected void reset()
	{
		super.reset();
		dummies = new Vector();
	}

	/**
	 * Does nothing for an empty graph; reverseBackEdges runs before levels are assigned and again
	 * after coordinates are massaged, before final routing.
	 */
	protected void computeGraphLayout()
	{
		if (lnodes.size() > 0)
		{
			reset();

			calcNodeDimensions();
			topoSortNodes();
			reverseBackEdges();
			assignLevels();

			addLevelNodes();

			initialCoords();
			massageCoords();

			reverseBackEdges();
			finalCoords();
		}
	}

	// Inserts a dummy node on every intermediate level an edge spans
	private void addLevelNodes()
	{
		for (Enumeration e = ledges.elements(); e.hasMoreElements();)
		{
			Edge edge = (Edge) e.nextElement();
			HierLayoutNode from = (HierLayoutNode) edge.from;
			HierLayoutNode to = (HierLayoutNode) edge.to;
			int size = to.level - from.level + 1;
			if (size > 2)
			{
				Vector path = new Vector(size);
				path.setSize(size);
				path.setElementAt(from, 0);
				path.setElementAt(to, size - 1);

				for (int level = from.level + 1; level < to.level; level++)
				{
					HierLayoutNode dummy = new HierLayoutDummyNode(false);
					dummy.level = level;

					NodePool pool = levels.levelAt(level);

					pool.addElement(dummy);

					path.setElementAt(dummy, level - from.level);
				}

				edge.setLayoutPath(path);
			}
		}
	}

	/**
	 * Entry k is the weight of the node that outgoing segment k leads to.
	 */
	private double[] makeOrder(Vector segments)
	{
		double order[] = new double[segments.size()];

		for (int k = order.length - 1; k >= 0; k--)
		{
			EdgeSegment seg = (EdgeSegment) segments.elementAt(k);
			order[k] = ((HierLayoutNode) seg.to).weight;
		}
		return order;
	}

	/**
	 * For each pair of nodes j before k in a level's order, counts the pairs of outgoing segments
	 * where k's target lies above j's target; a target at weight 20 from k against 50 from j
	 * counts one crossing.
	 */
	private int computeCrossings()
	{
		int cross = 0;
		int last = levels.size() - 1;

		for (int i = 0; i < last; i++)
		{
			NodePool level = levels.levelAt(i);
			int size = level.size();

			Vector to_order = new Vector(size);
			to_order.setSize(size);

			for (int j = 0; j < size; j++)
			{
				Vector jsegments = ((Node) level.nodeAt(j)).out_segments;
				double jorder[] = makeOrder(jsegments);
				to_order.setElementAt(jorder, j);
			}
			for (int j = 0; j < size; j++)
			{
				double jorder[] = (double[]) to_order.elementAt(j);
				for (int k = j + 1; k < size; k++)
				{
					double korder[] = (double[]) to_order.elementAt(k);
					for (int j2 = jorder.length - 1; j2 >= 0; j2--)
					{
						for (int k2 = korder.length - 1; k2 >= 0; k2--)
						{
							if (korder[k2] < jorder[j2])
							{
								cross++;
							}
						}
					}
				}
			}
		}
		return cross;
	}

	/**
	 * Sorts the level by weight, then spreads clusters whose vertical extents come within ygap of
	 * each other (0.5 tolerance). Example with height 20 and ygap 10: weights 100 and 105 give the
	 * span 90..115, centre 102.5 and total height 50, so the nodes move to 87.5 and 117.5.
	 */
	private void sortNodes(NodePool harray)
	{
		Collections.sort(harray, new Comparator<HierLayoutNode>(){
			public int compare(HierLayoutNode arg0, HierLayoutNode arg1)
			{
				return Double.compare(arg0.weight, arg1.weight);
			}});

		int hsize = harray.size();
		int restart = 0;
		boolean finished = false;
		double epsilon = 0.5;
		double space = ygap;
		while (!finished)
		{
			finished = true;
			for (int i = 0; i < hsize; i++)
			{
				HierLayoutNode hnode = (HierLayoutNode) harray.nodeAt(i);
				double delta = hnode.bounds.height;
				double base = hnode.weight - (delta / 2);
				double end = base + delta;
				double hang = end - base;
				int j;
				for (j = i + 1; j < hsize; j++)
				{
					HierLayoutNode hnode2 = (HierLayoutNode) harray.nodeAt(j);
					double delta2 = hnode2.bounds.height;
					double base2 = hnode2.weight - (delta2 / 2);
					if (base2 + epsilon >= end + space)
					{
						break;
					}
					hang = hang + space + delta2;
					double end2 = base2 + delta2;
					if (end2 > end)
					{
						end = end2;
					}
				}
				if (j > i + 1)
				{
					double fix = (base + end) / 2;
					base = fix - (hang / 2);
					for (int k = i; k < j; k++)
					{
						HierLayoutNode hn = (HierLayoutNode) harray.nodeAt(k);
						hn.weight = base + (hn.bounds.height / 2.0);
						base = base + hn.bounds.height + ygap;
					}
					// Caps reshuffling at 2*hsize+1 merged clusters, so the loop ends even if
					// clusters keep overlapping; a pass with no merge ends it at once.
					restart++;
					finished = restart > 2 * hsize;
				}
			}
		}

	}

	/**
	 * Sets each node's weight to the mean weight of its predecessors, ignoring self-loops; 40 and
	 * 75 give 57 because the result is truncated to int. A node with no predecessors keeps its
	 * weight.
	 */
	private void calcBarycenterUp(NodePool level)
	{
		int size = level.size();
		for (int i = 0; i < size; i++)
		{
			HierLayoutNode hnode = (HierLayoutNode) level.nodeAt(i);
			Vector segments = hnode.in_segments;
			int sum = 0;
			int count = 0;
			for (int k = segments.size() - 1; k >= 0; k--)
			{
				EdgeSegment seg = (EdgeSegment) segments.elementAt(k);
				HierLayoutNode from = (HierLayoutNode) seg.from;
				if (from == hnode)
					continue;
				sum += from.weight;
				count++;
			}
			if (count != 0)
			{
				hnode.weight = (int) ((sum + 0.0) / count);
			}
		}
	}

	private void calcBarycenterDown(NodePool level)
	{
		int size = level.size();
		for (int i = 0; i < size; i++)
		{
			HierLayoutNode hnode = (HierLayoutNode) level.nodeAt(i);
			Vector segments = hnode.out_segments;
			int sum = 0;
			int count = 0;
			for (int k = segments.size() - 1; k >= 0; k--)
			{
				EdgeSegment seg = (EdgeSegment) segments.elementAt(k);
				HierLayoutNode to = (HierLayoutNode) seg.to;
				if (to == hnode)
					continue;
				sum += to.weight;
				count++;
			}
			if (count != 0)
			{
				hnode.weight = (int) ((sum + 0.0) / count);
			}
		}
	}

	/**
	 * Averages over both predecessors and successors, with the same truncation and self-loop rule.
	 */
	private void calcBarycenterBalanced(NodePool level)
	{
		int size = level.size();
		for (int i = 0; i < size; i++)
		{
			HierLayoutNode hnode = (HierLayoutNode) level.nodeAt(i);
			Vector out_segments = hnode.out_segments;
			Vector in_segments = hnode.in_segments;
			int sum = 0;
			int count = 0;
			for (int k = out_segments.size() - 1; k >= 0; k--)
			{
				EdgeSegment seg = (EdgeSegment) out_segments.elementAt(k);
				HierLayoutNode to = (HierLayoutNode) seg.to;
				if (to == hnode)
					continue;
				sum += to.weight;
				count++;
			}
			for (int k = in_segments.size() - 1; k >= 0; k--)
			{
				EdgeSegment seg = (EdgeSegment) in_segments.elementAt(k);
				HierLayoutNode from = (HierLayoutNode) seg.from;
				if (from == hnode)
					continue;
				sum += from.weight;
				count++;
			}
			if (count != 0)
			{
				hnode.weight = (int) ((sum + 0.0) / count);
			}
		}
	}

	/**
	 * Cycles by count: a sweep from level 1 to the right using predecessors, a sweep from the
	 * next-to-last level to the left using successors, then a balanced sweep outward from a pivot
	 * that moves right as count grows.
	 */
	private void baryCenter(int count)
	{
		int size = levels.size();

		switch (count % 3)
		{
			case 0: // up
				for (int i = 1; i < size; i++)
				{
					NodePool pool = levels.levelAt(i);
					calcBarycenterUp(pool);
					sortNodes(pool);
				}
				break;
			case 1: // down
				for (int i = size - 2; i >= 0; i--)
				{
					NodePool pool = levels.levelAt(i);
					calcBarycenterDown(pool);
					sortNodes(pool);
				}
				break;
			case 2: // balanced
				// With 9 levels, count 2 gives pivot 0 and count 23 gives pivot 7; because count
				// stays below getMaxIteration() ≤ MAX_ITER, the pivot stays inside the level
				// range.
				int pivot = (int) ((levels.size() - 1) * (count + 0.0) / MAX_ITER);
				for (int i = pivot + 1; i < size; i++)
				{
					NodePool pool = levels.levelAt(i);
					calcBarycenterBalanced(pool);
					sortNodes(pool);
				}
				for (int i = pivot; i >= 0; i--)
				{
					NodePool pool = levels.levelAt(i);
					calcBarycenterBalanced(pool);
					sortNodes(pool);
				}
				break;
		}
	}

	private void saveWeights()
	{
		int nlevels = levels.size();
		for (int i = 0; i < nlevels; i++)
		{
			NodePool items = levels.levelAt(i);
			int nitems = items.size();
			for (int j = 0; j < nitems; j++)
			{
				HierLayoutNode hn = (HierLayoutNode) items.nodeAt(j);
				hn.save_weight = hn.weight;
			}
		}
	}

	private void assignWeights()
	{
		int nlevels = levels.size();
		for (int i = 0; i < nlevels; i++)
		{
			NodePool items = levels.levelAt(i);
			int nitems = items.size();
			for (int j = 0; j < nitems; j++)
			{
				HierLayoutNode hn = (HierLayoutNode) items.nodeAt(j);
				hn.weight = hn.save_weight;
			}
		}
	}
	
	/**
	 * Larger graphs get fewer passes: 24 below 3000 nodes, falling to 1 from 12000 nodes on.
	 */
	int getMaxIteration() {
		int totalCount = lnodes.size();
		int iter = 1;
		if (totalCount < 3000) {
			iter = 24;
		} else if (totalCount < 4000) {
			iter = 18;
		} else if (totalCount < 5000) {
			iter = 12;
		} else if (totalCount < 6000) {
			iter = 6;
		} else if (totalCount < 12000) {
			iter = 3;
		}

		if (iter < 1) {
			iter = 1;
		}
		return iter;
	}

	private static final int MAX_ITER = 24;

	/**
	 * Starts each weight at the node's current vertical centre.
	 */
	private void massageCoords()
	{
		int nlevels = levels.size();

		for (int i = 0; i < nlevels; i++)
		{
			NodePool level = levels.levelAt(i);
			int nitems = level.size();
			for (int j = 0; j < nitems; j++)
			{
				HierLayoutNode hnode = (HierLayoutNode) level.nodeAt(j);
				hnode.weight = hnode.bounds.y + (hnode.bounds.height / 2.0);
			}
		}

		saveWeights();

		int best_cross = computeCrossings();
		long start = System.currentTimeMillis();
		int max_iter = getMaxIteration();
		
		for (int i = 0; i < max_iter; i++)
		{
			baryCenter(i);
			int cross = computeCrossings();
			// Accepting equal counts keeps the later ordering on ties.
			if (cross <= best_cross)
			{
				saveWeights();
				best_cross = cross;
			}
			// A positive timeout (milliseconds) stops the passes early, but only after at least
			// one pass has run.
			if (this.timeout > 0)
			{
				long now = System.currentTimeMillis();
				if (now - start > this.timeout)
				{
					break;
				}
			}
		}

		// Puts back the weights of the best pass, not the last one.
		assignWeights();
	}

	/**
	 * Records each node's index in its sorted level as order and sets its top from its centre,
	 * truncated to int.
	 */
	private void finalCoords()
	{
		int nlevels = levels.size();
		for (int i = 0; i < nlevels; i++)
		{
			NodePool boxes = levels.levelAt(i);
			int nitems = boxes.size();

			for (int j = 0; j < nitems; j++)
			{
				HierLayoutNode hnode = (HierLayoutNode) boxes.nodeAt(j);
				hnode.order = j;
				hnode.bounds.y = (int) (hnode.weight - (hnode.bounds.height / 2.0));
			}
		}

		calcEdgeCoordinates();
		calcEdgeRoutes();
	}

	/**
	 * Grows a copy of the node's bounds by tol on every side, so the node itself is not changed.
	 */
	private boolean segmentIntersects(EdgeSegment seg, Node node, int tol)
	{
		Rectangle bounds = new Rectangle(node.bounds);
		bounds.expand(tol, tol);
		return lineIntersects(bounds, seg.p1, seg.p2);
	}

	/**
	 * Dummy nodes are skipped, so only real nodes can block a segment.
	 */
	private boolean checkIntersections(EdgeSegment seg, NodePool level)
	{
		int jsize = level.size();
		for (int j = 0; j < jsize; j++)
		{
			Node node = (Node) level.nodeAt(j);
			if (node instanceof HierLayoutDummyNode)
			{
				continue;
			}
			boolean intersects = segmentIntersects(seg, node, 2);

			if (intersects)
				return true;
		}
		return false;

	}

	/**
	 * Clips the two segments so they end at the level's left and right edges, choosing which
	 * endpoints to clip from the direction of the left segment.
	 */
	private void moveSegments(EdgeSegment left, EdgeSegment right, Rectangle lbounds) {
		if (left.p2.x < left.p1.x)
		{
			left.p1.x = lbounds.x;
			right.p2.x = lbounds.x + lbounds.width;
		}
		else
		{
			left.p2.x = lbounds.x;
			right.p1.x = lbounds.x + lbounds.width;
		}
		
	}
	protected void calcEdgeCoordinates()
	{
		super.calcEdgeCoordinates();

		for (int i = 0,j=0, size = dummies.size(); i < size; ++i, ++j)
		{
			HierLayoutDummyNode dummy = (HierLayoutDummyNode) dummies.elementAt(i);
			int level = dummy.level;

			// Dummies with a negative level are skipped.
			if (level < 0)
				continue;

			NodePool pool = levels.levelAt(level);

			EdgeSegment left_seg = (EdgeSegment) dummy.in_segments.elementAt(0);
			EdgeSegment right_seg = (EdgeSegment) dummy.out_segments.elementAt(0);
			// Swaps the pair when the incoming segment points leftward, so left_seg is the segment
			// on the left.
			if (left_seg.p2.x < left_seg.p1.x)
			{
				EdgeSegment tmp = left_seg;
				left_seg = right_seg;
				right_seg = tmp;
			}

			boolean move_left = checkIntersections(left_seg, pool);

			if (move_left)
				dummy.moveToInternal(pool.bounds.x, dummy.bounds.y);

			boolean move_right = checkIntersections(right_seg, pool);

			// If both segments are blocked, they are clipped at the level's edges; if only the
			// right one is, the dummy moves to the right edge and the left segment is checked
			// again.
			if (move_right)
			{
				if (move_left)
				{
					moveSegments(left_seg, right_seg, pool.bounds);
				} 
				else
				{
					dummy.moveToInternal(pool.bounds.x + pool.bounds.width, dummy.bounds.y);
					move_left = checkIntersections(left_seg, pool);
					if (move_left)
					{
						moveSegments(left_seg, right_seg, pool.bounds);
					}
				}
			}
		}
	}
	
	/**
	 * Columns start at xgap and advance by width plus xgap; each column is centred vertically in
	 * the total height, and nodes are centred horizontally inside it. Levels with no visible nodes
	 * take no width and do not count toward the maxima.
	 */
	private void initialCoords()
	{
		levels.calcMetrics();

		int x = xgap;
		int nlevels = levels.size();
		maxLevelWidth = 0;
		maxLevelHeight = 0;

		for (int i = 0; i < nlevels; i++)
		{
			NodePool leveli = levels.levelAt(i);
			int nitems = leveli.size();
			int y = ygap + (levels.bounds.height - leveli.bounds.height) / 2;

			leveli.bounds.x = x;
			leveli.bounds.y = y;
			if (leveli.num_visible > 0)
			{
				for (int j = 0; j < nitems; j++)
				{
					Node hnode = leveli.nodeAt(j);
					if (hnode.hidden)
						continue;
					hnode.bounds.x = x + ((leveli.bounds.width - hnode.bounds.width) / 2);
					hnode.bounds.y = y;
					y += ygap + hnode.bounds.height;
				}

				x += xgap + leveli.bounds.width;

				if (maxLevelHeight < leveli.bounds.height)
				{
					maxLevelHeight = leveli.bounds.height;
				}
				if (maxLevelWidth < leveli.bounds.width)
				{
					maxLevelWidth = leveli.bounds.width;
				}
			}
		}

		this.bounds.setBounds(levels.bounds);
	}

	int getLevelWidth()
	{
		return maxLevelWidth + xgap;
	}

	int getLevelHeight()
	{
		return maxLevelHeight + ygap;
	}

	/**
	 * Returns 0 unless dir equals preferredMarginDir; otherwise 1.5 times the level width (dir 1
	 * or 3) or height (dir 2 or 4); maxLevelWidth 100 with xgap 20 gives 180.
	 */
	public int getPreferredMargin(int dir)
	{
		if (this.preferredMarginDir != dir)
		{
			return 0;
		}

		switch (dir)
		{
			case 1 :
			case 3 :
				return getLevelWidth() * 3 / 2;

			case 2 :
			case 4 :
				return getLevelHeight() * 3 / 2;
			default :
				return 0;
		}
	}

	private Vector saved_dummies = null;
	
	/**
	 * Deep-clones the dummy list before the superclass saves its own state; if cloning fails, an
	 * error status is reported and the previous snapshot stays.
	 */
	public void saveState()
	{
		try
		{
			if (dummies != null)
			{
				saved_dummies = DeepCloneableObject.deepClone(dummies);
			}
		}
		catch (DeepCloneException e)
		{
			IStatus status=new Status(IStatus.ERROR,"com.dratafen.eclipse.core.ui",0,"Error when laying out graph.",e);
			StatusManager.getManager().handle(status);
		}
		
		super.saveState();
	}

	/**
	 * Puts back the snapshot, which is null if saveState never stored one.
	 */
	public void restoreState()
	{
		this.dummies = saved_dummies;
		super.restoreState();
	}

	public void clearState()
	{
		this.saved_dummies = null;
		super.clearState();
	}
}

/*
 * Keeps a layout-side mirror of a model graph: each AbstractNode and AbstractEdge maps to a Node
 * or Edge in lnodes and ledges, and each Edge is a chain of EdgeSegments that are also listed in
 * the in and out lists of the nodes they join. Subclasses supply createNode, createEdge and
 * computeGraphLayout, while addNode, addEdge, removeNode and removeEdge record pending changes.
 * layoutGraph either runs a full layout followed by calcBounds and a layoutChanged event, or only
 * sends visibilityChanged, and then clears the pending lists. Positions are stored in layout
 * coordinates; getters for bounds, routes, visible items and picks shift them by the origin of
 * bounds, which includes the margin. saveState and restoreState deep-clone the maps so a layout
 * can be rolled back.
 */
package com.dratafen.eclipse.core.ui.graph.layout;

import com.dratafen.common.ui.graph.GraphException;
import com.dratafen.common.ui.graph.layout.DeepCloneException;
import com.dratafen.common.ui.graph.layout.DeepCloneableObject;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.renderer.DefaultNodeRenderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * The inner classes are not static, so every Node and Edge reads this instance's bounds and
 * registers itself in its lnodes or ledges.
 */
public abstract class GraphLayout {
	
	/**
	 * Layout counterpart of one model edge, drawn as an ordered chain of segments from 'from' to
	 * 'to'.
	 */
	public class Edge extends DeepCloneableObject implements Comparable<Edge> {

		AbstractEdge edge;
		
		Node from, to;
		/**
		 * EdgeSegments in order along the edge; one direct segment after reset, several after
		 * setLayoutPath.
		 */
		Vector segments;
		
		/**
		 * Null until calcEdgeRoute or setEdgeRoute runs; getEdgeRoute, getBounds and calcBounds
		 * dereference it.
		 */
		EdgeRoute route;
		
		/**
		 * Used only by createNewInstance; deepCloneInternal fills the fields.
		 */
		protected Edge() {	
		}
		
		/**
		 * The null checks throw before any registration. On success the edge replaces any earlier
		 * Edge stored under the same model edge in ledges.
		 */
		public Edge(AbstractEdge edge, Node from, Node to) throws GraphException {
			this.edge = edge;
			this.from = from;
			this.to = to;
			if (this.from == null){
				throw new GraphException("Layout edge construction: the 'from' model node does not have a corresponding layout node");
			}
			if (this.to == null){
				throw new GraphException("Layout edge construction: the 'to' model node does not have a corresponding layout node");
			}
			ledges.put(edge, this);
			reset();
		}

		/**
		 * The route is copied through the copying constructor so the clone's arrays can be changed
		 * alone; with no route yet, one is built from the cloned segments' points.
		 */
		@Override
		protected void deepCloneInternal(DeepCloneableObject clone)
				throws DeepCloneException {
			Edge cloneEdge = (Edge)clone;
			cloneEdge.edge = edge;
			cloneEdge.from = (Node)from.deepClone();
			cloneEdge.to = (Node)to.deepClone();
			cloneEdge.segments = deepClone(segments);
			if (route == null){
				cloneEdge.calcEdgeRoute();
			} else {
				cloneEdge.route = new EdgeRoute(this.route);
			}
		}

		@Override
		public DeepCloneableObject createNewInstance() {
			return new Edge();
		}
		
		public Node getFrom(){
			return from;
		}
		
		public Node getTo(){
			return to;
		}
		
		public AbstractEdge getModelEdge(){
			return edge;
		}

		/**
		 * In GraphLayout.reset the nodes are reset first, so this single direct segment is added
		 * to freshly emptied node lists. The route is dropped and must be rebuilt by moving a node
		 * or calling calcEdgeRoute.
		 */
		protected void reset(){
			segments = new Vector(1);
			EdgeSegment seg = new EdgeSegment(this, from, to);
			segments.addElement(seg);
			route = null;
		}
		
		public String toString(){
			return from + "->" + to;
		}
		
		/**
		 * Each segment first swaps its own ends and node-list entries, and then the vector order
		 * is reversed so the chain still runs from the new 'from' to the new 'to'. With 3
		 * segments, mid is 1: elements 0 and 2 swap and element 1 stays.
		 */
		public void reverse(){
			int size = segments.size();
			for (int i = 0; i < size; i++){
				EdgeSegment seg = (EdgeSegment)segments.elementAt(i);
				seg.reverse();
			}
			
			int mid = size/2;
			{
				int i = 0;
				int j = size - 1;
				while (i < mid){
					Object o_i = segments.elementAt(i);
					Object o_j = segments.elementAt(j);
					segments.setElementAt(o_j, i);
					segments.setElementAt(o_i, j);
					i++;
					j--;
				}
			}
			Node tmp = from;
			from = to;
			to = tmp;
		}
		
		/**
		 * The path lists nodes from one end to the other, and each neighbouring pair becomes one
		 * new segment. For example [A, D1, B] gives A->D1 and D1->B. The old segments are detached
		 * from their nodes first so no node keeps a stale entry. An empty path gives size -1,
		 * which makes new Vector throw IllegalArgumentException.
		 */
		protected void setLayoutPath(Vector path){
			int size = segments.size();
			for (int i = 0; i < size; i++){
				EdgeSegment seg = (EdgeSegment)segments.elementAt(i);
				seg.from.removeOutSegment(seg);
				seg.to.removeInSegment(seg);
			}
			
			
			size = path.size() - 1;
			segments = new Vector(size);
			segments.setSize(size);
			for (int i = 0; i < size; i++){
				Node from = (Node)path.elementAt(i);
				Node to = (Node)path.elementAt(i + 1);
				EdgeSegment seg =  new EdgeSegment(this, from, to);
				segments.setElementAt(seg, i);
			}
		}
		
		/**
		 * Each segment adds its p1 and then its p2, so the route has 2*size points. Consecutive
		 * segments meeting at a node add both the node's in-point and its out-point. One segment
		 * from (10,5) to (40,20) gives xp {10,40} and yp {5,20}.
		 */
		protected void calcEdgeRoute() {
			int size = segments.size();
			int[] xp = new int[2*size];
			int[] yp = new int[2*size];

			for (int i = 0; i < size; i++){
				 EdgeSegment segment = (EdgeSegment)segments.elementAt(i);
				 xp[2*i]   = segment.p1.x;
				 yp[2*i]   = segment.p1.y;
				 xp[2*i+1] = segment.p2.x;
				 yp[2*i+1] = segment.p2.y;
			}			
			route = new EdgeRoute(xp, yp);
		}
		
		protected void setEdgeRoute(int[] xp, int[] yp){
			route = new EdgeRoute(xp, yp);
		}
		
		/**
		 * Works on a copy so the stored layout coordinates are not shifted. With bounds.x = -8, a
		 * stored x of 10 comes back as 18.
		 */
		public EdgeRoute getEdgeRoute(){
			EdgeRoute new_route = new EdgeRoute(route);
			int size = route.xpoints.length;
			for (int i = 0; i < size; i++){
				new_route.xpoints[i] -= bounds.x;
				new_route.ypoints[i] -= bounds.y;
			}
			return new_route;
		}
		
		private Rectangle getBoundsInternal(){
			return route.getBounds();
		}
		
		/**
		 * EdgeRoute.getBounds returns a new Rectangle, so shifting r leaves the route untouched.
		 */
		public Rectangle getBounds(){
			Rectangle r = getBoundsInternal();
			r.x -= bounds.x;
			r.y -= bounds.y;
			return r;
		}
		
		/**
		 * The base always answers false, so the includeBackEdge filters below skip nothing unless
		 * this is overridden.
		 */
		public boolean isBackEdge(){
			return false;
		}

		/**
		 * Orders by target node first and then by source node, both through Node.compareTo.
		 */
		public int compareTo(Edge p){
			int diff = to.compareTo(p.to);
			if (diff == 0) diff = from.compareTo(p.from);
			return diff;		
		}
	}
	
	/**
	 * One straight piece of an edge between two layout nodes; p1 lies at the 'from' node and p2 at
	 * the 'to' node.
	 */
	protected class EdgeSegment extends DeepCloneableObject implements Comparable<EdgeSegment> {
		Edge owner;
		Node from, to;
		Point p1, p2;

		protected EdgeSegment() {
		}
		
		/**
		 * Registering in both node lists here is what lets moveToInternal find this segment. Both
		 * points start at the origin until a node is moved.
		 */
		protected EdgeSegment(Edge owner, Node from, Node to){
			this.owner = owner;
			this.from = from;
			this.to = to;
			from.addOutSegment(this);
			to.addInSegment(this);
			p1 = new Point(0, 0);
			p2 = new Point(0, 0);
		}

		@Override
		public DeepCloneableObject createNewInstance() {
			return new EdgeSegment();
		}

		/**
		 * Node.deepCloneInternal leaves the cloned node lists empty, so the clone registers itself
		 * in the cloned ends, as the constructor does.
		 */
		@Override
		protected void deepCloneInternal(DeepCloneableObject clone)
				throws DeepCloneException {
			EdgeSegment cloneSeg = (EdgeSegment)clone;
			cloneSeg.owner = (Edge)this.owner.deepClone();
			cloneSeg.from = (Node)this.from.deepClone();
			cloneSeg.to = (Node)this.to.deepClone();
			cloneSeg.p1 = new Point(this.p1.x, this.p1.y);
			cloneSeg.p2 = new Point(this.p2.x, this.p2.y);
			cloneSeg.from.addOutSegment(cloneSeg);
			cloneSeg.to.addInSegment(cloneSeg);
		}
		
		/**
		 * After the swap, the new 'from' still lists this segment as incoming and the new 'to' as
		 * outgoing, so the entries are moved. Swapping the points keeps p1 at the 'from' end.
		 */
		protected void reverse(){
			Node tmp = from;
			from = to;
			to = tmp;
			
			from.removeInSegment(this);
			from.addOutSegment(this);
			to.removeOutSegment(this);
			to.addInSegment(this);
			
			Point pt = p1;
			p1 = p2;
			p2 = pt;
		}
		
		protected void setToLocation(int x, int y){
			p2.setLocation(x, y);		
		}
		
		protected void setFromLocation(int x, int y){
			p1.setLocation(x, y);		
		}
		
		public String toString(){
			return from + "(" + p1.x + ", " + p1.y + ") -> " + to + "(" + p2.x + ", " + p2.y + ")";
		}

		/**
		 * Delegates to the owner, so segments of the same edge compare as equal.
		 */
		public int compareTo(EdgeSegment p){
			return owner.compareTo(p.owner);		
		}
	}
	
	/**
	 * Layout counterpart of one model node, with its layout-space rectangle and the segments that
	 * enter and leave it.
	 */
	public class Node extends DeepCloneableObject implements Comparable<Node> {
		
		/**
		 * Stays null when built with the no-argument constructor or with a null model node.
		 */
		public AbstractNode node; 
		Vector in_segments, out_segments;
		/**
		 * Hidden nodes are skipped by calcBounds, getVisibleNodes, pickNode and
		 * getVisibleNodesCount, and edges touching them by getVisibleEdges.
		 */
		boolean hidden = false;
		
		/**
		 * Layout coordinates, not shifted by the layout origin; getBounds returns the shifted
		 * copy.
		 */
		Rectangle bounds = new Rectangle();
		
		public Node(){
		}
		
		public Node(AbstractNode node){
			if (node != null) {
				init(node);
			}
		}
		
		@Override
		public DeepCloneableObject createNewInstance() {
			return new Node();
		}
		
		/**
		 * Lists are created before the node is published in lnodes. A second init with the same
		 * model node replaces the earlier Node in the map.
		 */
		public void init(AbstractNode node){
			this.node = node;			
			reset();
			lnodes.put(node, this);
		}
		
		/**
		 * Lists start empty with the original sizes as capacity; cloned EdgeSegments fill them
		 * again. The bounds are copied so the clone can move on its own.
		 */
		@Override
		protected void deepCloneInternal(DeepCloneableObject clone)
				throws DeepCloneException {
			Node cloneNode = (Node)clone;
			cloneNode.node = this.node;
			cloneNode.in_segments = new Vector(this.in_segments.size());
			cloneNode.out_segments = new Vector(this.out_segments.size());
			cloneNode.hidden = this.hidden;
			cloneNode.bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);			
		}
		

		public String toString(){
			return node.toString();
		}
		
		/**
		 * Drops every segment reference on this side only; the edges still hold their segments
		 * until Edge.reset runs.
		 */
		public void reset(){
			in_segments = new Vector();
			out_segments = new Vector();
		}
		
		public void addOutSegment(EdgeSegment seg){
			out_segments.addElement(seg);
		}
		
		public void addInSegment(EdgeSegment seg){
			in_segments.addElement(seg);
		}
		
		public void removeOutSegment(EdgeSegment seg){
			out_segments.removeElement(seg);	
		}
		
		public void removeInSegment(EdgeSegment seg){
			in_segments.removeElement(seg);	
		}
		
		public boolean isHidden(){
			return hidden;
		}
		
		public boolean isDummy(){
			return node instanceof DummyGraphNode;
		}
		
		/**
		 * With layout bounds at x = -8, a node stored at x = 0 is reported at x = 8.
		 */
		public Rectangle getBounds(){
			Rectangle r = new Rectangle(bounds);
			r.translate(-GraphLayout.this.bounds.x, -GraphLayout.this.bounds.y);
			return r;
		}
		
		public AbstractNode getModelNode(){
			return node;
		}
		
		public int outCount(){
			return out_segments.size();	
		}
		
		/**
		 * Tests the owner edge's final target, not the segment's next node, so intermediate nodes
		 * on a chain do not change the count.
		 */
		public int outShownCount(){
			int count = 0;
			int size = out_segments.size();
			for (int i = 0; i < size; i++){
				EdgeSegment seg = (EdgeSegment)out_segments.elementAt(i);
				if (!seg.owner.to.isHidden()) count++;
			}
			return count;
		}
		
		public int inCount(){
			return in_segments.size();	
		}
		
		public int inShownCount(){
			int count = 0;
			int size = in_segments.size();
			for (int i = 0; i < size; i++){
				EdgeSegment seg = (EdgeSegment)in_segments.elementAt(i);
				if (!seg.owner.from.isHidden()) count++;
			}
			return count;
		}

		/**
		 * Walks the segments backwards and drops repeated owners with contains, so each edge
		 * appears once, in reverse order of registration.
		 */
		public Enumeration<Edge> getOutEdges(){
			Vector<Edge> v = new Vector<Edge>(this.out_segments.size());
			for (int i = out_segments.size()-1; i >=0; i--){
				EdgeSegment seg = (EdgeSegment)out_segments.elementAt(i);
				if (!v.contains(seg.owner)) v.add(seg.owner);
			}
			return v.elements();
		}
		
		public Enumeration<Edge> getInEdges(){
			Vector<Edge> v = new Vector<Edge>(this.in_segments.size());
			for (int i = in_segments.size()-1; i >=0; i--){
				EdgeSegment seg = (EdgeSegment)in_segments.elementAt(i);
				if (!v.contains(seg.owner)) v.add(seg.owner);
			}
			return v.elements();
		}
		
		/**
		 * Incoming segment ends go to the middle of the left side and outgoing ones to the middle
		 * of the right side. A 60x20 node at (100,40) gets in-points (100,50) and out-points
		 * (160,50). The size must already be set by calcDimension. Each affected edge then
		 * rebuilds its route once.
		 */
		protected void moveToInternal(int xpos, int ypos){
			Vector medges = new Vector();
			bounds.setLocation(xpos, ypos);			
			{
				int size = in_segments.size();
				for (int i = 0; i < size; i++){
					EdgeSegment in_seg = (EdgeSegment)in_segments.elementAt(i);
					in_seg.setToLocation(xpos, ypos + bounds.height/2);
					Edge edge = in_seg.owner;
					if (!medges.contains(edge)) medges.add(edge);
				}
			}
			
			{
				int size = out_segments.size();
				for (int i = 0; i < size; i++){
					EdgeSegment out_seg = (EdgeSegment)out_segments.elementAt(i);
					out_seg.setFromLocation(xpos + bounds.width, ypos + bounds.height/2);
					Edge edge = out_seg.owner;
					if (!medges.contains(edge)) medges.add(edge);
				}
			}

			{
				int size = medges.size();
				for (int i = 0; i < size; i++){
					Edge edge = (Edge)medges.elementAt(i);
					edge.calcEdgeRoute();
				}
			}
		}
		
		/**
		 * Needs setGraph to have been called, and the renderer must be a DefaultNodeRenderer or
		 * the cast throws ClassCastException.
		 */
		public void calcDimension(){
			DefaultNodeRenderer renderer = (DefaultNodeRenderer)graph.getNodeRenderer(this);
			bounds.setSize(renderer.getSize(graph, this));			
		}
		
		int getWidth(){
			return bounds.width;
		}
		
		int getHeight(){
			return bounds.height;
		}
		
		/**
		 * Orders by the difference of the model nodes' hash codes, so equal hashes compare as
		 * equal.
		 */
		public int compareTo(Node p){
			return node.hashCode() - p.node.hashCode();
		}
	}
	
	/**
	 * Model-to-layout maps, filled by Node.init and the Edge constructor.
	 */
	protected Hashtable<AbstractNode, Node> lnodes;
	protected Hashtable<AbstractEdge, Edge> ledges;

	/**
	 * Union of visible node rectangles and all edge routes, grown by the margin; its x and y are
	 * the origin subtracted by every public getter.
	 */
	protected Rectangle bounds;
	protected Insets margin = new Insets(0, 0, 0, 0);
	
	/**
	 * Forces a full layout on the next layoutGraph or getSize and is cleared by allowGraphLayout.
	 */
	protected boolean recomputeLayout  = true;
	protected boolean allow_multi_edge = false;
	protected long timeout = 0;
	protected Vector listeners = new Vector(2);
	/**
	 * While true, layoutGraph returns at once and pending changes build up.
	 */
	protected boolean batch = false;
	
	/**
	 * Changes recorded since the last layoutGraph, which clears them.
	 */
	protected Vector addedNodes;
	protected Vector removedNodes;
	protected Vector addedEdges;
	protected Vector removedEdges;
    /**
     * Set when layoutGraph skipped computeGraphLayout, read by requireLayout().
     */
    protected boolean requireLayout;
    
	public static interface Listener {
		public void layoutChanged(GraphLayout source);
		public void visibilityChanged(GraphLayout source);
	}
	

	/**
	 * Placeholder model node with zero size. It is left out of picking, visibility queries and the
	 * visible count, and reset removes it.
	 */
	protected static class DummyGraphNode extends AbstractNode {
		private String name;
		private Color GRAY = new Color(null, 128, 128, 128);
		
		/**
		 * Counts every dummy built. The no-argument form names the next one, so after two dummies
		 * it is "DummyNode3". reset sets the counter back to 0, so names start over.
		 */
		public DummyGraphNode(String name){
			this.name = name;
			dummy_counter++;
		}
		
		public DummyGraphNode(){
			this("DummyNode" + (dummy_counter + 1));
		}
		
		public Dimension getSize(){
			return GraphLayout.zero;
		}

		public Color getBackgroundColor(IFigure c) {
			return GRAY;
		}

		public void mouseDoubleClicked(Graph viewport, Node lnode,
				MouseEvent ev) {
		}

		public void mousePressed(Graph viewport, Node lnode, MouseEvent ev) {
		}

		@Override
		public boolean hasChildren() {
			return false;
		}

		@Override
		public boolean hasParents() {
			return false;
		}

		@Override
		public String getTooltipText() {
			return null;
		}
	}
	
    /**
     * One shared Dimension returned by every dummy's getSize, so callers must not modify it.
     */
    private static Dimension zero = new Dimension(0, 0);
    private static int dummy_counter = 0;
    
    protected ViewData graphData;
    
    /**
     * Preferred location state: either a node, whose centre is used, or a world point in
     * preferredLoc, plus the device point it should appear at.
     */
    protected Node preferredNode = null;
    protected Point preferredLoc = new Point();
    boolean usePreferredLoc = false;
    
    protected Point fixDeviceLoc = new Point();
	protected boolean useFixDeviceLoc = false;

	protected Graph graph;

    /**
     * Direction codes held in preferredMarginDir.
     */
    public static final int MARGIN_NONE = 0;
    public static final int MARGIN_EAST = 1;
    public static final int MARGIN_SOUTH = 2;
    public static final int MARGIN_WEST = 3;
    public static final int MARGIN_NORTH = 4;
    
    protected int preferredMarginDir = MARGIN_NONE;
    
	/**
	 * adjustBounds applies the default zero margin, so bounds already includes the current margin,
	 * which setMargin relies on.
	 */
	public GraphLayout() {
        bounds = new Rectangle();
		lnodes = new Hashtable<AbstractNode, Node>();
		ledges = new Hashtable<AbstractEdge, Edge>();
        addedNodes = new Vector(10);
        removedNodes = new Vector(10);
        addedEdges = new Vector(10);
        removedEdges = new Vector(10);		
		adjustBounds();
	}

    public void setGraphData(ViewData data){
        graphData = data;
    } 
	
	public boolean containsNode(AbstractNode node){
		return lnodes.containsKey(node);
	}
	
	public boolean containsEdge(AbstractEdge edge){
		return ledges.containsKey(edge);
	}
	
	public void setGraph(Graph graph){
		this.graph = graph;
	}

	/**
	 * Each node's lists are emptied just before removeNode, so a dummy is dropped from lnodes and
	 * recorded in removedNodes without any edge being removed. Edges are then rebuilt as single
	 * direct segments.
	 */
	protected void reset(){
		Enumeration<Node> nodes = lnodes.elements();
		while (nodes.hasMoreElements()){
			Node lnode = nodes.nextElement();
			lnode.reset();
			if (lnode.node instanceof DummyGraphNode)
				removeNode(lnode);
		}
		
		Enumeration<Edge> edges = ledges.elements();
		while (edges.hasMoreElements()){
			Edge ledge = edges.nextElement();
			ledge.reset();
		}
		dummy_counter = 0;
	}
	
	/**
	 * Empties the maps but not the pending lists or bounds; the next getSize forces a full layout.
	 */
	public void clear(){
		lnodes.clear();
        ledges.clear();
        recomputeLayout = true;
	}
	
    /**
     * Outcode bits for Cohen–Sutherland clipping. BELOW means a y smaller than ymin.
     */
    private static final int LEFT = 0x01;
    private static final int RIGHT = 0x02;
    private static final int BELOW = 0x04;
    private static final int ABOVE = 0x08;

    private static final int xlocate(int xmin,  int xmax, int x){
        if (x < xmin) return LEFT;
        if (x > xmax) return RIGHT;
        return 0;
    }

    private static final int ylocate(int ymin,  int ymax, int y){
        if (y < ymin) return BELOW;
        if (y > ymax) return ABOVE;
        return 0;
    }

    private static final int locate(int xmin,  int xmax, int ymin,  int ymax, int x, int y){
        return xlocate(xmin, xmax, x) | ylocate(ymin, ymax, y);
    }

    /**
     * Cohen–Sutherland test: it rejects when both ends share an outside bit and accepts when both
     * lie inside. Otherwise it clips the outside end to the crossed border and reclassifies it.
     * The rectangle covers x..x+width-1 inclusive, and an empty one gives false. Example: r =
     * (0,0,10,10), (-5,5)->(5,5): code1 is LEFT, it is clipped to (0,5) with code 0, and the
     * result is true.
     */
    protected static boolean lineIntersects(Rectangle r, Point p1, Point p2){
        int xmin = r.x;
        int xmax = r.x + r.width - 1;
        int ymin = r.y;
        int ymax = r.y + r.height - 1;

        if (xmax < xmin || ymax < ymin){
            return false;
        }

        double x1 = p1.x;
        double x2 = p2.x;
        double y1 = p1.y;
        double y2 = p2.y;

        int code1 = locate(xmin, xmax, ymin, ymax, p1.x, p1.y);
        int code2 = locate(xmin, xmax, ymin, ymax, p2.x, p2.y);

        while ((code1 & code2) == 0 && (code1 | code2) != 0){
            int code;
            double x, y;
			
            if (code1 != 0) code =  code1;
            else code = code2;

            // A LEFT or RIGHT code with x1 == x2 would mean both ends share that bit and the loop
            // would not run, so this division never has a zero divisor; the same holds for y in
            // the BELOW and ABOVE branches.
            if ((code & LEFT) == LEFT) {
                x = xmin;
                y = y1 + (y2 - y1)*(x - x1)/(x2 - x1);
                // The clipped point lies on a vertical border, so only its y classification
                // remains.
                code = ylocate(ymin, ymax, (int)y);
            } else if ((code & RIGHT) == RIGHT) {
                x = xmax;
                y = y1 + (y2 - y1)*(x - x1)/(x2 - x1);
                code = ylocate(ymin, ymax, (int)y);
            } else if ((code & BELOW) == BELOW) {
                y = ymin;
                x = x1 + (x2 - x1)*(y - y1)/(y2 - y1);
                code = xlocate(xmin, xmax, (int)x);
            } else {
                y = ymax;
                x = x1 + (x2 - x1)*(y - y1)/(y2 - y1);
                code = xlocate(xmin, xmax, (int)x);
            }

            if (code1 != 0){
                code1 =  code;
                x1 = x;
                y1 = y;
            } else {
                code2 = code;
                x2 = x;
                y2 = y;
            }
        }

        if ((code1 & code2) != 0){
            return false;
        }

        if ((code1 | code2) == 0) return true;

        // The loop ends only when one of the two tests above holds.
        assert (false) : "should never be here!";
        return false;
    }

	/**
	 * Hidden nodes are skipped but edges are not, and each edge must have a route. With nodes
	 * (0,0,50,20) and (100,0,50,20) and a margin of 10 all round, the result is (-10,-10,170,40).
	 */
	protected void calcBounds(){
		bounds = null;
		
		Enumeration<Node> nodes = lnodes.elements();
		while (nodes.hasMoreElements()){
			Node lnode = nodes.nextElement();
			if (lnode.hidden) continue;
			if (bounds == null)
				bounds =  new Rectangle(lnode.bounds);
			else
				bounds = bounds.union(lnode.bounds);
		}

		Enumeration<Edge> edges = ledges.elements();
		while (edges.hasMoreElements()){
			Edge ledge = edges.nextElement();
			if (bounds == null)
				bounds =  ledge.getBoundsInternal();
			else
				bounds = bounds.union(ledge.getBoundsInternal());
		}
		
		if (bounds == null) bounds = new Rectangle();
		adjustBounds();
	}
	
	/**
	 * The old margin is removed first so margins never pile up on bounds.
	 */
	public void setMargin(Insets margin){
		removeMargin();
		this.margin = margin;
		adjustBounds();
	}
	
	private void removeMargin(){
        bounds.x += margin.left;
        bounds.y += margin.top;
        bounds.width -= margin.left + margin.right;
        bounds.height -= margin.top + margin.bottom;
	}
	
	private void adjustBounds(){
        bounds.x -= margin.left;
        bounds.y -= margin.top;
        bounds.width += margin.left + margin.right;
        bounds.height += margin.top + margin.bottom;
	}
	
	/**
	 * calcBounds runs even when batch makes layoutGraph return early.
	 */
	public Dimension getSize(){
		if (recomputeLayout){
			layoutGraph();
			calcBounds();
		}
		return bounds.getSize();
	}
	
	protected void calcNodeDimensions(){
		Enumeration<Node> nodes = lnodes.elements();
		while (nodes.hasMoreElements()){
			Node lnode = nodes.nextElement();
			lnode.calcDimension();
		}
	}

	protected abstract Node createNode(AbstractNode node);
	protected abstract Edge createEdge(AbstractEdge edge, Node from, Node to) throws GraphException;
	
	/**
	 * Hashtable.get throws on a null key, hence the guard.
	 */
	public Node getLayoutNode(AbstractNode node){
        if (node == null) return null;
		return lnodes.get(node);
	}
	
	public Edge getLayoutEdge(AbstractEdge edge){
		return ledges.get(edge);
	}
	
	public Enumeration<Edge> getLayoutOutEdges(AbstractNode node){
		return getLayoutOutEdges(node, true);
	}
	
	/**
	 * Walks backwards, optionally skips back edges, and lists an edge with several segments here
	 * only once.
	 */
	public Enumeration<Edge> getLayoutOutEdges(AbstractNode node, boolean includeBackEdge){
		Vector<Edge> v = new Vector<Edge>();
        if (node == null) return v.elements();

        Node lnode = getLayoutNode(node);
		if (lnode == null) return v.elements();
		
		Vector segs = lnode.out_segments;
		for (int i = segs.size()-1; i >=0; i--){
			EdgeSegment seg = (EdgeSegment)segs.elementAt(i);
			if (!includeBackEdge && seg.owner.isBackEdge()) continue;
			if (!v.contains(seg.owner)) v.add(seg.owner);
		}
		return v.elements();
	}
	
	/**
	 * Returns true at the first incoming segment that passes the back-edge filter.
	 */
	public boolean hasInEdge(AbstractNode node, boolean includeBackEdge){
        if (node == null) return false;
        Node lnode = getLayoutNode(node);
		if (lnode == null) return false;
		
		Vector segs = lnode.in_segments;
		for (int i = segs.size()-1; i >=0; i--){
			EdgeSegment seg = (EdgeSegment)segs.elementAt(i);
			if (!includeBackEdge && seg.owner.isBackEdge()) continue;
			return true;
		}
		return false;
	}
	
	public  Enumeration<Edge> getLayoutInEdges(AbstractNode node, boolean includeBackEdge){
		Vector<Edge> v = new Vector<Edge>();
        if (node == null) return v.elements();
        Node lnode = getLayoutNode(node);
		if (lnode == null) return v.elements();
		
		Vector<EdgeSegment> segs = lnode.in_segments;
		for (int i = segs.size()-1; i >=0; i--){
			EdgeSegment seg = segs.elementAt(i);
			if (!includeBackEdge && seg.owner.isBackEdge()) continue;
			if (!v.contains(seg.owner)) v.add(seg.owner);
		}

		return v.elements();
	}
	
	/**
	 * area is in shifted coordinates and is moved back into layout space before testing. Hidden
	 * and dummy nodes are excluded.
	 */
	public Enumeration<Node> getVisibleNodes(Rectangle area){
        Rectangle r = new Rectangle(area);
        r.translate(bounds.x, bounds.y);		
		
		Enumeration<Node>nodes = this.lnodes.elements();
		Vector v = new Vector(lnodes.size());

		while (nodes.hasMoreElements()){
			Node lnode = nodes.nextElement();
			if (lnode.hidden) continue;
			if (lnode.isDummy()) continue;
			if (r.intersects(lnode.bounds)) v.addElement(lnode);
		}
		
		return v.elements();
	}
	
	/**
	 * An edge counts when any piece of its polyline crosses r. Edges without a route or with fewer
	 * than two points are skipped.
	 */
	public Enumeration<Edge> getVisibleEdges(Rectangle area){
        Rectangle r = new Rectangle(area);
        r.translate(bounds.x, bounds.y);		
		
		Vector vedges = new Vector();
		Enumeration<Edge> edges = ledges.elements();

		Point p1 = new Point(0, 0);
		Point p2 = new Point(0, 0);
		
		while (edges.hasMoreElements()){
			Edge edge = edges.nextElement();
			if (edge.from.hidden || edge.to.hidden) continue;
			EdgeRoute route = edge.route;
			if (route == null) continue;
			if (route.xpoints.length <= 1) continue;
			int[] xp = route.xpoints;
			int[] yp = route.ypoints;
			p1.setLocation(xp[0], yp[0]);
			
			int size = xp.length;
			for (int i = 1; i < size; i++){
				p2.setLocation(xp[i], yp[i]);
				if (lineIntersects(r, p1, p2)) {
					vedges.addElement(edge);
					break;
				}
				p1.setLocation(p2);
			}
		}
		
		return vedges.elements();
	}
	
	
	/**
	 * Returns the first hit in Hashtable order. With tolerances 2,2 a node at (100,40,60,20) is
	 * hit anywhere in (98,38,64,24).
	 */
	public Node pickNode(Point pt, int xtol, int ytol){
		Point p = pt.getCopy();
		p.translate(bounds.x, bounds.y);				
		Enumeration<Node> nodes = lnodes.elements();
		while (nodes.hasMoreElements()){
			Node lnode = nodes.nextElement();
			if (lnode.isHidden()) continue;
			if (lnode.isDummy()) continue;
			Rectangle b = new Rectangle(lnode.bounds);
			b.expand(xtol, ytol);
			if (b.contains(p)) return lnode;
		}
		return null;
	}
	
	public Node pickNode(int x, int y, int xtol, int ytol){
		return pickNode(new Point(x, y), xtol, ytol);
	}
		
	/**
	 * tempEdges is a scratch list shared by calls and emptied at the end of pickEdge; the saved_*
	 * fields hold the snapshot from saveState.
	 */
	private Vector tempEdges = new Vector(100);
	private Hashtable saved_lnodes;
	private Hashtable saved_ledges;
	private Rectangle saved_bounds;
	
	/**
	 * r is built from the unshifted pt because getVisibleEdges shifts it itself, while p is
	 * shifted to match the stored routes. The first pass tests edges of priority 1 or more within
	 * tol+2 and defers the rest; the second tests deferred ones within tol+1, and only if nothing
	 * was found.
	 */
	public Edge pickEdge(Point pt, int tol){
		Edge closest = null;
        Point p = new Point(pt);
        p.translate( bounds.x,  bounds.y);
        Rectangle r = new Rectangle(pt, new Dimension(0, 0));
        r.expand(tol+1, tol+1);		

        Enumeration<Edge> edges = getVisibleEdges(r);
		
		// higher-priority edges are checked first; lower ones are deferred to the next pass
		for (int priority = 1; priority >=0 && closest == null; priority--){
			double dmin = tol + priority + 1;
			while (edges.hasMoreElements()){
				Edge edge = edges.nextElement();
                if (edge.getModelEdge().getPriority() < priority){
					tempEdges.add(edge);
					continue;
				}
				EdgeRoute route = edge.route;
				int[] xp = route.xpoints;
				int[] yp = route.ypoints;
				for (int i = 0, size=route.size()-1; i < size; i++){
					double dx = (xp[i+1] - xp[i]);
					double dy = (yp[i+1] - yp[i]);
					double slen = dx*dx + dy*dy;
					double px = (p.x - xp[i]);
					double py = (p.y - yp[i]);
					// u is where p projects onto the piece; only feet between its ends count. For
					// (0,0)->(10,0) and p = (4,2), u = 0.4, the foot is (4,0) and d = 2. A
					// zero-length piece gives u NaN or infinite, so it is skipped.
					double u = (dx*px + dy*py)/slen;
					if (u >= 0 && u <= 1) {
						double x = xp[i] + u*dx;
						double y = yp[i] + u*dy;
						double d = Math.sqrt((x - p.x)*(x - p.x) + (y - p.y)*(y - p.y));
						if (d <= dmin){
							closest = edge;
                            dmin = d;
						}
					}
				}
			}
			edges = tempEdges.elements();
		}
		tempEdges.removeAllElements();
		return closest;

	}
	
	public Edge pickEdge(int x, int y, int tol){
		return pickEdge(new Point(x, y), tol);
	}
	
	public void setTimeOut(long millisec){
		timeout = millisec;
	}
	
	/**
	 * An existing mapping is returned without recording a change.
	 */
	public Node addNode(AbstractNode node){
		Node lnode = lnodes.get(node);
		if (lnode == null){
			lnode = createNode(node);
            addedNodes.addElement(lnode);
		}   
		return lnode;
	}

	/**
	 * The node must be mapped. Lists are walked backwards because removeEdge deletes entries from
	 * them.
	 */
	public void removeNode(AbstractNode node) {
		if (node == null)
			return;
		Node lnode = lnodes.remove(node);
		removedNodes.addElement(lnode);
		for (int i = lnode.in_segments.size() - 1; i >= 0; i--) {
			EdgeSegment segment = (EdgeSegment) lnode.in_segments.elementAt(i);
			removeEdge(segment.owner);
		}
		for (int i = lnode.out_segments.size() - 1; i >= 0; i--) {
			EdgeSegment segment = (EdgeSegment) lnode.out_segments.elementAt(i);
			removeEdge(segment.owner);
		}
	}
	
	public void removeNode(Node lnode){
		if (lnode == null) return; 
		removeNode(lnode.node);
	}
	
	/**
	 * With allow_multi_edge a new Edge is always created, and ledges keeps only the latest one per
	 * model edge. A GraphException, raised when an end has no layout node, is reported through
	 * StatusManager and leaves null or the existing edge as the result.
	 */
	public Edge addEdge(AbstractEdge edge, AbstractNode start, AbstractNode end){
		Node startNode = lnodes.get(start);
		Node endNode = lnodes.get(end);
		if (allow_multi_edge){
            try {
    			Edge ledge = createEdge(edge, startNode, endNode);
				addedEdges.addElement(ledge);
				return ledge;
			} catch (GraphException e) {
	            IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.core.ui", 0, "Error when laying out graph.", e);
	            StatusManager.getManager().handle(status);
			}
		}

		
        Edge ledge = ledges.get(edge);

        if (ledge == null){
            try {
        		ledge = createEdge(edge, startNode, endNode);
				addedEdges.addElement(ledge);
			} catch (GraphException e) {
            	IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.core.ui", 0, "Error when laying out graph.", e);
	            StatusManager.getManager().handle(status);
			}
		}
        return ledge;
	}
	
	public void removeEdge(AbstractEdge edge){
	    if (edge != null)
	    	removeEdge(ledges.remove(edge));
	}
	
	/**
	 * Detaches every segment from its nodes and records the edge. The second ledges.remove matters
	 * when this is reached from removeNode, which has not removed the key.
	 */
	private void removeEdge(Edge ledge){
	    if (ledge != null){
            int segment_count = ledge.segments.size();
            for (int i = 0; i < segment_count; i++){
                EdgeSegment segment = (EdgeSegment)ledge.segments.elementAt(i);
                if (segment.from != null && segment.from.node != null)
                    segment.from.out_segments.removeElement(segment);
                if (segment.to != null && segment.to.node != null)
                    segment.to.in_segments.removeElement(segment);
            }
            
            removedEdges.addElement(ledge);
            ledges.remove(ledge.edge);
        }
	}
	
    /**
     * Turning batch off runs layoutGraph with everything collected meanwhile.
     */
    public void setBatch(boolean v) {
    	batch = v;
    	if (batch) return;
		layoutGraph();
    }
    

	public void addListener(Listener l){
		if (listeners.contains(l)) return;
		listeners.add(l);
	}
		
	public void removeListener(Listener l){
		listeners.removeElement(l);
	}
	
	/**
	 * Dispatch works on a snapshot, so listeners may add or remove listeners while being notified.
	 */
	private Vector cloneListeners(){
		Vector list;
		synchronized(listeners){
			list = (Vector)listeners.clone();
		}
		return list;
	}
	
	public void dispatchLayoutChanged(){
		Vector list = cloneListeners();		
		int size = list.size();
		for (int i = 0; i < size; i++){
			Listener l = (Listener)list.elementAt(i);
			l.layoutChanged(this);
		}
	}
    
    
    /**
     * The vectors are only checked for emptiness; listeners receive just the source.
     */
    public void dispatchVisibilityChanged(Vector shownNodes, Vector hiddenNodes, Vector shownEdges, Vector hiddenEdges){
        if (
            shownNodes.size() == 0 && 
            hiddenNodes.size() == 0 && 
            shownEdges.size() == 0 &&
            hiddenEdges.size() == 0) return;
		Vector list = cloneListeners();		
		int size = list.size();
		for (int i = 0; i < size; i++){
			Listener l = (Listener)list.elementAt(i);
			l.visibilityChanged(this);
		}
	}
    
    protected abstract void computeGraphLayout();
    
    /**
     * Consumes recomputeLayout. Removals alone never trigger a full layout.
     */
    protected boolean allowGraphLayout(){
		boolean doGraphLayout = false;
		if (recomputeLayout) {
			doGraphLayout = true;
			recomputeLayout = false;
		} else if (addedNodes.size() > 0 || addedEdges.size() > 0){
            // new nodes or new edges have been added
			doGraphLayout = true;
		}
		return doGraphLayout;
    }

	/**
	 * Both branches end by clearing the pending lists; the visibility branch passes copies.
	 */
	public void layoutGraph() {
		if (batch) return;

		// We will perform graph layout if:
		// (i) new nodes are added;
		// (ii) new edges are added;
		// (iii) recomputeLayout is true; 
		if (!allowGraphLayout()) { 
			dispatchVisibilityChanged((Vector)addedNodes.clone(), (Vector)removedNodes.clone(), (Vector)addedEdges.clone(), (Vector)removedEdges.clone());
            requireLayout = true;
		} else {
			computeGraphLayout();
			calcBounds();
			dispatchLayoutChanged();
            requireLayout = false;
		}
		addedNodes.removeAllElements();
		removedNodes.removeAllElements();
		addedEdges.removeAllElements();
		removedEdges.removeAllElements();
	}
	
	public void relayoutGraph() {
        recomputeLayout = true;
        layoutGraph();
	}
    
    /**
     * True while a skipped layout is owed or any change is still pending.
     */
    public boolean requireLayout(){
        if (!requireLayout &&
            addedNodes.isEmpty() && 
            removedNodes.isEmpty() && 
            addedEdges.isEmpty() &&
            removedEdges.isEmpty()
        ){
            return false;
        }
        return true;
    }
    
    public int getVisibleNodesCount(){
    	int count = 0;
		Iterator<Node> nodes = lnodes.values().iterator();
		while (nodes.hasNext()) {
			Node node = nodes.next();
			if (node != null && (!node.hidden) && !(node.node instanceof DummyGraphNode))
				count++;
		}
		return count;
	}
    
    /**
     * Allowed for at most 200 visible non-dummy nodes.
     */
    public boolean suitableForAutoLayout(){
    	int count = getVisibleNodesCount();
    	if (count > 200)
    		return false;
    	return true;
    }

    public boolean hasPreferredLoc(){
    	return usePreferredLoc;
    }
    
    public boolean hasFixDeviceLoc(){
    	return useFixDeviceLoc;
    }

    public void clearPreferredLoc(){
    	preferredNode = null;
    	preferredLoc.setLocation(0, 0);
    	usePreferredLoc = false;
    	useFixDeviceLoc = false;
    	preferredMarginDir = MARGIN_NONE;
    }
    
    /**
     * World point plus an explicit device point; any preferred node is cleared.
     */
    public void setPreferredLoc(int x, int y, int dx, int dy){
    	preferredNode = null;
    	preferredLoc.setLocation(x, y);
    	this.fixDeviceLoc.setLocation(dx, dy);
    	useFixDeviceLoc = true;
    	usePreferredLoc = true;
    }
    
    /**
     * The device point is the world point mapped through the graph's toViewX and toViewY; with no
     * graph, no device point is used.
     */
    public void setPreferredLoc(int x, int y, Graph fixDevice){
    	preferredNode = null;
    	preferredLoc.setLocation(x, y);
    	if (fixDevice != null) {
    		fixDeviceLoc.setLocation(fixDevice.toViewX(x), fixDevice.toViewY(y));
    		useFixDeviceLoc = true;
    	} else
    		useFixDeviceLoc = false;
    	usePreferredLoc = true;
    }
    
    /**
     * A null node falls back to the world origin.
     */
    public void setPreferredLoc(Node lnode, int dx, int dy){
    	if (lnode == null){
    		setPreferredLoc(0, 0, dx, dy);
    		return;
    	}
    	preferredNode = lnode;
        this.fixDeviceLoc.setLocation(dx, dy);
        useFixDeviceLoc = true;
    	usePreferredLoc = true;
    }
    
    public void setPreferredLoc(Node lnode, Graph fixDevice){
    	if (lnode == null){
    		setPreferredLoc(0, 0, fixDevice);
    		return;
    	}
    	preferredNode = lnode;
    	// Uses the node's centre in shifted coordinates.
    	Rectangle bounds = lnode.getBounds();
       	if (fixDevice != null) {
       		fixDeviceLoc.setLocation(fixDevice.toViewX(bounds.x + bounds.width/2), fixDevice.toViewY(bounds.y + bounds.height/2));
    		useFixDeviceLoc = true;
    	} else
    		useFixDeviceLoc = false;
    	usePreferredLoc = true;
    }
    
    /**
     * A preferred node's centre takes precedence over preferredLoc.
     */
    public int getPreferredWorldX(){
    	int x;
    	if (preferredNode != null){
    		Rectangle bounds = preferredNode.getBounds();
			x = bounds.x + bounds.width/2;
		} else
			x = preferredLoc.x;
		return x;
    }
    
    public int getPreferredWorldY(){
    	int y;
    	if (preferredNode != null){
    		Rectangle bounds = preferredNode.getBounds();
			y = bounds.y + bounds.height/2;
		} else
			y = preferredLoc.y;
		return y;
    }

    /**
     * -1 means no fixed device point is set.
     */
    public int getFixDeviceX(){
    	if (useFixDeviceLoc)
    		return fixDeviceLoc.x;
    	return -1;
    }
    
    public int getFixDeviceY(){
    	if (useFixDeviceLoc)
    		return fixDeviceLoc.y;
    	return -1;
    }

    public void setPreferredMargin(int margin){
    	this.preferredMarginDir = margin;
    }
    
    /**
     * Returns 0 for every direction; preferredMarginDir is not read.
     */
    public int getPreferredMargin(int dir){
    	return 0;
    }
    
	/**
	 * Snapshots both maps and the bounds. invalidateAllShadow runs whether or not cloning threw.
	 */
	public void saveState(){
        try {
            if (lnodes != null) saved_lnodes = DeepCloneableObject.deepClone(lnodes, false);
            if (ledges != null) 
            	saved_ledges = DeepCloneableObject.deepClone(ledges, false);
            saved_bounds = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
        } catch (DeepCloneException e) {
        	IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.core.ui", 0, "Error when laying out graph.", e);
            StatusManager.getManager().handle(status);
        }
        DeepCloneableObject.invalidateAllShadow();
	}
	
	/**
	 * Must follow a successful saveState, otherwise the maps become null. recomputeLayout is set
	 * false so the restored positions are kept, pending changes are dropped, and the snapshot is
	 * discarded, so only one restore is possible.
	 */
	public void restoreState(){
		lnodes = saved_lnodes;
		ledges = saved_ledges;
		bounds = saved_bounds;

        batch = false;
        recomputeLayout = false;
 
        if (addedNodes != null) addedNodes.removeAllElements();
        if (removedNodes != null) removedNodes.removeAllElements();
        if (addedEdges != null) addedEdges.removeAllElements();
        if (removedEdges != null) removedEdges.removeAllElements();
        
		clearState();        
	}
	
	public void clearState(){
		saved_lnodes = null;
		saved_ledges = null;
		saved_bounds = null;
	}

	/**
	 * The polyline of an edge: point i is (xpoints[i], ypoints[i]).
	 */
	public static class EdgeRoute {
		public int[] xpoints;
		public int[] ypoints;

		/**
		 * Keeps the given arrays without copying them.
		 */
		public EdgeRoute(int[] xp, int[] yp){
			xpoints = xp;
			ypoints = yp;
		}

		/**
		 * Copies the arrays, so the copy can be shifted without moving the original.
		 */
		public EdgeRoute(EdgeRoute route){
			xpoints = route.xpoints.clone();
			ypoints = route.ypoints.clone();
		}

		public int size(){
			return xpoints.length;
		}

		/**
		 * A new rectangle spanning every point.
		 */
		public Rectangle getBounds(){
			// Width is max minus min, so a route from x = 10 to x = 40 gives a width of 30.
			int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
			int maxx = Integer.MIN_VALUE, maxy = Integer.MIN_VALUE;
			for (int i = 0; i < xpoints.length; i++){
				minx = Math.min(minx, xpoints[i]);
				maxx = Math.max(maxx, xpoints[i]);
				miny = Math.min(miny, ypoints[i]);
				maxy = Math.max(maxy, ypoints[i]);
			}
			return new Rectangle(minx, miny, maxx - minx, maxy - miny);
		}
	}
}

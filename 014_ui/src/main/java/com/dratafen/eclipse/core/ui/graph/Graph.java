package com.dratafen.eclipse.core.ui.graph;

import com.dratafen.common.ui.graph.GraphEvent;
import com.dratafen.common.ui.graph.GraphUtils;
import com.dratafen.common.ui.graph.IGraphListener;
import com.dratafen.common.ui.graph.UndoRedoManager;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.view.DataNode;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;
import com.dratafen.eclipse.core.ui.graph.colour.IColourScheme;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.core.ui.graph.panner.GraphPanner;
import com.dratafen.eclipse.core.ui.graph.renderer.IGraphRenderer;
import com.dratafen.eclipse.core.ui.graph.renderer.IRendererFactory;

import java.util.Enumeration;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Graph view pane. This is the class responsible for drawing
 * the graph and handling input events.
 */
public class Graph extends Figure implements
	GraphLayout.Listener, IGraphScrollable, DisposeListener, IGraphListener {

	/**
	 * Mutable scale factors that default to 1.0. PROXY_SCALE is the threshold used by
	 * isProxyScale.
	 */
	public static class Scale {
	    public double x, y;
	    public static final double PROXY_SCALE = 0.3;
	    Scale() {
	    	x = 1.0;
	    	y = 1.0;
	    }
	    public Scale(double sx, double sy) {
	        x = sx;
	        y = sy;
	    }
	}

	protected GraphLayout graphLayout;

	/** Stores a visible section of the layout graph. */
	protected Rectangle worldSection = new Rectangle();

	/** Top left corner of view window in view coordinates. */
	protected Point viewLoc = new Point(0, 0);

	/** The last bounding box we based viewLoc on. */
	protected Point drawLoc = new Point(0, 0);

	/** Rectangle of visible view. */
	protected Rectangle view = new Rectangle(0, 0, 0, 0);

	/** Use thick lines for edges to/from neighbors to a highlighted node. */
	protected boolean useThickLines = true;

	protected Scale scale = new Scale();
	protected boolean printing = false;
	/** Offset of the view's screen position. */
	protected Point origin = new Point(0, 0);
	/**
	 * Set to false by the first addNotify.
	 */
	private boolean addNotifyNotCalled = true;

	/**
	 * The print background never changes, so it is held on to as a static
	 * shared by every instance.
	 */
	public static final Color PRINT_BACKGROUND_COLOUR = Display
			.getDefault().getSystemColor(SWT.COLOR_GRAY);

	/** Whether to double buffer for the viewport or not. */
	protected boolean isDoubleBufferedViewport = false;

	/** Double buffer image for the viewport (if needed). */
	private transient Image doubleBufferImage;

	/** Graphics context for drawing into the double buffer. */
	private transient JPGraphics doubleBufferGraphics;

	/**
	 * GC of the parent Composite, created lazily by getGC() and reused
	 * until disposed.
	 */
	private transient GC currentGC = null;
	
	private Rectangle scratch = new Rectangle();

	protected AbstractGraphMouseHandler graphMouseHandler;

	protected IRendererFactory rendererFactory;
	protected IColourScheme colourScheme;
	protected AbstractMetric colourMetric;
	protected GraphPanner panner;
	protected UndoRedoManager undoRedoManager;
	protected String name = null;

	protected GraphWindow graphWindow;
	
	protected Composite compositeParent;
	
	protected AbstractLayoutModel layoutModel = null;
	
	/**
	 * Constructs an empty graph.
	 */
	public Graph(Composite parent,String name,
			GraphLayout graphLayout,AbstractLayoutModel layoutModel,
			IRendererFactory rendererFactory, IColourScheme colourScheme,
			AbstractMetric metric) {
		
		compositeParent = parent;
		// Registering here releases the buffer, its graphics and the cached GC when the parent
		// composite is disposed.
		compositeParent.addDisposeListener(this);
		this.name = name;
		setGraphLayout( graphLayout );
		setLayoutModel( layoutModel );

		this.rendererFactory = rendererFactory;
		this.colourScheme = colourScheme;
		this.colourMetric = metric;

		// colourScheme must not be null, since it is read here.
		this.setBackgroundColor(colourScheme.getGraphBackgroundColour());

		undoRedoManager = new UndoRedoManager();
	}

	/**
	 * Returns the SWT graphics context for this Graph's Composite.
	 */
	public GC getGC() {

		// One GC is cached per Graph and recreated after disposal. dispose() releases it.
		if (currentGC == null || currentGC.isDisposed())
			currentGC = new GC(this.compositeParent);
		return currentGC;
	}
	 
	public Graphics getGraphics() { 
		return new SWTGraphics(getGC()); 
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void widgetDisposed(DisposeEvent e) {
		dispose();
	}
	
	public void addGraphMouseListener(IGraphMouseListener l) {
		graphMouseHandler.addGraphMouseListener(l);
	}

	public void removeGraphMouseListener(IGraphMouseListener l){
		graphMouseHandler.removeGraphMouseListener(l);
	}
	
	public AbstractGraphMouseHandler getMouseHandler(){
		return graphMouseHandler;
	}
	
	public void dispose() {
		if (doubleBufferImage != null) {
			doubleBufferImage.dispose();
			doubleBufferImage = null;
		}
		if (doubleBufferGraphics != null) {
			doubleBufferGraphics.dispose();
			doubleBufferGraphics = null;
		}
		if (currentGC != null) {
			if (currentGC.isDisposed() == false)
				currentGC.dispose();
			currentGC = null;
		}
		panner = null;
	}
	
	/**
	 * The copy shares the layout, the layout model, the factory, the scheme and the metric, and
	 * registers as a listener on both the layout and the model. The mouse handler, panner, scale
	 * and window are not carried over.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Preserve some properties; the GraphLayout and layout model are shared
		Graph graph = new Graph(compositeParent,getName(),getGraphLayout(),this.layoutModel,
				this.rendererFactory, this.colourScheme, this.colourMetric);

		graph.setFont(getFont());
		return graph;
	}
	
	public void setMouseHandler(AbstractGraphMouseHandler mouseHandler) {
		graphMouseHandler=mouseHandler;
	}
	
	/**
	 * Sets the GraphLayout object that layouts out this Graph's
	 * nodes.  The previous GraphLayout object must be unhooked from this
	 * Graph by removing itself as a (GraphLayout) listener.  That way,
	 * the GC of the old GraphLayout object will be successful.
	 */
	public void setGraphLayout(GraphLayout layout) {

		// The old layout is unhooked so it stops notifying this Graph.
		if (this.graphLayout != null) {
			this.graphLayout.removeListener(this);
		}

		this.graphLayout = layout;

		if (layout != null) {
			layout.addListener(this);
		}
	}

	/** Return layout. */
	public GraphLayout getGraphLayout() {
		return graphLayout;
	}

	/**
	 * Sets the GraphWindow that contains this Graph (may just be a Viewport).
	 * This allows us to get the Graph's GraphWindow instead of having to traverse
	 * the ancestors, which could end up with the scrolling root instead of the
	 * GraphWindow. Note that the graph may also not be in a GraphWindow at all (we
	 * may be printing) so this should be set to null to remove the reference to
	 * the GraphWindow.
	 */
	public void setGraphWindow(GraphWindow gw) {
		graphWindow = gw;
	}

	public GraphWindow getGraphWindow() {
		return graphWindow;
	}

	/**
	 * Sets whether thick lines should be used for edges/arrows.
	 */
	public void setUseThickLines(boolean value) {
		this.useThickLines = value;
	}
	
	public boolean isUseThickLines() {
		return useThickLines;
	}

	public boolean isPrinting() {
		return printing;
	}

	public IColourScheme getColourScheme() {
	    return colourScheme;
	}
	
	public void setColourScheme(IColourScheme scheme) {
	    colourScheme = scheme;
	}
	
	public void setLayoutModel(AbstractLayoutModel model){
	    layoutModel = model;
		if( layoutModel != null )
			layoutModel.addGraphListener( this );
	}
	
	public AbstractLayoutModel getLayoutModel(){
	    return layoutModel;
	}
	
	public AbstractMetric getColourMetric() {
		return colourMetric;
	}

	public void setColourMetric(AbstractMetric metric) {
		this.colourMetric = metric;
		
		if( panner != null )
			panner.setColourMetric(metric);		
		
		doRepaint();
	}

	public IRendererFactory getRendererFactory() {
		return rendererFactory;
	}

	public void setGraphPanner(GraphPanner panner) {
		this.panner = panner;
	}

	public boolean isPanner() {
		return false;
	}

	/**
	 * Allows access to this Graph's UndoRedoManager.
	 */
	public UndoRedoManager getUndoRedoManager() {
		return undoRedoManager;
	}

	public Composite getCompositeParent() {
		return this.compositeParent;
	}
	
	/**
	 * On the first call only, initializes the view location and the
	 * drawing location from the current drawing area.
	 */
	public void addNotify() {

		super.addNotify();

		// The guard makes re-adding the figure keep viewLoc, including any scroll offset already
		// applied, instead of resetting it to the drawing area.
		if (this.addNotifyNotCalled) {
			this.addNotifyNotCalled = false;
			Rectangle drawingArea = this.getDrawingArea();
			viewLoc.x = drawLoc.x = drawingArea.x;
			viewLoc.y = drawLoc.y = drawingArea.y;
		}
	}

	public void redoLayout() {
		graphLayout.relayoutGraph();
	}

	/**
	 * Calcs the view location based on the current bounding box.
	 */
	public void setBounds(int x, int y, int width, int height) {

		// viewLoc is recomputed after the bounds change so it tracks the moved drawing area.
		super.setBounds(new Rectangle(x, y, width, height));
		calcViewLoc(this.getDrawingArea());
	}

	/**
	 * Calculates the view location (i.e. the top left corner of the view
	 * window) based on the given bounding box and the way it changed since
	 * the last time. Only the location of the box is taken into account,
	 * not its width and height.
	 */
	public void calcViewLoc(Rectangle drawingArea) {

		int diff;

		// viewLoc follows the drawing area by the same offset. Example: drawLoc.x 5 and
		// drawingArea.x 8 add 3 to viewLoc.x. Width and height are ignored.
		diff = drawingArea.x - drawLoc.x;
		if (diff != 0) {
			viewLoc.x += diff;
			drawLoc.x = drawingArea.x;
		}
		diff = drawingArea.y - drawLoc.y;
		if (diff != 0) {
			viewLoc.y += diff;
			drawLoc.y = drawingArea.y;
		}
	}
	
	/**
	 * Paints the graph to the given graphics context.
	 */
	public void paint(Graphics gc) {
		
		if (gc == null)
			return;
		if (this.graphLayout == null)
			return;

		super.paint(gc);
		
		if (isDoubleBufferedViewport) {
			if (doubleBufferSizeChanged())
				repaintAll();
			// The buffer is drawn as it stands. Its content is refreshed by doRepaint and
			// repaintAll.
			if (doubleBufferImage != null) {
				gc.drawImage(doubleBufferImage, 0, 0);
			}
		} else {
			paintGraph(gc);
		}
		
		paintGraph(gc);
	}

	public void doCopyArea(int x, int y, int w, int h, int dx, int dy) {

		if (isDoubleBufferedViewport) {
			if (doubleBufferImage != null) {
				// After a resize the whole buffer is redrawn and the whole figure repainted, so
				// the partial copy is skipped.
				if (doubleBufferSizeChanged()) {
					repaintAll();
					this.repaint(0, 0, this.getSize().width,
							this.getSize().height);
					return;
				}
				// The clip is widened to the whole figure for the copy and then restored. Only the
				// destination region is repainted.
				JPGraphics graphics = getDoubleBufferGraphics();
				if (graphics != null) {
					// Update the clip
					Rectangle paintRect = new Rectangle(0, 0,
							getSize().width, getSize().height);
					Rectangle savedClip = new Rectangle();
					graphics.getClip(savedClip);
					graphics.setClip(paintRect);
					graphics.gc.copyArea(x, y, w, h, dx, dy);
					graphics.setClip(savedClip);
					this.repaint(x + dx, y + dy, w, h);
				}
			}
		} else {
			GC gc = getGC();
			gc.copyArea(x, y, w, h, dx, dy);
		}
	}

	/**
	 * Repaints the Graph and its Panner (if set).
	 */
	public void doRepaint() {
		
		doRepaint(0, 0, this.getSize().width, this.getSize().height);
		if( panner != null )
			panner.doRepaint();		
	}

	public void doRepaint( Rectangle paintRect ){
		doRepaint(paintRect.x, paintRect.y, paintRect.width, paintRect.height);
	}

	public void doRepaint(int x, int y, int w, int h) {

		if (isDoubleBufferedViewport) {
			if (doubleBufferImage != null) {
				if (doubleBufferSizeChanged()) {
					repaintAll();
					this.repaint(0, 0, this.getSize().width,
							this.getSize().height);
					return;
				}
				Graphics gc = getDoubleBufferGraphics();
				if (gc != null) {
					Rectangle paintRect = new Rectangle(x, y, w, h);
					gc.setClip(paintRect);
					paintGraph(gc);
				}
			} else if (view.width == 0) {
				Rectangle drawingArea = getDrawingArea();
				toWorldRect(view, drawingArea);
			}
		}
		this.repaint(x, y, w, h);
	}

	protected void paintGraph(Graphics gc) {
		if (gc == null)
			return;
		if (this.graphLayout == null)
			return;
		
		Rectangle drawingArea = getDrawingArea();
		// Only the part of the clip inside the drawing area is drawn. If that part is empty, not
		// even the background is filled.
		Rectangle clipRect = getPaintRect(gc).intersect(drawingArea);
		if (clipRect.width == 0 || clipRect.height == 0)
			return;

		// Fill the background.
		gc.setBackgroundColor(colourScheme.getGraphBackgroundColour());
		gc.fillRectangle(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

		// Convert the drawing area the into the drawn area for the world coordinate
		calcViewLoc(drawingArea);

		// CHECK: only when necessary
		toWorldRect(view, drawingArea);
		// view covers the whole drawing area and serves the visibility checks. worldSection is
		// only the clip, and only layout items inside it are drawn.
		toWorldRect(worldSection, clipRect);

		drawGraph(gc, worldSection);
	}

	protected void paintGraphForPrint(Graphics gc) {

		if (gc == null)
			return;
		if (this.graphLayout == null)
			return;

		gc.setBackgroundColor(PRINT_BACKGROUND_COLOUR);
		Rectangle cRect = new Rectangle();
		gc.getClip(cRect);
		// Fill the clip area with the print background.
		gc.fillRectangle(cRect.x, cRect.y, cRect.width, cRect.height);

		// While printing, view coordinates ignore the view location
		try {
			// The finally block ensures that a failing renderer cannot leave the flag set, which
			// would make screen painting ignore viewLoc.
			this.printing = true;
			drawGraph(gc, cRect);
		} finally {
			this.printing = false;
		}
	}

	/**
	 * Repaints the whole double buffer, if double buffering is used.
	 */
	protected void repaintAll() {

		if (isDoubleBufferedViewport) {
			Graphics gc = getDoubleBufferGraphics();
			if (gc == null)
				return;

			gc.setClip(new Rectangle(0, 0, getSize().width, getSize().height));
			paintGraph(gc);
		}
	}

	protected Rectangle getPaintRect(Graphics gc) {
		return gc.getClip(new Rectangle());
	}

	/**
	 * Draws the visible edges, then the visible nodes.
	 * We make two passes, so that nodes get drawn on top of edges.
	 */
	protected void drawGraph(Graphics gc, Rectangle paint_rect) {

		Enumeration<GraphLayout.Edge> edges = graphLayout.getVisibleEdges(paint_rect);
		drawEdges(gc, edges);
		Enumeration<GraphLayout.Node> nodes = graphLayout.getVisibleNodes(paint_rect);
		drawNodes(gc, nodes);
	}

	/**
	 * Draws the given layout edges.
	 */
	protected void drawEdges(Graphics gc, Enumeration<GraphLayout.Edge> edges) {
		
		if (graphLayout == null)
			return;
		while (edges.hasMoreElements()) {
			drawEdge(gc, edges.nextElement());
		}
	}

	/**
	 * Draws ledge to gc.
	 */
	protected void drawEdge(Graphics gc, GraphLayout.Edge ledge) {

		IGraphRenderer renderer = rendererFactory.getEdgeRenderer(this, ledge);
		renderer.draw(this, gc, ledge);
	}

	/**
	 * Draws the given layout nodes.
	 */
	protected void drawNodes(Graphics gc, Enumeration<GraphLayout.Node> layoutNodes) {
		if (graphLayout == null)
			return;
		while (layoutNodes.hasMoreElements())
			drawNode(gc, layoutNodes.nextElement());
	}

	/**
	 * Draws lnode to gc.
	 */
	protected void drawNode(Graphics gc, GraphLayout.Node lnode) {
		
		IGraphRenderer renderer = rendererFactory.getNodeRenderer(this, lnode);
		renderer.draw(this, gc, lnode);
	}

	/**
	 * Get the node renderer for the given layout node.
	 * 
	 * @param lnode
	 * @return IGraphRenderer 
	 */
	public IGraphRenderer getNodeRenderer( GraphLayout.Node lnode) {
		return rendererFactory.getNodeRenderer(this, lnode);
	}
	
	/**
	 * Does repaint for lnode.
	 */
	protected void repaintNode(GraphLayout.Node lnode) {
		if (graphLayout == null)
			return;
		if (lnode == null)
			return;

		// scratch is shared by repaintNode and repaintEdge. Its contents are valid only until the
		// next such call, and doRepaint consumes them at once.
		toViewRect(scratch, lnode.getBounds());
		doRepaint(scratch);
	}

	/**
	 * Does repaint for the area that encloses both edge and edge's arrow.
	 */
	protected void repaintEdge(GraphLayout.Edge ledge) {
		if (graphLayout == null)
			return;
		if (ledge == null)
			return;

		// Expand the area to enclose space enough for the arrow
		toViewRect(scratch, ledge.getBounds());
		// Draw2d's expand grows every side, so the area widens by 6 in total horizontally and 26
		// in total vertically to take in the arrow head.
		scratch.expand(3, 13);
		doRepaint(scratch);
	}

	public boolean isNodeFullyVisible(AbstractNode node) {
		if (node==null)
			return true;
		
		// A null model node counts as visible, while a model node with no layout node counts as
		// not visible.
		return isNodeFullyVisible( graphLayout.getLayoutNode( node ));
	}
	
	/**
	 * Checks if lnode is fully visible.
	 */
	public boolean isNodeFullyVisible(GraphLayout.Node lnode) {
		
		if (lnode == null)
			return false;

		Rectangle bounds = lnode.getBounds();
		// Both view and the node bounds are in world coordinates. Draw2d's contains excludes the
		// right and bottom edges, so a node ending exactly on the view's right or bottom edge
		// counts as not fully visible.
		if (view.contains(bounds.x, bounds.y)
				&& view.contains(bounds.x + bounds.width, bounds.y + bounds.height))
			return true;
		return false;
	}

    /**
     * Makes lnode visible if it's not fully visible.
     */
    public void makeNodeVisible(GraphLayout.Node lnode) {
        
        if (lnode == null)
            return;
        
        if (graphWindow != null) {
            
            if (!isNodeFullyVisible(lnode)) {
                
                Dimension scroll = new Dimension(0, 0);
                Rectangle bounds = lnode.getBounds();
                // The scroll distance is worked out in world units and converted to view units
                // before it is added to the origin. Example: view.x 100 and bounds.x 80 give -20,
                // which is -10 pixels at scale 0.5. For a node wider than the view, the left edge
                // wins.
                if (bounds.x < view.x) {
                    scroll.width = bounds.x - view.x;
                } else if (bounds.x + bounds.width >= view.x + view.width) {
                    scroll.width = bounds.x + bounds.width - (view.x + view.width);
                }

                if (bounds.y < view.y) {
                    scroll.height = bounds.y - view.y;
                } else if (bounds.y + bounds.height >= view.y + view.height) {
                    scroll.height = bounds.y + bounds.height - (view.y + view.height);
                }
                graphWindow.setScrollPosition(origin.x
                        + toViewWidth(scroll.width), origin.y
                        + toViewHeight(scroll.height));
                doRepaint();
            }
        }
    }
    
    public void makeNodeCenter(AbstractNode node,boolean repaint){
    	GraphLayout.Node lnode=graphLayout.getLayoutNode( node );
    	if( lnode != null)
    		makeNodeCenter( lnode, repaint );	
    }
    
    public void makeNodeCenter(DataNode node,boolean repaint){
    	AbstractNode abNode = layoutModel.getGraphNode(node);
    	makeNodeCenter( abNode, repaint);
    }
    
    /**
     * Centers lnode in the Graph's scroll pane.
     */
    public void makeNodeCenter(GraphLayout.Node lnode,boolean repaint) {
		
		if (lnode == null)
			return;
		
		if (graphWindow != null) {			
		    Dimension scroll = new Dimension(0,0);
		    Rectangle bounds = lnode.getBounds();
		    // The scroll is the offset between the two centres in world units. Example: node
		    // centre 300, view centre 200, scale 0.5 moves the origin by 50 pixels.
		    scroll.width = bounds.getCenter().x - view.getCenter().x;
		    scroll.height = bounds.getCenter().y - view.getCenter().y;
            graphWindow.setScrollPosition(origin.x
                    + toViewWidth(scroll.width), origin.y
                    + toViewHeight(scroll.height));			
		    if(repaint)
		    	this.doRepaint();
		}
    }

	/**
	 * Queries mouse handler if ledge is highlighted.
	 */
	public boolean isEdgeHighlighted(GraphLayout.Edge ledge) {
		return graphMouseHandler.isEdgeHighlighted(ledge);
	}

	/**
	 * Queries mouse handler if lnode is highlighted.
	 */
	public boolean isNodeHighlighted(GraphLayout.Node lnode) {
		return graphMouseHandler.isNodeHighlighted( lnode );
	}

	/**
	 * Returns true if the given edge is a back edge.
	 */
	public boolean isBackedge(GraphLayout.Edge ledge) {
		return ledge.isBackEdge();
	}

	public int preferredWidth() {
		int width = toViewWidth(this.graphLayout.getSize().width);
		return width;
	}

	public int preferredHeight() {
		int height = toViewHeight(this.graphLayout.getSize().height);
		return height;
	}
	
	protected Image createPrintImage() {
		Image image = new Image(null,  (int) (graphLayout.getSize().width*scale.x), 
				(int) (graphLayout.getSize().height*scale.y));
		Graphics gc = new JPGraphics(new GC(image));
		gc.setClip(new Rectangle( 0,0,graphLayout.getSize().width,graphLayout.getSize().height));
		paintGraphForPrint( gc );
		gc.dispose();
		return image;
	}

	/**
	 * Gets the current x value of the horizontal origin of the
	 * receiver.
	 */
	public int getHorizOrigin() {
		return origin.x;
	}

	/**
	 * Sets the horizontal origin of the receiving Viewport.
	 */
	public void setHorizOrigin(int v) {

		// Moving the origin by d moves viewLoc by -d, so the world content shifts with the scroll.
		// Example: origin.x 0 to 50 with viewLoc.x 10 leaves viewLoc.x at -40.
		int horiz_diff = v - origin.x;
		origin.x = v;
		viewLoc.x -= horiz_diff;
	}

	/**
	 * Gets the y value of the vertical origin of the receiver.
	 */
	public int getVertOrigin() {
		return origin.y;
	}

	/**
	 * Sets the vertical origin of the receiving Viewport.
	 */
	public void setVertOrigin(int v) {

		int vert_diff = v - origin.y;
		origin.y = v;
		viewLoc.y -= vert_diff;
	}

	/**
	 * Returns the current drawing area (i.e. the figure's area minus its
	 * insets).
	 */
	public Rectangle getDrawingArea() {
		Rectangle rect = new Rectangle();
		this.getDrawingArea(rect);
		return rect;
	}

	/**
	 * Stores the current drawing area (i.e. the figure's area minus its
	 * insets) in rect.
	 */
	public void getDrawingArea(Rectangle rect) {

		int k = 0;

		Insets insets = getInsets();
		Dimension dim = getSize();

		// k is zero, so the rectangle is the size less the insets. The width and height are
		// clamped at 0, for example 10 wide with 6+6 insets gives 0.
		rect.setBounds(new Rectangle(k + insets.left, k + insets.top, Math
				.max(0, dim.width - (2 * k + insets.left + insets.right)),
				Math.max(0, dim.height
						- (2 * k + insets.top + insets.bottom))));
	}

	/**
	 * Gets an object representing scale factor. Assumes an equal (i.e.
	 * proportional) scale factor for x and y dimensions.
	 */
	public Scale getScale() {
		return scale;
	}

	/**
	 * 
	 * 
	 * @param level - level to set
	 * @param maxLevel - max number of levels
	 * 
	 * set scale level
	 * 
	 */
	public void setScaleLevel( int level, int maxLevel){
		// Start a zoom
	      if( maxLevel > 1 && level < maxLevel && level > 0){
	         Rectangle rectWindow = graphWindow.getBounds();
	         
	         // A two pixel margin is added to the layout size, and non-positive sizes become 1 so
	         // the ratios below never divide by zero.
	         int viewWidth = this.graphLayout.getSize().width+2;
	         int viewHeight = this.graphLayout.getSize().height+2;
	         if( viewWidth <= 0 ) viewWidth = 1;
	         if( viewHeight <= 0 )viewHeight = 1;
	         double minScale = Math.min(
	        		 (double) rectWindow.width / viewWidth,  
	                 (double) rectWindow.height / viewHeight  );

	         if( minScale >= 1.0 )
	        	 setScale(1);
	         else {
	        	 // The zoomed-out end is never smaller than one tenth, however large the graph is.
	        	 if( minScale < .1 )
	        		 minScale = .1;

	        	 // Levels step linearly from minScale at level 1 towards 1.0. With minScale 0.4
	        	 // and maxLevel 4, delta is 0.2, so level 1 gives 0.4 and level 3 gives 0.8. Level
	        	 // maxLevel never reaches here, and maxLevel > 1 keeps the divisor non-zero.
	        	 double delta = (1.0-minScale)/(maxLevel-1);
	        	 setScale( 1- (maxLevel-level)*delta );
	         }
	      }else
	    	  setScale(1);
	}
	
	/**
	 * getLevelFromScale
	 * 
	 * @param scale
	 * @param maxLevel
	 * @return int stair step level
	 * 
	 * Compute the level given the scale and max level
	 */
	public int getLevelFromScale( int scale, int maxLevel ){
		Rectangle rectWindow = graphWindow.getBounds();

		int viewWidth = this.graphLayout.getSize().width+2;
		int viewHeight = this.graphLayout.getSize().height+2;
		if( viewWidth <= 0 ) viewWidth = 1;
		if( viewHeight <= 0 )viewHeight = 1;
		double minScale = Math.min(
				(double) rectWindow.width / viewWidth,  
				(double) rectWindow.height / viewHeight  );

		if( minScale >= 1.0 )
			return maxLevel;
		
		if( minScale < .1 )
			minScale = .1;

		double delta = (1.0-minScale)/(maxLevel-1);
		
		// scale is read as a percentage. With minScale 0.4 and maxLevel 4, delta is 0.2, and a
		// scale of 80 gives (int)(4 - (1 - 80.1/100)/0.2) = (int)3.005 = 3. That is the level
		// setScaleLevel maps back to 0.8. The result is truncated and then clamped to 1..maxLevel.
		int level = Math.max(1,Math.min(maxLevel, (int)(maxLevel -(1.0-(scale+delta/2.0)/100.0)/delta)));
		return level;
	}
	/**
	 * getMinimumScale
	 * 
	 * @return double scale. Never will be > 1.0
	 * 
	 * Computes the smallest useful scale, either 1.0 or less such that 
	 * the entire graph fits in the GraphWindow.
	 */
	public double getMinimumScale(){
		// Example: a 400x300 window and a 798x398 layout give min(400/800, 300/400) = 0.5. Unlike
		// setScaleLevel, there is no 0.1 floor here. Only the upper cap of 1.0 applies.
		Rectangle rectWindow = graphWindow.getBounds();
		int viewWidth = this.graphLayout.getSize().width+2;
		int viewHeight = this.graphLayout.getSize().height+2;
		if( viewWidth <= 0 ) viewWidth = 1;
		if( viewHeight <= 0 )viewHeight = 1;
		double minScale = Math.min(
        		 (double) rectWindow.width / viewWidth,  
                 (double) rectWindow.height / viewHeight  );
		if ( minScale > 1.0 )
			minScale = 1.0;
		
		return minScale;

	}

	/**
	 * setToMinimumScale
	 * 
	 * Adjusts that scale upwards to the minimum such that the graph fits
	 * unless it is already bigger
	 */
	public void setToMinimumScale(){
		double minScale = getMinimumScale();
     
      // This only ever raises the scale to the fitting value. A scale that is already larger is
      // left alone.
      if( scale.x < minScale || scale.y < minScale)
      {
          setScale(minScale,minScale);
      }
	}
	
	/**
	 * Sets the same scale for both x and y dimensions.
	 */
	public void setScale(double scale) {
		setScale(scale, scale);
	}

	/**
	 * Sets different scale for x and y dimensions.
	 */
	public void setScale(double sx, double sy) {
		
		// An exactly equal scale returns early, so there is no recentering and no repaint.
		if (scale.x == sx && scale.y == sy)
			return;
		
		// Zooming in on either axis counts as a zoom in. layoutModel must be set before this
		// point.
		boolean bZoomIn = (scale.x < sx || scale.y < sy);
		scale.x = sx;
		scale.y = sy;
		
		// Thin lines are forced at or below PROXY_SCALE on either axis. This overrides any earlier
		// setUseThickLines on every scale change.
		if (isProxyScale())
			this.setUseThickLines(false);
		else
			this.setUseThickLines(true);
		
		// if we're zooming in and there are selected nodes, then
		// center the graph on the last selected node
		if( bZoomIn && !layoutModel.getSelectedNodes().isEmpty()) {					
			List<DataNode> selectedNodes = layoutModel.getSelectedNodes();
	        // The last entry of the selection list becomes the layout's preferred location.
	        this.graphLayout.setPreferredLoc(graphLayout.getLayoutNode(layoutModel.getGraphNode(selectedNodes.get(selectedNodes.size()-1))), null);
		}
		updateParent();
		doRepaint();
	}

	public boolean isProxyScale() {
		if (scale.x <= Scale.PROXY_SCALE || scale.y <= Scale.PROXY_SCALE)
			return true;
		return false;
	}

	/**
	 * Revalidates the parent GraphWindow if it invalidated by
	 * a layout change or other activity that changes the size of the
	 * Graph.
	 */
	public void updateParent() {

		if (graphWindow != null) {
			invalidate();
			graphWindow.validate();
		}
	}

	/**
	 * Converts view coordinate x into world coordinate.
	 */
	public int toWorldX(int x) {
		
		return GraphUtils.divide((x - viewLoc.x), scale.x);
	}

	/**
	 * Converts view coordinate y into world coordinate.
	 */
	public int toWorldY(int y) {
		
		return GraphUtils.divide((y - viewLoc.y), scale.y);
	}

	/**
	 * Converts view coordinate width into world width.
	 */
	public int toWorldWidth(int width) {
		
		return GraphUtils.divide(width, scale.x);
	}

	/**
	 * Converts view coordinate height into world height.
	 */
	public int toWorldHeight(int height) {
		
		return GraphUtils.divide(height, scale.y);
	}

	/**
	 * Converts view coordinate rect into world rect.
	 */
	public void toWorldRect(Rectangle world_rect, Rectangle rect) {
		
		toWorldRect(world_rect, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Converts view coordinate rect given by x, y, width, and height into world rect.
	 */
	public void toWorldRect(Rectangle world_rect, int x, int y, int width, int height) {
		
		world_rect.x = toWorldX(x);
		world_rect.y = toWorldY(y);
		world_rect.width = toWorldWidth(width);
		world_rect.height = toWorldHeight(height);
	}

	/**
	 * Converts world coordinate x into view.
	 */
	public int toViewX(int x) {
		
		// While printing, viewLoc is skipped so world coordinates map straight onto the print
		// clip. toWorldX and toWorldY have no such branch.
		if (this.isPrinting())
			return GraphUtils.multiply(x, scale.x);
		else
			return GraphUtils.multiply(x, scale.x) + viewLoc.x;
	}

	/**
	 * Converts world coordinate y into view.
	 */
	public int toViewY(int y) {
		
		if (this.isPrinting())
			return GraphUtils.multiply(y, scale.y);
		else
			return GraphUtils.multiply(y, scale.y) + viewLoc.y;
	}

	/**
	 * Converts world width into view width.
	 */
	public int toViewWidth(int width) {
		
		return GraphUtils.multiply(width, scale.x);
	}

	/**
	 * Converts world height into view height.
	 */
	public int toViewHeight(int height) {
		
		return GraphUtils.multiply(height, scale.y);
	}

	/**
	 * Converts world rect into view rect.
	 */
	public void toViewRect(Rectangle view_rect, int x, int y, int width, int height) {

		view_rect.x = toViewX(x);
		view_rect.y = toViewY(y);
		view_rect.width = toViewWidth(width);
		view_rect.height = toViewHeight(height);
	}

	/**
	 * Converts world rect into view rect.
	 */
	public void toViewRect(Rectangle view_rect, Rectangle rect) {
		
		toViewRect(view_rect, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Given a position p with respect to the upper left corner of this component, this method gives
	 * x and y coordinates for a tooltip or GUI popup with respect to the upper left corner of this
	 * component on the monitor.
	 * 
	 * @param p position within the upper left corner of this component
	 * @return position of p on the monitor
	 */
	public Point getScreenCoords(Point p) {

		Point screenCoords = new Point(p);
		screenCoords.translate(getDisplayCoords());
		return screenCoords;
	}

	public Point getDisplayCoords() {
		
		// The bounds are relative to the parent composite and are turned into display coordinates.
		Rectangle r = this.getBounds().getCopy();

		org.eclipse.swt.graphics.Rectangle swtRect =
		new org.eclipse.swt.graphics.Rectangle(r.x, r.y, r.width, r.height);
		
		org.eclipse.swt.graphics.Rectangle rect = Geometry.toDisplay(compositeParent, swtRect);
		return new Point(rect.x, rect.y);		
	}
	/* ======================================================================= */
	/* GraphLayout.Listener implementation. */
	/* ======================================================================= */
	public void layoutChanged(GraphLayout source) {

		// Events from a layout that is no longer the current one are ignored.
		if (source != graphLayout)
			return;

		updateParent();
		this.doRepaint();
	}

	public void visibilityChanged(GraphLayout source) {

		if (source != graphLayout)
			return;

		this.doRepaint();
	}

	/* ======================================================================= */
	/* Offscreen drawing context handling. */
	/* ======================================================================= */

	protected void setDoubleBufferedViewport(boolean b) {

		isDoubleBufferedViewport = b;
	}

	/**
	 * This takes ownership of image. The previous image and its graphics are disposed, and passing
	 * null leaves both fields null.
	 */
	protected Image setDoubleBufferImage(Image image) {

		if (doubleBufferImage != null)
			doubleBufferImage.dispose();
		if (doubleBufferGraphics != null) {
			doubleBufferGraphics.dispose();
			doubleBufferGraphics = null;
		}
		doubleBufferImage = image;
		if (doubleBufferImage != null) {
			// The new GC belongs to the JPGraphics and is released with it.
			doubleBufferGraphics = new JPGraphics(new GC(doubleBufferImage));
		}
		return doubleBufferImage;
	}

	public Image createImage(int width, int height) {

		return new Image(null, width, height);
	}

	/**
	 * Returns true if a new double buffer has been created.
	 */
	protected boolean doubleBufferSizeChanged() {

		int width = getSize().width;
		int height = getSize().height;
		// A zero-sized figure drops the buffer. true is returned only when a new image was
		// installed, which means its content must be repainted.
		if (width > 0 && height > 0) {
			Image image = doubleBufferImage;
			if (image == null || image.getBounds().width != width
					|| image.getBounds().height != height) {
				image = setDoubleBufferImage(createImage(width, height));
				if (image != null)
					return true;
			}
		} else {
			setDoubleBufferImage(null);
		}
		return false;
	}

	protected JPGraphics getDoubleBufferGraphics() {

		if (doubleBufferGraphics == null)
			doubleBufferSizeChanged();
		return doubleBufferGraphics;
	}

	/**
	 * Repaints, shows or centers nodes when we get an event that their
	 * state has been changed in the graph model.
	 */
	public void graphNodeStateChangeEnd(GraphEvent e) {

		// Cases 0, 1 and 5 carry a List of DataNode, cases 2, 3, 4 and 7 carry a single DataNode,
		// and 20 repaints everything. Other codes are ignored.
		switch (e.getStateChange()) {
		case 0:
		case 1:
			@SuppressWarnings("unchecked")
			List<DataNode> modelNodes = (List) e.getTarget();
			for (int i = 0; i < modelNodes.size(); i++) {
				// Nodes without a layout node arrive as null, and repaintNode skips them.
				repaintNode( graphLayout.getLayoutNode(layoutModel.getGraphNode(modelNodes.get( i ))) );
			}
			break;
		case 2:
		case 3:
			DataNode node = (DataNode) e.getTarget();
			repaintNode( graphLayout.getLayoutNode(layoutModel.getGraphNode(node)) );
			break;
		case 4:
			node = (DataNode) e.getTarget();
			makeNodeVisible( graphLayout.getLayoutNode(layoutModel.getGraphNode(node)));
			break;	
		case 5:
			@SuppressWarnings("unchecked")
			List<DataNode> pmodelNodes = (List) e.getTarget();
			for (int i = 0; i < pmodelNodes.size(); i++) {
				repaintNode( graphLayout.getLayoutNode(layoutModel.getGraphNode(pmodelNodes.get( i ))) );
			}
			break;
		case 7:
			node = (DataNode) e.getTarget();
			makeNodeCenter(graphLayout.getLayoutNode(layoutModel.getGraphNode(node)),true);
			break;
		case 20:
			doRepaint();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Wraps a GC for drawing, keeps it accessible and disposes it together
	 * with the graphics.
	 */
	class JPGraphics extends SWTGraphics {
		protected GC gc;
		public JPGraphics(GC gc) {
			super(gc);
			this.gc = gc;
		}

		/**
		 * The wrapped GC is disposed as well, so after dispose nothing remains to release.
		 */
		public void dispose() {
			super.dispose();
			gc.dispose();
		}
	}


}

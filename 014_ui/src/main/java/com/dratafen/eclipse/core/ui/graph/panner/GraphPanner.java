package com.dratafen.eclipse.core.ui.graph.panner;

import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphMouseEvent;
import com.dratafen.eclipse.core.ui.graph.GraphWindow;
import com.dratafen.eclipse.core.ui.graph.IGraphMouseListener;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Scaled-down copy of the master graph, built from the master's layout, model, renderers and
 * colours. It draws a rectangle marking which part of the master graph is visible in the master
 * window.
 */
public class GraphPanner extends Graph implements PropertyChangeListener, IGraphMouseListener {
   protected GraphWindow masterGraphWindow;       // Main graph window containing the main graph view
   /**
    * Passed by reference to the mouse handler, so it must be updated in place with
    * setSize/setLocation and never reassigned, or the handler would test against a stale
    * rectangle.
    */
   protected Rectangle pannerRect = new Rectangle(0,0,0,0);

   protected GraphLayout.Node parentGraphHighlightNode = null; // Node in main graph currently under mouse

   private GraphAdapter masterGraphAdapter;       // Listener registered on the master graph

   /**
    * An all-zero pannerRect means it has not been calculated yet; paint() checks for this.
    */
   protected static final Rectangle ZERO_RECT = new Rectangle(0,0,0,0);
   protected static final double MAX_SCALE = 1.0;

   /**
    * Defines a listener on the parent graph's move or resize events, used to update
    * the panner figure if this event occurs.
    */
   class GraphAdapter implements AncestorListener {
      public void ancestorAdded(IFigure ancestor) {}
      public void ancestorMoved(IFigure ancestor) {         
         // The scale is recomputed before repainting so the redraw uses the new size.
         recalcScale();
         repaint();
      }
      public void ancestorRemoved(IFigure ancestor) {}
   }


   public GraphPanner(GraphWindow masterGraphWindow, Graph masterGraph) {
      super(masterGraph.getCompositeParent(), masterGraph.getName() + "Panner", masterGraph.getGraphLayout(), masterGraph.getLayoutModel(), masterGraph.getRendererFactory(), masterGraph.getColourScheme(), masterGraph.getColourMetric());

      // pannerRect is the same instance the handler reads when deciding whether a press lands
      // inside the viewport rectangle.
      setMouseHandler(new GraphPannerMouseHandler(this, graphLayout,layoutModel, masterGraph.getGraphWindow(), pannerRect));     // Register to handle panner mouse events
      masterGraph.addGraphMouseListener(this);     // Register to receive master graph mouse events

      setMasterGraphWindow(masterGraphWindow);
      addAncestorListener(new GraphAdapter());     // Register panner resize listener
   }


   public boolean isPanner() {
      return true;
   }


   /**
    * Define the internal data structures for the master graph
    */
   public void setMasterGraphWindow(GraphWindow graphWindow) {
      masterGraphWindow = graphWindow;
      // A resize or move of the master graph changes the visible viewport, so the panner must be
      // rescaled.
      masterGraphAdapter = new GraphAdapter();
      masterGraphWindow.getGraph().addAncestorListener(masterGraphAdapter);
      masterGraphWindow.getHorizontalScrollBar().addPropertyChangeListener(this);
      masterGraphWindow.getVerticalScrollBar().addPropertyChangeListener(this);
   }


   /**
    * Get the internal master graph, if one exists
    * 
    * @return Master graph
    */
   public Graph getMasterGraph() {
      return masterGraphWindow.getGraph();
   }


   /**
    * Recalulate the scaling factor for the panner based on the minimum difference between
    * graph edge and panner edge ratios.
    */
   protected void recalcScale() {
      Dimension size = getSize();      // Width and height of the whole panner component
      // Before the first layout the size is zero, and the scale would be computed as zero.
      if (size.width <= 0 || size.height <= 0) return;      // Ensure width and height are valid

      Rectangle work = getDrawingArea();               // Drawing area bounds of the panner
      Dimension world = graphLayout.getSize();            // Dimensions of the master graph

      // Determine the minimum scaling factor to convert from master graph size to panner size
      double scale = Math.min(1.0*work.width/world.width, 1.0*work.height/world.height);
      // With 200x100 available and an 800x200 world, the scale is min(0.25, 0.5) = 0.25. A world
      // smaller than the panner is drawn at 1.0 and is never enlarged.
      if (scale > MAX_SCALE) scale = MAX_SCALE;     // Can't zoom any larger than 100%
      setScale(scale);

      // Recomputed last so the viewport rectangle reflects the new scale.
      calcPannerRect();         // Recalculate the panner rectangle indicator
   }


   /**
    * Handle changes to the main graph's scroll bars
    */
   public void propertyChange(PropertyChangeEvent e) {
      // Ensure this component is initialised
      if (getGraphics() == null) return;
      // Scroll bar changes only move the viewport rectangle, so only that region is repainted.
      repaintPannerRectangle();
   }


   /** 
    * Calluate the required bounds of a display rectangle, based on the current window portion of the main
    * graph (and thus determined by horizontal/vertical scrollbars) onto a portion of the whole panner
    * display graph.
    */
   protected void calcPannerRect() {
      Rectangle rect = getDrawingArea();      // Reference to any border surrounding the panner
      // If there is no master graph, the panner rectangle covers the entire panner.
      if (masterGraphWindow == null) {
         pannerRect.setSize(rect.width, rect.height);
         return;
      }
      // Calculate total world size of the master graph
      Dimension master = new Dimension(masterGraphWindow.getGraph().preferredWidth(), masterGraphWindow.getGraph().preferredHeight());
      // Both sizes are in master world units, so their ratio is the visible fraction.
      Dimension viewport = masterGraphWindow.getGraph().getDrawingArea().getSize();  // Dimensions of the master graph's visible window
      Dimension panner = new Dimension(preferredWidth(), preferredHeight()); // Size of the paner component
      // If the viewport size is zero, set the panner rectangle to size zero (effectively hiding it)
      if (viewport.width == 0 || viewport.height == 0) {
         // Collapses the rectangle when the master has no visible area yet.
         pannerRect.setSize(0,0);
         return;         
      }

      // Scale from master viewport size to panner, but do not exceed panner size
      int width = (int)(1.0 * viewport.width / master.width * panner.width + 0.5);
      int height = (int)(1.0 * viewport.height / master.height * panner.height + 0.5);
      // A viewport larger than the whole master graph would otherwise overflow the panner.
      width = Math.min(width, panner.width);
      height = Math.min(height, panner.height);
      // Update panner rectangle dimensions
      pannerRect.setSize(width, height);    

      // Scale from scroll bar values to panner size
      int horizScroll = masterGraphWindow.getHorizontalScrollBar().getValue();
      int vertScroll = masterGraphWindow.getVerticalScrollBar().getValue();
      // A scroll value of 800 on a 1600-wide master with a 200-wide panner gives x = rect.x + 100.
      int x = (int)(rect.x + 1.0 * horizScroll / master.width * panner.width + 0.5);
      int y = (int)(rect.y + 1.0 * vertScroll / master.height * panner.height + 0.5);
      // Update panner rectangle location
      pannerRect.setLocation(x, y);
   }


   /**
    * Draw the panner rectangle onto the graph
    */
   protected void drawPannerRect(Graphics gc) {
      gc.setForegroundColor(getForegroundColor());
      // The outline covers width+1 by height+1 pixels. Subtracting 1 keeps it inside pannerRect,
      // so repaint(pannerRect) fully erases it.
      gc.drawRectangle(pannerRect.x, pannerRect.y, pannerRect.width-1, pannerRect.height-1);
   }


   /**
    * Paint the whole panner including graph and panner rectangle. In the overridden
    * method the calcPannerRect() method is called if the existing panner rectangle is
    * empty.
    */
   public void paint(Graphics gc) {
      super.paint(gc);
      // Check for empty or non-existent panner rectangle 
      if (pannerRect == null || pannerRect.equals(ZERO_RECT)) calcPannerRect();
      drawPannerRect(gc);   
   }


   /**
    * Move the grid to the specified <i>x</i> and <i>y</i> coordinates
    */
   protected void scrollMaster(int x, int y) {
      // Ensure this component is initialised
      if (getGraphics() == null) return;
      // Move the scroll bars of the master graph
      masterGraphWindow.setScrollPosition(x, y);
   }


   /**
    * Inspects the parent graph panel window to determine the current scrolling
    * location, from which the panner rectangle is recalculated
    */
   public void repaintPannerRectangle() {
      // Must run before calcPannerRect. The rectangle is changed in place, so the old outline's
      // bounds are lost afterwards and it would stay on screen.
      repaint(pannerRect);          // Repaint the current panner rectangle to clean it up
      calcPannerRect();       // Calculate the new panner rectangle after the scroll bars have changed
      repaint(pannerRect);          // Repaint the new rectangle
   }


   /** 
    * Calculate the scale factor for the new layout, then let the superclass
    * handle the rest
    */
   public void layoutChanged(GraphLayout layout) {
      // Runs before super.layoutChanged so the superclass works with the new scale.
      recalcScale();
      super.layoutChanged(layout);
   }


   /**
    * Cleanup the component, removing any listeners etc
    */ 
   public void dispose() {
      // Remove maindisplay listeners
      Graph masterGraph = getMasterGraph();
      // The master graph mouse, ancestor and scroll bar listeners are removed here.
      if (masterGraph != null) masterGraph.removeGraphMouseListener(this);
      if (masterGraph != null && masterGraphAdapter != null) masterGraph.removeAncestorListener(masterGraphAdapter);
      masterGraphWindow.getHorizontalScrollBar().removePropertyChangeListener(this);
      masterGraphWindow.getVerticalScrollBar().removePropertyChangeListener(this);

      super.dispose();
   }



/**************************************************************************************************************
*                                                                                                             *
*                                  G R A P H   M O U S E   L I S T E N E R                                    *
*                                                                                                             *
**************************************************************************************************************/

   public void graphObjectEntered(GraphMouseEvent e) {
      Object obj = e.getObject();
      if (obj == null) return;

      // A node has been entered in the main graph by the mouse. Highlight
      // a corresponding node in the panner display
      if (obj instanceof GraphLayout.Node) {
         setParentGraphHighlightNode((GraphLayout.Node)obj);
         // Only the affected node is redrawn, not the whole panner.
         repaintNode(parentGraphHighlightNode);
      }
   }


   public void graphObjectExited(GraphMouseEvent e) {
      Object obj = e.getObject();
      if (obj == null) return;

      // A node has been exitted by the mouse in the main graph
      if (obj instanceof GraphLayout.Node) {
         // Kept so the node can still be repainted after the highlight is cleared, which removes
         // its highlight.
         GraphLayout.Node old_lnode = parentGraphHighlightNode;
         setParentGraphHighlightNode(null);
         repaintNode(old_lnode);
      }
   }

 
   protected void setParentGraphHighlightNode(GraphLayout.Node lnode) {
      parentGraphHighlightNode = lnode;
   }


   public boolean isParentGraphHighlightNode(GraphLayout.Node lnode) {
      // Identity comparison. Passing null returns true when no node is highlighted.
      if (parentGraphHighlightNode == lnode) return true;
      else                                   return false;
   }


   public Color getColor(int index) {
      return colourMetric.getColorByIndex(index);
   }




}

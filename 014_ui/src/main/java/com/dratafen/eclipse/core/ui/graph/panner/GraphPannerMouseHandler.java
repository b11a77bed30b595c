package com.dratafen.eclipse.core.ui.graph.panner;

import com.dratafen.eclipse.core.ui.graph.AbstractGraphMouseHandler;
import com.dratafen.eclipse.core.ui.graph.Graph;
import com.dratafen.eclipse.core.ui.graph.GraphWindow;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Panner mouse handling. Node and edge actions are disabled. A press outside the viewport
 * rectangle recentres the master view there, and dragging scrolls the master by the drag distance.
 */
public class GraphPannerMouseHandler extends AbstractGraphMouseHandler {
   private GraphWindow masterGraphWindow;       // Reference to the main graph window for gaining control over scroll bars
   private int x0,y0;               // x,y position of last mouse button press (used for dragging the panner rectangle)
   /**
    * The same instance that GraphPanner updates, so it always reflects the current viewport.
    */
   private Rectangle pannerRect;    // Rectangle depicting the portion of the graph shown on the main graph viewport
   private boolean dragging = false;   // Dragging mode is on or off


   public GraphPannerMouseHandler(Graph graph, GraphLayout layout, AbstractLayoutModel layoutModel, GraphWindow masterGraphWindow, Rectangle pannerRect) {
      super(graph, layout, layoutModel);
      this.masterGraphWindow = masterGraphWindow;
      this.pannerRect = pannerRect;
   }


/**************************************************************************************************************
*                                                                                                             *
*                                     M O U S E   L I S T E N E R   H A N D L E R S                           *
*                                                                                                             *
**************************************************************************************************************/


   /**
    * Default event handler for when a double click occurs when the graph is in panner mode. This simply
    * does nothing.
    */
   protected void doubleClick(GraphLayout.Node lnode, MouseEvent e) {  }


   /**
    * Node presses are ignored in panner mode.
    */
   protected void mousePressed(GraphLayout.Node lnode, MouseEvent e) {  }


   /**
    * No popup menu is shown for nodes in panner mode.
    */
   protected void showPopupMenu(GraphLayout.Node lnode, MouseEvent e) {  }


   /**
    * Default event handler for when a double click occurs when the graph is in panner mode. This simply
    * does nothing.
    */
   protected void doubleClick(GraphLayout.Edge edge, MouseEvent e) {  }


   /**
    * Edge presses are ignored in panner mode.
    */
   protected void mousePressed(GraphLayout.Edge edge, MouseEvent e) {  }


   /**
    * No popup menu is shown for edges in panner mode.
    */
   protected void showPopupMenu(GraphLayout.Edge edge, MouseEvent e) {  }


   /**
    * Default event handler for when a double click occurs when the graph is in panner mode. This simply
    * does nothing.
    */
   protected void doubleClickGraph(MouseEvent e) {  }


   /**
    * Handle the event caused by a mouse button being pressed. This will trigger behaviour depending
    * on what has been hit by the mouse.
    */
   public void mousePressed(MouseEvent e) {
      // Copied because x and y may be clamped below, while the drag origin uses the raw e.x and
      // e.y.
      int x = e.x, y = e.y;

      // If the mouse press did not occur on the panner rectangle, move
      // the main graph view to the new location.
      if (!pannerRect.contains(x, y)) {
         Rectangle area = graph.getDrawingArea(); // Get reference to panner canvas and consequent window
         // Ensure the new viewport is centered on the new point. Ensure that, if
         // the point falls on the extreme left/right/top/bottom of the panner 
         // window, the new viewport rectangle will be forced to be contained
         // within the panner window.
         if (x+pannerRect.width/2 > area.width)  x = area.width  - pannerRect.width/2;
         if (y+pannerRect.height/2 > area.height) y = area.height - pannerRect.height/2;

         // The left and top edges are clamped to the drawing area origin.
         int origin_x = Math.max(x-pannerRect.width/2, area.x);   // Work out top/left origin of new viewport rect
         int origin_y = Math.max(y-pannerRect.height/2, area.y);

         // Converts panner coordinates to the master's world coordinates used by the scroll bars.
         int world_x = graph.toWorldX(origin_x);            // Transform top/left viewport point to world co-ords
         int world_y = graph.toWorldY(origin_y);
         scrollMaster(world_x, world_y);                    // Sroll main graph so that the viewport occurs at the desired location
      }

      // Every press starts a drag, including one that just recentred. The drag origin is the press
      // point.
      dragging = true;
      x0 = e.x;
      y0 = e.y;
   }


   public void mouseDragged(MouseEvent ev) {
      // Drag through the graph in x,y directions if dragging mode enabled
      if (!dragging) return;

      int x = ev.x;
      int y  = ev.y;
      // Get the current horizontal and vertical scroll bar positions as the start
      int targetX = masterGraphWindow.getHorizontalScrollBar().getValue();
      int targetY = masterGraphWindow.getVerticalScrollBar().getValue();

      // Calculate where the new scroll point will be in 'world' co-ordinates
      int scroll_x = targetX + (int)((x-x0) / graph.getScale().x);
      int scroll_y = targetY + (int)((y-y0) / graph.getScale().y);
      // Scroll to the location determined above
      scrollMaster(scroll_x, scroll_y);
      // Remember the last mouse position
      x0 = x;
      y0 = y;
   }


/**************************************************************************************************************
*                                                                                                             *
*                                            P R O T E C T E D   M E T H O D S                                *
*                                                                                                             *
**************************************************************************************************************/


   /**
    * Move the grid to the specified <i>x</i> and <i>y</i> coordinates
    */
   protected void scrollMaster(int x, int y) {
      // Ensure this component is initialised
      if (graph.getGraphics() == null) return;
      // Move the scroll bars of the master graph
      masterGraphWindow.setScrollPosition(x, y);
   }


}

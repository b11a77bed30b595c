package com.dratafen.eclipse.core.ui.graph;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractEdge;
import com.dratafen.eclipse.core.ui.Utils;
import com.dratafen.eclipse.core.ui.actions.SaveControlToJPEGAction;
import com.dratafen.eclipse.core.ui.actions.SaveControlToPNGAction;
import com.dratafen.eclipse.core.ui.graph.actions.RedoLayoutAction;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import java.util.Vector;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;

/**
 * This class handles mouse events on the display surface and handles the 
 * activity as appropriate for mouse movement, button clicks and popup menu 
 * selections. In addition, edges and nodes have certain regions where they are 
 * active (as specified by the node/edge tolerance values) at which point they 
 * are highlighted. The mouse can be 
 * used to scroll the view around by holding the left mouse button down and 
 * dragging. And you can use it to click on and select nodes.
 *  
 * <P>This class handles left mouse buttons, as well as right mouse buttons. A 
 * Graph can post mouse events whenever a graph object is entered/exited.</P>
 *  
 */
public abstract class AbstractGraphMouseHandler implements MouseListener, MouseMotionListener
{	 
    /** identifies that the cursor has begun entering an object. */
    public static final int BEGIN = 0;
    
    /** identifies that the cursor has begun exiting an object. */
    public static final int END = 1;

    /** the graph this mouse is listening to. */
    protected Graph graph;
    
    /** the layout this mouse is listening to. */
    protected GraphLayout layout;
    
    /** the layout model this mouse is listening to. */
    protected AbstractLayoutModel layoutModel;
    
    /** horizontal node tolerance when checking if a node is selected. */
    protected int nodeToleranceX = 2;
    
    /** vertical node tolerance when checking if a node is selected. */
    protected int nodeToleranceY = 2;
    
    /** edge tolerance when checking if an edge is selected. */
    protected int edgeTolerance = 4;
    
    /** the edge the mouse entered highlighed region of. */
    protected GraphLayout.Edge enterEdge;
    
    /** the last edge that was highlighted */
    protected GraphLayout.Edge highlightEdge = null;

    /** the node the mouse entered highlighted region of. */
    protected GraphLayout.Node enterNode;
    
    /** the last node that was highlighted */
    protected GraphLayout.Node highlightNode = null;

    /** indicates the user pressed and is holding button 1. */
    protected boolean button1Down = false;
    
    /** indicates mouse x position where the button 1 was pushed down. */
    protected int button1DownX = 0;
    
    /** indicates mouse y position where the button 1 was pushed down. */
    protected int button1DownY = 0;

    /** which button was pushed last? (1 = left button, 2 = middle button, 3 = right button) */
    protected int lastMouseButton = 0;
    
    /** true when mouse is dragging. */
    protected boolean mouseDragged = false;
    
    /** true if using move cursor. */
    protected boolean usingMoveCursor = false;
    
    /** the set of listeners for the mouse actions. */
    protected Vector<IGraphMouseListener> mouseListeners;

    /** the set of listeners for node selection actions. */
    protected Vector<IGraphSelectionListener> selectionListeners;
        
    /** the popup menu that appears when the user right-clicks on the blank graph background. */
    private Menu graphPopup;

    /** the popup window that appears with text below a certain indicated coordinate. */
    protected ToolTipHelper toolTipHelper = null;
    
    /** 
     * create an instance of Mouse with the references to what graph we are 
     * listening to. Note: this is where this class's popup menu gets built.
     * 
     * @param graph the graph the mouse is listening on.
     * @param layout the layout that generates the graph shapes.
     * @param layoutModel the layout model used to generate the layout.
     */
    public AbstractGraphMouseHandler(Graph graph, GraphLayout layout, AbstractLayoutModel layoutModel)
    {
        // The handler starts receiving events as soon as it is constructed, because the
        // constructor registers it below with the graph figure.
        this.graph = graph;
        this.layout = layout;
        this.layoutModel = layoutModel;
        
        // create the list of mouse listeners.
        mouseListeners = new Vector<IGraphMouseListener>(10);
        selectionListeners = new Vector<IGraphSelectionListener>(10);
        
        // listen to the graph surface the user is looking at.
        graph.addMouseListener(this);
        // Both listener kinds are needed: presses, releases and double-clicks arrive through
        // MouseListener, while drags, moves and hovers arrive through MouseMotionListener.
        graph.addMouseMotionListener(this);

        // create the popup menu here.
        MenuManager subMenu = new MenuManager(CommonUI.getDefault().getResourceManager().getString("saveGraphAs"));
        subMenu.add(new SaveControlToPNGAction(graph.getCompositeParent()));
        subMenu.add(new SaveControlToJPEGAction(graph.getCompositeParent()));

        MenuManager graphPopupMenuManager = new MenuManager();

        graphPopupMenuManager.add(new RedoLayoutAction(graph));
        graphPopupMenuManager.add(subMenu);

        // The background menu is built once, on the graph's composite parent, and reused for every
        // right-click on blank space.
        graphPopup = graphPopupMenuManager.createContextMenu(graph.getCompositeParent());
    }   
    
    /**
     * A mouse button has been pressed while over a node.
     * 
     * @param node the node the cursor is over when the button was pressed.
     * @param ev the mouse event.
     */
    protected abstract void mousePressed(GraphLayout.Node node, MouseEvent ev);
    
    /**
     * Double-click detected while over node.
     * 
     * @param node the node the cursor is currently over.
     * @param ev the mouse event.
     */
    protected abstract void doubleClick(GraphLayout.Node node, MouseEvent ev);
    
    /**
     * Pop up the context menu while the cursor positioned over node.
     * 
     * @param node the node the user right-clicked on.
     * @param ev the mouse event.
     */
    protected abstract void showPopupMenu(GraphLayout.Node node, MouseEvent ev);
    
    /**
     * A mouse button has been pressed while over an edge.
     * @param edge the edge the cursor is over when the button was pressed.
     * @param ev the mouse event.
     */
    protected abstract void mousePressed(GraphLayout.Edge edge, MouseEvent ev);
    
    /**
     * Double-click detected while over edge.
     * 
     * @param edge the edge the cursor is currently over.
     * @param ev the mouse event.
     */
    protected abstract void doubleClick(GraphLayout.Edge edge, MouseEvent ev);
    
    /**
     * Pop up the context menu while the cursor positioned over edge.
     * 
     * @param edge the edge the user right-clicked on.
     * @param ev the mouse event.
     */
    protected abstract void showPopupMenu(GraphLayout.Edge edge, MouseEvent ev);
        
    /**
     * Double-click detected while over the blank graph background.
     * 
     * @param ev the mouse event.
     */
    protected abstract void doubleClickGraph(MouseEvent ev);    
    
    /**
     * The mouse has been clicked (pressed and released) while over an object.
     * 
     * @param ev the mouse event.
     */
    public void mouseClicked(MouseEvent ev)
    {
        // do nothing.
    }
    
    /**
     * The mouse has entered the area containing the graph display.
     * 
     * @param ev the mouse event.
     */
    public void mouseEntered(final MouseEvent ev)
    {
        checkHighlight(ev);
    }
    
    /**
     * The mouse has left the area containing the graph display.
     * 
     * @param ev the mouse event.
     */
    public void mouseExited(MouseEvent ev)
    {
        exitNodeCheck(ev);
    }
    
    /**
     * A mouse button has been pressed while over a graph object. Handle left
     * click (for selecting node, and initializing drag) and right click.
     * 
     * @param ev the mouse event.
     */
    public void mousePressed(MouseEvent ev)
    {
        // remember which button was pressed last.
        lastMouseButton = getMouseButton(ev);
        
        // is the cursor pointing to a node?
        GraphLayout.Node lnode = xyToNode(ev.x, ev.y);
     
        // A node always wins over an edge when both lie within pick range of the cursor.
        if (lnode != null)
        {
            // use input to select a node.
            select(ev);
            
            // if a node was pressed with the left mouse button, then remember that.
            recordMouseButton1(ev);
                        
            // select and recordMouseButton1 run before the popup test, so a right-click on a node
            // selects it before its menu opens.
            if (Utils.isPopupTrigger(ev))
            {
                // show popup menu for a node
                showPopupMenu(lnode, ev);
                // Returning here keeps the plain mousePressed(node) hook from also running for a
                // popup trigger.
                return;
            }
            else
            {
                mousePressed(lnode, ev);
            }
        }
        else
        {
            // cursor does not point to a node...
            
            // check if cursor is pointing to an edge.
            GraphLayout.Edge ledge = xyToEdge(ev.x, ev.y);
                     
            if (ledge != null)
            {
                // The model edge must be an AbstractEdge, or this cast throws ClassCastException.
                AbstractEdge edge = ledge.getModelEdge();

                // An edge reacts only when its model edge is non-null and either lies on the focus
                // path or the graph is not at proxy scale. Any other edge is treated as blank
                // background and falls through to the graph popup test.
                if (edge != null)
                {
                    // check if the proxy graph is being shown
                    if (edge.isOnFocusPath() || !graph.isProxyScale())
                    {
                        // if an edge was pressed with mouse button 1, then remember that.
                        recordMouseButton1(ev);

                        // if this is the popup trigger, then show options...
                        if (Utils.isPopupTrigger(ev))
                        {
                            // show popup menu for an edge.
                            showPopupMenu(ledge, ev);
                            return;
                        }
                    
                        mousePressed(ledge, ev);
                        return;                    
                    }
                }
            }
            
            // button 1 on blank space clears the selection.
            select(ev);

            // did the user want to see the graph's popup menu?
            if (Utils.isPopupTrigger(ev))
            {
                // This is reached for blank space and for edges rejected by the focus-path rule
                // above.
                showGraphPopupMenu(ev);
            }
        }               
    }        
    
    /**
     * A mouse button has been released.
     * 
     * @param ev indicates where the mouse has been released on the component or surface.
     */
    public void mouseReleased(MouseEvent ev)
    {
        // Clearing this flag lets checkHighlight track enter and exit again.
        mouseDragged = false;

        // button 1 released: end any dragging of the view.
        if (getMouseButton(ev) == 1)
        {
            // The cursor is restored only if a drag actually switched it to the move cursor.
            if (usingMoveCursor)
            {
                graph.setCursor(Cursors.ARROW);
                usingMoveCursor = false;
            }
            
            button1Down = false;
        }            
            
        // The popup trigger is tested on release as well as on press, so a trigger reported on
        // either event opens a menu. Unlike the press path, edges here are not filtered by the
        // focus-path rule, and nothing is selected.
        if (Utils.isPopupTrigger(ev))
        {
            GraphLayout.Node lnode = xyToNode(ev.x, ev.y);

            if (lnode != null)
            {
                // show popup menu for a node
                showPopupMenu(lnode, ev);
            }
            else
            {
                // cursor does not point to a node...
            
                // check if cursor is pointing to an edge.
                GraphLayout.Edge ledge = xyToEdge(ev.x, ev.y);
                     
                if (ledge != null)
                {
                    // show popup menu for an edge.
                    showPopupMenu(ledge, ev);
                    // Returning here keeps the background menu from opening on top of the edge
                    // menu.
                    return;
                }
                
                // user wants to see the graph's popup menu                
                showGraphPopupMenu(ev);                
            }
        }        
    }
                
    /**
     * The mouse has been double-clicked while over a graph object.
     * 
     * @param ev the mouse event.
     */
    public void mouseDoubleClicked(MouseEvent ev)
    {
        // remember which button was pressed last.
        lastMouseButton = getMouseButton(ev);

        // is the cursor pointing to a node?
        GraphLayout.Node lnode = xyToNode(ev.x, ev.y);

        if (lnode != null)
        {
            // handle the double-click on a node
            doubleClick(lnode, ev);
        }        
        else
        {
            // cursor does not point to a node...

            // check if cursor is pointing to an edge.
            GraphLayout.Edge ledge = xyToEdge(ev.x, ev.y);

            if (ledge != null)
            {
                AbstractEdge edge = ledge.getModelEdge();
                
                // This is the same focus-path rule as on press; a rejected edge counts as
                // background and gets doubleClickGraph.
                if (edge != null && (edge.isOnFocusPath() || !graph.isProxyScale()))
                {
                    // handle the double-click on an edge.
                    doubleClick(ledge, ev);
                    return;
                }
            }

            // user double-clicked on the blank graph background...
            doubleClickGraph(ev);
        }       
    }
    
    /**
     * The mouse has been dragged while pressed over a graph.
     * 
     * @param ev the mouse event.
     */
    public void mouseDragged(MouseEvent ev)
    {
        mouseDragged = true;
        
        // button1Down is set only by recordMouseButton1, that is, by button 1 without Shift or
        // Ctrl on a node or an accepted edge. Dragging from blank background therefore never
        // scrolls.
        if (button1Down)
        {
            if (!usingMoveCursor)
            {
                graph.setCursor(Cursors.SIZEALL);
                usingMoveCursor = true;
            }
            
            // get the latest (current) mouse position.
            int x = ev.x;
            int y = ev.y;
            
            // get the difference between the mouse positions.
            int diffX = button1DownX - x;
            // The delta is the anchor minus the current position. Moving the mouse 10 px right
            // gives diffX = -10, which lowers the scroll origin by 10, so the content follows the
            // mouse.
            int diffY = button1DownY - y;
            
            // drag the viewing surface by the mouse dragging amount.
            graph.getGraphWindow().setScrollPosition(
                    graph.getHorizOrigin() + diffX, graph.getVertOrigin() + diffY);
            
            // record the new mouse position.
            button1DownX = x;
            // The anchor moves to the current point on every event, so each delta covers only the
            // latest step. Keeping the original press point would apply the growing total again on
            // each event.
            button1DownY = y;
        }        
    }
    
    /**
     * The mouse has just moved over the view surface. Check if the cursor
     * has just entered the bounds of an edge or node.
     * 
     * @param ev the mouse event.
     */
    public void mouseMoved(MouseEvent ev)
    {
        checkHighlight(ev);
    }
    
    /**
     * The mouse has stalled while over the viewing window. So display the 
     * tooltip text as appropriate.
     * 
     * @param ev the mouse event.
     */
    public void mouseHover(MouseEvent ev)
    {
        // check tooltip text on node.
        if (enterNode != null)
        {
            // Every hover replaces the tooltip with a new one; the model node must be non-null
            // here.
            setToolTip(enterNode.getModelNode().getTooltipText(), ev.x, ev.y);
        }
        else if (enterEdge != null)
        {
            // check tooltip text on edge.
            setToolTip(enterEdge.getModelEdge().getTooltipText(), ev.x, ev.y);            
        }
    }
    
    /**
     * Shows the popup menu that appears when the user right-clicks on blank space.
     *
     * @param ev for MouseEvent.
     */
    protected void showGraphPopupMenu(MouseEvent ev)
    {
        // Event coordinates are relative to the graph figure, but the SWT menu must be placed in
        // screen coordinates.
        Point p = graph.getScreenCoords(new Point(ev.x, ev.y));
        graphPopup.setLocation(p.x, p.y);        
        graphPopup.setVisible(true);                            
    }
       
    /**
     * Does the specified mouse x,y  coordinate correspond to a node's location?
     *
     * @param x int x coordinate of mouse
     * @param y int y coordinate of mouse
     * @return the node at that location; otherwise, null. 
     */
    protected GraphLayout.Node xyToNode(int x, int y)
    {
        // Node tolerances are screen pixels converted to world units, so the pick margin stays 2
        // px on screen at any scale.
        return layout.pickNode(graph.toWorldX(x), graph.toWorldY(y),
            graph.toWorldWidth(nodeToleranceX), graph.toWorldHeight(nodeToleranceY));
    }
    
    /**
     * Does the specified mouse x,y coordinate correspond to an edge's location?
     *
     * @param x int x coordinate of mouse
     * @param y int y coordinate of mouse
     * @return the edge at that location; otherwise, null.
     */
    protected GraphLayout.Edge xyToEdge(int x, int y)
    {
        // edgeTolerance is passed as is, without the world conversion applied to the node
        // tolerances.
        return layout.pickEdge(graph.toWorldX(x), graph.toWorldY(y), edgeTolerance);
    }

    /**
     * Create or switch the current selection according to the mouse pick.
     * <P> A node under the cursor becomes the selection; pressing button 1
     * over blank space clears the selection.
     *
     * @param ev for MouseEvent (for extracting mouse position, etc.)
     */
    protected void select(MouseEvent ev)
    {
        // The layout model receives the node's data, while selection listeners receive the layout
        // node itself, or null. Listeners are notified from the live vector, not from a copy.
        GraphLayout.Node lnode = xyToNode(ev.x, ev.y);

        // remember any changes when selecting...
        if (lnode != null || getMouseButton(ev) == 1)
        {
            // pass on the node that was clicked on; will be null for unselection.
            layoutModel.selectNode((lnode == null ? null : lnode.getModelNode().getData()));
            
            // notify all listeners that a node has been selected/unselected.
            for (int i = 0; i < selectionListeners.size(); i++)
            {
                selectionListeners.get(i).nodeSelected(lnode);
            }            
        }
    }    

    /**
     * Check to see if the cursor is in the highlighted regions of a node or edge.
     * The first priority is to see if the cursor is on a node, and if not, then
     * look for an edge.
     *
     * @param ev for MouseEvent
     */
    protected void checkHighlight(MouseEvent ev)
    {
        // if the graph is being dragged, we don't care about checking for enter/exit of objects.
        if (mouseDragged)
        {
            // No enter, exit or highlight changes happen while dragging; mouseReleased clears the
            // flag.
            return;
        }

        // if we entered a new node, repaint it.
        if (enterNodeCheck(ev))
        {
            // exit any edges.
            exitEdgeCheck(ev);
        }
        else
        {
            // not on a node, so leave any node entered before.
            exitNodeCheck(ev);

            // now, check for an edge.
            if (!enterEdgeCheck(ev))
            {
                // exit any edges.
                exitEdgeCheck(ev);
            }
        }
    }

    /**
     * Sets the tool tip text to display.
     * Make sure the graph is not in show panner mode, otherwise no tooltips!
     * 
     * @param text tool tip text.
     * @param x x position of cursor.
     * @param y y position of cursor.
     */
    protected void setToolTip(String text, int x, int y)
    {
        // if we are on the panner, then do not display anything.
        if (!graph.isPanner())
        {
            // The previous tooltip is disposed first, so at most one tooltip window is ever held.
            disposeToolTip();
            toolTipHelper = new ToolTipHelper(graph.getCompositeParent());

            // The tooltip is placed in screen coordinates, just like the graph popup menu.
            Point coords = graph.getScreenCoords(new Point(x, y));
            toolTipHelper.displayToolTipNear(graph, new Label(text), coords.x, coords.y);
        }
    }
    
    /**
     * Destroy the existing tool tip window, if one already exists.
     */
    protected void disposeToolTip()
    {
        if (toolTipHelper != null)
        {
            toolTipHelper.dispose();
            toolTipHelper = null;
        }
    }    
    
    /**
     * check if the cursor is now in a highlight region of a node.
     * check if the node isn't already set to highlighted
     * if not, then enable the highlight
     * make note of new highlighted node.
     *
     * @param ev for MouseEvent for cursor info.
     * @return true if we entered a node; false if we didn't
     */
    protected boolean enterNodeCheck(MouseEvent ev)
    {
        GraphLayout.Node node = xyToNode(ev.x, ev.y);

        // did the cursor move onto a node?
        if (node != null)
        {
            // Is this a node we've already entered?
            if (enterNode == node)
            {
                // Staying on the same node causes no repaint and no new BEGIN, so listeners get
                // one BEGIN per entry.
                return true;
            }

            // just moved to a new node, so exit the last node entered.
            exitNodeCheck(ev);
            // Both exits must run before enterNode is replaced, because they read the old node or
            // edge to repaint it and post END. Listeners therefore see END for the old object
            // before BEGIN for the new one.
            exitEdgeCheck(ev);

            // make note of the new incoming node.
            enterNode = node;

            // show highlighting this node.
            highlightNode = enterNode;
            // highlightNode is set before the repaint, so isNodeHighlighted already returns true
            // for this node when it is redrawn.
            graph.repaintNode(enterNode);

            // send event to possible listeners
            postGraphMouseEvent(BEGIN, ev, enterNode);

            return true;
        }

        return false;
    }
    
    /**
     * There's no node to highlight; or, we've just left the highlight region
     * of a highlighted node. Reset enterNode to null.
     *
     * @param ev for MouseEvent
     * @return true if we left a highlighted node; false, otherwise.
     */
    protected boolean exitNodeCheck(MouseEvent ev)
    {
        if (enterNode != null)
        {
            // turn off any highlighted 'previous' node.
            highlightNode = null;
            // highlightNode is cleared before the repaint, so the node is redrawn without its
            // highlight.
            graph.repaintNode(enterNode);

            // we have left the last node entered.
            postGraphMouseEvent(END, ev, enterNode);
            // Leaving a node also disposes any tooltip shown for it.
            enterNode = null;
            disposeToolTip();
            return true;
        }
        return false;
    }

    /**
     * check if the cursor is now in a highlight region of an edge.
     * check if the edge isn't already set to highlighted
     * if not, then enable the highlight
     * make note of new highlighted edge.
     *
     * @param ev for MouseEvent
     * @return true if we moved onto an edge; false if we didn't
     */
    protected boolean enterEdgeCheck(MouseEvent ev)
    {
        GraphLayout.Edge edge = xyToEdge(ev.x, ev.y);

        // now, check for an edge.
        if (edge != null)
        {
            // Is this a edge we've already entered?
            if (enterEdge == edge)
            {
                return true;
            }

            // just moved to a new edge, so exit the last edge entered.
            exitEdgeCheck(ev);
            // The order rules are the same as in enterNodeCheck. After the call, at most one of
            // enterNode and enterEdge is non-null.
            exitNodeCheck(ev);

            // make note of the new incoming edge.
            enterEdge = edge;

            // show highlighting this edge.
            highlightEdge = enterEdge;
            graph.repaintEdge(enterEdge);

            // send event to possible listeners
            postGraphMouseEvent(BEGIN, ev, enterEdge);

            return true;
        }

        return false;
    }

    /**
     * There's no edge to highlight; or, we've just left the highlight region
     * of a highlighted edge. Reset enterEdge to null.
     *
     * @param ev for MouseEvent
     * @return true if we left a highlighted edge; false, otherwise.
     */
    protected boolean exitEdgeCheck(MouseEvent ev)
    {
        if (enterEdge != null)
        {
            // turn off any highlighted 'previous' edge.
            highlightEdge = null;
            graph.repaintEdge(enterEdge);

            // we have left the last edge entered.
            postGraphMouseEvent(END, ev, enterEdge);
            enterEdge = null;
            disposeToolTip();
            return true;
        }

        return false;
    }

    /**
     * Is this edge currently highlighted?
     *
     * @param edge the edge to check.
     * @return true if edge is currently highlighted; false, otherwise.
     */
    public boolean isEdgeHighlighted(GraphLayout.Edge edge)
    {
        // The comparison is by identity. A null argument returns true whenever no edge is
        // highlighted.
        if (highlightEdge == edge)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Is this node currently highlighted?
     *
     * @param node the node to check
     *
     * @return true if whether the node is currently highlighted; false, otherwise.
     */
    public boolean isNodeHighlighted(GraphLayout.Node node)
    {
        // The comparison is by identity. A null argument returns true whenever no node is
        // highlighted.
        if (highlightNode == node)
        {
            return true;
        }
        
        return false;
    }

    /**
     * Get the mouse event's button.
     *
     * @param ev for MouseEvent
     * @return MouseEvent ev's mouse button value.
     */
    protected int getMouseButton(MouseEvent ev)
    {
        return ev.button;
    }

    /**
     * Record whether button 1 was down or not.
     *
     * @param ev for MouseEvent
     */
    protected void recordMouseButton1(MouseEvent ev)
    {
        int modifiers = ev.getState();

        // was the mouse clicked while SHIFT or CTRL were held?
        boolean isShiftDown = (modifiers & SWT.SHIFT) != 0;
        boolean isControlDown = (modifiers & SWT.CONTROL) != 0;

        // Shift- or Ctrl-clicks never start a view drag. This method only sets button1Down; it is
        // cleared when button 1 is released.
        if (!isShiftDown && !isControlDown && getMouseButton(ev) == 1)
        {
            button1Down = true;
            button1DownX = ev.x;
            button1DownY = ev.y;
        }
    }

    /**
     * Add another listener to this Mouse.
     *
     * @param l a listener to the mouse's events.
     */
    public void addGraphMouseListener(IGraphMouseListener l)
    {
        // Duplicates, judged by equals, are ignored, so each listener receives an event only once.
        if (!mouseListeners.contains(l))
        {
            mouseListeners.add(l);
        }
    }

    /**
     * Remove a listener from this Mouse.
     *
     * @param l a listener to the mouse's events.
     */
    public void removeGraphMouseListener(IGraphMouseListener l)
    {
        // Removing a listener that is not registered does nothing.
        mouseListeners.remove(l);
    }

    /**
     * Create a copy of this list of mouse listeners.
     * 
     * @return Vector<IGraphMouseListener>.
     */
    @SuppressWarnings("unchecked")
    protected Vector<IGraphMouseListener> cloneGraphMouseListeners()
    {
        // we are not adding a listener while notifying the others... so synchronize.
        synchronized (mouseListeners)
        {
            // The copy is shallow and made while holding the vector's own monitor, so no add or
            // remove can interleave with it.
            return (Vector<IGraphMouseListener>) mouseListeners.clone();
        }
    }
    
    /**
     * Create a GraphMouseEvent and send it to interested listeners.
     *
     * @param stage one of BEGIN (entered) or END (exited).
     * @param ev the MouseEvent mouse information.
     * @param object the graph object the mouse interacted with.
     * @return the GraphMouseEvent, or null if there are no listeners.
     */
    protected GraphMouseEvent postGraphMouseEvent(int stage, MouseEvent ev, Object object)
    {
        // notify a copy, since a listener may add or remove listeners while being notified.
        Vector<IGraphMouseListener> mouseListeners = cloneGraphMouseListeners();
        int nbr_listeners = mouseListeners.size();
        // With no listeners, no event object is built and null is returned.
        if (nbr_listeners <= 0) {
            return null;
        }

        // One event instance is shared by all listeners; its coordinates are made relative to the
        // graph figure.
        GraphMouseEvent new_ev = new GraphMouseEvent(graph, ev.getState(), ev.x, ev.y, object);

        for (int i = 0; i < nbr_listeners; i++)
        {
            IGraphMouseListener l = mouseListeners.elementAt(i);

            // Any stage other than BEGIN is delivered as an exit.
            if (stage == BEGIN)
            {
                l.graphObjectEntered(new_ev);
            }
            else
            {
                l.graphObjectExited(new_ev);
            }
        }
        
        return new_ev;
    }
    
    /**
     * Add another selection listener to this Mouse.
     *
     * @param l a listener to the node selection events.
     */
    public void addGraphSelectionListener(IGraphSelectionListener l)
    {
        // Duplicates, judged by equals, are ignored.
        if (!selectionListeners.contains(l))
        {
            selectionListeners.add(l);
        }
    }

    /**
     * Remove a selection listener from this Mouse.
     *
     * @param l a listener to the node selection events.
     */
    public void removeGraphSelectionListener(IGraphSelectionListener l)
    {
        selectionListeners.remove(l);
    }
}

package com.dratafen.eclipse.core.ui.graph;

import java.util.EventObject;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

/**
 * Event sent to graph mouse listeners when the mouse has entered
 * (AbstractGraphMouseHandler.BEGIN) or exited (AbstractGraphMouseHandler.END) a graph object.
 * 
 */
public class GraphMouseEvent extends EventObject
{
    /** the horizontal mouse position. */
    public int x;
    
    /** the vertical mouse position. */
    public int y;
    
    /** create an instance of GraphMouseEvent given the figure, the MouseEvent position and the object. */
    public GraphMouseEvent(IFigure f, int stateMask, int x, int y, Object object)
    {
        // The event source is the graph object, not the figure.
        super(object);
        Point pt = new Point(x, y);
        // translateToRelative changes pt in place, making x and y relative to the figure.
        f.translateToRelative(pt);
        this.x = pt.x;
        this.y = pt.y;
    }
	
    /**
     * Get the node or edge the mouse interacted with.
     * 
     * @return the graph object.
     */
    public Object getObject()
    {
        return getSource();
    }

    /**
     * Get the position of the current mouse location.
     * 
     * @return Point.
     */
    public Point getLocation()
    {
        // A new Point is returned on each call, so changing it leaves the event unchanged.
        return new Point(x, y);
    }
}

package com.dratafen.eclipse.core.ui.graph;

import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.ScrollBar;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure that places a Graph viewport and two scrollbars itself in layout(); the layout manager is
 * disabled, and scrollbar "value" changes scroll the viewport.
 */
public class GraphScrolledWindow extends Figure  implements PropertyChangeListener {

	public static final int SB_SIZE=16;
	public static final int DISPLAY_AS_NEEDED = 0;
	public static final int DISPLAY_ALWAYS = 1;
	public static final int DISPLAY_NONE = 2;
	public static final int DISPLAY_VERTICAL_ONLY = 3;
	public static final int DISPLAY_HORIZONTAL_ONLY = 4;

	private ScrollBar vert_sb;
	private ScrollBar horiz_sb;	
	int sb_display = DISPLAY_AS_NEEDED;
	int sb_offset = 0;
	
	protected Graph viewport;

	protected boolean smartscroll = true;	
	protected String name;
	protected Vector graphWindowLayoutListener = new Vector();

	public GraphScrolledWindow() {
		this(null);
	}
	public GraphScrolledWindow(String _name) {
		name=_name;
		// Calls the final no-op override below, so no layout manager is ever installed.
		setLayoutManager(null);
		
		vert_sb = new ScrollBar();
		// 1 = vertical orientation
		vert_sb.setOrientation(1);
		// Every scrollbar value change comes back through propertyChange and scrolls the viewport.
		vert_sb.addPropertyChangeListener("value",this);
		addInternal(vert_sb);
		
		horiz_sb = new ScrollBar();
		// 0 = horizontal orientation
		horiz_sb.setOrientation(0);
		horiz_sb.addPropertyChangeListener("value",this);
		addInternal(horiz_sb);		
	}
	
	protected int getViewportWidth() {
		return viewport.preferredWidth();
	}
	
	protected int getViewportHeight() {
		return viewport.preferredHeight();
	}
	
	/**
	 * Adds the figure only if it is not already a child, so repeated calls add no duplicates.
	 */
	protected void addInternal(Figure comp) {
		if(comp.getParent()!=this)
			super.add(comp,null,-1);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String _name) {
		name=_name;
	}
	
	
	public ScrollBar getVerticalScrollBar() {
		return vert_sb;
	}
	public ScrollBar getHorizontalScrollBar() {
		return horiz_sb;
	}
	
	/**
	 * Update the horizontal scrollbar's values.
	 * @param value is the view of the scrollbar.
	 * @param visible is the view's size.
	 * @param min is the minimum the scrollbar's value can be.
	 * @param max is the maximum the scrollbar's value can be.
	 */
	protected void setHorizScrollbarValues(int value,int visible,int min,int max)
	{
		// The extent never exceeds the range: min 0, max 300, visible 500 gives extent and page
		// increment 300.
		visible=Math.min(max-min,visible);
		horiz_sb.setExtent(visible);
		horiz_sb.setMinimum(min);
		horiz_sb.setMaximum(max);
		// The value is set last, so it is clamped to the new range and not to the old one.
		horiz_sb.setValue(value);
		horiz_sb.setPageIncrement(visible);
		// Fixed step; GraphWindow replaces it after this call.
		horiz_sb.setStepIncrement(10);
	}

	/**
	 * Update the vertical scrollbar's values. 
	 * @param value is the view of the scrollbar.
	 * @param visible is the view's size.
	 * @param min is the minimum the scrollbar's value can be.
	 * @param max is the maximum the scrollbar's value can be.
	 */
	protected void setVertScrollbarValues(int value,int visible,int min,int max)
	{
		visible=Math.min(max-min,visible);
		vert_sb.setExtent(visible);
		vert_sb.setMinimum(min);
		vert_sb.setMaximum(max);
		// The value is set last, so it is clamped to the new range and not to the old one.
		vert_sb.setValue(value);
		vert_sb.setPageIncrement(visible);
		vert_sb.setStepIncrement(10);
	}	
	
	/**
	 * Update a scrollbar's values.
	 * @param scrollBar is the scrollbar.
	 * @param value is the scrollbar's value.
	 * @param extent is the view's size.
	 * @param min is the minimum the scrollbar's value can be.
	 * @param max is the maximum the scrollbar's value can be.
	 */
	protected void setScrollbarValues(ScrollBar scrollBar, int value, int extent, int min,int max) {
		scrollBar.setMinimum(min);
		scrollBar.setMaximum(max);
		scrollBar.setValue(value);
		scrollBar.setExtent(extent);
	}
	
	protected void reshapeViewport(int x, int y, int w, int h) {
		viewport.setBounds(x,y,w,h);
	}	
	
	
	//
	// Resize handlers
	//

	public void layout ()
	{
		int vertical_scrollbar_h=0;
		int horizontal_scrollbar_w=0;
		int display_w;
		int display_h;
		int xpos;
		int ypos;
		boolean vs;
		boolean hs;
			
		final int viewport_full_width=getViewportWidth();
		final int viewport_full_height=getViewportHeight();
		final GraphLayout layout = viewport.getGraphLayout();
				
		// Calculate how much space the scrollbars need
		synchronized(this) {
			// Client area inside the insets, before any scrollbar space is taken.
			int myWidth = getSize().width-getInsets().left-getInsets().right;
			int myHeight = getSize().height-getInsets().top-getInsets().bottom;			
			
			display_w=myWidth;
			display_h=myHeight;
			
			if (sb_display==DISPLAY_NONE) {
				hs=false;
				vs=false;
			}
			else if (sb_display==DISPLAY_ALWAYS){
				hs=true;
				vs=true;
			}
			else if (display_w < viewport_full_width
			 || display_h < viewport_full_height
			 || sb_display!=DISPLAY_AS_NEEDED) {				
				// The single-axis modes always enter this branch, even when the content fits.
				vs=(sb_display != DISPLAY_HORIZONTAL_ONLY);
				hs=(sb_display != DISPLAY_VERTICAL_ONLY);
				boolean horiz_needed=display_w < viewport_full_width 
						|| sb_display==DISPLAY_HORIZONTAL_ONLY;
				// The horizontal bar's height comes off first, then the vertical need is tested
				// against the reduced height, then the horizontal need against the reduced width.
				if (horiz_needed)
					display_h -= SB_SIZE+sb_offset;
				else
					display_h=myHeight;	
					
				if (display_h <viewport_full_height
				  || sb_display==DISPLAY_VERTICAL_ONLY)
					display_w = myWidth-(SB_SIZE+sb_offset);
				else
				{
					display_w=myWidth;
					vs=false; 
				}
				
				if (display_w >= viewport_full_width
				 && sb_display!=DISPLAY_HORIZONTAL_ONLY)
					hs=false;
				
			}
			else {
				hs=false;
				vs=false;
			}
			
			
			// Final display size depends only on hs and vs, whatever the intermediate values were.
			display_h = hs ? myHeight-(SB_SIZE+sb_offset) : myHeight;
			display_w = vs ? myWidth-(SB_SIZE+sb_offset) : myWidth;
			// When both bars show, each stops short of the bottom-right corner square.
			if(hs)
				horizontal_scrollbar_w = vs?display_w:myWidth;
			
			if(vs)
				vertical_scrollbar_h = hs?display_h:myHeight;
			
			xpos=getInsets().left;
			ypos=getInsets().top;
		}
		
		// Initialise vertical scrollbar
		int origin, view, max;
		synchronized(this) {
			origin = vert_sb.getValue();
			int old_origin = origin;
			if (layout.hasPreferredLoc()) {
				
				int toY;
					
				// Target device row for the preferred world point: a fixed location, else the
				// centre of the display.
				if (layout.hasFixDeviceLoc())
					toY = layout.getFixDeviceY();
				else 
					toY = display_h / 2;
										
				// keep the target position inside the north (4) and south (2) margins
				int marginNorth = viewport.toViewHeight(layout.getPreferredMargin(4));
				int marginSouth = viewport.toViewHeight(layout.getPreferredMargin(2));
				// Margins apply only if they leave room between them; otherwise toY is used as is.
				if ((marginNorth < display_h - marginSouth)) {
					if (toY < marginNorth)
						toY = marginNorth;
					if (toY > display_h - marginSouth)
						toY = display_h - marginSouth;
				}
						
				// Example: full height 1000, display 400, world y 900, toY 200 gives min(700, 600)
				// = 600. Content shorter than the display gives a negative bound, so the origin is
				// 0.
				origin = Math.max(0, Math.min( 
								viewport.toViewHeight(layout.getPreferredWorldY()) - toY,
								viewport_full_height-display_h));
			}
			else {
				// keep actual scrollbar's value 
				origin = Math.max(0, Math.min(origin,viewport_full_height-display_h));
			}
			
			// Repaints only when the origin moved; the scrollbar itself is updated below.
			if (origin != old_origin)
				scrollVertical(null,origin);				 
			max=viewport_full_height;
			view=display_h;
		
			// Insets are taken from both extent and maximum, so the scroll range covers the
			// content only.
			int w = viewport.getInsets().top + viewport.getInsets().bottom;
			view -= w;
			max -= w;
		}
		setVertScrollbarValues(origin,view,0,max);
		final int vbarPos = origin;
		
		// Initialise horizontal scrollbar
		synchronized(this) {
			origin = horiz_sb.getValue();
			int old_origin = origin;
			
			if (layout.hasPreferredLoc()) {
				
				int toX;
				
				if (layout.hasFixDeviceLoc())
					toX = layout.getFixDeviceX();
				else 
					toX = display_w / 2;
															
				// keep the target position inside the west (3) and east (1) margins
				int marginWest = viewport.toViewWidth(layout.getPreferredMargin(3));
				int marginEast = viewport.toViewWidth(layout.getPreferredMargin(1));
				if ((marginWest < display_w - marginEast)) {
					if (toX < marginWest)
						toX = marginWest;
					if (toX > display_w - marginEast)
						toX = display_w - marginEast;
				}
									
				origin = Math.max(0, Math.min( 
						viewport.toViewWidth(layout.getPreferredWorldX()) - toX,
						viewport_full_width-display_w));
			}
			else
				origin = Math.max(0, Math.min(origin,viewport_full_width-display_w));
				
			if (origin != old_origin)
				scrollHorizontal(null, origin);				 
			max=viewport_full_width;
			view=display_w;
		
			int w = viewport.getInsets().left + viewport.getInsets().right;
			view -= w;
			max -= w;	
		}

		// The preferred location is used once, after both axes read it; later layouts keep the
		// scrollbar positions.
		layout.clearPreferredLoc();
		
		setHorizScrollbarValues(origin,view,0,max);
		final int hbarPos = origin;
		
		// Initialise viewport
		reshapeViewport(xpos,ypos,display_w,display_h);
		Point vp_loc = viewport.getLocation();
		Dimension vp_size = viewport.getSize();
		
		
		// Initialise scrollbars
		if (vs) {
			vert_sb.setBounds(
				new Rectangle(vp_loc.x+vp_size.width+sb_offset,vp_loc.y,SB_SIZE,vertical_scrollbar_h));
		}
		vert_sb.setVisible(vs);
		
		if (hs) {
			horiz_sb.setBounds(
				new Rectangle(vp_loc.x,vp_loc.y+vp_size.height+sb_offset,
				horizontal_scrollbar_w,SB_SIZE));
		}
		horiz_sb.setVisible(hs);
		
		// Listeners get the full graph size and the visible part in graph coordinates.
		Rectangle graphRect = new Rectangle(0, 0, viewport_full_width, viewport_full_height);
		Rectangle viewportRect = new Rectangle(hbarPos, vbarPos, display_w, display_h);
		
		for( int i=0 ; i< graphWindowLayoutListener.size() ; i++ ) {
			GraphWindowLayoutListener l = (GraphWindowLayoutListener) graphWindowLayoutListener.elementAt(i);
			// Null entries can be added, so they are skipped.
			if ( l != null )
				l.graphWindowLayoutChanged(graphRect, viewportRect);
		}
	}

	
	
	//
	// Scrolling
	//
	Rectangle rect = new Rectangle();
	 
	/**
	 * The scrollable must also be a Graph. Its origin is updated before the drawing area is read.
	 * Example: width 500, delta 100 copies 400 pixels from x+100 to x and repaints the 100-pixel
	 * strip at x+400.
	 */
	protected void scrollHorizontal(IGraphScrollable scrollable, PropertyChangeEvent ev, int value) {
	int delta = value - scrollable.getHorizOrigin() ;
	int abs_delta = Math.abs(delta);
	Graph graph = (Graph) scrollable;
	scrollable.setHorizOrigin(value);

	// If the delta is greater than the horizontal size, we must
	// repaint everything.
	scrollable.getDrawingArea(rect);
	// A jump of a full width or more leaves nothing to copy.
	if (abs_delta >= rect.width)
	{
		graph.doRepaint();
		return;
	}
	int width = rect.width - abs_delta;
	
	// With smartscroll off, the whole area is repainted.
	if (smartscroll) {
		// Translate the remaining area on the left or rigth and repaint
		// the rest.
		graph.doCopyArea(rect.x + Math.max(delta,0), rect.y,
						  width, rect.height,
						  -delta ,0);
	
		// Repaint the newly displayed area
		
		graph.doRepaint(rect.x + ((delta > 0) ?  width : 0 ), rect.y,
			   abs_delta,rect.height);
	}
	else {
		graph.doRepaint(rect.x, rect.y, rect.width, rect.height);				  
	}
	}

	/**
	 * Same as scrollHorizontal, on the vertical axis.
	 */
	protected void scrollVertical(IGraphScrollable scrollable, PropertyChangeEvent ev, int value) {
	int delta = value - scrollable.getVertOrigin();
	int abs_delta = Math.abs(delta);
	Graph graph = (Graph) scrollable;
	scrollable.setVertOrigin(value);
		
	// If the delta is greater than the vertical size, we must
	// repaint everything.
	scrollable.getDrawingArea(rect);
	if (abs_delta >= rect.height)
	{
		graph.doRepaint();
		return;
	}
	int height = rect.height - abs_delta;
	
	if (smartscroll) {
		// Translate the remaining area up or down and repaint
		// the rest.
		graph.doCopyArea(rect.x, rect.y + Math.max(delta,0),
				  rect.width, height,
				  0 , -delta);	
		// Repaint the newly displayed area
		graph.doRepaint(rect.x, rect.y + ((delta > 0) ? height : 0),
			   rect.width, abs_delta);
	}
	else {
		graph.doRepaint(rect.x, rect.y, rect.width, rect.height);		
	}
}
	
	protected void scrollVertical(PropertyChangeEvent ev, int value)
	{
		scrollVertical(viewport, ev, value);		
	}
	
	protected void scrollHorizontal(PropertyChangeEvent ev, int value)
	{
		scrollHorizontal(viewport, ev, value);
	}	
	
	public void scrollVertical(int v) {
		vert_sb.setValue(v);
		scrollVertical(null,vert_sb.getValue());
	}
	
	public void scrollHorizontal(int v) {
		horiz_sb.setValue(v);
		scrollHorizontal(null,horiz_sb.getValue());		
	}

	/**
	 * Scrolls both axes in one step: one copy, then two repaints covering the L-shaped exposed
	 * area.
	 */
	protected synchronized void setScrollPosition(IGraphScrollable scrollable, int x, int y) {
	int delta_x = x - scrollable.getHorizOrigin();
	int abs_delta_x = Math.abs(delta_x);
	
	int delta_y = y - scrollable.getVertOrigin();
	int abs_delta_y = Math.abs(delta_y);		
			
	// No movement, no repaint.
	if ((delta_x == 0) && (delta_y == 0)) 
		return;
		
	scrollable.setHorizOrigin(x);
	scrollable.setVertOrigin(y);

	// If the delta is greater than the drawing area, we must
	// repaint everything.
	scrollable.getDrawingArea(rect);
	Graph graph = (Graph) scrollable;
	if ((abs_delta_x >= rect.width) || (abs_delta_y >rect.height))
	{
		graph.doRepaint();
		return;
	}
	int width = rect.width - abs_delta_x;
	int height = rect.height - abs_delta_y;

	// Translate the remaining area on the left or rigth and repaint
	// the rest.
	graph.doCopyArea(rect.x + Math.max(delta_x,0),
			  rect.y + Math.max(delta_y,0),
			  width, height,
			  -delta_x ,-delta_y);
	
	// Repaint the newly displayed area
	
	graph.doRepaint(((delta_x >= 0) && (delta_y >= 0)) ?  (rect.x +width) : rect.x, // x
			  rect.y, // y
			  (delta_y <0) ? (rect.width) : (abs_delta_x), // w
			  (delta_y <0) ? (abs_delta_y) : (height)); // h

	graph.doRepaint(((delta_x >= 0) && (delta_y < 0)) ?  (rect.x +width) : rect.x, // x
			  (delta_y <0) ? (rect.y +abs_delta_y) : (rect.y + height), // y
			  (delta_y <0) ? (abs_delta_x) : (rect.width), // w
			  (delta_y <0) ? (height) : (abs_delta_y)) ; // h
	}
	
	/**
	 * Scrolls using the values read back from the scrollbars, not the values requested.
	 */
	public void setScrollPosition( int x , int y ) {
		horiz_sb.setValue(x);
		vert_sb.setValue(y);
		setScrollPosition(viewport, horiz_sb.getValue(), vert_sb.getValue());
	}
	
	public void propertyChange(PropertyChangeEvent ev)
	{
		if (ev.getSource() == vert_sb)
			scrollVertical(ev,vert_sb.getValue());
		else if (ev.getSource() == horiz_sb)
			scrollHorizontal(ev,horiz_sb.getValue());
	}

    /**
     * Final no-op: children are placed only by layout().
     */
    public final void setLayoutManager(LayoutManager mgr) {    	
    }
    
    public void addGraphWindowLayoutListener(GraphWindowLayoutListener l) {
    	graphWindowLayoutListener.addElement(l);
    }
    public void removeGraphWindowLayoutListener(GraphWindowLayoutListener l) {
    	graphWindowLayoutListener.remove(l);
    }
	
    /**
     * Notified at the end of each layout().
     */
    public interface GraphWindowLayoutListener
    {
		void graphWindowLayoutChanged(Rectangle graphRect, Rectangle viewportRect);
	}	
}

/*
 * Horizontal and vertical scroll origins of a view, and its drawing area written into a caller's
 * Rectangle.
 */
package com.dratafen.eclipse.core.ui.graph;

import org.eclipse.draw2d.geometry.Rectangle;

public interface IGraphScrollable {

	public int getHorizOrigin();
	public void setHorizOrigin(int origin);
		
	public int getVertOrigin();
	public void setVertOrigin(int origin);

	public void getDrawingArea(Rectangle r);
	
}

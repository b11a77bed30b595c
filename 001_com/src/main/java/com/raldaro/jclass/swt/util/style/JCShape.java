package com.raldaro.jclass.swt.util.style;

import org.eclipse.draw2d.Graphics;

/**
 * This class represents a shape
 */
public abstract class JCShape {
	
	protected int size = 0;
	protected int x[];
	protected int y[];
	
	protected abstract void resize(int sz);
		
	/**
	 * Method for filling a shape at the given origin point
	 * @param gc org.eclipse.draw2d.Graphics used for drawing
	 * @param xorg X coordinate of origin
	 * @param yorg Y coordinate of origin
	 */
	public void draw(Graphics gc, int xorg, int yorg) {
		// Nothing is drawn until resize has built both arrays. x and y are read pairwise, so they
		// must have the same length.
		if (x == null || y == null || x.length == 0 || y.length == 0)
		    return;
	    // Points are interleaved as x0,y0,x1,y1,... and shifted by the origin, the flat form
	    // fillPolygon takes.
	    int[] coords = new int[x.length*2];
	    int j = 0;
		for (int i = 0; i < x.length; i++) {
			coords[j++] = x[i] + xorg;
			coords[j++] = y[i] + yorg;
		}
		gc.fillPolygon(coords);
	}
}

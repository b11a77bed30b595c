package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;

/**
 * Something that draws itself into a graphics context.
 */
public interface Drawable {

	public void draw(Graphics gc);
}

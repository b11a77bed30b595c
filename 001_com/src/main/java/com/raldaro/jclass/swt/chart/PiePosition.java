package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.geometry.Point;

/**
 * The PiePosition class holds the pixel position values
 * associated with a pie chart.
 */
 
public class PiePosition
{
	/* The x center pivot point of the pie. */
	public int cx = 0;
	/* The y center pivot point of the pie. */
	public int cy = 0;
	/* Key coordinates of the slices. */
	public Point[] coord = null;
	/* The order in which the slices are drawn. */
	public short[] order = null;
	public Point[] offset;
	
	/**
	 * The center starts at (0, 0) and all arrays stay null until layout fills them.
	 */
	public PiePosition()
	{
	}
}

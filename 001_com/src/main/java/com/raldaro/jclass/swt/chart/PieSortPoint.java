package com.raldaro.jclass.swt.chart;

/* The PieSortPoint class is a simple value pair of a percent and an index,
 * used as the object to sort with the pie sort comparators. */

public class PieSortPoint
{
	/* The percent value to sort by. */
	public double y;
	/* The index of the slice; the original position of the slice. */
	public int index;

	public PieSortPoint(double sy, int si) 
	{
		y = sy;
		index = si;
	}
	
	/**
	 * Gives a zero percent at index 0.
	 */
	public PieSortPoint()
	{
		y = 0;
		index = 0;
	}
}

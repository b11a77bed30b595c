package com.raldaro.jclass.swt.chart;

/* The PiePercent class is just a trivial class to hold a value pair of
 * a percentage value and the original index of the data point. This
 * is used to sort the percent values, while still keeping a record
 * of the original index. */

public class PiePercent
{
	/* The percent value of the pie slice. */
	public double pct;
	/* The index of the slice. */
	public int index;
	
	public PiePercent(double p, int i) 
	{
		pct = p;
		index = i;
	}
	
	/**
	 * Gives a zero percent at index 0, the same as PiePercent(0, 0).
	 */
	public PiePercent()
	{
		pct = 0;
		index = 0;
	}
}

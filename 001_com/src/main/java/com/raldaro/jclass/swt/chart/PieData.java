package com.raldaro.jclass.swt.chart;

/* Internal data used for a pie. */
public class PieData
{
	/* Used to keep track of the sorted order of slices. */
	public PieSortPoint[] sortPoints = null;
	/* Used to hold the percent values of each slice, and the index to
	 * the original position of the slice. */
	public PiePercent[] percents = null;
	/* The array to hold the "exploded" features for each slice. */
	public boolean[] exploded;
	/* The number of slices. */
	public int num_slices_pie = 0;
	/* Index of the slice to hold the "Other" pie information. */ 
	public int other_slice = 0;
	/* Flag for the "Other" pie. */
	public int other_flag = 0;
	/* A flag set to true if the pie is a zero pie. */
	public boolean zero_pie = false;
	/* Index of the last drawn slice, -1 if none. */
	public int lastDrawnSlice = -1;
	
	/**
	 * Fields keep their defaults: arrays stay null until filled and lastDrawnSlice is -1, meaning
	 * no slice has been drawn yet.
	 */
	public PieData() 
	{
	}
}

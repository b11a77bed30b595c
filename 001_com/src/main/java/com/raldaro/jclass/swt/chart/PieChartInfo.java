/*
 * Field holder for pie layout: positions, pie data, width, height, an other flag, and a pie count
 * starting at one.
 */
package com.raldaro.jclass.swt.chart;

public class PieChartInfo
{	
	public PiePosition[] pos = null;
	public PieData[] data = null;
	public int width = 0;
	public int height = 0;
	public int other_flag = 0;
	public int num_pies = 1;
	
	public PieChartInfo()
	{
	}
}

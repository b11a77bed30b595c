package com.raldaro.jclass.swt.chart;

/**
 * The basic chart data source: a number of series, each with x and y values.
 */
public interface ChartDataModel {

	public double[] getXSeries(int index);

	public double[] getYSeries(int index);

	public int getNumSeries();
}

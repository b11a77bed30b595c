/*
 * Adds per-axis detail to DataSet: the value class, axis name, marker iterator and threshold
 * iterator for each of x and y.
 */
package com.raldaro.jclass.swt.chart.model;

public interface BasicDataSet extends DataSet{
	public Class getXDataType();

	public Class getYDataType();

	public String getXAxisName();

	public String getYAxisName();

	public MarkerIterator getXMarkerIterator();

	public MarkerIterator getYMarkerIterator();

	public ThresholdIterator getXThresholdIterator();

	public ThresholdIterator getYThresholdIterator();
}

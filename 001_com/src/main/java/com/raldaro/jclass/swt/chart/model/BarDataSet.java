/*
 * Supplies bar chart axis data: the y value type, both axis names, cluster and y markers, and y
 * thresholds.
 */
package com.raldaro.jclass.swt.chart.model;

public interface BarDataSet {
	public Class getYDataType();

	public String getXAxisName();

	public String getYAxisName();

	public MarkerIterator getClusterMarkerIterator();

	public MarkerIterator getYMarkerIterator();

	public ThresholdIterator getYThresholdIterator();
}

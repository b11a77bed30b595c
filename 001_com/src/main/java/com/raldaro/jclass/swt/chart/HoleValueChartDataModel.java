package com.raldaro.jclass.swt.chart;

/**
 * A chart data source that names the value that marks a missing point.
 */
public interface HoleValueChartDataModel {

	public double getHoleValue();
}

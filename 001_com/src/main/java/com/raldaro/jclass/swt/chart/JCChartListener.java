package com.raldaro.jclass.swt.chart;

/**
 * Told each time the chart paints.
 */
public interface JCChartListener {

	public void paintChart(JCChart chart);
}

package com.raldaro.jclass.swt.chart;

/**
 * Keeps the listeners of a chart data source.
 */
public interface ChartDataManager {

	public void addChartDataListener(ChartDataListener listener);

	public void removeChartDataListener(ChartDataListener listener);
}

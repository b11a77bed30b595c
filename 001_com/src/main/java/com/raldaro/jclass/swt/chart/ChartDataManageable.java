package com.raldaro.jclass.swt.chart;

/**
 * A chart data source that reports its changes through a manager.
 */
public interface ChartDataManageable {

	public ChartDataManager getChartDataManager();
}

package com.raldaro.jclass.swt.chart;

/**
 * The settings of one chart type, held by a data view.
 */
public interface JCChartTypeFormat {

	public void setParent(ChartDataView dataView);
}

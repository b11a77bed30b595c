package com.raldaro.jclass.swt.chart;

/**
 * A chart data source whose values may be changed from the chart.
 */
public interface EditableChartDataModel extends ChartDataModel {

	public boolean setDataItem(int seriesIndex, int pointIndex, double value);
}

package com.raldaro.jclass.swt.chart;

import java.util.EventListener;

/**
 * Told of every change of a chart data source.
 */
public interface ChartDataListener extends EventListener {

	public void chartDataChange(ChartDataEvent event);
}

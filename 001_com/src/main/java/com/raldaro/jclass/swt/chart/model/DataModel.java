/*
 * Top of the chart model: a raw List of data sets, plus image map info for the whole chart, chart
 * area, plot area, header, footer and legend.
 */
package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;

import java.util.List;

public interface DataModel {
	public List getDataSets();

	public ImageMapInfo getChartImageMap();

	public ImageMapInfo getChartAreaImageMap();

	public ImageMapInfo getPlotAreaImageMap();

	public ImageMapInfo getHeaderImageMap();

	public ImageMapInfo getFooterImageMap();

	public ImageMapInfo getLegendImageMap();
}

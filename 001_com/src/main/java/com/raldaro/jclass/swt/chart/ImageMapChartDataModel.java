package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ImageMapInfo;

/**
 * A chart data source that supplies image map information for points, clusters, series and legend
 * entries.
 */
public interface ImageMapChartDataModel {

	public ImageMapInfo[] getPointImageMapInfo(int series);

	public ImageMapInfo[] getClusterImageMapInfo();

	public ImageMapInfo[] getSeriesImageMapInfo();

	public ImageMapInfo[] getLegendImageMapInfo();
}

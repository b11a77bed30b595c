/*
 * Looks up, per series id, its label, its plot and legend image maps, and its data thresholds.
 */
package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;

public interface SeriesDataSet {
	public String getSeriesLabel(Object seriesID);

	public ImageMapInfo getSeriesImageMap(Object seriesId);

	public ImageMapInfo getLegendImageMap(Object seriesId);
	
	public ThresholdIterator getDataThresholds(Object seriesId);
}

/*
 * Looks up, per search id, the four styles of a candle: the hilo line, the rising body, the
 * falling body and the outline.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCChartStyle;

public interface CandleStyleDataSet {
	public JCChartStyle getHiloStyle(Object searchID);

	public JCChartStyle getRisingCandleStyle(Object searchID);

	public JCChartStyle getFallingCandleStyle(Object searchID);

	public JCChartStyle getCandleOutlineStyle(Object searchID);
}

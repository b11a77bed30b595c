package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCFillStyle;
import com.raldaro.jclass.swt.chart.JCLineStyle;

/**
 * Provides styling information for area charts. Use this class when
 * creating a user-defined area chart style set.
 */
public interface AreaStyleDataSet {
	/**
	 * Return the outline style for all points in a given area data point.
	 * @return Outline style for all points in an area data point.
	 */
	public JCLineStyle getOutlineStyle();

	/**
	 * Return the fill style for a specific point in a given data point.
	 * @param searchID Series ID (for unclustered data) or cluster ID (for clustered data).
	 * @return Fill style for a specific y-axis point in a given data point.
	 */
	public JCFillStyle getFillStyle(Object searchID);
}

/*
 * Looks up the line style and Integer tick size to use at a given x value.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCLineStyle;

public interface HLOCStyleDataSet {
	public JCLineStyle getLineStyle(Object xValue);
	public Integer getTickSize(Object xValue);	
}

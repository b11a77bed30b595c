/*
 * Supplies bar drawing styles: one outline line style, and a fill style looked up per search id.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCFillStyle;
import com.raldaro.jclass.swt.chart.JCLineStyle;

public interface BarStyleDataSet {
	public JCLineStyle getOutlineStyle();

	public JCFillStyle getFillStyle(Object searchID);

}

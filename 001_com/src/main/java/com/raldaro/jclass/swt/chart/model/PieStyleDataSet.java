/*
 * Supplies pie styles: one outline line style, a fill per search id, and the fill for the other
 * slice.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCFillStyle;
import com.raldaro.jclass.swt.chart.JCLineStyle;

public interface PieStyleDataSet {
	public JCLineStyle getOutlineStyle();

	public JCFillStyle getFillStyle(Object searchID);

	public JCFillStyle getOtherSliceFillStyle();
}

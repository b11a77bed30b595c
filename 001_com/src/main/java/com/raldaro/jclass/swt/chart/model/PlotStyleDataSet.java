/*
 * Looks up, per search id, the line style and symbol style for plotted points.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCLineStyle;
import com.raldaro.jclass.swt.chart.JCSymbolStyle;

public interface PlotStyleDataSet {
	public JCLineStyle getLineStyle(Object searchID);

	public JCSymbolStyle getSymbolStyle(Object searchID);

}

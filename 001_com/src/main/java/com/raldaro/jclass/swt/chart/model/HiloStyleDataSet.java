/*
 * Looks up the line style for hilo drawing by search id.
 */
package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCLineStyle;

public interface HiloStyleDataSet {
	public JCLineStyle getLineStyle(Object searchID);
}

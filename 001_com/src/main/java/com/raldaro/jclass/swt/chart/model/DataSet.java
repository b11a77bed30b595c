/*
 * Core of every data set: a name, an int chart type, a point iterator, a hole value, a DataOrder
 * and a legend image map.
 */
package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;

public interface DataSet {

	public String getName();
	public int getChartType();
	public DataIterator getDataIterator();
	public Number getHoleValue();
	public DataOrder getDataOrder();
	public ImageMapInfo getLegendImageMap();
}

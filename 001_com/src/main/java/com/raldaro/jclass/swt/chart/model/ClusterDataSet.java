/*
 * Exposes cluster x values and labels as plain Iterators, and an image map per search id.
 */
package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;

import java.util.Iterator;

public interface ClusterDataSet {
	public Iterator getXValues();

	public Iterator getXLabels();

	public ImageMapInfo getClusterImageMap(Object searchID);
}

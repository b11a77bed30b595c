/*
 * Yields DataMarker objects one at a time, with a check for more.
 */
package com.raldaro.jclass.swt.chart.model;

public interface MarkerIterator {
	public boolean hasMoreMarkers();

	public DataMarker getNextMarker();
}

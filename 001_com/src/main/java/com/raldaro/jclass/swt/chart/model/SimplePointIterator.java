/*
 * Yields SimplePoint values one at a time; DataThreshold and SeriesDataThreshold hold such
 * iterators.
 */
package com.raldaro.jclass.swt.chart.model;

public interface SimplePointIterator {

	public boolean hasMorePoints();
	public SimplePoint getNextPoint();
}

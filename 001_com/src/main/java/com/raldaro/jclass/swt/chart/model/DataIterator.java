/*
 * Yields data points one at a time; each fetch may throw the checked DataPointException.
 */
package com.raldaro.jclass.swt.chart.model;

public interface DataIterator {
	public boolean hasMoreDataPoints();

	public DataPoint getNextDataPoint() throws DataPointException;
}

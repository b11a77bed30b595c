/*
 * Yields AbstractThreshold objects, the base of DataThreshold and SeriesDataThreshold, one at a
 * time.
 */
package com.raldaro.jclass.swt.chart.model;

public interface ThresholdIterator {
	public boolean hasMoreThresholds();

	public AbstractThreshold getNextThreshold();
}

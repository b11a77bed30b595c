/*
 * Tells, for each axis, whether its values are numerical time data, and gives that axis a Date
 * base and a long unit.
 */
package com.raldaro.jclass.swt.chart.model;

import java.util.Date;

public interface NumericalTimeDataSet {
	public boolean isXNumericalTimeData();

	public boolean isYNumericalTimeData();

	public Date getXTimeBase();

	public Date getYTimeBase();

	public long getXTimeUnit();

	public long getYTimeUnit();
}

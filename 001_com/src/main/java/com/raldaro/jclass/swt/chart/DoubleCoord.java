package com.raldaro.jclass.swt.chart;

/**
 * A pair of doubles.
 */
public class DoubleCoord {
	public double x;
	public double y;

	public DoubleCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}
}

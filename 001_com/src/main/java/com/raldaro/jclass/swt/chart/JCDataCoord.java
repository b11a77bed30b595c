/*
 * A serializable pair of double data coordinates x and y, readable through the public fields or
 * the getters.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * A point in data coordinates.
 */
public class JCDataCoord implements Serializable {
	public double x;
	public double y;

	public JCDataCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}

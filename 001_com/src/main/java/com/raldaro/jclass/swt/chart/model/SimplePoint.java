package com.raldaro.jclass.swt.chart.model;

/**
 * A point given by two values of any type.
 */
public interface SimplePoint {

	public Object getX();

	public Object getY();
}

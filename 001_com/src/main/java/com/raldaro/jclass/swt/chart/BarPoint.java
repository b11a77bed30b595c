package com.raldaro.jclass.swt.chart;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * One bar: its value, its front face and, in 3-D, its top and side faces.
 */
class BarPoint {
	double x, y;
	Rectangle front;
	Point[] top, side;
	List thresholds;
	Object work;
	boolean opposite;

	BarPoint() {
	}

	BarPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}

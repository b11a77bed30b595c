package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Polygon;

/**
 * The outline of one area of an area chart.
 */
class AreaPolygon {
	Polygon poly = new Polygon();
	int startPoint, endPoint, series, nBottomPoints;
	boolean hole;
}

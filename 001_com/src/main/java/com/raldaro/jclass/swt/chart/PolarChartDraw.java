package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.geometry.Point;

/**
 * Draws polar views: each point at the angle of its x value (in the chart area's angle unit) and
 * the distance of its y value on the radial axis, joined by lines and marked by symbols as a plot.
 */
public class PolarChartDraw extends FastPlotChartDraw {

	public PolarChartDraw() {
	}

	protected Point toPixel(ChartDataViewSeries s, int p) {
		double x = s.getX(p), y = s.getY(p);
		if (x == holeValue || y == holeValue)
			return null;
		return yaxis.toPixelPolar(JCChartUtil.convertAngle(chartArea.getAngleUnit(), 2, x), y, true);
	}
}

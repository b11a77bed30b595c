/*
 * Maps points to pixels once in toPixel, and both drawing and picking use it, so they agree on
 * where each point is. recalc must run first: it caches the series list, axes, hole value and
 * orientation from the data view. draw, pick and unpick read those fields and do nothing while the
 * series list is null.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Draws plot (lines and symbols) and scatter plot (symbols only) views. Holes break the line.
 */
public class FastPlotChartDraw extends ChartDraw {

	public FastPlotChartDraw() {
	}

	public void recalc() {
		super.recalc();
		seriesList = dataObject.getSeries();
		xaxis = dataObject.getXAxis();
		yaxis = dataObject.getYAxis();
		holeValue = dataObject.getHoleValue();
		inverted = xaxis.i_vertical;
	}

	/**
	 * The pixel of the point, or null for a hole or a value a log axis cannot show.
	 */
	protected Point toPixel(ChartDataViewSeries s, int p) {
		double x = s.getX(p), y = s.getY(p);
		if (x == holeValue || y == holeValue || (xaxis.isLogarithmic() && x <= 0) || (yaxis.isLogarithmic() && y <= 0))
			return null;
		int px = xaxis.toPixel(x, drawFront), py = yaxis.toPixel(y, drawFront);
		// An axis result of Integer.MAX_VALUE is treated as having no pixel.
		if (px == Integer.MAX_VALUE || py == Integer.MAX_VALUE)
			return null;
		// When the x axis is vertical, the y value's pixel becomes the horizontal coordinate.
		return inverted ? new Point(py, px) : new Point(px, py);
	}

	public void draw(Graphics gc) {
		if (seriesList == null)
			return;
		boolean lines = chartType != JCChart.SCATTER_PLOT;
		for (int s = 0; s < seriesList.size(); s++) {
			ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(s);
			JCChartStyle style = series.getStyle();
			if (!series.isVisible() || style == null || series.getY() == null)
				continue;
			int first = series.getFirstPoint(), last = series.getLastPoint();
			JCLineStyle line = style.getLineStyle();
			if (lines && line != null && line.updateGraphics(gc)) {
				Point prev = null;
				for (int p = first; p <= last; p++) {
					Point pt = toPixel(series, p);
					if (prev != null && pt != null)
						gc.drawLine(prev.x, prev.y, pt.x, pt.y);
					// prev takes null at a hole, so points 1, hole, 3 draw no segment on either
					// side of the hole.
					prev = pt;
				}
				line.resetGraphics(gc);
			}
			// Symbols are drawn after the lines so they sit on top; shape 0 draws none.
			JCSymbolStyle symbol = style.getSymbolStyle();
			if (symbol != null && symbol.getShape() != 0) {
				for (int p = first; p <= last; p++) {
					Point pt = toPixel(series, p);
					if (pt != null)
						symbol.draw(gc, pt.x, pt.y, symbol.getSize());
				}
			}
		}
	}

	/**
	 * The visible point nearest to p (focus 1: along x only, 2: along y only).
	 */
	public JCDataIndex pick(Point p, int focus) {
		if (seriesList == null)
			return null;
		Rectangle r = chartArea.getDrawingArea();
		// The mouse position is shifted by the drawing area origin to compare with the pixels from
		// toPixel.
		int px = p.x - r.x, py = p.y - r.y;
		JCDataIndex best = null;
		double bestDist = Double.MAX_VALUE;
		for (int s = 0; s < seriesList.size(); s++) {
			ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(s);
			if (!series.isVisible() || series.getY() == null)
				continue;
			for (int i = series.getFirstPoint(); i <= series.getLastPoint(); i++) {
				Point pt = toPixel(series, i);
				if (pt == null)
					continue;
				int dx = pt.x - px, dy = pt.y - py;
				// Focus 1 measures along the x axis, which is vertical when inverted; for example,
				// focus 1 without inversion compares only dx. Any other focus value uses
				// straight-line distance.
				boolean xAlong = (focus == 1) != inverted;
				double d = focus == 1 || focus == 2 ? Math.abs(xAlong ? dx : dy) : Math.sqrt(dx * dx + dy * dy);
				// Strict less keeps the earlier series or point on a tie.
				if (d < bestDist) {
					bestDist = d;
					best = new JCDataIndex(i, series, s);
					best.distance = (int) d;
				}
			}
		}
		return best;
	}

	public Point unpick(int pt, int seriesIndex) {
		if (seriesList == null || seriesIndex < 0 || seriesIndex >= seriesList.size())
			return null;
		return toPixel((ChartDataViewSeries) seriesList.get(seriesIndex), pt);
	}
}

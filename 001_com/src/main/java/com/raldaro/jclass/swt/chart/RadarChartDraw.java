package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Draws radar views: point i of every series on spoke i, at the distance of its value on the
 * radial axis, and each series as a closed web with symbols. Holes are left out of the web.
 */
public class RadarChartDraw extends FastPlotChartDraw {

	protected int firstPoint;
	protected int nSpokes;

	public RadarChartDraw() {
	}

	public void recalc() {
		super.recalc();
		int[] limits = ChartDataView.getFirstLastPoints(dataObject);
		firstPoint = limits == null ? 0 : limits[0];
		nSpokes = ChartDataView.getNumRadarSpokes(dataObject);
	}

	protected Point toPixel(ChartDataViewSeries s, int p) {
		double y = s.getY(p);
		if (y == holeValue)
			return null;
		double angle = JCChartUtil.getRadarAngle(2, nSpokes, p - firstPoint, xaxis.isReversed());
		return yaxis.toPixelPolar(angle, y, true);
	}

	public void draw(Graphics gc) {
		if (seriesList == null)
			return;
		for (int s = 0; s < seriesList.size(); s++) {
			ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(s);
			JCChartStyle style = series.getStyle();
			if (!series.isVisible() || style == null || series.getY() == null)
				continue;
			PointList web = new PointList();
			for (int p = series.getFirstPoint(); p <= series.getLastPoint(); p++) {
				Point pt = toPixel(series, p);
				if (pt != null)
					web.addPoint(pt);
			}
			drawWeb(gc, style, web);
		}
	}

	protected void drawWeb(Graphics gc, JCChartStyle style, PointList web) {
		JCLineStyle line = style.getLineStyle();
		if (line != null && line.updateGraphics(gc)) {
			gc.drawPolygon(web);
			line.resetGraphics(gc);
		}
		JCSymbolStyle symbol = style.getSymbolStyle();
		if (symbol != null && symbol.getShape() != 0) {
			for (int i = 0; i < web.size(); i++)
				symbol.draw(gc, web.getPoint(i).x, web.getPoint(i).y, symbol.getSize());
		}
	}
}

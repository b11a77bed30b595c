package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Draws area radar views: the web of each series, as a radar view places it, filled with the
 * series fill and outlined with its line.
 */
public class AreaRadarChartDraw extends RadarChartDraw {

	public AreaRadarChartDraw() {
	}

	protected void drawWeb(Graphics gc, JCChartStyle style, PointList web) {
		style.getFillStyle().fillPolygon(gc, web.toIntArray());
		JCLineStyle line = style.getLineStyle();
		if (line != null && line.updateGraphics(gc)) {
			gc.drawPolygon(web);
			line.resetGraphics(gc);
		}
	}
}

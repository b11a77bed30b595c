/*
 * Groups consecutive series into sets holding high, low, open and close, found through the HLOC
 * parent's index constants, and draws one candle per point of each set. The box half-width comes
 * from the HLOC format's tick size for that set. Each set's line style is applied before its
 * candles and reset after them.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;

/**
 * Draws candle views: per point a line from low to high and a box from open to close, hollow when
 * the close is above the open and filled with the series colour when it is below. Picking is that
 * of the HLOC type.
 */
public class FastCandleChartDraw extends FastHLOCChartDraw {

	public FastCandleChartDraw() {
	}

	public void draw(Graphics gc) {
		if (seriesList == null || hlocf == null)
			return;
		for (int i = 0; i < seriesList.size() / NUM_SERIES_PER_DATA; i++) {
			ChartDataViewSeries[] s = new ChartDataViewSeries[NUM_SERIES_PER_DATA];
			boolean show = true;
			// Only points that every series of the set has are drawn: the latest first point and
			// the earliest last point bound the loop.
			int last = Integer.MAX_VALUE, first = 0;
			for (int k = 0; k < NUM_SERIES_PER_DATA; k++) {
				s[k] = (ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + k);
				show &= s[k].isVisible() && s[k].getY() != null;
				last = Math.min(last, s[k].getLastPoint());
				first = Math.max(first, s[k].getFirstPoint());
			}
			JCChartStyle style = s[0].getStyle();
			// When updateGraphics fails, the set is skipped without resetGraphics, which runs only
			// after a successful update.
			if (!show || style == null || !style.getLineStyle().updateGraphics(gc))
				continue;
			// At least 2, so a box is always at least 4 pixels across.
			int w = Math.max(hlocf.getTickSize(i), 2);
			Color fill = style.getFillColor();
			for (int p = first; p <= last; p++) {
				double x = s[HI_SERIES_INDEX].getX(p);
				double[] y = new double[NUM_SERIES_PER_DATA];
				boolean hole = x == holeValue || xaxis.isWeekend(x);
				for (int k = 0; k < NUM_SERIES_PER_DATA; k++) {
					y[k] = s[k].getY(p);
					hole |= y[k] == holeValue || (yaxis.isLogarithmic() && y[k] <= 0);
				}
				if (hole)
					continue;
				int c = xaxis.toPixel(x, drawFront);
				int hi = yaxis.toPixel(y[HI_SERIES_INDEX], drawFront), lo = yaxis.toPixel(y[LO_SERIES_INDEX], drawFront);
				int open = yaxis.toPixel(y[OPEN_SERIES_INDEX], drawFront), close = yaxis.toPixel(y[CLOSE_SERIES_INDEX], drawFront);
				// Open at pixel 40 and close at 55 give top 40 and size 15; equal values still
				// give a 1-pixel box.
				int top = Math.min(open, close), size = Math.max(Math.abs(open - close), 1);
				boolean falling = y[CLOSE_SERIES_INDEX] < y[OPEN_SERIES_INDEX];
				Color bg = falling ? fill : chartArea.getPlotArea().getBackground();
				// With a vertical x axis the roles swap: the wick runs across at row c and the box
				// extends horizontally.
				if (inverted) {
					gc.drawLine(hi, c, lo, c);
					if (bg != null) {
						gc.setBackgroundColor(bg);
						gc.fillRectangle(top, c - w, size, 2 * w);
					}
					gc.drawRectangle(top, c - w, size, 2 * w);
				} else {
					gc.drawLine(c, hi, c, lo);
					if (bg != null) {
						gc.setBackgroundColor(bg);
						gc.fillRectangle(c - w, top, 2 * w, size);
					}
					gc.drawRectangle(c - w, top, 2 * w, size);
				}
			}
			style.getLineStyle().resetGraphics(gc);
		}
	}
}

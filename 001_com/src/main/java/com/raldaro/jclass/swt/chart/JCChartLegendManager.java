/*
 * Builds the legend's content and paints its symbols for the legend component. Title items hold
 * the view itself and series items hold a JCDataIndex, and the other methods tell the two apart by
 * that object's type. Style, colour and symbol of a series item are looked up from its series each
 * time they are drawn, so they follow style changes without rebuilding the items.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

import com.raldaro.jclass.swt.util.legend.JCLegend;
import com.raldaro.jclass.swt.util.legend.JCLegendItem;
import com.raldaro.jclass.swt.util.legend.JCLegendPopulator;
import com.raldaro.jclass.swt.util.legend.JCLegendRenderer;

/**
 * Fills the chart's legend from its data views and draws the symbols of the items: one list per
 * view shown in the legend, a title item with the view's name, then one item per series shown in
 * the legend. Each series item carries the JCDataIndex of its series, which a legend pick
 * returns.
 */
public class JCChartLegendManager implements JCLegendPopulator, JCLegendRenderer, Serializable {

	protected JCChart chart;

	public JCChartLegendManager(JCChart chart) {
		this.chart = chart;
	}

	public List getLegendItems(Font font, FontMetrics fm) {
		List result = new ArrayList();
		List views = chart.getDataView();
		if (views == null)
			return result;
		// Symbols are square, sized to the font ascent, or 10 pixels without metrics.
		int symbolSize = fm == null ? 10 : fm.getAscent();
		for (int v = 0; v < views.size(); v++) {
			ChartDataView view = (ChartDataView) views.get(v);
			if (view == null || !view.isVisibleInLegend())
				continue;
			List items = new ArrayList();
			JCLegendItem title = new JCLegendItem();
			title.contents = view.getName();
			title.itemInfo = view;
			title.textDim = textDim(view.getName(), font, fm);
			items.add(title);
			int drawType = drawType(view.getChartType());
			// s counts every series, including those hidden from the legend, so the index stored
			// in each item stays the series' position in its view.
			for (int s = 0; s < view.getNumSeries(); s++) {
				ChartDataViewSeries series = view.getSeries(s);
				if (series == null || !series.isVisibleInLegend())
					continue;
				JCLegendItem item = new JCLegendItem();
				item.contents = series.getLabel();
				item.textDim = textDim(series.getLabel(), font, fm);
				item.symbolDim = new Dimension(symbolSize, symbolSize);
				item.drawType = drawType;
				item.itemInfo = new JCDataIndex(view, series, s, -1);
				items.add(item);
			}
			// A view whose series are all hidden still adds a list holding only its title.
			result.add(items);
		}
		return result;
	}

	private static Dimension textDim(String text, Font font, FontMetrics fm) {
		// Null text or font gives zero width; the height is the font height, or 0 without metrics.
		if (text == null || font == null)
			return new Dimension(0, fm == null ? 0 : fm.getHeight());
		return new Dimension(FigureUtilities.getTextExtents(text, font).width, fm == null ? 0 : fm.getHeight());
	}

	/**
	 * Filled types show a box of the series colour, the others a sample of line and symbol.
	 */
	private static int drawType(int chartType) {
		switch (chartType) {
		case JCChart.AREA_RADAR:
		case JCChart.CANDLE:
		case JCChart.AREA:
		case JCChart.BAR:
		case JCChart.STACKING_BAR:
		case JCChart.PIE:
		case JCChart.STACKING_AREA:
			return JCLegend.BOX;
		default:
			return JCLegend.CUSTOM_SYMBOL;
		}
	}

	public boolean isTitleItem(JCLegendItem item) {
		return item != null && item.itemInfo instanceof ChartDataView;
	}

	/**
	 * Null for title items and anything else without a JCDataIndex, which makes the fill and
	 * symbol methods do nothing for them.
	 */
	private static JCChartStyle styleOf(JCLegendItem item) {
		if (item != null && item.itemInfo instanceof JCDataIndex) {
			ChartDataViewSeries series = ((JCDataIndex) item.itemInfo).getSeries();
			return series == null ? null : series.getStyle();
		}
		return null;
	}

	public void setFillGraphics(Graphics gc, JCLegendItem item) {
		JCChartStyle style = styleOf(item);
		if (style == null)
			return;
		// Only colours the style defines are set; the others stay as the graphics context had
		// them.
		if (style.getFillColor() != null)
			gc.setBackgroundColor(style.getFillColor());
		if (style.getLineStyle() != null && style.getLineStyle().getColor() != null)
			gc.setForegroundColor(style.getLineStyle().getColor());
	}

	public Color getOutlineColor(JCLegendItem item) {
		// Series items take the outline colour of their view; title items get null.
		if (item != null && item.itemInfo instanceof JCDataIndex) {
			ChartDataView view = ((JCDataIndex) item.itemInfo).getDataView();
			return view == null ? null : view.getOutlineColor();
		}
		return null;
	}

	/**
	 * A short line in the series line style with the series symbol in its middle.
	 */
	public void drawLegendItemSymbol(Graphics gc, Font font, JCLegendItem item) {
		JCChartStyle style = styleOf(item);
		if (style == null || item.symbolDim == null)
			return;
		// The item's position plus the symbol offset within it gives the top-left corner of the
		// symbol box.
		int x = item.pos.x + item.symbolPos.x;
		int y = item.pos.y + item.symbolPos.y;
		int w = item.symbolDim.width, h = item.symbolDim.height;
		JCLineStyle line = style.getLineStyle();
		ChartDataView view = ((JCDataIndex) item.itemInfo).getDataView();
		// Scatter plots have no lines, so their legend shows the symbol alone.
		if (line != null && view != null && view.getChartType() != JCChart.SCATTER_PLOT) {
			line.drawLine(gc, x, y + h / 2, x + w - 1, y + h / 2);
		}
		JCSymbolStyle symbol = style.getSymbolStyle();
		// The symbol is capped at the box height: size 20 in a 12-pixel box is drawn at 12.
		if (symbol != null)
			symbol.draw(gc, x + w / 2, y + h / 2, Math.min(symbol.getSize(), h));
	}

	public void drawLegendItem(Graphics gc, Font font, JCLegendItem item) {
	}

	public void drawLegendItemText(Graphics gc, Font font, JCLegendItem item) {
	}
}

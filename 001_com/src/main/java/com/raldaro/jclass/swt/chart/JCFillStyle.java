package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;

/**
 * The <code>JCFillStyle</code> holds attributes
 * of a chart token fill.
 */
public class JCFillStyle extends com.raldaro.jclass.swt.util.style.JCFillStyle
{

	/**
	 * Construct a fill style with the given color and pattern.
	 */
	public JCFillStyle(Color c, int patternIndex)
	{
		color = c;
		pattern = checkPattern(patternIndex);
	}

	/**
	 * Construct a new instance with default values.
	 */
	public static JCFillStyle makeDefault(JCChart c) {
		return makeDefault(c,false);
	}
	
	/**
	 * Construct a new instance with default values.
	 */
	public static JCFillStyle makeDefault(JCChart c, boolean other) {
		JCFillStyle style = new JCFillStyle(
				getDefaultColor(c, other), 
				getDefaultPattern(c));
		int index = 0;
		if (c != null) {
			/* correct for auto-increment */
			index = c.getFillColorIndex();
			// getDefaultColor has already advanced the chart's fill color index past the chosen
			// color, so this steps back one, wrapping from 0 to the last color. For example, with
			// 8 colors an index of 0 becomes 7.
			if (index == 0)
				index = getDefaultColors().length-1;
			else
				index = index - 1;
		}
		style.colorIndex = index;
		return style;
	}

	static int getDefaultPattern(JCChart c)
	{
		return 1;
	}

	static Color getDefaultColor(JCChart c, boolean other) {
		int localIndex = 0;
		Color rval;
		Color[] defaultColors = getDefaultColors();
		if (c == null)
			rval = defaultColors[0];
		else {
			localIndex = c.getFillColorIndex();
			// The index is advanced past the color it picks and wraps to 0 at the end of the
			// table.
			rval = defaultColors[localIndex++];
			if (localIndex >= defaultColors.length)
				localIndex = 0;
		}

		/* rotate colors to avoid plot area (and if a pie chart, the "Other" color) */
		if (c == null)
			return rval;
		if (c.getChartArea() == null) {
			c.setFillColorIndex(localIndex);
			return rval;
		}

		JCChartArea area = c.getChartArea();
		ChartDataView cdv = c.getDataView(0);
		int startIndex = localIndex;
		Color background = area.getPlotArea().getBackground();
		// Colors close to the plot background, or to the pie "other" color, are skipped. The loop
		// stops after one full cycle and keeps the last color tried.
		while (nearPieColor(cdv, other, rval) || JCChartUtil.colorsNear(rval, background)) {
			rval = defaultColors[localIndex++];
			if (localIndex >= defaultColors.length) {
				localIndex = 0;
			}
			if (localIndex == startIndex) {
				break;
			}
		}
		// The chart stores the index of the next color, so successive defaults cycle through the
		// table.
		c.setFillColorIndex(localIndex);
		return rval;
	}

	static boolean nearPieColor(ChartDataView cdv, boolean other, Color color) {
		// The check applies only when the chart's first data view is type 11 and the style is not
		// for the "other" slice itself.
		if ((cdv != null) && (cdv.getChartType() == JCChart.PIE) && !other) {
			JCPieChartFormat format = (JCPieChartFormat) cdv.getChartFormat();
			return JCChartUtil.colorsNear(color, format.getOtherStyle().getFillColor());
		} else {
			return false;
		}
	}

	public Color getColor()
	{
		return color;
	}
	
	public void setColor(Color clr)
	{
		color = clr;
		setChanged(true, 17);
	}

	public Color getBackground()
	{
		return backgroundColor;
	}
	public void setBackground(Color clr)
	{
		backgroundColor = clr;
		setChanged(true, 17);
	}
}

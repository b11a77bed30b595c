package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;

public class JCLineStyle extends com.raldaro.jclass.swt.util.style.JCLineStyle {
	protected JCChartStyle parent = null;

	public JCLineStyle(int width, Color color, int pattern) {
		super(width, color, pattern);
	}

	/**
	 * getDefaultColor runs first and advances the chart's line color index. The decrement steps
	 * back to the color just used, wrapping 0 to the last entry. Without a chart, colorIndex stays
	 * 0.
	 */
	public static JCLineStyle makeDefault(JCChart chart) {
		JCLineStyle style = new JCLineStyle(1, getDefaultColor(chart),
				getDefaultPattern(chart));

		int index = 0;
		if (chart != null) {
			index = chart.getLineColorIndex();
			if (index == 0) {
				index = getDefaultColors().length - 1;
			} else {
				index--;
			}
		}

		style.colorIndex = index;
		return style;
	}

	/**
	 * Returns the default color for line styles.
	 */
	static Color getDefaultColor(JCChart chart) {
		// Each call with a chart uses up one or two palette entries. The chart's line color index
		// must lie within the default color list, or the array read throws.
		Color rval;
		// localize reference
		Color[] defaultColors = getDefaultColors();

		// if there is no chart, then there is no chart color
		// so return the first color in the defaultColors list.
		if (chart == null) {
			rval = defaultColors[0];
		} else {
			// local copy of the chart's line color index
			int localIndex = chart.getLineColorIndex();
			rval = defaultColors[localIndex++];

			// if the index is at the end of the list, go back to 0.
			if (localIndex >= defaultColors.length)
				localIndex = 0;

			// if the color is close to the background color,
			// get the next one in the list
			if (chart.getChartArea() != null) {
				Color background = chart.getChartArea().getPlotArea()
						.getBackground();
				if (JCChartUtil.colorsNear(rval, background)) {
					rval = defaultColors[localIndex++];

					// if the index is at the end of the list, go back to 0
					if (localIndex >= defaultColors.length)
						localIndex = 0;
				}
			}

			// set the chart color to be the next index.
			chart.setLineColorIndex(localIndex);
		}

		return rval;
	}

	/**
	 * Returns the default line pattern for line styles.
	 */
	static int getDefaultPattern(JCChart chart) {
		return 1;
	}

	/**
	 * Forwards the change to the owning chart style; it does nothing while unowned.
	 */
	protected void setChanged(boolean changed, int changeFlags) {
		if (parent != null)
			parent.callParentSetChanged(changed, changeFlags);
	}
}

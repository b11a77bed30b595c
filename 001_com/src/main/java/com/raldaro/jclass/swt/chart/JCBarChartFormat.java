package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * The settings of the bar and stacking bar chart types: bar width and overlap in percent of the
 * space of one point, and, for stacking bars, whether each stack fills 100 %.
 */
public class JCBarChartFormat implements JCChartTypeFormat, OutlineConfigurable, Serializable {
	protected ChartDataView parent = null;
	int clusterWidth = 80;
	int clusterOverlap = 0;
	protected boolean percent100 = false;
	protected int outlineStyle = 0;

	public JCBarChartFormat() {
	}

	public void setParent(ChartDataView dataView) {
		this.parent = dataView;
	}

	public boolean is100Percent() {
		return percent100;
	}

	public void set100Percent(boolean value) {
		if (percent100 == value)
			return;
		percent100 = value;
		if (parent != null)
			parent.setChanged(true, 34);
	}

	/**
	 * 1 outlines each bar with its series line style, otherwise the view's outline style is used.
	 */
	public int getOutlineStyle() {
		return outlineStyle;
	}

	public void setOutlineStyle(int style) {
		outlineStyle = style;
		if (parent != null)
			parent.setChanged(true, 34);
	}
}

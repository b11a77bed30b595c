package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * The settings of the area and stacking area chart types.
 */
public class JCAreaChartFormat implements JCChartTypeFormat, OutlineConfigurable, Serializable {
	protected ChartDataView parent = null;
	protected boolean percent100 = false;
	protected int outlineStyle = 0;

	public JCAreaChartFormat() {
	}

	public void setParent(ChartDataView dataView) {
		this.parent = dataView;
	}

	public boolean is100Percent() {
		return percent100;
	}

	/**
	 * 1 outlines each area with its series line style.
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

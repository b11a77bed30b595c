/*
 * Gives a data view's hi-lo styles by data index, reading and writing the view's chart style at
 * index times series-per-data, so index 3 with 2 series per item maps to style 6; with no parent,
 * get returns null and set does nothing.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

public class JCHiloChartFormat implements JCChartTypeFormat, Serializable {
	protected ChartDataView parent = null;

	public JCHiloChartFormat() {
	}
	
	public JCHiloChartFormat(ChartDataView dataView) {
		this.parent = dataView;
	}
	
	public void setParent(ChartDataView dataView) {
		this.parent = dataView;
	}
	
	public ChartDataView getParent() {
		return parent;
	}

	public JCChartStyle getHiloStyle(int index) {
		JCChartStyle cs = null;

		if (parent != null)
			cs = parent.getChartStyle(index * parent.getNumSeriesPerData());

		return cs;
	}

	public void setHiloStyle(int index, JCChartStyle value) {
		if (parent != null)
			parent.setChartStyle(index * parent.getNumSeriesPerData(), value);
	}
}

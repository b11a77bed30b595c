package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * The format of the polar, radar and area radar chart types. Their settings (origin angle, half
 * range, circular grid) are those of the chart area.
 */
public class JCPolarRadarChartFormat implements JCChartTypeFormat, Serializable {
	protected ChartDataView parent = null;

	public JCPolarRadarChartFormat() {
	}

	public void setParent(ChartDataView dataView) {
		this.parent = dataView;
	}
}

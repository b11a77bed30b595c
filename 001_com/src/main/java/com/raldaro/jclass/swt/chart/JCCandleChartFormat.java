package com.raldaro.jclass.swt.chart;

/**
 * The settings of the candle chart type: those of the HLOC type, whose tick size is half the
 * candle width.
 */
public class JCCandleChartFormat extends JCHLOCChartFormat {

	public JCCandleChartFormat() {
	}
}

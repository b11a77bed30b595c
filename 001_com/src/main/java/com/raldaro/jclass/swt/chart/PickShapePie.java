package com.raldaro.jclass.swt.chart;

/**
 * Pick shape of a pie chart; it carries the pie being processed.
 */
class PickShapePie extends PickShape implements ProcessShapePie {

	protected PieData pieData = null;

	PickShapePie(Picker picker) {
		super(picker, false, false);
	}

	public PieData getPieData() {
		return pieData;
	}

	public void setPieData(PieData pdata) {
		pieData = pdata;
	}
}

package com.raldaro.jclass.swt.chart;

/**
 * This class defines a data-dependent threshold.
 */

public class JCDataThreshold extends JCAbstractThreshold {

	protected double[] yValues = null; 
	protected ChartDataViewSeries series;


	/**
	 * Constructor - no-op.
	 */
	public JCDataThreshold() {
	}

	/**
	 * Create a new threshold with the specified y values.
	 */
	public JCDataThreshold(double[] yValues) {
		this.yValues = yValues;
	}

	/**
	 * Constructor.
	 */
	public JCDataThreshold(double[] yValues, String label, JCChartStyle chartStyle) {
		this.yValues = yValues;
		this.label = label;
		this.chartStyle = chartStyle;
		chartStyleDefault = false;
	}
	
	/**
	 * Constructor.
	 */
	public JCDataThreshold(double[] yValues, String label, JCChartStyle chartStyle, boolean includedInDataBounds, boolean visibleInLegend) {
		this.yValues = yValues;
		this.label = label;
		this.chartStyle = chartStyle;
		chartStyleDefault = false;
		this.includedInDataBounds = includedInDataBounds;
		this.visibleInLegend = visibleInLegend;
	}


	/**
	 * Return the ChartDataViewSeries with which this threshold is associated.
	 */
	public ChartDataViewSeries getSeries() {
		return this.series;
	}

	/**
	 * Set the ChartDataViewSeries with which this threshold is associated.
	 * @exclude
	 */
	protected void setSeries(ChartDataViewSeries series) {
		this.series = series;
	}

	/**
	 * Get threshold values.
	 */
	public double[] getYValues() {
		return yValues;
	}

	/**
	 * Set threshold values.
	 */
	public void setYValues(double[] yValues) {
		// The array is kept by reference, so later edits to its contents are not reported to the
		// parent.
		this.yValues = yValues;
		if (parent != null) {
			parent.setChanged(true, 34);
		}
	}

	/**
	 * Return the threshold value at the specified index position.
	 */
	protected double getYValue(int index) {
		// Negative indexes throw. A null or empty array gives the hole value. An index past the
		// end repeats the last value, so {1,2,3} at index 5 gives 3.
		if (index < 0) {
			throw new IllegalArgumentException("Illegal Y value index");
		}
		if (yValues == null || yValues.length == 0) {
			return getHoleValue();
		}
		int length = yValues.length;
		if (index < length) {
			return yValues[index];
		} else {
			return yValues[length - 1];
		}
	}
	
	protected void adjustMinMax(MinMax limits, boolean isYAxis) {
		// Applies only to the y axis, and only when values, limits and a parent are all present.
		// It passes along the hole value and the axis's logarithmic flag.
		if (isYAxis == false || yValues == null || limits == null || parent == null)
			return;
		else
			limits.setMinMax(yValues, getHoleValue(), parent.getYAxis().isLogarithmic());
	}

}

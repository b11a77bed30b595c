/*
 * Holds one x-y chart value: x and y values, a series id, and labels for x and the series, plus
 * the inherited image map strings. Values are untyped Objects.
 */
package com.raldaro.jclass.swt.chart.model;

public class BasicDataPoint extends DataPoint {

	public void setXValue(Object value) {
		xValue = value;
	}

	public Object getXValue() {
		return xValue;
	}

	public void setYValue(Object value) {
		yValue = value;
	}

	public Object getYValue() {
		return yValue;
	}

	public void setSeriesId(Object id) {
		seriesId = id;
	}

	public Object getSeriesId() {
		return seriesId;
	}

	public void setXLabel(String label) {
		xLabel = label;
	}

	public String getXLabel() {
		return xLabel;
	}

	public void setSeriesLabel(String label) {
		seriesLabel = label;
	}

	public String getSeriesLabel() {
		return seriesLabel;
	}

	/**
	 * Calling clear() here puts a new point in the same all-null state as a cleared one.
	 */
	public BasicDataPoint() {
		clear();
	}

	
	/**
	 * Chains super.clear() so the image map strings reset too, then nulls this class's five
	 * fields.
	 */
	public void clear() {
		super.clear();
		xValue = null;
		yValue = null;
		seriesId = null;
		xLabel = null;
		seriesLabel = null;
	}

	public Object xValue;
	public Object yValue;
	public Object seriesId;
	public String xLabel;
	public String seriesLabel;

}

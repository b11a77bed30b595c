/*
 * Holds one financial chart value: an x value with high, low, open and close values, a series id,
 * and labels for x and the series, plus the inherited image map strings. All values are untyped
 * Objects, so no ordering among high, low, open and close is checked here.
 */
package com.raldaro.jclass.swt.chart.model;

public class FinancialDataPoint extends DataPoint {


	public void setXValue(Object value) {
		xValue = value;
	}
	public Object getXValue() {
		return xValue;
	}

	public void setHighValue(Object value) {
		highValue = value;
	}
	public Object getHighValue() {
		return highValue;
	}

	public void setLowValue(Object value) {
		lowValue = value;
	}
	public Object getLowValue() {
		return lowValue;
	}

	public void setOpenValue(Object value) {
		openValue = value;
	}
	public Object getOpenValue() {
		return openValue;
	}

	public void setCloseValue(Object value) {
		closeValue = value;
	}
	public Object getCloseValue() {
		return closeValue;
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
	public FinancialDataPoint() {
		this.clear();
	}
	
	/**
	 * Resets the inherited image map strings through super.clear(), then all eight fields of this
	 * class to null.
	 */
	public void clear() {
		super.clear();
		xValue = null;
		highValue = null;
		lowValue = null;
		openValue = null;
		closeValue = null;
		seriesId = null;
		xLabel = null;
		seriesLabel = null;
	}

	public Object xValue;
	public Object highValue;
	public Object lowValue;
	public Object openValue;
	public Object closeValue;
	public Object seriesId;
	public String xLabel;
	public String seriesLabel;

}

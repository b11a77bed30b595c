/*
 * Holds one bar chart value: a y value placed by a cluster id and a series id, each with an
 * optional label, plus the image map strings inherited from DataPoint. Values are untyped Objects.
 */
package com.raldaro.jclass.swt.chart.model;

public class BarDataPoint extends DataPoint {

	public void setClusterId(Object id) {
		clusterId = id;
	}

	public Object getClusterId() {
		return clusterId;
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
	
	public void setClusterLabel(String label) {
		clusterLabel = label;
	}
	public String getClusterLabel() {
		return clusterLabel;
	}

	public void setSeriesLabel(String label) {
		seriesLabel = label;
	}
	public String getSeriesLabel() {
		return seriesLabel;
	}
	
	public BarDataPoint() {
		this.clear();
	}
	
	/**
	 * Calls super.clear() first so the inherited image map strings reset too, then nulls this
	 * class's five fields, matching a newly built point.
	 */
	public void clear() {
		super.clear();
		clusterId = null;
		yValue = null;
		seriesId = null;
		clusterLabel = null;
		seriesLabel = null;
	}

	public Object clusterId;
	public Object yValue;
	public Object seriesId;
	public String clusterLabel;
	public String seriesLabel;	

}

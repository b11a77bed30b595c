package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * This class contains connections to the dataview, series, points, and the item in the series
 *
 *
 */

public class JCDataIndex implements Serializable {

	/**
	 * Stored object 
	 */
	protected Object obj = null;

	/**
	 * DataView instance
	 */
	protected ChartDataView dataView = null;

	/**
	 * Series used
	 */
	protected ChartDataViewSeries series = null;
	/**
	 * -1 means no series index is known.
	 */
	protected int seriesIndex = -1;



	/**
	 * Point used
	 */
	protected int point = -1;

	/**
	 * Distance in pixels (valid only for certain operations)
	 */
	protected int distance = Integer.MAX_VALUE;

	/**
	 * No-op constructor
	 */
	public JCDataIndex() {
	}

	/**
	 * Create new JCDataIndex instance specifying the point and
	 * series (dataView is retrieved from series.getParent())
	 */
	public JCDataIndex(int p, ChartDataViewSeries s) {
		point = p;
		series = s;
		if (s != null) {
			// s must have a non-null parent.
			seriesIndex = s.getParent().getSeriesIndex(s);
			dataView = s.getParent();
		}
	}
	
	/**
	 * Create new JCDataIndex instance specifying the dataview, point
	 * and series, but no object
	 */
	public JCDataIndex(ChartDataView dv, ChartDataViewSeries s, int i, int p) {
		dataView = dv;
		point = p;
		series = s;
		seriesIndex = i;
	}


	/**
	 * Create new JCDataIndex instance specifying point and series,
	 * but no dataView or object
	 */
	JCDataIndex(int p, ChartDataViewSeries s, int i) {
		// This leaves dataView null, so getSeries cannot look the series up again later.
		point = p;
		series = s;
		seriesIndex = i;
	}

	/**
	 * Get updated series
	 */
	public ChartDataViewSeries getSeries() {
		// When the series is unset, it is looked up lazily from the view by index. A failed lookup
		// leaves it null.
		if (series == null
			&& dataView != null
			&& seriesIndex >= 0) {
			try {
				series = dataView.getSeries(seriesIndex);
			} catch (Exception e) {
				series = null;
			}
		}
		return series;
	}

	/**
	 * Set series
	 */
	public void setSeries(ChartDataViewSeries series) {
		this.series = series;
		// series must be non-null and have a parent.
		seriesIndex = series.getParent().getSeriesIndex(series);
		dataView = series.getParent();
	}

	/**
	 * Get dataview
	 */
	public ChartDataView getDataView() {
		return dataView;
	}

	/**
	 * Set dataview
	 */
	public void setDataView(ChartDataView v) {
		dataView = v;
		// A null view or an unknown index leaves the current series as it is.
		if (dataView != null && seriesIndex >= 0) {
			series = dataView.getSeries(seriesIndex);
		}
	}

	/**
	 * Returns index of referenced series
	 */
	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int s) {
		this.seriesIndex = s;
		if (dataView != null && s >= 0) {
			series = dataView.getSeries(seriesIndex);
		}
	}

	/**
	 * Get point
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * Set point
	 */
	public void setPoint(int point) {
		this.point = point;
	}


	/**
	 * Get distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * Set distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Get object
	 */
	public Object getObject() {
		return obj;
	}

	/**
	 * Set object
	 */
	public void setObject(Object obj) {
		this.obj = obj;
	}

	/**
	 * If two JCDataIndex objects have the same data view
	 * series and point values, they are the same.
	 */
	public boolean equals (Object o) {
		if (o == null) return false;

		if (o instanceof JCDataIndex)
		{
			JCDataIndex di = (JCDataIndex) o;
			// The view is compared by identity. series, object and distance are not compared.
			if (	(this.dataView == di.dataView)                &&
					(this.seriesIndex == di.seriesIndex)          && 
					(this.point == di.point)
			)
				return true;
		}
		
		return false;
	}
	
	public int hashCode() {
		int dvCode = (dataView == null ? 29 : dataView.hashCode());
		// Uses the same three fields as equals, with 29 standing in for a null view. For example,
		// series index 2 and point 3 add 20003 to the view's hash.
		return dvCode + 10000*seriesIndex + point;
	}

	public String toString() {
		String dvName = (dataView == null ? "null" : dataView.getName());
		return new StringBuffer("JCDataIndex: point=").append(point).append(
			", series=").append(seriesIndex).append(
			", distance=").append(distance).append(
			", dataview=").append(dvName).append(
			", object=").append(obj).toString();
	}
}

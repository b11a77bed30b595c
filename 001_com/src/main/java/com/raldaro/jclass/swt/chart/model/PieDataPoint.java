/*
 * Holds one pie slice: its value, slice id and pie id, labels for the slice and the pie, and an
 * explode flag, plus the inherited image map strings.
 */
package com.raldaro.jclass.swt.chart.model;

public class PieDataPoint extends DataPoint {
	
	public void setPieId(Object id) {
		pieId = id;
	}

	public Object getPieId() {
		return pieId;
	}

	public void setSliceValue(Object value) {
		sliceValue = value;
	}

	public Object getSliceValue() {
		return sliceValue;
	}

	public void setSliceId(Object id) {
		sliceId = id;
	}

	public Object getSliceId() {
		return sliceId;
	}
	
	public void setPieLabel(String label) {
		pieLabel = label;
	}

	public String getPieLabel() {
		return pieLabel;
	}

	public void setSliceLabel(String label) {
		sliceLabel = label;
	}
	
	public String getSliceLabel() {
		return sliceLabel;
	}
	
	public boolean isExploded() {
		return explode;
	}
	
	public void setExploded(boolean state) {
		explode = state;
	}
	
	public PieDataPoint() {
		this.clear();
	}
	
	/**
	 * Resets the image map strings via super.clear(), nulls the ids, value and labels, and sets
	 * explode to false, matching a newly built point.
	 */
	public void clear() {
		super.clear();
		pieId = null;
		sliceValue = null;
		sliceId = null;
		pieLabel = null;
		sliceLabel = null;
		explode = false;
	}

	public Object pieId;
	public Object sliceValue;
	public Object sliceId;
	public String pieLabel;
	public String sliceLabel;
	public boolean explode;

}

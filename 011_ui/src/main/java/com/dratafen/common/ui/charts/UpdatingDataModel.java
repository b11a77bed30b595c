/*
 * Stores chart points as one shared list of X values and, for each labeled series, a Y list kept
 * at the same index in seriesLabels and dataYs. An unknown label creates a series pre-filled with
 * placeholders, and getYSeries pads a short Y list at its front with holeValue, so the returned Y
 * arrays match the length of the X list.
 */
package com.dratafen.common.ui.charts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class UpdatingDataModel {
	protected String name = null;
	Vector<Double> dataX;
	Vector<Vector<Double>> dataYs;
	ArrayList<String> seriesLabels;
	protected String pointLabels[] = null;
	protected double holeValue = -1.0;
	protected boolean cloneArrays = false;

	public UpdatingDataModel() {
		dataX = new  Vector<Double>();
		dataYs = new Vector<Vector<Double>>();
		seriesLabels = new ArrayList<String>();
	}

	// addSeries and addXValue should be called first, and then call addYValues
	// to fill up
	public void addSeries(String seriesLabel) {
		Vector<Double> ylist = new Vector<Double>();

		// Adds one -1.0 per existing X value, so with 3 X values the new list starts as [-1, -1,
		// -1].
		for (Iterator iter = dataX.iterator(); iter.hasNext();) {
			iter.next();
			ylist.add(-1.0);
		}
		dataYs.add(ylist);
		seriesLabels.add(seriesLabel);
	}

	public void addHoles() {
		int len = dataX.size();
		for (Iterator iter = dataYs.iterator(); iter.hasNext();) {
			Vector<Double> ylist = (Vector<Double>) iter.next();
			while (ylist.size() < len) {
				ylist.add(holeValue);
			}
		}

	}

	public void addXValue(double value) {
		dataX.add(value);
	}

	public void addYValues(String series, long value) {
		int index = getSeriesIndex(series);
		if (index > -1) {
			Vector<Double> ylist = dataYs.get(index);

			ylist.add(Double.valueOf(value));

		}
	}

	/**
	 * An unknown label is appended as a new series with dataX.size() - 1 holes, so the value the
	 * caller adds next lines up with the latest X value; with 5 X values the new series gets 4
	 * holes.
	 */
	protected int getSeriesIndex(String series) {
		for (int i = 0; i < seriesLabels.size(); i++) {
			String seriesLabel = seriesLabels.get(i);
			if (seriesLabel.equals(series))
				return i;
		}
		seriesLabels.add(series);
		Vector<Double> ylist = new Vector<Double>();
		for (int i = 0; i < dataX.size() - 1; i++) { // Can init - 1 holes (no
														// data at first time
														// point)

			ylist.add(Double.valueOf(holeValue));
		}

		dataYs.add(ylist);
		return dataYs.size() - 1;
	}

	/**
	 * The index is ignored because every series shares the same X values; returns null when no X
	 * value exists.
	 */
	public double[] getXSeries(int index) {

		int len = dataX.size();
		if (len == 0)
			return null;
		double[] xs = new double[len];
		for (int i = 0; i < len; i++) {
			xs[i] = dataX.get(i).doubleValue();
		}
		return xs;
	}

	public double[] getYSeries(int index) {
		int len = dataX.size();
		if (len == 0 || index < 0 || index >= dataYs.size())
			return null;
		Vector<Double> v = dataYs.get(index);
		double[] ys = new double[len];
		int vsize = v.size();
		// Pads the stored vector itself at its front, so 5 X values and 3 Ys become [hole, hole,
		// y0, y1, y2].
		if (vsize < len) {
			for (int i = 0; i < len - vsize; i++) {
				v.add(i, holeValue);
			}
		}
		// Y values beyond the X count are not copied.
		for (int i = 0; i < len; i++) {
			ys[i] = v.get(i).doubleValue();
		}

		return ys;
	}

	public int getNumSeries() {
		return dataYs.size();
	}

	public String[] getPointLabels() {
		return cloneCheck(pointLabels);
	}

	public String[] getSeriesLabels() {
		return seriesLabels.toArray(new String[seriesLabels.size()]);

	}

	public String getDataSourceName() {
		return name;
	}

	public double getHoleValue() {
		return holeValue;
	}

	public void setCloneArrays(boolean ca) {
		this.cloneArrays = ca;
	}

	public boolean getCloneArrays() {
		return cloneArrays;
	}

	protected double[] cloneCheck(double[] a) {
		if (this.cloneArrays)
			return a.clone();
		else
			return a;
	}

	/**
	 * A null array is returned as it is, without cloning.
	 */
	protected String[] cloneCheck(String[] a) {
		if (this.cloneArrays && a != null)
			return a.clone();
		else
			return a;
	}



}

/*
 * Base for every chart point type here, holding image map URL and extra strings for the point and
 * for its legend entry. Subclasses add their own values and chain clear().
 */
package com.raldaro.jclass.swt.chart.model;

import java.io.Serializable;

public abstract class DataPoint implements Cloneable, Serializable {

	public void setImageMapURL(String URL) {
		imageMapURL = URL;
	}
	public String getImageMapURL() {
		return imageMapURL;
	}

	public void getImageMapExtra(String extra) {
		imageMapExtra = extra;
	}
	public String getImageMapExtra() {
		return imageMapExtra;
	}

	public void setLegendImageMapURL(String legendImageMapURL) {
		this.legendImageMapURL = legendImageMapURL;
	}
	public String getLegendImageMapURL() {
		return legendImageMapURL;
	}

	public void setLegendImageMapExtra(String legendImageMapExtra) {
		this.legendImageMapExtra = legendImageMapExtra;
	}
	public String getLegendImageMapExtra() {
		return legendImageMapExtra;
	}
	
	/**
	 * Subclass clear() methods call this first, so these four strings reset together with the
	 * subclass fields.
	 */
	public void clear() {
		imageMapURL = null;
		imageMapExtra = null;
		legendImageMapURL = null;
		legendImageMapExtra = null;
	}

	/**
	 * Object.clone makes a shallow copy, so a clone shares its value and id Objects with the
	 * original; declaring it public lets callers outside the class hierarchy use it.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String imageMapURL;
	public String imageMapExtra;
	public String legendImageMapURL;
	public String legendImageMapExtra;
	
}

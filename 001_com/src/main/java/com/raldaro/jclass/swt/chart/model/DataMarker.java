package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.JCLineStyle;

import java.io.Serializable;

/**
 * A labelled line at a value, optionally bounded by start and end points. Unlike
 * AbstractThreshold, a new marker has a null line style.
 */
public class DataMarker implements Serializable {

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(JCLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public Object getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Object startPoint) {
		this.startPoint = startPoint;
	}

	public Object getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Object endPoint) {
		this.endPoint = endPoint;
	}

	public boolean isVisibleInLegend() {
		return visibleInLegend;
	}

	public void setVisibleInLegend(boolean visibleInLegend) {
		this.visibleInLegend = visibleInLegend;
	}

	public boolean isDrawnBeforeData() {
		return drawnBeforeData;
	}

	public void setDrawnBeforeData(boolean drawnBeforeData) {
		this.drawnBeforeData = drawnBeforeData;
	}

	/**
	 * Indicates if the data range should be expanded to ensure the marker line is
	 * visible.
	 * @return True if data range should be expanded, false otherwise.
	 */
	public boolean isIncludedInDataBounds() {
		return includedInDataBounds;
	}

	/**
	 * Indicates if the data range should be expanded to ensure the marker line is
	 * visible.
	 * @param includedInDataBounds True if data range should be expanded, false otherwise.
	 */
	public void setIncludedInDataBounds(boolean includedInDataBounds) {
		this.includedInDataBounds = includedInDataBounds;
	}
	
	/**
	 * Gets the <code>ImageMapInfo</code> used to create a unique image map for the
	 * legend area.
	 * @return The image map information used to create a unique image map tip for
	 * the legend area.
	 */
	public ImageMapInfo getLegendImageMapInfo() {
		return legendImageMapInfo;
	}

	/**
	 * Sets the <code>ImageMapInfo</code> used to create a unique image map for the 
	 * legend area. 
	 * @param legendImageMapInfo The image map information used to create a unique
	 * image map tip for the legend area.
	 */
	public void setLegendImageMapInfo(ImageMapInfo legendImageMapInfo) {
		this.legendImageMapInfo = legendImageMapInfo;
	}

	/**
	 * Every field is null or false. No constructor sets includedInDataBounds or
	 * legendImageMapInfo, so they keep their field defaults.
	 */
	public DataMarker() {
		this(null, null, null, null, null, false, false);
	}

	/**
	 * Sets the label and value only. The marker has no line style or endpoints, is not shown in
	 * the legend, and is not drawn before the data.
	 */
	public DataMarker(String label, Object value) {
		this (label,value,null, null, null, false, false);
	}

	/**
	 * Stores the arguments without checks. The line style reference is kept, so later changes to
	 * that style object show through this marker.
	 */
	public DataMarker(String label, Object value, JCLineStyle lineStyle, 
			Object startPoint, Object endPoint, boolean visibleInLegend, boolean drawnBeforeData) {
		this.label = label;
		this.value = value;
		this.lineStyle = lineStyle;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.visibleInLegend = visibleInLegend;
		this.drawnBeforeData = drawnBeforeData;
	}

	public String label;
	public Object value;
	public JCLineStyle lineStyle;
	public Object startPoint;
	public Object endPoint;
	public boolean visibleInLegend;
	public boolean drawnBeforeData;
	/**
	 * Stays false unless it is changed through the setter or the public field.
	 */
	public boolean includedInDataBounds = false;	
	protected ImageMapInfo legendImageMapInfo = null;

}

package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.JCChartStyle;

import java.io.Serializable;

/**
 * Base for the threshold types that ThresholdIterator returns. The fields are public, so code can
 * change them without the setters. A new instance has its own JCChartStyle, no label, and both
 * flags false.
 */
public abstract class AbstractThreshold implements Serializable {

	/**
	 * Gets the threshold's label.
	 * @return The threshold's label.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the threshold's label.
	 * @param label The threshold's label.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Gets the chart style used to draw this threshold.
	 * @return The chart style used to draw this threshold.
	 */
	public JCChartStyle getChartStyle() {
		return chartStyle;
	}

	/**
	 * Sets the chart style used to draw this threshold.
	 * @param chartStyle The chart style used to draw this threshold.
	 */
	public void setChartStyle(JCChartStyle chartStyle) {
		// Null is accepted here. DataThreshold.getFillStyle treats a null chart style as having no
		// fill.
		this.chartStyle = chartStyle;
	}

	/**
	 * Indicates if the threshold is drawn in the legend.
	 * @return True if the threshold is drawn in the legend, false otherwise.
	 */
	public boolean isDrawnInLegend() {
		return drawnInLegend;
	}

	/**
	 * Indicates if the threshold should be drawn in the legend.
	 * @param drawnInLegend True if the threshold is drawn in the
	 * legend, false otherwise.
	 */
	public void setDrawnInLegend(boolean drawnInLegend) {
		this.drawnInLegend = drawnInLegend;
	}

	/**
	 * Indicates if the data range should be expanded to ensure the threshold region
	 * is visible.
	 * @return True if data range should be expanded, false otherwise.
	 */
	public boolean isIncludedInDataBounds() {
		return includedInDataBounds;
	}

	/**
	 * Indicates if the data range should be expanded to ensure the threshold region
	 * is visible.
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
	 * Keeps the field defaults: a non-null chart style of its own and both flags false.
	 */
	public AbstractThreshold() {
	}

	/**
	 * Stores every argument as given. A null chartStyle replaces the default instance.
	 */
	public AbstractThreshold(String label, JCChartStyle chartStyle, 
			boolean drawnInLegend,boolean includedInDataBounds, ImageMapInfo legendImageMapInfo) {
		this.label = label;
		this.chartStyle = chartStyle;
		this.drawnInLegend = drawnInLegend;
		this.includedInDataBounds = includedInDataBounds;
		this.legendImageMapInfo = legendImageMapInfo;

	}

	public String label = null;
	/**
	 * Each instance built without a style argument gets a separate style object, so changing it
	 * does not touch another threshold's default.
	 */
	public JCChartStyle chartStyle = new JCChartStyle();
	public boolean drawnInLegend = false;
	public boolean includedInDataBounds = false;
	protected ImageMapInfo legendImageMapInfo = null;
}

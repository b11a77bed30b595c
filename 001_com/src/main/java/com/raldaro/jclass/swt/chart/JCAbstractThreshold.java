package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

import com.klg.jclass.util.ImageMapInfo;

/**
 * Base of the thresholds of a data view: its label, style and legend settings, and the helpers
 * the subclasses use to draw and to check values.
 */
public abstract class JCAbstractThreshold implements LegendEntry, Serializable {

	protected ChartDataView parent = null;
	protected String label = null;
	protected JCChartStyle chartStyle = null;
	/** Set while the style is still the computed default. */
	protected boolean chartStyleDefault = true;
	protected boolean visibleInLegend = true;
	protected boolean includedInDataBounds = false;
	protected ImageMapInfo legendImageMapInfo = null;

	public ChartDataView getParent() {
		return parent;
	}

	public void setParent(ChartDataView parent) {
		this.parent = parent;
	}

	public String getLabel() {
		return label;
	}

	public boolean isVisibleInLegend() {
		return visibleInLegend;
	}

	public JCChartStyle getChartStyle() {
		return chartStyle;
	}

	public boolean isIncludedInDataBounds() {
		return includedInDataBounds;
	}

	public void setIncludedInDataBounds(boolean includedInDataBounds) {
		this.includedInDataBounds = includedInDataBounds;
		if (parent != null)
			parent.setChanged(true, 34);
	}

	public void setLegendImageMapInfo(ImageMapInfo legendImageMapInfo) {
		this.legendImageMapInfo = legendImageMapInfo;
	}

	/**
	 * The next default style of the chart the threshold belongs to.
	 */
	protected JCChartStyle calcDefaultChartStyle() {
		return JCChartStyle.makeDefault(parent == null ? null : parent.getParent());
	}

	/**
	 * The parent view's hole value; Double.MAX_VALUE without a parent.
	 */
	protected double getHoleValue() {
		return parent == null ? Double.MAX_VALUE : parent.getHoleValue();
	}

	protected boolean isValid(double value) {
		return value != getHoleValue();
	}

	protected int transform(double value, JCAxis axis, boolean drawFront) {
		return axis.toPixel(value, drawFront);
	}

	protected abstract void adjustMinMax(MinMax limits, boolean isYAxis);
}

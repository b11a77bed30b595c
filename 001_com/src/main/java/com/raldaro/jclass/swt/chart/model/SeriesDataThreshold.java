package com.raldaro.jclass.swt.chart.model;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.JCChartStyle;

/**
 * A threshold defined by a single point sequence instead of start and end bounds.
 */
public class SeriesDataThreshold extends AbstractThreshold {

	/**
	 * Gets the values iterator that defines the series threshold.
	 * @return The series threshold's values iterator.
	 */
	public SimplePointIterator getValues() {
		return values;
	}

	/**
	 * Sets the values iterator that defines the series threshold.
	 *
	 * @param values The series threshold's values iterator.
	 */
	public void setValues(SimplePointIterator values) {
		this.values = values;
	}

	/**
	 * Keeps the inherited defaults, with values left null.
	 */
	public SeriesDataThreshold() {
	}

	public SeriesDataThreshold(String label, JCChartStyle chartStyle, boolean drawnInLegend, boolean includedInDataBounds, ImageMapInfo legendImageMapInfo,
			SimplePointIterator values) {
		// The base constructor runs first, so a null chartStyle argument replaces the default
		// style.
		super(label, chartStyle, drawnInLegend, includedInDataBounds, legendImageMapInfo);
		this.values = values;
	}

	public SimplePointIterator values = null;

}

package com.raldaro.jclass.swt.chart.model;

import com.raldaro.jclass.swt.chart.JCChartStyle;
import com.raldaro.jclass.swt.chart.JCFillStyle;
import com.raldaro.jclass.swt.chart.JCLineStyle;

import org.eclipse.swt.graphics.Color;

/**
 * A region given either by single bounds (startValue/endValue) or by point sequences
 * (startValues/endValues) with a limit type. The fill lives in the inherited chart style, so there
 * is no separate fill field.
 */
public class DataThreshold extends AbstractThreshold {

	/**
	 * Gets the starting value for the data threshold.
	 * @return The starting value for the data threshold.
	 */
	public Object getStartValue() {
		return startValue;
	}

	/**
	 * Sets the starting value for the data threshold.
	 * @param value The starting value for the data threshold.
	 */
	public void setStartValue(Object value) {
		startValue = value;
	}

	/**
	 * Gets the starting values for the data threshold.
	 * @return The starting simple point iterator for the data threshold.
	 */
	public SimplePointIterator getStartValues() {
		return startValues;
	}

	/**
	 * Sets the starting values for the data threshold.
	 * @param startValues The starting simple point iterator for the data threshold.
	 */
	public void setStartValues(SimplePointIterator startValues) {
		this.startValues = startValues;
	}

	/**
	 * Gets the ending value for the data threshold.
	 * @return The ending value for the data threshold.
	 */
	public Object getEndValue() {
		return endValue;
	}

	/**
	 * Sets the ending value for the data threshold.
	 * @param value The ending value for the data threshold.
	 */
	public void setEndValue(Object value) {
		endValue = value;
	}

	/**
	 * Gets the ending values for the data threshold.
	 * @return The ending simple point iterator for the data threshold.
	 */
	public SimplePointIterator getEndValues() {
		return endValues;
	}

	/**
	 * Sets the ending values for the data threshold.
	 * @param endValues The ending simple point iterator for the data threshold.
	 */
	public void setEndValues(SimplePointIterator endValues) {
		this.endValues = endValues;
	}

	/**
	 * Returns the type of the threshold limits.
	 * @return The threshold limits type.
	 */
	public int getLimitType() {
		return limitType;
	}

	/**
	 * Sets the threshold limits type.
	 * @param limitType The threshold limits type.
	 */
	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	/**
	 * Gets the fill style used to draw the area of the data threshold.
	 * @return The fill style used when drawing the threshold.
	 */
	public JCFillStyle getFillStyle() {
		// A null chart style means no fill, so this returns null instead of throwing.
		return chartStyle == null ? null : chartStyle.getFillStyle();
	}

	/**
	 * Sets the fill style used to draw the area of the threshold.
	 * @param fillStyle The fill style used when drawing the threshold.
	 */
	public void setFillStyle(JCFillStyle fillStyle) {
		// Null removes the whole chart style, not just its fill, so any other settings it held are
		// lost.
		if (fillStyle == null)
			chartStyle = null;
		else {
			// Builds a fresh style when an earlier null fill removed it.
			if (chartStyle == null)
				chartStyle = new JCChartStyle();
			chartStyle.setFillStyle(fillStyle);
		}
	}

	/**
	 * Gets the line style for the starting border of the threshold.
	 * @return The line style for the threshold's starting border.
	 */
	public JCLineStyle getStartLineStyle() {
		return startLineStyle;
	}

	/**
	 * Sets the line style for the starting border of the threshold.
	 * @param lineStyle The line style for the threshold's starting border.
	 */
	public void setStartLineStyle(JCLineStyle lineStyle) {
		startLineStyle = lineStyle;
	}

	/**
	 * Gets the line style for the ending border of the threshold.
	 * @return The line style for the threshold's ending border.
	 */
	public JCLineStyle getEndLineStyle() {
		return endLineStyle;
	}

	/**
	 * Sets the line style for the ending border of the threshold.
	 * @param lineStyle The line style for the threshold's ending border.
	 */
	public void setEndLineStyle(JCLineStyle lineStyle) {
		endLineStyle = lineStyle;
	}

	/**
	 * Keeps the inherited default chart style, with no fill set, and leaves every bound null.
	 */
	public DataThreshold() {
	}

	/**
	 * Constructor for a threshold between two values.
	 * @param label The label for the threshold.
	 * @param startValue The starting value of the threshold.
	 * @param endValue The ending value of the threshold.
	 * @param fillColor The fill color used when drawing the threshold.
	 */
	public DataThreshold(String label, Object startValue, Object endValue, Color fillColor) {
		// The field initializer has already created chartStyle, so setting its fill cannot hit
		// null. A null color leaves the default style as it is.
		this.label = label;
		this.startValue = startValue;
		this.endValue = endValue;
		if (fillColor != null) {
			JCFillStyle fillStyle = new JCFillStyle(fillColor, 1);
			chartStyle.setFillStyle(fillStyle);
		}
	}

	/**
	 * Constructor for a threshold between two values.
	 * @param label The label for the threshold.
	 * @param startValue The starting value of the threshold.
	 * @param endValue The ending value of the threshold.
	 * @param fillStyle The fill style used when drawing the threshold.
	 * @param startLineStyle The starting edge line style.
	 * @param endLineStyle The ending edge line style.
	 * @param drawnInLegend Indicates when the threshold should be drawn in the legend.
	 */
	public DataThreshold(String label, Object startValue, Object endValue, JCFillStyle fillStyle,
					 JCLineStyle startLineStyle, JCLineStyle endLineStyle, boolean drawnInLegend) {
		this.label = label;
		this.startValue = startValue;
		this.endValue = endValue;
		// A null fill drops the chart style entirely, so getFillStyle returns null until
		// setFillStyle builds a new one. Otherwise the default style, still non-null here, takes
		// the fill.
		if (fillStyle == null)
			chartStyle = null;
		else
			chartStyle.setFillStyle(fillStyle);
		this.startLineStyle = startLineStyle;
		this.endLineStyle = endLineStyle;
		this.drawnInLegend = drawnInLegend;
	}

	/**
	 * Constructor for an arbitrary threshold.
	 * @param label The label for the threshold.
	 * @param startValues The simple point iterator that defines the start values for
	 * the threshold.
	 * @param endValues The simple point iterator that defines the end values for
	 * the threshold.
	 * @param limitType The threshold limits type.
	 * @param fillStyle The fill style used when drawing the threshold.
	 * @param startLineStyle The starting edge line style.
	 * @param endLineStyle The ending edge line style.
	 * @param drawnInLegend Indicates when the threshold should be drawn in the legend.
	 */
	public DataThreshold(String label, SimplePointIterator startValues, SimplePointIterator endValues,int limitType,
			JCFillStyle fillStyle, JCLineStyle startLineStyle, JCLineStyle endLineStyle, boolean drawnInLegend) {
		this.label = label;
		this.startValues = startValues;
		this.endValues = endValues;
		// This is the only constructor that sets limitType. The others keep the field default.
		this.limitType = limitType;
		// Same rule as the value-range constructor: a null fill means no chart style at all.
		if (fillStyle == null)
			chartStyle = null;
		else
			chartStyle.setFillStyle(fillStyle);
		this.startLineStyle = startLineStyle;
		this.endLineStyle = endLineStyle;
		this.drawnInLegend = drawnInLegend;
	}

	/**
	 * The single-value and point-sequence bounds are independent fields. Nothing here stops both
	 * pairs from being set at once.
	 */
	public Object startValue = null;
	public SimplePointIterator startValues = null;
	public Object endValue = null;
	public SimplePointIterator endValues = null;
	/**
	 * Applies to the default and value-range constructors, which never set it.
	 */
	protected int limitType = 1;
	public JCLineStyle startLineStyle = null;
	public JCLineStyle endLineStyle = null;
}

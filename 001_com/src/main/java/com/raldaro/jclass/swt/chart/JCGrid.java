/*
 * Holds one grid's start, stop and increment for an axis, plus its chart style. Each range value
 * carries a flag that the getters report as default or not. Setting a value clears its flag, while
 * the flag setters change only the flag. Static helpers build the default line style from an axis
 * foreground and compare line styles, letting a null color match the axis foreground. isDefault
 * combines the three flags with that line style comparison.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;

public class JCGrid {
	protected JCAxis parent = null;
	protected String name = null;
	/**
	 * These field values of 0, 100 and step 10 stay only with the no-argument constructor; the
	 * other constructors replace them.
	 */
	protected DerivedDouble startValue = new DerivedDouble(0.0, true);
	protected DerivedDouble stopValue = new DerivedDouble(100.0, true);
	protected DerivedDouble incrementValue = new DerivedDouble(10.0, true);
	protected JCChartStyle gridStyle = new JCChartStyle(
			makeDefaultLineStyle(null), JCFillStyle.makeDefault(null),
			JCSymbolStyle.makeDefault(null));

	public JCGrid() {
	}

	public JCGrid(JCAxis axis) {
		parent = axis;

		// Copies the axis's current min, max and spacing, so later axis changes do not move this
		// grid; a null axis throws here because its fields are read.
		startValue = new DerivedDouble(axis.min.value, true);
		stopValue = new DerivedDouble(axis.max.value, true);
		incrementValue = new DerivedDouble(axis.numSpacing.value, true);

		// Replaces the field's initial style, whose line color is null, with one colored by the
		// axis foreground.
		setGridStyle(new JCChartStyle(makeDefaultLineStyle(axis), JCFillStyle
				.makeDefault(null), JCSymbolStyle.makeDefault(null)));
	}

	public JCGrid(JCAxis parent, double startValue, double stopValue,
			double incrementValue, JCChartStyle gridStyle) {
		this.parent = parent;
		// Explicit values are built with false, unlike the true used by the other constructors.
		this.startValue = new DerivedDouble(startValue, false);
		this.stopValue = new DerivedDouble(stopValue, false);
		this.incrementValue = new DerivedDouble(incrementValue, false);
		this.gridStyle = gridStyle;
	}

	public JCAxis getParent() {
		return parent;
	}

	public void setParent(JCAxis axis) {
		parent = axis;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getIncrementValue() {
		return incrementValue.value;
	}

	public boolean getIncrementIsDefault() {
		return incrementValue.isDefault;
	}

	public double getStartValue() {
		return startValue.value;
	}

	public boolean getStartValueIsDefault() {
		return startValue.isDefault;
	}

	public double getStopValue() {
		return stopValue.value;
	}

	public boolean getStopValueIsDefault() {
		return stopValue.isDefault;
	}

	public JCChartStyle getGridStyle() {
		return gridStyle;
	}

	public void setIncrementValue(double incrementValue) {
		// Setting a value also clears its default flag, so isDefault then returns false.
		this.incrementValue.value = incrementValue;
		this.incrementValue.isDefault = false;
	}

	public void setIncrementIsDefault(boolean isDefault) {
		this.incrementValue.isDefault = isDefault;
	}

	public void setStartValue(double startValue) {
		this.startValue.value = startValue;
		this.startValue.isDefault = false;
	}

	public void setStartValueIsDefault(boolean isDefault) {
		this.startValue.isDefault = isDefault;
	}

	public void setStopValue(double stopValue) {
		this.stopValue.value = stopValue;
		this.stopValue.isDefault = false;
	}

	public void setStopValueIsDefault(boolean isDefault) {
		this.stopValue.isDefault = isDefault;
	}

	public void setGridStyle(JCChartStyle gridStyle) {
		this.gridStyle = gridStyle;
	}

	public String toString() {
		String result = super.toString();

		result = new StringBuffer(String.valueOf(result)).append(", name=")
				.append(name).append(", startValue=").append(startValue.value)
				.append(", stopValue=").append(stopValue.value).append(
						", incrementValue=").append(incrementValue.value)
				.append(", lineStyle.color=").append(
						gridStyle.getLineStyle().getColor()).append(
						", lineStyle.width=").append(
						gridStyle.getLineStyle().getWidth()).append(
						", lineStyle.pattern=").append(
						gridStyle.getLineStyle().getPattern()).append(
						", lineStyle.join=").append(
						gridStyle.getLineStyle().getJoin()).append(
						", lineStyle.cap=").append(
						gridStyle.getLineStyle().getCap()).toString();

		return result;
	}

	public static JCLineStyle makeDefaultLineStyle(JCAxis axis) {
		Color lineColor = axis != null ? axis.getForeground() : null;

		// By the (width, color, pattern) order this is width 1 and pattern 1; without an axis the
		// color is null.
		return new JCLineStyle(1, lineColor, 1);
	}

	private static boolean equivalentGridLineColors(JCLineStyle ls1,
			JCLineStyle ls2, JCAxis ax) {
		Color clr1 = ls1.getColor();
		Color clr2 = ls2.getColor();
		Color foreground = (ax != null ? ax.getForeground() : null);

		boolean fEqual = false;
		if (clr1 == null) {
			// A null color equals a color that matches the axis foreground: null against a red
			// line on a red-foreground axis counts as equal, and with no axis only two nulls
			// match.
			fEqual = clr2 == null || (foreground != null && clr2.equals(foreground));
		} else if (clr2 == null) {
			fEqual = clr1 == null || (foreground != null && clr1.equals(foreground));
		} else {
			fEqual = clr1.equals(clr2);
		}

		return fEqual;
	}

	public static boolean equivalentGridLineStyles(JCLineStyle ls1,
			JCLineStyle ls2, JCAxis ax) {
		// Join, cap, pattern and width must match exactly; only color gets the foreground
		// leniency.
		if (ls1.getJoin() != ls2.getJoin() || ls1.getCap() != ls2.getCap()
				|| ls1.getPattern() != ls2.getPattern()
				|| ls1.getWidth() != ls2.getWidth()
				|| !equivalentGridLineColors(ls1, ls2, ax)) {
			return false;
		}
		return true;
	}

	public boolean isDefault() {
		// Compares against a fresh default built for the current parent, so a style that matched
		// one axis's foreground stops counting as default after setParent moves the grid to an
		// axis with another foreground.
		if (getStartValueIsDefault()
				&& getStopValueIsDefault()
				&& getIncrementIsDefault()
				&& equivalentGridLineStyles(getGridStyle().getLineStyle(),
						makeDefaultLineStyle(parent), parent)) {
			return true;
		}
		return false;
	}
}

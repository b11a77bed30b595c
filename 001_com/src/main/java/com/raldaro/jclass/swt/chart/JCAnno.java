package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

import org.eclipse.swt.graphics.Color;

/**
 * One set of annotations of an axis: where its labels or ticks start, stop and step, their
 * precision and how they are drawn. Type 10 is the axis's default labels (labels and ticks), type
 * 20 its default ticks (ticks only).
 */
public class JCAnno implements Serializable {

	protected int type;
	protected JCAxis parent;
	protected String name;

	DerivedInt precision = new DerivedInt(1, true);
	int defPrecision = 1;
	DerivedDouble startValue = new DerivedDouble(0.0, true);
	DerivedDouble stopValue = new DerivedDouble(0.0, true);
	DerivedDouble incrementValue = new DerivedDouble(0.0, true);
	boolean drawLabels = true;
	protected boolean drawTicks = true;
	protected Color labelColor = null;
	protected int labelExtent = 3;
	protected int outerExtent = -1;

	public JCAnno(int type, JCAxis parent, String name) {
		this.type = type;
		this.parent = parent;
		this.name = name;
		drawLabels = type != 20;
		if (parent != null) {
			precision.value = defPrecision = parent.precision.value;
		}
	}

	public int getType() {
		return type;
	}

	public JCAxis getParent() {
		return parent;
	}

	public void setParent(JCAxis parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public boolean getDrawLabels() {
		return drawLabels;
	}

	public boolean getDrawTicks() {
		return drawTicks;
	}

	/**
	 * Null means the axis colour.
	 */
	public Color getLabelColor() {
		return labelColor;
	}

	public int getLabelExtent() {
		return labelExtent;
	}

	/**
	 * Tick length outside the axis line; half the axis tick length unless set.
	 */
	public int getOuterExtent() {
		if (outerExtent >= 0 || parent == null)
			return Math.max(outerExtent, 0);
		return parent.tickLength / 2;
	}

	public int getPrecision() {
		return precision.value;
	}

	public boolean getPrecisionIsDefault() {
		return precision.isDefault;
	}

	public void setDefaultPrecision(int prec) {
		defPrecision = prec;
	}

	public double getIncrementValue() {
		return incrementValue.value;
	}

	public void setIncrementValue(double value) {
		incrementValue.value = value;
		incrementValue.isDefault = false;
	}

	public boolean getIncrementIsDefault() {
		return incrementValue.isDefault;
	}

	public void setIncrementIsDefault(boolean isDefault) {
		incrementValue.isDefault = isDefault;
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
}

package com.raldaro.jclass.swt.chart;

import java.util.List;

/**
 * The scale rules of an axis: precision, the bounds of its annotations, tick labels, range and
 * panning.
 */
abstract class BaseAxisScaleHandler {

	JCAxis parent;

	/**
	 * Explicit bounds with max not above min cannot be used: the max goes back to its default.
	 * Returns whether a bound was changed.
	 */
	public boolean fixBounds() {
		if (!parent.min.isDefault && !parent.max.isDefault && parent.max.value <= parent.min.value) {
			parent.max.isDefault = true;
			return true;
		}
		return false;
	}

	public abstract void calcPrecision();

	public abstract void updateAnnoObject(JCAnno anno);

	public abstract void makeTickLabels(JCAnno anno);

	public abstract double range();

	public abstract void translate(double t);

	public abstract String format(double value, int precision);

	/**
	 * Each of the annotation's start, stop and increment that is still default takes the given
	 * value.
	 */
	protected void updateAnnoObject(JCAnno anno, double min, double max, double increment) {
		if (anno.startValue.isDefault)
			anno.startValue.value = min;
		if (anno.stopValue.isDefault)
			anno.stopValue.value = max;
		if (anno.incrementValue.isDefault)
			anno.incrementValue.value = increment;
	}

	/**
	 * Whether the axis already has a value label at value (within the annotation's precision).
	 */
	protected boolean isDuplicateLabel(JCAnno anno, double value) {
		List labels = parent.getAnnotations();
		double err = JCChartUtil.calcError(anno.getPrecision());
		for (int i = 0; i < labels.size(); i++) {
			JCValueLabel vl = (JCValueLabel) labels.get(i);
			if (Math.abs(vl.getValue() - value) <= err)
				return true;
		}
		return false;
	}
}

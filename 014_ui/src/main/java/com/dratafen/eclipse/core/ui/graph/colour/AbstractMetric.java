package com.dratafen.eclipse.core.ui.graph.colour;

import com.dratafen.common.ui.graph.model.AbstractGraphModel;
import com.dratafen.common.ui.graph.model.AbstractNode;

import org.eclipse.swt.graphics.Color;

public abstract class AbstractMetric {

	protected ColourScale scale;

	public AbstractGraphModel model;

	/**
	 * createScale is called from the constructor, so an override runs before the subclass's own
	 * fields are initialised.
	 */
	public AbstractMetric() {
		scale = createScale();
	}

	/**
	 * @param scale
	 */
	public AbstractMetric(ColourScale scale) {
		this.scale = scale;
	}

	/**
	 * @return
	 */
	protected ColourScale createScale() {
		return new ColourScale();
	}

	/** Returns the scale colour of the given node
	 * @param id
	 */
	public abstract Color getScaleColor(AbstractNode id);

	/** Returns the colour scale index of the given node
	 * @param id
	 */
	public abstract int getScaleIndex(AbstractNode id);

	/** Returns the colour scale
	 */
	protected ColourScale getColorScale() {
		return scale;
	}

	/** Returns the background colour of the given node
	 * @param id
	 */
	public abstract Color getBackground(AbstractNode id);

	/** Returns a short data tip for the given node
	 * @param node
	 */
	public abstract String getShortDataTip(AbstractNode node);

	/** Returns the colour for the given colour index
	 * @param colorIndex
	 */
	public abstract Color getColorByIndex(int colorIndex);

	/** Returns a tip describing the value range covered by the given colour index
	 */
	public String getIndexTip(int colorIndex) {

		// Without a scale there is no range to describe.
		if (scale == null) {
			return "";
		}

		int valueIndex = scale.convertColorToValueIndex(colorIndex);

		// Value ranges are in descending order: valueIndex == 0 is the top
		// of the scale (bounded by the maximum), the last index is the
		// bottom of the scale (bounded by the minimum).

		long lowerBoundary;
		long upperBoundary;

		// Example: a linear scale of 10 colours over 0..100 has bounds 90,80,...,0. Index 3 gives
		// 60..70, index 0 gives 90..maximum, and index 9 gives minimum..10.
		if (valueIndex == scale.getNumColors() - 1)
			lowerBoundary = getMinimum();
		else
			lowerBoundary = (long) scale.getValue(valueIndex);
		if (valueIndex == 0) {
			upperBoundary = getMaximum();
		} else {
			upperBoundary = (long) scale.getValue(valueIndex - 1);
			// Clamping keeps the upper bound from ever falling below the lower one.
			if (upperBoundary < lowerBoundary) {
				upperBoundary = lowerBoundary;
			}
		}

		return getRangeTip(lowerBoundary, upperBoundary);
	}

	protected long getMaximum() {
		return scale.getMaximum();
	}
	protected long getMinimum() {
		return scale.getMinimum();
	}
	public void setMaximum(long max) {
		scale.setMaximum(max);
	}
	public int getNumColors() {
		return scale.getNumColors();
	}

	protected abstract String getRangeTip(long lowerBoundary, long upperBoundary);

	/** Returns true if a model has been set.
	 */
	protected boolean reset() {
		// Returns false when no model is set, meaning there is nothing to reset.
		boolean doit = true;
		if (model == null) {
			doit = false;
		}

		return doit;
	}

	/** Converts a comma-separated string into the corresponding Color object
	 * @param rgb
	 */
	protected static Color convertStringToColor(String rgb) {

		// Missing components stay 0, e.g. "255,0" gives (255,0,0). More than three tokens throws,
		// and so do spaces or non-numeric text.
		int rgbValues[] = new int[3];
		for (int i = 0; i < 3; i++)
			rgbValues[i] = 0;

		String[] rgbTokens = rgb.split(",");
		for (int i = 0; i < rgbTokens.length; i++) {
			rgbValues[i] = Integer.parseInt(rgbTokens[i]);
		}

		return new Color(null, rgbValues[0], rgbValues[1], rgbValues[2]);

	}

}

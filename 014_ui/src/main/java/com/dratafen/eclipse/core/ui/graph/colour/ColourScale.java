package com.dratafen.eclipse.core.ui.graph.colour;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

import org.eclipse.swt.graphics.Color;

/**
 * This class represents a colour scale model comprising a range of colour
 * values [colour boundaries] and maximum/minimum ranges that correspond to
 * buckets into which node values will be placed for the purpose of colouring.
 * These boundaries and maximum/minimum ranges are equally spaced or not - this
 * depends on the user's selection of linear/geometric gradation.
 * 
 */
public class ColourScale {

	/**
	 * Each instance registers itself in list_ at its value, so values must be 0 or 1. Null or
	 * unknown names map to list_[0], GEOMETRIC.
	 */
	public static class Gradation {
		static Gradation[] list_ = new Gradation[2];

		private int value_;
		private String name_;

		private Gradation(String name, int value) {
			name_ = name;
			value_ = value;
			list_[value_] = this;
		}

		public String getName() {
			return name_;
		}

		public boolean equals(Object other) {
			if ((other instanceof Gradation) && (value_ == ((Gradation) other).value_))
				return true;
			else
				return false;
		}

		public static Gradation getGradation(String name) {
			if (name == null)
				return list_[0];

			for (int i = 0; i < list_.length; i++) {
				if (name.compareTo(list_[i].name_) == 0)
					return list_[i];
			}

			return list_[0];
		}

		public static String[] getNameList() {
			String nameList[] = new String[list_.length];
			for (int i = 0; i < list_.length; i++) {
				nameList[i] = list_[i].name_;
			}

			return nameList;
		}
	}

	public static final Gradation GEOMETRIC = new Gradation("Geometric", 0);
	public static final Gradation LINEAR = new Gradation("Linear", 1);

	/**
	 * these two colours are the extremities of the colour scale. Will be used
	 * only if when colour scheme not defined.
	 */
	protected static final Color DEFAULT_START_COLOR = new Color(null, 128, 128, 128);

	protected static final Color DEFAULT_END_COLOR = new Color(null, 255, 0, 0);

	protected static final int MAX_NBR_COLORS = 10;

	protected static final int MIN_NBR_COLORS = 5;

	/** Listeners */
	protected static Vector scaleListeners = new Vector();

	/** Starting colour for the colour range */
	protected Color startColor;

	/** Ending colour for the colour range */
	protected Color endColor;

	/** Gradation style used */
	protected Gradation gradation;

	/** Colour ranges for this view */
	protected Color[] colors;

	/** Colours' increments for each of the RGB values */
	protected double redIncr, greenIncr, blueIncr;

	/** Lower bounds of the value buckets, in descending order */
	private double[] minValueRanges;

	/** Minimum value measured in the current view */
	private long minValue = 0;

	/** Maximum value measured in the current view */
	private long maxValue = 0;

	private long rangeValue;

	/** Gradation the value ranges were last calculated for */
	private Gradation myGradation = null;

	/**
	 * With the 0..0 defaults, setMinimum and setMaximum return early. Bounds stay zero until a new
	 * maximum arrives or the first lazy recalculation runs.
	 */
	public ColourScale() {
		this(0, MAX_NBR_COLORS, 0, 0);
	}

	/**
	 * @param type
	 */
	public ColourScale(int type) {
		this(type, MAX_NBR_COLORS, 0, 0);
	}

	/**
	 * @param type
	 * @param numcolors
	 * @param min
	 * @param max
	 */
	private ColourScale(int type, int numcolors, long min, long max) {

		// These assertions only run with -ea. calculateColorBars divides by numcolors - 1, so
		// numcolors must be 5..10.
		assert numcolors <= MAX_NBR_COLORS && numcolors >= MIN_NBR_COLORS : "numcolors must be between " + MIN_NBR_COLORS + " and " + MAX_NBR_COLORS + " " + numcolors + " is right out";
		assert min >= 0 : "Min must be greater or equal to 0";
		assert max >= min : "Max must be greater or equal to min";
		startColor = DEFAULT_START_COLOR;
		endColor = DEFAULT_END_COLOR;

		gradation = GEOMETRIC;
		// The arrays must exist before setMinimum and setMaximum, because calcRanges reads their
		// lengths.
		colors = new Color[numcolors];
		minValueRanges = new double[numcolors];

		setMinimum(min);
		setMaximum(max);

		calculateColorBars();
	}

	/**
	 * @param max
	 */
	public void setMaximum(long max) {
		// An unchanged maximum skips the work. A new one recalculates at once using the current
		// gradation.
		if (max == maxValue) {
			return;
		} else {
			maxValue = max;
			calcRanges();
		}
	}

	/**
	 * @return
	 */
	public long getMaximum() {
		return maxValue;
	}

	/**
	 * @param min
	 */
	private void setMinimum(long min) {
		if (min == minValue) {
			return;
		} else {
			minValue = min;
			calcRanges();
		}
	}

	/**
	 * @return
	 */
	public long getMinimum() {
		// This is the lowest bucket bound. It equals minValue after any calcRanges, and is 0
		// before one.
		return (long) minValueRanges[minValueRanges.length - 1];
	}

	/**
	 * Recalculates the value ranges if the gradation has changed since the
	 * last calculation.
	 */
	private void hackCalcRanges() {
		// setGradation does not recalculate, so a new gradation takes effect here, on the next
		// getColorIndex or getValue.
		if (myGradation == null || !myGradation.equals(gradation)) {
			myGradation = gradation;
			calcRanges();
		}
	}

	private void calcRanges() {
		rangeValue = maxValue - minValue;

		// Geometric spacing is used only when the span exceeds the colour count. Smaller spans get
		// equal steps.
		if (rangeValue > colors.length && gradation.equals(ColourScale.GEOMETRIC)) {
			double start = minValue;
			double range = rangeValue;

			int start_index = 0;
			int num_slots = minValueRanges.length - start_index;

			// Spans below 2^slots (1024 for 10 colours) still get equal steps; e.g. a span of 500
			// gives widths of 50.
			if (range < Math.pow(2, num_slots)) {
				// if we can fit the number into the buckets we will divide it
				// like this
				// number/buckets.
				double arith_mean = range / num_slots;
				for (int i = 0; i < num_slots; i++) {
					minValueRanges[i + start_index] = start + i * arith_mean;
				}
			} else {
				// the number needs more buckets than we have
				for (int i = minValueRanges.length - 1; i > start_index; i--) {
					range = range / 2;
					minValueRanges[i] = start + range;
				}
				minValueRanges[start_index] = start;
			}
		} else {
			// Example: 0..100 with 10 colours gives a step of 10 and bounds 0,10,...,90.
			double step = (double) rangeValue / (double) colors.length;
			for (int i = 0; i < colors.length; i++) {
				minValueRanges[i] = step * i + minValue;
			}
		}

		// reverse so that the ranges are in descending order
		double[] temp = new double[minValueRanges.length];

		// Every branch fills ascending, so after reversal index 0 holds the highest bound.
		for (int i = 0, j = temp.length - 1; i < temp.length; i++, j--) {
			temp[i] = minValueRanges[j];
		}
		minValueRanges = temp;
	}

	/**
	 * @return
	 */
	public int getNumColors() {
		return colors.length;
	}

	/** Setting the new colour scale according to the new model view */
	public void setColorScale(IColourScheme colourScheme) {
		startColor = colourScheme.getGraphMinBackgroundColour();
		endColor = colourScheme.getGraphMaxBackgroundColour();
		calculateColorBars();

		postScaleChanged();
	}

	/** Setting the gradation type for the colour scale */
	public void setGradation(Gradation gradType) {
		assert gradType != null : "null gradation";

		if (!gradType.equals(ColourScale.GEOMETRIC) && !gradType.equals(ColourScale.LINEAR)) {
			gradType = GEOMETRIC;
		}

		this.gradation = gradType;

		// Ranges for the new gradation are recalculated lazily, when listeners next query colours
		// or values.
		postScaleChanged();
	}

	/** Returning the coresponding color from the RGB color scale for a certain value */
	public Color getColorByValue(long value) {

		int k = getColorIndex(value);

		return getColorByIndex(k);
	}

	/**
	 * @param value
	 * @return
	 */
	public Color getColorByIndex(long value) {
		// value is an index and must be 0..getNumColors()-1; anything else throws.
		return (colors[(int) value]);
	}

	/**
	 * @param value
	 * @return
	 */
	public int getColorIndex(long value) {
		hackCalcRanges();

		double adjustedValue = value;
		int valueIndex = minValueRanges.length - 1;
		// the ranges are in descending order, so the first lower bound the
		// value reaches is its bucket
		for (int i = 0; i < minValueRanges.length - 1; i++) {
			if (adjustedValue >= minValueRanges[i]) {
				valueIndex = i;
				break;
			}
		}
		int colorIndex = convertValueToColorIndex(valueIndex);
		return colorIndex;
	}

	/** Calculating the colors increments for each of the RGB parameters */
	public void calculateColorBars() {

		// Dividing by length - 1 makes the last colour reach endColor. Grey 128 to red 255 over 10
		// colours steps red by about 14.1, truncated per colour.
		redIncr = (double) (endColor.getRed() - startColor.getRed()) / (colors.length - 1);
		greenIncr = (double) (endColor.getGreen() - startColor.getGreen()) / (colors.length - 1);
		blueIncr = (double) (endColor.getBlue() - startColor.getBlue()) / (colors.length - 1);

		for (int i = 0; i < colors.length; i++)
			colors[i] = new Color(null, (int) (i * redIncr + startColor.getRed()), (int) (i * greenIncr + startColor.getGreen()),
					(int) (i * blueIncr + startColor.getBlue()));
		// reverse so that index 0 holds the end colour, matching the
		// descending value ranges
		Color[] temp = new Color[colors.length];
		// After reversal the highest bucket, index 0, gets the end colour.
		for (int i = 0, j = temp.length - 1; i < temp.length; i++, j--) {
			temp[i] = colors[j];
		}
		colors = temp;

	}

	/**
	 * @param index
	 * @return
	 */
	public int convertColorToValueIndex(int index) {
		// colour and value indices are identical
		return index;
	}

	/**
	 * @param index
	 * @return
	 */
	public int convertValueToColorIndex(int index) {
		// colour and value indices are identical
		return index;
	}

	/**
	 * @param valueIndex
	 * @return
	 */
	public double getValue(int valueIndex) {
		hackCalcRanges();
		// valueIndex must be 0..getNumColors()-1, where 0 is the highest lower bound.
		return minValueRanges[valueIndex];
	}

	public static interface ColourScaleListener extends EventListener {
		void colorScaleChanged();
	}

	public static void addScaleListener(ColourScaleListener l) {
		// Null and duplicate listeners are ignored.
		if (l != null && !scaleListeners.contains(l)) {
			scaleListeners.add(l);
		}
	}

	/**
	 * @param l
	 */
	public static void removeScaleListener(ColourScaleListener l) {
		if (l != null) {
			scaleListeners.removeElement(l);
		}
	}

	/**
	 * @return
	 */
	protected static Vector cloneScaleListeners() {
		Vector list;
		synchronized (scaleListeners) {
			list = (Vector) scaleListeners.clone();
		}
		return list;
	}

	/** Updating the scale listeners */
	public static void postScaleChanged() {
		// Listeners are static, so a change to any scale notifies every listener. Iterating a copy
		// lets listeners add or remove themselves during notification.
		Vector list = cloneScaleListeners();
		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			ColourScaleListener listener = (ColourScaleListener) e.nextElement();
			listener.colorScaleChanged();
		}
	}

}

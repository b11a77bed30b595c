/*
 * Callback that turns a numeric value and an axis style code into a label object.
 */
package com.raldaro.jclass.swt.chart;

public interface JCLabelGenerator {
	public Object makeLabel(double value, int axisStyle);
}

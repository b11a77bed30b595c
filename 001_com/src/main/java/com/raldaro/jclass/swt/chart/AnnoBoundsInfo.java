package com.raldaro.jclass.swt.chart;

/**
 * The bounds of the annotation of a circular chart and the labels that set them.
 */
class AnnoBoundsInfo {
	int x, y, width, height;
	JCValueLabel valueLabelMinBoundsX, valueLabelMaxBoundsX, valueLabelMinBoundsY, valueLabelMaxBoundsY;
}

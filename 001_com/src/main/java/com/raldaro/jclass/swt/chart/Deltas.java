package com.raldaro.jclass.swt.chart;

/**
 * Changes of position and size.
 */
class Deltas {
	int dx, dy, dWidth, dHeight;
}

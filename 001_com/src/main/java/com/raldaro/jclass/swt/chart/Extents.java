package com.raldaro.jclass.swt.chart;

/**
 * Annotation space before (minor), after (major) and across (ortho) an axis.
 */
class Extents {
	int minor, major, ortho;
}

package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * A double value and whether it is still the computed default.
 */
class DerivedDouble implements Serializable {
	double value;
	boolean isDefault;

	DerivedDouble(double value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}

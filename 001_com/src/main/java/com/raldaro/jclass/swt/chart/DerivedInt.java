package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * A int value and whether it is still the computed default.
 */
class DerivedInt implements Serializable {
	int value;
	boolean isDefault;

	DerivedInt(int value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}

package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * A boolean value and whether it is still the computed default.
 */
class DerivedBoolean implements Serializable {
	boolean value;
	boolean isDefault;

	DerivedBoolean(boolean value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}

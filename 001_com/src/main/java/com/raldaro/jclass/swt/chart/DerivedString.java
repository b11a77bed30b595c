package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * A String value and whether it is still the computed default.
 */
class DerivedString implements Serializable {
	String value;
	boolean isDefault;

	DerivedString(String value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}

package com.dratafen.common.filters;

/**
 * A named action with a numeric code, the base of trigger actions and trigger events. Two
 * actions of the same class with the same code are equal.
 */
public class ProbeAction {

	private String name;
	private int value;

	public ProbeAction() {
	}

	public ProbeAction(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((ProbeAction) o).value == value;
	}

	public int hashCode() {
		return value;
	}
}

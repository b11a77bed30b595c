package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * Binds a mouse button and modifier keys to a chart action (4 = pick).
 */
public class EventTrigger implements Serializable {
	public int modifiers;
	public int action;

	public EventTrigger() {
	}

	public EventTrigger(int modifiers, int action) {
		this.modifiers = modifiers;
		this.action = action;
	}
}

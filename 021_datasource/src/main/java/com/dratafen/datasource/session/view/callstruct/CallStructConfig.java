package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.ViewConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The configuration shared by all call structure views derived from one view. Sessions subclass
 * it with what they build from.
 */
public abstract class CallStructConfig extends ViewConfig {

	/**
	 * FORWARD: callers above callees, from the roots. REVERSE: the end points (such as allocation
	 * points) as roots, with their callers below.
	 */
	public static enum Direction {
		FORWARD, REVERSE
	}

	private final List<CallStructListener> listeners = new CopyOnWriteArrayList<CallStructListener>();

	public void addCallStructListener(CallStructListener l) {
		listeners.add(l);
	}

	public void removeCallStructListener(CallStructListener l) {
		listeners.remove(l);
	}
}

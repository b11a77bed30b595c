package com.dratafen.datasource.session.perf;

import java.util.ArrayList;
import java.util.List;

/**
 * A calling context as read from the snapshot: a method called along one path, with its metrics.
 */
class PerfContext {

	final PerfMethodInfo method;
	final PerfData data;
	final List<PerfContext> children = new ArrayList<PerfContext>();

	PerfContext(PerfMethodInfo method, PerfData data) {
		this.method = method;
		this.data = data;
	}
}

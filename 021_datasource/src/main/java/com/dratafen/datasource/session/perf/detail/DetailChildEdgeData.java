package com.dratafen.datasource.session.perf.detail;

import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.PerfMethodInfo;

/**
 * A method called by the method of a method detail view, with the calls made to it and the time
 * spent in it from there.
 */
public class DetailChildEdgeData implements PerfDataObject {

	private final PerfMethodInfo callee;
	private final long numCalls;
	private final long childTime;

	public DetailChildEdgeData(PerfMethodInfo callee, long numCalls, long childTime) {
		this.callee = callee;
		this.numCalls = numCalls;
		this.childTime = childTime;
	}

	/**
	 * @return the callee
	 */
	public PerfMethodInfo getMethodInfo() {
		return callee;
	}

	public long getNumCalls() {
		return numCalls;
	}

	public long getChildTime() {
		return childTime;
	}
}

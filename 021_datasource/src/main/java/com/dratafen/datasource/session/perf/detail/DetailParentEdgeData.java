package com.dratafen.datasource.session.perf.detail;

import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.PerfMethodInfo;

/**
 * A caller of the method of a method detail view, with the calls it made to the method and the
 * time the method took in those calls.
 */
public class DetailParentEdgeData implements PerfDataObject {

	private final PerfMethodInfo caller;
	private final long numCalls;
	private final long cumulativeTime;
	private final long methodTime;

	public DetailParentEdgeData(PerfMethodInfo caller, long numCalls, long cumulativeTime, long methodTime) {
		this.caller = caller;
		this.numCalls = numCalls;
		this.cumulativeTime = cumulativeTime;
		this.methodTime = methodTime;
	}

	/**
	 * @return the caller
	 */
	public PerfMethodInfo getMethodInfo() {
		return caller;
	}

	public long getNumCalls() {
		return numCalls;
	}

	public long getCumulativeTime() {
		return cumulativeTime;
	}

	public long getMethodTime() {
		return methodTime;
	}
}

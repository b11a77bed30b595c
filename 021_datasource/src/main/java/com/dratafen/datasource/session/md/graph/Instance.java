package com.dratafen.datasource.session.md.graph;

import com.dratafen.datasource.session.md.trace.TraceElement;

/**
 * One object of the heap.
 */
public class Instance extends Node {

	Instance(Heap heap, int index) {
		super(heap, new int[] { index });
	}

	/**
	 * @return the allocation time in nanoseconds since the epoch, 0 if unknown
	 */
	public long getAllocTime() {
		return heap.allocTimes[members[0]];
	}

	/**
	 * @return the allocation trace, top frame first; null if traces were not collected, empty if
	 *         this object has none
	 */
	public TraceElement[] getAllocTrace() {
		return heap.getTrace(members[0]);
	}
}

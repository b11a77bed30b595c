package com.dratafen.datasource.model.performance;

import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.cct.CCTGraphNode;

/**
 * One method in the baseline and in the other snapshot.
 */
public class PerformanceSnapDiffDataObject implements PerfDataObject {

	private final CCTGraphNode baseline;
	private final CCTGraphNode other;

	PerformanceSnapDiffDataObject(CCTGraphNode baseline, CCTGraphNode other) {
		this.baseline = baseline;
		this.other = other;
	}

	/**
	 * @return "package.Class.method"
	 */
	public String getName() {
		return (baseline != null ? baseline : other).getName();
	}

	public String getSignature() {
		return (baseline != null ? baseline : other).getSignature();
	}

	/**
	 * @return the metrics in the other snapshot, or null if the method is not in it
	 */
	public PerfData getOtherData() {
		return other == null ? null : other.getMethodData();
	}

	/**
	 * @return the other snapshot's value minus the baseline's; a missing side counts 0
	 */
	public long getDifference(PerfData.Criteria criteria) {
		long b = baseline == null ? 0 : criteria.getValue(baseline.getMethodData());
		long o = other == null ? 0 : criteria.getValue(other.getMethodData());
		return o - b;
	}
}

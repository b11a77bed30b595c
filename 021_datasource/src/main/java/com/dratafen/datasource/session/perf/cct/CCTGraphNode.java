package com.dratafen.datasource.session.perf.cct;

import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.PerfMethodInfo;
import com.dratafen.datasource.session.perf.enums.InstrumentationDetail;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;

/**
 * A method of the call graph with its metrics over the whole snapshot, or a thread.
 */
public class CCTGraphNode extends CallGraphNode implements PerfDataObject {

	private final PerfMethodInfo methodInfo;
	private final PerfData methodData;

	public CCTGraphNode(PerfMethodInfo methodInfo, PerfData methodData) {
		super(methodInfo.getClassName(), methodInfo.getMethodName(), methodInfo.getSignature());
		this.methodInfo = methodInfo;
		this.methodData = methodData;
	}

	/**
	 * A thread node: the root of what the thread called.
	 */
	public CCTGraphNode(String threadName, PerfData threadData) {
		super(null, threadName, null);
		this.methodInfo = null;
		this.methodData = threadData;
	}

	public PerfData getMethodData() {
		return methodData;
	}

	/**
	 * @return the method, or null for a thread node
	 */
	public PerfMethodInfo getMethodInfo() {
		return methodInfo;
	}

	/**
	 * @return how the method was measured, or null for a thread node
	 */
	public InstrumentationDetail getInstrumentationDetail() {
		return methodInfo == null ? null : methodInfo.getInstrumentationDetail();
	}
}

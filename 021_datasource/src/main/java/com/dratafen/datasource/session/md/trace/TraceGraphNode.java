package com.dratafen.datasource.session.md.trace;

import com.dratafen.datasource.session.view.callstruct.CallGraphNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One method of the allocation call graph, with the objects allocated in it (directly or in what
 * it calls).
 */
public class TraceGraphNode extends CallGraphNode {

	private final String fileName;
	private final int lineNumber;
	private final List<Integer> objects = new ArrayList<Integer>();
	private long methodCount;

	public TraceGraphNode(TraceElement frame) {
		super(frame.getClassName(), frame.getMethodName(), frame.getSignature());
		this.fileName = frame.getFileName();
		this.lineNumber = frame.getLineNumber();
	}

	/**
	 * Counts an object whose trace passes through the method.
	 * @param direct whether the method allocated it itself
	 */
	public void addObject(int object, boolean direct) {
		objects.add(object);
		if (direct) {
			methodCount++;
		}
	}

	/**
	 * @return the objects whose trace passes through the method
	 */
	public int[] getObjects() {
		return objects.stream().mapToInt(Integer::intValue).toArray();
	}

	public String getFileName() {
		return fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @return the objects allocated in the method or in what it calls
	 */
	public long getCumulObjectCount() {
		return objects.size();
	}

	/**
	 * @return the objects the method allocated itself
	 */
	public long getMethodObjectCount() {
		return methodCount;
	}

	public boolean hasInstances() {
		return !objects.isEmpty();
	}

	public boolean isAllocationPoint() {
		return methodCount > 0;
	}
}

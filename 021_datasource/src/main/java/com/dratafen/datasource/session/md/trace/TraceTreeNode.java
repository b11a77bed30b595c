/*
 * Represents one calling context of an allocation tree. It records which objects were allocated
 * along that context and how many were allocated directly in its own method. Method details come
 * from the wrapped TraceGraphNode; the root has none, so it reports empty strings and line -1.
 * copy builds a new node over the same object list, so adds on either node appear in both, while
 * the direct count is copied by value.
 */
package com.dratafen.datasource.session.md.trace;

import com.dratafen.datasource.session.view.callstruct.CallTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One calling context of an allocation tree, with the objects allocated along it.
 */
public class TraceTreeNode extends CallTreeNode {

	/**
	 * This list may be shared with copies of this node.
	 */
	private final List<Integer> objects;
	private long methodCount;

	/**
	 * @param graphNode the method, null for the root
	 */
	public TraceTreeNode(TraceTreeNode parent, TraceGraphNode graphNode) {
		this(parent, graphNode, new ArrayList<Integer>(), 0);
	}

	private TraceTreeNode(CallTreeNode parent, TraceGraphNode graphNode, List<Integer> objects, long methodCount) {
		super(parent, graphNode);
		this.objects = objects;
		this.methodCount = methodCount;
	}

	/**
	 * The copy shares the objects list but takes methodCount as a snapshot, so later direct adds
	 * to one node do not change the other's count.
	 */
	protected CallTreeNode copy(CallTreeNode parent) {
		return new TraceTreeNode(parent, (TraceGraphNode) getGraphNode(), objects, methodCount);
	}

	/**
	 * @param direct whether the object was allocated in this context's method itself
	 */
	public void addObject(int object, boolean direct) {
		// Every object goes into the list, direct or not, so getCumulObjectCount counts both
		// kinds.
		objects.add(object);
		if (direct) {
			methodCount++;
		}
	}

	public int[] getObjects() {
		return objects.stream().mapToInt(Integer::intValue).toArray();
	}

	private TraceGraphNode method() {
		return (TraceGraphNode) getGraphNode();
	}

	public String getName() {
		// The root has no method, so it shows an empty name.
		return method() == null ? "" : method().getName(); //$NON-NLS-1$
	}

	public String getClassName() {
		return method() == null ? "" : method().getClassName(); //$NON-NLS-1$
	}

	public String getMethodName() {
		return method() == null ? "" : method().getMethodName(); //$NON-NLS-1$
	}

	public String getSignature() {
		return method() == null ? "" : method().getSignature(); //$NON-NLS-1$
	}

	public String getFileName() {
		return method() == null ? "" : method().getFileName(); //$NON-NLS-1$
	}

	public int getLineNumber() {
		// -1 marks the root's missing line.
		return method() == null ? -1 : method().getLineNumber();
	}

	public long getCumulObjectCount() {
		return objects.size();
	}

	public long getMethodObjectCount() {
		return methodCount;
	}

	public boolean hasInstances() {
		return !objects.isEmpty();
	}
}

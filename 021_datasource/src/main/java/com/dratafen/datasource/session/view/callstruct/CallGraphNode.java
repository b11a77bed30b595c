package com.dratafen.datasource.session.view.callstruct;

import com.dratafen.datasource.session.view.DataNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One method of a call graph, merged over all the contexts it is called in. The nodes of a graph
 * are shared by all views derived from one view; each view shows some of them, and
 * {@link #isVisible()} tells whether the view last processed shows this one.
 */
public class CallGraphNode implements DataNode {

	private final String className;
	private final String methodName;
	private final String signature;

	final List<CallGraphEdge> inEdges = new ArrayList<CallGraphEdge>();
	final List<CallGraphEdge> outEdges = new ArrayList<CallGraphEdge>();

	private volatile boolean visible = true;

	/**
	 * @param className the class name, or null for a node that stands for no method (a thread)
	 * @param methodName the method name, or the name of what the node stands for
	 * @param signature the JVM descriptor of the method, or null
	 */
	public CallGraphNode(String className, String methodName, String signature) {
		this.className = className;
		this.methodName = methodName;
		this.signature = signature;
	}

	/**
	 * @return "package.Class.method"
	 */
	public String getName() {
		return className == null ? methodName : className + "." + methodName; //$NON-NLS-1$
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getSignature() {
		return signature;
	}

	public CallGraphEdge[] getInEdges() {
		return inEdges.toArray(new CallGraphEdge[inEdges.size()]);
	}

	public CallGraphEdge[] getOutEdges() {
		return outEdges.toArray(new CallGraphEdge[outEdges.size()]);
	}

	public boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isPrunable() {
		return true;
	}

	public boolean isIsolatable() {
		return true;
	}

	public boolean isExplodable() {
		return true;
	}
}

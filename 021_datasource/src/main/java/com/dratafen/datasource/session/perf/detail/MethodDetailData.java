/*
 * Holds one method with its caller rows and callee rows for a detail view. The getters hand out
 * copies of the arrays, so changing what they return leaves this object's arrays as they were.
 */
package com.dratafen.datasource.session.perf.detail;

import com.dratafen.datasource.session.perf.PerfMethodInfo;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewData;

/**
 * The callers and callees of one method.
 */
public class MethodDetailData implements ViewData {

	private final PerfMethodInfo method;
	private final DetailParentEdgeData[] parents;
	private final DetailChildEdgeData[] children;

	public MethodDetailData(PerfMethodInfo method, DetailParentEdgeData[] parents, DetailChildEdgeData[] children) {
		this.method = method;
		this.parents = parents;
		this.children = children;
	}

	public PerfMethodInfo getMethodInfo() {
		return method;
	}

	public DetailParentEdgeData[] getParentRows() {
		return parents.clone();
	}

	public DetailChildEdgeData[] getChildRows() {
		return children.clone();
	}

	/**
	 * @return the callers, then the callees
	 */
	public DataObject[] getRows() {
		// Sized for both lists: 2 callers and 3 callees give 5 rows, with the callees at indexes 2
		// to 4.
		DataObject[] rows = new DataObject[parents.length + children.length];
		System.arraycopy(parents, 0, rows, 0, parents.length);
		// Starting at parents.length puts the callees right after the last caller.
		System.arraycopy(children, 0, rows, parents.length, children.length);
		return rows;
	}

	public String getShortDescription() {
		return method.getNameWithClass(true);
	}
}

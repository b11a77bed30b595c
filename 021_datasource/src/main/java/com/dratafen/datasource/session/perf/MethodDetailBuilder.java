/*
 * Builds the caller and callee table for one method by walking every context tree of every thread
 * in the snapshot. collect visits each context depth-first. Wherever a context's method is the
 * chosen one, it adds that context's calls and times to its parent method's row, and adds each
 * child's calls and cumulative time to that child method's row. Rows for the same method from
 * different contexts are summed, and the maps keep first-seen order. process computes the data
 * once and reuses it on later runs.
 */
package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.perf.detail.DetailChildEdgeData;
import com.dratafen.datasource.session.perf.detail.DetailParentEdgeData;
import com.dratafen.datasource.session.perf.detail.MethodDetailData;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the callers and callees of one method over the whole snapshot. A caller row has the calls
 * it made to the method and the time the method took in them; a callee row has the calls the
 * method made to it and the time spent in it from there.
 */
class MethodDetailBuilder extends ViewBuilder {

	private final PerfSnapshotSession session;
	private final PerfMethodInfo method;
	/**
	 * Null until the first process run; volatile so getData sees the result from another thread.
	 */
	private volatile MethodDetailData data;

	MethodDetailBuilder(PerfSnapshotSession session, PerfMethodInfo method) {
		this.session = session;
		this.method = method;
	}

	public ViewData getData() {
		return data;
	}

	public void process() throws Exception {
		reset();
		// Later runs skip the walk and only mark the task complete again.
		if (data == null) {
			Map<PerfMethodInfo, long[]> parents = new LinkedHashMap<PerfMethodInfo, long[]>();
			Map<PerfMethodInfo, long[]> children = new LinkedHashMap<PerfMethodInfo, long[]>();
			for (List<PerfContext> roots : session.getThreads().values()) {
				for (PerfContext root : roots) {
					collect(null, root, parents, children);
				}
			}
			DetailParentEdgeData[] parentRows = new DetailParentEdgeData[parents.size()];
			int i = 0;
			for (Map.Entry<PerfMethodInfo, long[]> entry : parents.entrySet()) {
				long[] v = entry.getValue();
				// v holds the calls, the cumulative time and the method time of the chosen method
				// within calls from this caller.
				parentRows[i++] = new DetailParentEdgeData(entry.getKey(), v[0], v[1], v[2]);
			}
			DetailChildEdgeData[] childRows = new DetailChildEdgeData[children.size()];
			i = 0;
			for (Map.Entry<PerfMethodInfo, long[]> entry : children.entrySet()) {
				long[] v = entry.getValue();
				// Callee rows pass on only calls and cumulative time; their third slot stays 0.
				childRows[i++] = new DetailChildEdgeData(entry.getKey(), v[0], v[1]);
			}
			data = new MethodDetailData(method, parentRows, childRows);
		}
		setComplete();
	}

	private void collect(PerfContext parent, PerfContext context, Map<PerfMethodInfo, long[]> parents,
			Map<PerfMethodInfo, long[]> children) {
		update();
		// This is an identity comparison, so a context is found only if it holds this same
		// PerfMethodInfo object.
		if (context.method == method) {
			// A root context has no caller, so its calls add no caller row.
			if (parent != null) {
				add(parents, parent.method, context.data.getNumCalls(), context.data.getCumulativeTime(),
						context.data.getMethodTime());
			}
			for (PerfContext child : context.children) {
				add(children, child.method, child.data.getNumCalls(), child.data.getCumulativeTime(), 0);
			}
		}
		// The walk continues below matches too, so a recursive method is counted at each level.
		// Example: a calls m, which calls m. The outer m gives caller a and callee m; the inner m
		// gives caller m.
		for (PerfContext child : context.children) {
			collect(context, child, parents, children);
		}
	}

	/**
	 * Creates a zeroed row the first time a key is seen, then adds the three values into it.
	 */
	private static void add(Map<PerfMethodInfo, long[]> rows, PerfMethodInfo key, long a, long b, long c) {
		long[] v = rows.get(key);
		if (v == null) {
			v = new long[3];
			rows.put(key, v);
		}
		v[0] += a;
		v[1] += b;
		v[2] += c;
	}
}

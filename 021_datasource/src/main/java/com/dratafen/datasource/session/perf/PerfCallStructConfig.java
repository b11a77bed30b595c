package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphEdge;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.util.Categories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The configuration of the call structure views of a performance session. It holds the whole call
 * graph that all views derived from one view share: one node per method, with the metrics over the
 * whole snapshot, and one node per thread.
 */
class PerfCallStructConfig extends CallStructConfig {

	final PerfSnapshotSession session;
	final Categories categories;

	private Map<Object, CCTGraphNode> nodes;
	private CallGraphNode[] allNodes;
	private CallGraphEdge[] allEdges;

	PerfCallStructConfig(PerfSnapshotSession session, Categories categories) {
		this.session = session;
		this.categories = categories;
	}

	/**
	 * @param key a PerfMethodInfo or a thread name
	 */
	synchronized CCTGraphNode getNode(Object key) {
		build();
		return nodes.get(key);
	}

	synchronized CallGraphNode[] getNodes() {
		build();
		return allNodes;
	}

	synchronized CallGraphEdge[] getEdges() {
		build();
		return allEdges;
	}

	private void build() {
		if (nodes != null) {
			return;
		}
		Map<PerfMethodInfo, PerfData> methodData = new LinkedHashMap<PerfMethodInfo, PerfData>();
		Map<PerfMethodInfo, Set<PerfMethodInfo>> calls = new LinkedHashMap<PerfMethodInfo, Set<PerfMethodInfo>>();
		Map<String, Set<PerfMethodInfo>> threadCalls = new LinkedHashMap<String, Set<PerfMethodInfo>>();
		Map<PerfMethodInfo, Integer> onPath = new HashMap<PerfMethodInfo, Integer>();
		Map<String, PerfData> threadData = new LinkedHashMap<String, PerfData>();
		for (Map.Entry<String, List<PerfContext>> thread : session.getThreads().entrySet()) {
			PerfData data = new PerfData();
			Set<PerfMethodInfo> roots = new LinkedHashSet<PerfMethodInfo>();
			for (PerfContext context : thread.getValue()) {
				data.add(context.data, true);
				roots.add(context.method);
				collect(context, methodData, calls, onPath);
			}
			threadData.put(thread.getKey(), data);
			threadCalls.put(thread.getKey(), roots);
		}
		nodes = new LinkedHashMap<Object, CCTGraphNode>();
		List<CallGraphEdge> edges = new ArrayList<CallGraphEdge>();
		for (Map.Entry<PerfMethodInfo, PerfData> entry : methodData.entrySet()) {
			nodes.put(entry.getKey(), new CCTGraphNode(entry.getKey(), entry.getValue()));
		}
		for (Map.Entry<String, PerfData> entry : threadData.entrySet()) {
			CCTGraphNode thread = new CCTGraphNode(entry.getKey(), entry.getValue());
			nodes.put(entry.getKey(), thread);
			for (PerfMethodInfo root : threadCalls.get(entry.getKey())) {
				edges.add(new CallGraphEdge(thread, nodes.get(root)));
			}
		}
		for (Map.Entry<PerfMethodInfo, Set<PerfMethodInfo>> entry : calls.entrySet()) {
			for (PerfMethodInfo callee : entry.getValue()) {
				edges.add(new CallGraphEdge(nodes.get(entry.getKey()), nodes.get(callee)));
			}
		}
		allNodes = nodes.values().toArray(new CallGraphNode[nodes.size()]);
		allEdges = edges.toArray(new CallGraphEdge[edges.size()]);
	}

	/**
	 * Adds the context and what it called to the method metrics and the calls. The cumulative time
	 * of a context counts only where the method is not already on the path (recursion).
	 */
	private static void collect(PerfContext context, Map<PerfMethodInfo, PerfData> methodData,
			Map<PerfMethodInfo, Set<PerfMethodInfo>> calls, Map<PerfMethodInfo, Integer> onPath) {
		PerfData data = methodData.get(context.method);
		if (data == null) {
			data = new PerfData();
			methodData.put(context.method, data);
			calls.put(context.method, new LinkedHashSet<PerfMethodInfo>());
		}
		Integer depth = onPath.get(context.method);
		data.add(context.data, depth == null);
		onPath.put(context.method, depth == null ? 1 : depth + 1);
		for (PerfContext child : context.children) {
			calls.get(context.method).add(child.method);
			collect(child, methodData, calls, onPath);
		}
		if (depth == null) {
			onPath.remove(context.method);
		} else {
			onPath.put(context.method, depth);
		}
	}
}

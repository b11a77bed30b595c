package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.cct.CCTNode;
import com.dratafen.datasource.session.perf.cct.CCTViewData;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the calling context tree and call graph views of a performance session. The initial tree
 * has the threads as roots, or, without threads, the contexts of all threads merged by method.
 * The graph can be limited to the top N methods by one criteria; derived views keep the limit.
 */
class PerfCallStructBuilder extends CallStructBuilder {

	private final PerfCallStructConfig config;
	private final boolean threads;
	private final int topN;
	private final PerfData.Criteria criteria;

	/**
	 * An initial view.
	 */
	PerfCallStructBuilder(PerfCallStructConfig config, boolean threads, int topN, PerfData.Criteria criteria) {
		super(null, INITIAL, null);
		this.config = config;
		this.threads = threads;
		this.topN = topN;
		this.criteria = criteria;
	}

	/**
	 * A view derived from the parent's by an operation on a node.
	 */
	PerfCallStructBuilder(PerfCallStructBuilder parent, int operation, Object node) {
		super(parent, operation, node);
		this.config = parent.config;
		this.threads = parent.threads;
		this.topN = parent.topN;
		this.criteria = parent.criteria;
	}

	/**
	 * The parent's view with the graph limited to the top N methods.
	 */
	PerfCallStructBuilder(PerfCallStructBuilder parent, int topN, PerfData.Criteria criteria) {
		super(parent, LIMIT, null);
		this.config = parent.config;
		this.threads = parent.threads;
		this.topN = topN;
		this.criteria = criteria;
	}

	PerfCallStructBuilder withThreads(boolean wantThreads) {
		return new PerfCallStructBuilder(config, wantThreads, topN, criteria);
	}

	protected CallTreeNode initialTree() {
		CCTNode root = new CCTNode(null, null, null);
		Map<String, List<PerfContext>> all = config.session.getThreads();
		if (threads) {
			for (Map.Entry<String, List<PerfContext>> thread : all.entrySet()) {
				CCTGraphNode node = config.getNode(thread.getKey());
				merge(thread.getValue(), new CCTNode(root, node, node.getMethodData()));
			}
		} else {
			List<PerfContext> roots = new ArrayList<PerfContext>();
			for (List<PerfContext> contexts : all.values()) {
				roots.addAll(contexts);
			}
			merge(roots, root);
		}
		return root;
	}

	/**
	 * Adds one node per method of the contexts under the parent, with the metrics of the contexts
	 * of that method added up.
	 */
	private void merge(List<PerfContext> contexts, CCTNode parent) {
		Map<PerfMethodInfo, List<PerfContext>> byMethod = new LinkedHashMap<PerfMethodInfo, List<PerfContext>>();
		for (PerfContext context : contexts) {
			List<PerfContext> same = byMethod.get(context.method);
			if (same == null) {
				same = new ArrayList<PerfContext>();
				byMethod.put(context.method, same);
			}
			same.add(context);
		}
		for (Map.Entry<PerfMethodInfo, List<PerfContext>> entry : byMethod.entrySet()) {
			update();
			PerfData data = new PerfData();
			List<PerfContext> children = new ArrayList<PerfContext>();
			for (PerfContext context : entry.getValue()) {
				data.add(context.data, true);
				children.addAll(context.children);
			}
			merge(children, new CCTNode(parent, config.getNode(entry.getKey()), data));
		}
	}

	/**
	 * Keeps the threads, and of the methods the top N by the criteria.
	 */
	protected Set<CallGraphNode> limit(Set<CallGraphNode> methods) {
		if (topN <= 0) {
			return methods;
		}
		List<CCTGraphNode> ranked = new ArrayList<CCTGraphNode>();
		for (CallGraphNode node : methods) {
			if (((CCTGraphNode) node).getMethodInfo() != null) {
				ranked.add((CCTGraphNode) node);
			}
		}
		ranked.sort((a, b) -> Long.compare(criteria.getValue(b.getMethodData()), criteria.getValue(a.getMethodData())));
		Set<CallGraphNode> top = new LinkedHashSet<CallGraphNode>(ranked.subList(0, Math.min(topN, ranked.size())));
		Set<CallGraphNode> limited = new LinkedHashSet<CallGraphNode>();
		for (CallGraphNode node : methods) {
			if (((CCTGraphNode) node).getMethodInfo() == null || top.contains(node)) {
				limited.add(node);
			}
		}
		return limited;
	}

	protected CallStructViewData createData(CallTreeNode root, Set<CallGraphNode> visible, String description) {
		return new CCTViewData((CCTNode) root, new CCTViewData.CCTGraphModel(config.getNodes(), config.getEdges(),
				visible, description, topN, criteria));
	}
}

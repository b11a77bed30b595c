/*
 * Holds the state of one heap graph view over a snapshot session: the graph config, the graph
 * builder made from that config, and an optional node of interest. The public constructor gets the
 * config for a single data object and builds the initial graph from it. Expanding references or
 * referrers, or marking a node, returns a new state whose builder the session derives from this
 * state's builder. The new state shares the same session and config, and this state's fields are
 * not reassigned.
 */
package com.dratafen.common.memory.ui.views.heapgraph;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.GraphBuilder;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewConfig;

public class HeapGraphViewState implements IMemoryGraphViewState {
	private MDSnapshotSession session;
	private GraphBuilder builder;
	private ViewConfig config;
	/**
	 * Only callers set and read this value; derived states start with it null.
	 */
	private Object nodeOfInterest;

	/**
	 * The config must be fetched first, because the initial graph is built from it.
	 */
	public HeapGraphViewState(MDSnapshotSession session, DataObject obj) {
		this.session = session;
		this.config = session.getInstanceGraphConfig(obj);
		this.builder = session.initialGraph(config);
	}

	/**
	 * Leaves every field null. The derived-state methods below assign session, builder and
	 * config themselves.
	 */
	public HeapGraphViewState() {
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	public IViewState copy(int newCriteria) {
		return null;
	}

	public void disposeData() {
		builder.dispose();
	}

	public int getCriteria() {
		return 0;
	}

	public ViewBuilder getViewBuilder() {
		return builder;
	}

	public ViewConfig getViewConfig() {
		return config;
	}

	public Object getNodeOfInterest() {
		return nodeOfInterest;
	}

	public void setNodeOfInterest(Object interest) {
		this.nodeOfInterest = interest;
	}

	public IViewState getExpandRefsState(Node node) {
		HeapGraphViewState state = new HeapGraphViewState();
		state.session = session;
		// The session works from this state's builder and returns the builder the new state holds.
		state.builder = session.expandRefs(builder, node);
		state.config = config;
		return state;
	}

	public IViewState getExpandRfrsState(Node node) {
		HeapGraphViewState state = new HeapGraphViewState();
		state.session = session;
		// Follows the same pattern as expanding references, but asks the session to expand the
		// node's referrers.
		state.builder = session.expandRfrs(builder, node);
		state.config = config;
		return state;
	}

	public IViewState getMarkState(Node node, boolean recursive, Node.Mark mark) {
		HeapGraphViewState state = new HeapGraphViewState();
		state.session = session;
		// The recursive flag and the mark are passed to the session unchanged.
		state.builder = session.mark(builder, node, recursive, mark);
		state.config = config;
		return state;
	}

}

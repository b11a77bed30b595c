/*
 * Holds the state of a graph view over a set of instances: the session, the graph config built
 * from the input objects, the builder for the initial graph, a sortBy value reported as the
 * criteria, and an optional node of interest. The query constructor narrows an earlier state: it
 * takes the rows that state's builder currently holds and adds an expression to a fresh config.
 * Expanding references or referrers, or marking a node, returns a new state whose builder the
 * session derives from this state's builder. Session, sortBy and config carry over, but the node
 * of interest does not.
 */
package com.dratafen.common.memory.ui.views.instancesgraph;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.GraphBuilder;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewConfig;

public class InstancesGraphViewState implements IMemoryGraphViewState {
	private MDSnapshotSession session;
	private GraphBuilder builder;
	private ViewConfig config;
	private int sortBy;
	private Object nodeOfInterest;

	/**
	 * sortBy stays 0 here, so getCriteria returns 0 for states made this way.
	 */
	public InstancesGraphViewState(MDSnapshotSession session, DataObject[] input) {
		this.session = session;
		this.config = session.getInstanceGraphConfig(input);
		this.builder = session.initialGraph(config);
	}

	public InstancesGraphViewState(MDSnapshotSession session, int sortBy, DataObject[] input) {
		this.session = session;
		this.sortBy = sortBy;
		this.config = session.getInstanceGraphConfig(input);
		this.builder = session.initialGraph(config);
	}

	public InstancesGraphViewState(InstancesGraphViewState state, InstanceQueryExpr expr) {
		this.session = state.session;
		this.sortBy = state.sortBy;
		// Reads the earlier state's current graph rows rather than its original input.
		this.config = session.getInstanceGraphConfig(state.getViewBuilder().getData().getRows(), expr);
		this.builder = session.initialGraph(config);
	}

	/**
	 * Leaves all fields unset; the derived-state methods fill them in.
	 */
	public InstancesGraphViewState() {
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	public void setNodeOfInterest(Object obj) {
		this.nodeOfInterest = obj;
	}

	public Object getNodeOfInterest() {
		return nodeOfInterest;
	}

	public IViewState copy(int newCriteria) {
		return null;
	}

	public IViewState getExpandRefsState(Node node) {
		InstancesGraphViewState state = new InstancesGraphViewState();
		state.session = session;
		state.sortBy = sortBy;
		// The session works from this state's builder and returns the builder the new state holds.
		state.builder = session.expandRefs(builder, node);
		state.config = config;
		return state;
	}

	public IViewState getExpandRfrsState(Node node) {
		InstancesGraphViewState state = new InstancesGraphViewState();
		state.session = session;
		state.sortBy = sortBy;
		state.builder = session.expandRfrs(builder, node);
		state.config = config;
		return state;
	}

	public IViewState getMarkState(Node node, boolean recursive, Node.Mark mark) {
		InstancesGraphViewState state = new InstancesGraphViewState();
		state.session = session;
		state.sortBy = sortBy;
		state.builder = session.mark(builder, node, recursive, mark);
		state.config = config;
		return state;
	}

	/**
	 * Reports the sortBy value given at construction or carried over from the source state.
	 */
	public int getCriteria() {
		return sortBy;
	}

	public ViewBuilder getViewBuilder() {
		return builder;
	}

	public void disposeData() {
		builder.dispose();
	}

}

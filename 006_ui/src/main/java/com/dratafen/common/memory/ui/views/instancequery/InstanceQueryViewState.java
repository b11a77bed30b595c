/*
 * Holds an instance query over a snapshot: the input objects, a criteria value passed through
 * unchanged, the config the session builds from the input, and the builder made from that config.
 * The second constructor narrows an earlier state by a query expression, so queries can be
 * chained. copy returns this same object whatever criteria it is given.
 */
package com.dratafen.common.memory.ui.views.instancequery;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.datasource.session.md.InstanceQueryViewBuilder;
import com.dratafen.datasource.session.md.InstanceQueryViewConfig;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.query.InstanceQueryExpr;
import com.dratafen.datasource.session.view.DataObject;

public class InstanceQueryViewState implements IMemoryViewState {
	private DataObject[] input;
	private MDSnapshotSession session;
	private int criteria;
	private InstanceQueryViewConfig config;
	private InstanceQueryViewBuilder builder;

	public InstanceQueryViewState(MDSnapshotSession session, DataObject[] input, int criteria) {
		this.input = input;
		this.session = session;
		this.criteria = criteria;
		config = session.getInstanceQueryViewConfig(input);
		builder = session.getInstanceQueryViewBuilder(config);
	}

	public InstanceQueryViewState(InstanceQueryViewState state, InstanceQueryExpr expr) {
		// Uses the rows the earlier state's builder currently holds, not its original input, so
		// the new query runs over the earlier query's result.
		this.input = state.builder.getData().getRows();
		session = state.session;
		criteria = state.criteria;
		// Both the config and the builder are rebuilt; only the session and criteria are carried
		// over.
		config = session.getInstanceQueryViewConfig(input, expr);
		builder = session.getInstanceQueryViewBuilder(config);
	}

	public InstanceQueryViewBuilder getViewBuilder() {
		return builder;
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	public DataObject[] getInput() {
		return input;
	}

	public int getCriteria() {
		return criteria;
	}

	public InstanceQueryViewState copy(int newCriteria) {
		return this;
	}

	public void disposeData() {
		builder.dispose();
	}

}

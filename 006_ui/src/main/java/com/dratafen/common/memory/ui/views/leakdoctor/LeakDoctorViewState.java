/*
 * Holds a leak-doctor session that the snapshot session builds from one data object and a set of
 * categories, and exposes it as this state's view builder. Pruning an edge, restoring one, or
 * moving to the next interesting path each returns a new state that holds the leak-doctor session
 * returned for that step and shares the same snapshot session. No config is kept after
 * construction, and disposeData has an empty body.
 */
package com.dratafen.common.memory.ui.views.leakdoctor;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.LeakDoctorConfig;
import com.dratafen.datasource.session.md.graph.LeakDoctorSession;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.util.Categories;

public class LeakDoctorViewState implements IMemoryViewState {
	private LeakDoctorSession ldSession;
	private MDSnapshotSession session;

	public LeakDoctorViewState(MDSnapshotSession session, DataObject dataObject, Categories categories) {
		this.session = session;
		// The config is used only to obtain the leak-doctor session and is not stored.
		LeakDoctorConfig config = session.getLeakDoctorConfig(dataObject, categories);
		ldSession = session.getLeakDoctor(config);
	}

	/**
	 * Used by the derived-state methods, which assign both fields themselves.
	 */
	public LeakDoctorViewState() {
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	public IViewState copy(int newCriteria) {
		return null;
	}

	public void disposeData() {
	}

	public int getCriteria() {
		return 0;
	}

	public ViewBuilder getViewBuilder() {
		// Compiles only because LeakDoctorSession is a ViewBuilder type, so views read leak-doctor
		// data through the builder interface.
		return ldSession;
	}

	public LeakDoctorViewState getPruneEdgeState(ReferrerNode toPrune) {
		LeakDoctorViewState state = new LeakDoctorViewState();
		state.session = session;
		// The session receives this state's leak-doctor session and returns the one the new state
		// holds.
		state.ldSession = session.removeEdge(ldSession, toPrune);
		return state;
	}

	public LeakDoctorViewState getRestoreEdgeState(ReferrerNode toRestore) {
		LeakDoctorViewState state = new LeakDoctorViewState();
		state.session = session;
		state.ldSession = session.restoreEdge(ldSession, toRestore);
		return state;
	}

	public LeakDoctorViewState getNextInterestingPathState(ReferrerNode node) {
		LeakDoctorViewState state = new LeakDoctorViewState();
		state.session = session;
		state.ldSession = session.nextInterestingPath(ldSession, node);
		return state;
	}

}

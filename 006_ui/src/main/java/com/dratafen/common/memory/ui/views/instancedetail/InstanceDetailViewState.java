/*
 * Holds a snapshot session, the selected instance objects and the view builder the session returns
 * for them, built once in the constructor. Nothing here rebuilds that builder, and disposeData
 * releases it.
 */
package com.dratafen.common.memory.ui.views.instancedetail;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;

public class InstanceDetailViewState implements IMemoryViewState {
	private MDSnapshotSession session;
	private ViewBuilder builder;
	private DataObject[] instance;

	public InstanceDetailViewState(MDSnapshotSession session, DataObject[] obj) {
		this.session = session;
		this.instance = obj;
		this.builder = session.getInstanceGraph(obj);
	}

	public InstanceDetailViewState(MDSnapshotSession session, DataObject obj) {
		this.session = session;
		// The field keeps a one-element array so both constructors store the same shape, but the
		// session is asked with the single object itself rather than with the array.
		instance = new DataObject[] { obj };
		this.builder = session.getInstanceGraph(obj);
	}

	public MDSnapshotSession getSnapshotSession() {
		return session;
	}

	public IViewState copy(int newCriteria) {
		return null;
	}

	public int getCriteria() {
		return 0;
	}

	public ViewBuilder getViewBuilder() {
		return builder;
	}

	public void disposeData() {
		builder.dispose();
	}

}

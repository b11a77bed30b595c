/*
 * Extends the view state contract with access to the snapshot session a memory view state reads
 * from.
 */
package com.dratafen.common.memory.ui.views;

import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;

public interface IMemoryViewState extends IViewState{

	/**
	 * @return retrieve the snapshot session.
	 */
	public MDSnapshotSession getSnapshotSession();
}

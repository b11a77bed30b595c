/*
 * Supplies the analysis broker for coverage sessions; its snapshot factory returns a new
 * CoverageSnapshot on each call.
 */
package com.dratafen.eclipse.coverage.ui.runtime;

import com.dratafen.common.coverage.snapshot.CoverageSnapshot;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.eclipse.core.ui.runtime.PluginAnalysisBroker;

public class CoverageAnalysisBroker extends PluginAnalysisBroker {

	public Snapshot createSnapshot() {
		return new CoverageSnapshot();
	}
}

package com.dratafen.eclipse.memory.ui.runtime;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.eclipse.core.ui.runtime.PluginAnalysisBroker;

/**
 * An analysis broker class for DrataFen Memory that creates memory snapshots
 *
 */
public class MemoryAnalysisBroker extends
    PluginAnalysisBroker {

  /**
   * Simple constructor
   */
  public MemoryAnalysisBroker() {
    // Nothing to do
  } // end MemoryAnalysisBroker()
  
  /**
   * Returns a new MemorySnapshot on every call. MemoryConnectListener installs this broker for
   * memory sessions.
   */
  @Override
  public Snapshot createSnapshot() {
    return new MemorySnapshot();
  } // end createSnapshot()

} // end MemoryAnalysisBroker

package com.dratafen.common.runtime.session;

import com.dratafen.common.snapshot.Snapshot;

/**
 * Encapsulation of the analysis to the session
 */
public abstract class AnalysisBroker
{

   /**
    * Implementations supply new snapshot objects, the snapshot directory, and registration with
    * the session.
    */
   public abstract Snapshot createSnapshot();
   public abstract String getSnapshotDirectory();

   /** add the snapshot to the session */
   public abstract void addSnapshot( Snapshot snapshot, final String fileName);
}

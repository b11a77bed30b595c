/*
 * Keeps at most one Snapshot per integer analysis type in one shared registry, handing them out by
 * type and closing them when released.
 */
package com.dratafen.eclipse.snapshot.core;

import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.datasource.session.SnapshotSessionException;

import java.util.Hashtable;

public class SnapshotManager {

    private static SnapshotManager instance;
    private Hashtable<Integer, Snapshot> currentSnapshots;    

    private SnapshotManager() {
        this.currentSnapshots = new Hashtable<Integer, Snapshot>();
    }

    public static SnapshotManager getInstance() {
        if (instance == null) {
            instance = new SnapshotManager();
        }
        return instance;
    }

    public Snapshot getSnapshot(Integer analysisType) {
        return currentSnapshots.get(analysisType);
    }

    public void addSnapshot(Integer analysisType, Snapshot snapshot) {
        // Replaces any earlier snapshot for this type without closing it; Hashtable throws
        // NullPointerException on a null key or snapshot.
        currentSnapshots.put(analysisType, snapshot);
    }

    public void closeSnapshot(Integer analysisType) {
        // Removing first drops the entry even if close fails; an absent type is ignored.
        Snapshot snap = currentSnapshots.remove(analysisType);
        if (snap != null) {
            try {
                snap.close();
            } catch (SnapshotSessionException e) {
                // do nothing
            }
        }
    }
}

package com.dratafen.common.memory.ui.snapshot;

import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.snapshot.SnapshotExecutionLog;

import java.util.List;

/**
 * Execution log of a memory snapshot.
 *
 */
public class MemoryExecutionLog extends SnapshotExecutionLog {

	/**
	 * 
	 * @param snapshot - snapshot whose execution log is shown.
	 */
	public MemoryExecutionLog(Snapshot snapshot) {
		super(snapshot);
	}
	
	/*
	 * @see com.dratafen.common.ui.snapshot.SnapshotExecutionLog#classifyProperty(java.lang.String, java.util.List, java.util.List)
	 */
	protected boolean classifyProperty(String property, List<String> actual, List<String> requested) {
		// Claims no property and adds nothing to either list.
		return false;
	}
	
	
}

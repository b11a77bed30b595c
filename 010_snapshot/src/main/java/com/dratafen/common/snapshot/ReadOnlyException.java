package com.dratafen.common.snapshot;

import java.io.IOException;

/**
 * Thrown by loadSnapshotData when the snapshot file is not writable.
 */
public class ReadOnlyException extends IOException {

	/**
	 * To be issued when a snapshot file is opened in readonly mode
	 */
	public ReadOnlyException() {
		super();
	}
}

package com.dratafen.datasource.session;

import java.util.Properties;

/**
 * An open snapshot file of one kind (performance, coverage or memory). The session keeps what it
 * needs in memory, so it does not depend on the file it was opened from once it is open.
 */
public abstract class SnapshotSession {

	/**
	 * What the header of a snapshot file tells about the profiled program and the snapshot.
	 */
	public static interface SnapshotInfo {

		public String getProgramName();

		/**
		 * @return the start of the profiled program, in nanoseconds since the epoch
		 */
		public long getProgramStartTime();

		/**
		 * @return the time of the snapshot, in nanoseconds since the program start
		 */
		public long getSnapshotTime();

		public boolean hasExecutionLog();

		/**
		 * @return the execution log, empty if the snapshot has none
		 */
		public Properties getExecutionLog();

		/**
		 * @return true if the snapshot was imported rather than taken by the profiler
		 */
		public boolean wasImported();
	}

	public abstract SnapshotInfo getSnapshotInfo();

	public Properties getExecutionLog() throws SnapshotSessionException {
		return getSnapshotInfo().getExecutionLog();
	}

	/**
	 * Writes a full copy of the snapshot to the given file; the session stays open.
	 */
	public abstract void saveAs(String absolutePath) throws SnapshotSessionException;

	/**
	 * Frees the data of the session.
	 */
	public abstract void close() throws SnapshotSessionException;
}

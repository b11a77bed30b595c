package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;

/**
 * Opens performance snapshot files (header kind 1).
 */
public class PerfSnapshotSessionFactory {

	private PerfSnapshotSessionFactory() {
	}

	/**
	 * @param tempDir not used: the session keeps its data in memory
	 */
	public static PerfSnapshotSession getSnapshotSession(String path, String tempDir) throws SnapshotSessionException {
		return SnapshotHeader.open(path, SnapshotHeader.PERFORMANCE, "performance", PerfSnapshotSession::new); //$NON-NLS-1$
	}

	/**
	 * Reads only the header of the file.
	 */
	public static SnapshotSession.SnapshotInfo getSnapshotInfo(String absolutePath) throws SnapshotSessionException {
		return SnapshotHeader.read(absolutePath).checkKind(SnapshotHeader.PERFORMANCE, "performance", absolutePath); //$NON-NLS-1$
	}
}

/*
 * Picks the reader for a snapshot file by the kind in its header and hands the whole file to the
 * coverage, performance or memory factory. Both public methods read the header here first, and the
 * chosen factory then opens the file again by its path.
 */
package com.dratafen.datasource.session;

import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.datasource.session.perf.PerfSnapshotSessionFactory;

/**
 * Opens snapshot files of any kind: it reads the kind from the file's header and hands the file to
 * the factory of that kind.
 */
public class SnapshotSessionFactory {

	private SnapshotSessionFactory() {
	}

	/**
	 * Reads only the header of the file.
	 */
	public static SnapshotSession.SnapshotInfo getSnapshotInfo(String absolutePath) throws SnapshotSessionException {
		// Only the kind is used from this header; the factory reads the header again and checks
		// the kind itself.
		SnapshotHeader header = SnapshotHeader.read(absolutePath);
		switch (header.getKind()) {
		case SnapshotHeader.PERFORMANCE:
			return PerfSnapshotSessionFactory.getSnapshotInfo(absolutePath);
		case SnapshotHeader.COVERAGE:
			return CovSnapshotSessionFactory.getSnapshotInfo(absolutePath);
		case SnapshotHeader.MEMORY:
			return MDSnapshotSessionFactory.getSnapshotInfo(absolutePath);
		default:
			throw unknownKind(absolutePath, header);
		}
	}

	/**
	 * The temporary directory is passed through unchanged; the coverage factory ignores it.
	 */
	public static SnapshotSession getSnapshotSession(String fileName, String tempDir) throws SnapshotSessionException {
		SnapshotHeader header = SnapshotHeader.read(fileName);
		switch (header.getKind()) {
		case SnapshotHeader.PERFORMANCE:
			return PerfSnapshotSessionFactory.getSnapshotSession(fileName, tempDir);
		case SnapshotHeader.COVERAGE:
			return CovSnapshotSessionFactory.getSnapshotSession(fileName, tempDir);
		case SnapshotHeader.MEMORY:
			return MDSnapshotSessionFactory.createMDSnapshotSession(fileName, tempDir);
		default:
			throw unknownKind(fileName, header);
		}
	}

	/**
	 * Returned rather than thrown, so that each switch can end in a throw and the compiler sees no
	 * missing return.
	 */
	private static SnapshotSessionException unknownKind(String fileName, SnapshotHeader header) {
		return new SnapshotSessionException("No reader for snapshots of kind " + header.getKind() + ": " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

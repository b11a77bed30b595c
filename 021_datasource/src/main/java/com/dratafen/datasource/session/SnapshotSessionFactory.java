package com.dratafen.datasource.session;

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
		SnapshotHeader header = SnapshotHeader.read(absolutePath);
		switch (header.getKind()) {
		case SnapshotHeader.PERFORMANCE:
			return PerfSnapshotSessionFactory.getSnapshotInfo(absolutePath);
		// Coverage and memory snapshots answer with their header until their own factories
		// (CovSnapshotSessionFactory, MDSnapshotSessionFactory) take over here.
		case SnapshotHeader.COVERAGE:
		case SnapshotHeader.MEMORY:
			return header;
		default:
			throw unknownKind(absolutePath, header);
		}
	}

	public static SnapshotSession getSnapshotSession(String fileName, String tempDir) throws SnapshotSessionException {
		SnapshotHeader header = SnapshotHeader.read(fileName);
		switch (header.getKind()) {
		case SnapshotHeader.PERFORMANCE:
			return PerfSnapshotSessionFactory.getSnapshotSession(fileName, tempDir);
		default:
			throw unknownKind(fileName, header);
		}
	}

	private static SnapshotSessionException unknownKind(String fileName, SnapshotHeader header) {
		return new SnapshotSessionException("No reader for snapshots of kind " + header.getKind() + ": " + fileName); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

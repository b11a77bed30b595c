package com.dratafen.datasource.session.cov;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;

/**
 * An open coverage snapshot (header kind 2). The file format is described in
 * {@link CovSnapshotSessionFactory}; the session keeps the classes in memory.
 */
public class CovSnapshotSession extends SnapshotSession {

	/**
	 * What the header of a coverage snapshot tells.
	 */
	public static interface CovSnapshotInfo extends SnapshotSession.SnapshotInfo {

		public boolean hasLineData();

		public boolean hasConditionData();

		public boolean hasAbstractMethods();

		public int getSequenceNumber();
	}

	private final CovSnapshotInfo info;
	private volatile ClassData[] classes;

	CovSnapshotSession(CovSnapshotInfo info, ClassData[] classes) {
		this.info = info;
		this.classes = classes;
	}

	public CovSnapshotInfo getSnapshotInfo() {
		return info;
	}

	public ClassData[] getClassData() throws SnapshotSessionException {
		ClassData[] data = classes;
		if (data == null) {
			throw new SnapshotSessionException("Snapshot session is closed"); //$NON-NLS-1$
		}
		return data;
	}

	public void saveAs(String absolutePath) throws SnapshotSessionException {
		CovSnapshotSessionFactory.createSnapshot(absolutePath, info, getClassData());
	}

	public void close() {
		classes = null;
	}
}

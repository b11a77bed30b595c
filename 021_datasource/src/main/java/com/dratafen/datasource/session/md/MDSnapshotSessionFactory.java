package com.dratafen.datasource.session.md;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.util.Task;

import java.util.List;

/**
 * Opens memory snapshot files (header kind 8) and imports heap dumps into them.
 */
public class MDSnapshotSessionFactory {

	private MDSnapshotSessionFactory() {
	}

	/**
	 * @param tempDir not used: the session keeps its data in memory
	 */
	public static MDSnapshotSession createMDSnapshotSession(String snapshotPath, String tempDir) throws SnapshotSessionException {
		return SnapshotHeader.open(snapshotPath, SnapshotHeader.MEMORY, "memory", MDSnapshotSession::new); //$NON-NLS-1$
	}

	/**
	 * Reads only the header of the file.
	 */
	public static MDSnapshotSession.MDSnapshotInfo getSnapshotInfo(String snapshotPath) throws SnapshotSessionException {
		return new MDSnapshotSession.Info(SnapshotHeader.read(snapshotPath).checkKind(SnapshotHeader.MEMORY, "memory", snapshotPath)); //$NON-NLS-1$
	}

	/**
	 * Imports a binary or text HPROF dump, gzip compressed or not: each heap dump in it becomes
	 * <code>outputDir/namePrefix&lt;n&gt;.jph</code>, whose path is added to convertedPaths.
	 */
	public static Task newHprofDumpTask(String dumpPath, String namePrefix, String outputDir, List<String> convertedPaths) {
		return new HprofImporter(dumpPath, namePrefix, outputDir, convertedPaths);
	}

	/**
	 * Imports an IBM portable heap dump into the snapshot outputPath.
	 */
	public static Task newPortableHeapDumpTask(String phdPath, String outputPath, String tempDir) {
		return new PhdImporter(phdPath, outputPath, tempDir);
	}

	/**
	 * Imports an IBM classic text heap dump into the snapshot outputPath.
	 */
	public static Task newTextDumpTask(String textDumpPath, String outputPath, String tempDir) {
		return new IbmTextImporter(textDumpPath, outputPath, tempDir);
	}
}

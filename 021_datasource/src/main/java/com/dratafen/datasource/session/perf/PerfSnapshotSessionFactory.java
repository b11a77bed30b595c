package com.dratafen.datasource.session.perf;

import com.dratafen.datasource.session.SnapshotHeader;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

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
		byte[] file;
		try {
			file = Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read snapshot " + path, e); //$NON-NLS-1$
		}
		try {
			InputStream in = new ByteArrayInputStream(file);
			SnapshotHeader header = SnapshotHeader.read(in).checkKind(SnapshotHeader.PERFORMANCE, "performance", path); //$NON-NLS-1$
			return new PerfSnapshotSession(header, file,
					new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new SnapshotSessionException("Cannot read snapshot " + path, e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads only the header of the file.
	 */
	public static SnapshotSession.SnapshotInfo getSnapshotInfo(String absolutePath) throws SnapshotSessionException {
		return SnapshotHeader.read(absolutePath).checkKind(SnapshotHeader.PERFORMANCE, "performance", absolutePath); //$NON-NLS-1$
	}
}

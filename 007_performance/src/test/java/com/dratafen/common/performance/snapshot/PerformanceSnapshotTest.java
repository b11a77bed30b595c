/*
 * Tests PerformanceSnapshot on small snapshot files written into a temporary folder. The first
 * test reads header values, loads the session, saves a temporary snapshot to a new file, and
 * closes the snapshot. The second rejects a snapshot whose kind is not a performance snapshot. The
 * calls go in order: setPhysicalFile reads the header, then loadSnapshotData builds the session,
 * then save and close work on it.
 */
package com.dratafen.common.performance.snapshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.session.SnapshotSessionException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerformanceSnapshotTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The header ends at "end header". The asserts read both times divided by 1,000,000:
	 * 1700000000000000000 becomes 1700000000000, and 2500000000 becomes 2500. A header line that
	 * starts with "log." becomes an execution-log property without that prefix.
	 */
	private static final String SNAPSHOT = "DrataFen snapshot\nkind=1\nprogram=demo.Main\n"
			+ "program_start_time=1700000000000000000\nsnapshot_time=2500000000\n"
			+ "log.dratafen.general.program=demo.Main\nend header\n"
			+ "method 1 demo.Main main ([Ljava/lang/String;)V Main.java 10\nthread main\ncall 1 1 1 20 20 0 0\n";

	private File write(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void openSaveAndClose() throws Exception {
		File file = write("run.txt", SNAPSHOT);
		PerformanceSnapshot snapshot = new PerformanceSnapshot();
		snapshot.setPhysicalFile(file);
		assertEquals("demo.Main", snapshot.getApplicationName());
		assertEquals(1700000000000L, snapshot.getApplicationStartTime());
		assertEquals(2500, snapshot.getSnapshotTime());
		assertTrue(snapshot.hasExecutionLog());
		assertEquals("demo.Main", snapshot.getExecutionLog().getProperty("dratafen.general.program"));

		snapshot.loadSnapshotData(tmp.getRoot().getPath());
		assertNotNull(snapshot.getSnapshotSession());
		// Because the snapshot is temporary, save moves it. The old file is gone, the new path
		// becomes the physical file, and the bytes are unchanged.
		snapshot.setTemporary(true);
		File dest = new File(tmp.getRoot(), "saved.txt");
		snapshot.save(dest, tmp.getRoot().getPath());
		assertFalse(file.exists());
		assertSame(dest, snapshot.getPhysicalFile());
		assertArrayEquals(SNAPSHOT.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dest.toPath()));

		// While the snapshot is being diffed, close refuses and keeps the session. Once the diff
		// flag is cleared, close succeeds and drops the session.
		snapshot.setBeingDiffed(true);
		assertFalse(snapshot.close());
		assertNotNull(snapshot.getSnapshotSession());
		snapshot.setBeingDiffed(false);
		assertTrue(snapshot.close());
		assertNull(snapshot.getSnapshotSession());
	}

	@Test
	public void aCoverageSnapshotIsNotOpenedAsPerformance() throws Exception {
		PerformanceSnapshot snapshot = new PerformanceSnapshot();
		snapshot.setPhysicalFile(write("cov.jpc", "DrataFen snapshot\nkind=2\nprogram=cov\nend header\n"));
		// With kind=2 the header is not taken as a performance header, so the name falls back to
		// "Unknown Application".
		assertEquals("Unknown Application", snapshot.getApplicationName());
		try {
			snapshot.loadSnapshotData(tmp.getRoot().getPath());
			fail();
		} catch (SnapshotSessionException e) {
			// A failed load leaves no session behind.
			assertNull(snapshot.getSnapshotSession());
		}
	}
}

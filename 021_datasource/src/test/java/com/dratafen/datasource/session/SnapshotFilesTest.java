package com.dratafen.datasource.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.session.perf.PerfSnapshotSessionFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The snapshot header: reading the info without the body, telling the kinds apart, refusing what
 * is no snapshot.
 */
public class SnapshotFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String text) throws IOException {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getAbsolutePath();
	}

	@Test
	public void infoIsReadFromTheHeaderOfTheExample() throws Exception {
		String path = new File(getClass().getResource("/example-performance-snapshot.txt").toURI()).getPath();
		SnapshotSession.SnapshotInfo info = SnapshotSessionFactory.getSnapshotInfo(path);
		assertEquals("demo.Main", info.getProgramName());
		assertEquals(1700000000000000000L, info.getProgramStartTime());
		assertEquals(2500000000L, info.getSnapshotTime());
		assertFalse(info.wasImported());
		assertTrue(info.hasExecutionLog());
		assertEquals("1.0", info.getExecutionLog().getProperty("dratafen.general.version"));
	}

	@Test
	public void coverageAndMemoryHeadersAreToldApart() throws Exception {
		String cov = write("DrataFen snapshot\nkind=2\nprogram=cov\nimported=true\nend header\nbinary body\u0000");
		String mem = write("DrataFen snapshot\r\nkind=8\r\nprogram=mem\r\nend header\r\n");
		SnapshotSession.SnapshotInfo info = SnapshotSessionFactory.getSnapshotInfo(cov);
		assertEquals("cov", info.getProgramName());
		assertTrue(info.wasImported());
		assertFalse(info.hasExecutionLog());
		assertEquals("mem", SnapshotSessionFactory.getSnapshotInfo(mem).getProgramName());
		for (String path : new String[] { cov, mem }) {
			try {
				PerfSnapshotSessionFactory.getSnapshotInfo(path);
				fail("not a performance snapshot: " + path);
			} catch (SnapshotSessionException e) {
				assertTrue(e.getMessage().contains("Not a performance snapshot"));
			}
		}
	}

	@Test
	public void aFileThatIsNoSnapshotIsRefused() throws Exception {
		String[] paths = { write("PK\u0003\u0004 no newline in here"), write(""),
				write("DrataFen snapshot\nkind=1\nprogram=x\n"), write("DrataFen snapshot\nkind=one\nend header\n"),
				write("DrataFen snapshot\nprogram=x\nend header\n"), write("DrataFen snapshot\nkind=5\nend header\n"),
				new File(tmp.getRoot(), "missing").getPath() };
		for (String path : paths) {
			try {
				SnapshotSessionFactory.getSnapshotInfo(path);
				fail("info of " + path);
			} catch (SnapshotSessionException e) {
			}
			try {
				SnapshotSessionFactory.getSnapshotSession(path, tmp.getRoot().getPath());
				fail("session of " + path);
			} catch (SnapshotSessionException e) {
			}
		}
	}

	@Test
	public void deepestKnownMessageIsTheInnermostOne() {
		SnapshotSessionException e = new SnapshotSessionException("outer",
				new IOException("middle", new IllegalStateException((String) null)));
		assertEquals("middle", e.getDeepestKnownMessage());
		assertEquals("outer", new SnapshotSessionException("outer").getDeepestKnownMessage());
	}
}

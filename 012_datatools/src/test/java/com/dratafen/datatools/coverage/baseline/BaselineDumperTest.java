/*
 * Runs BaselineDumper over archives built in a temporary folder and checks the snapshot it writes.
 * A baseline lists every matched method with nothing hit, and it merges with a real run through
 * SnapshotMerger. It is written even when nothing matches. The input class file is SourceData's
 * own, copied from the test class path, so the expected class name and source file are known in
 * advance. A damaged archive placed before a good one on the class path must be reported through
 * the shared logger while the good archive is still searched.
 */
package com.dratafen.datatools.coverage.baseline;

import static com.dratafen.datatools.coverage.CovData.cls;
import static com.dratafen.datatools.coverage.CovData.method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.coverage.CovData;
import com.dratafen.datatools.coverage.merge.SnapshotMerger;
import com.dratafen.datatools.coverage.source.SourceData;
import com.dratafen.util.logging.CommonLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaselineDumperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Wraps the named java.util.logging logger, so the third test can attach a handler to that
	 * same logger and catch the dumper's warnings.
	 */
	private static final CommonLogger LOG = CommonLogger.create(Logger.getLogger("baseline"));

	/**
	 * Resolves a name inside the per-test temporary folder.
	 */
	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void aBaselineFromAJarHasEveryLineMissedAndMergesWithARun() throws Exception {
		// Resource name of SourceData's class file; it becomes the jar's only entry.
		String entry = SourceData.class.getName().replace('.', '/') + ".class";
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(path("app.jar")));
				InputStream in = SourceData.class.getClassLoader().getResourceAsStream(entry)) {
			jar.putNextEntry(new ZipEntry(entry));
			in.transferTo(jar);
		}
		// The output name has no extension, and the dumper writes base.jpc. The argument 1 yields
		// line data and a granularity of line in the log, while 0 in the other tests yields
		// method.
		new BaselineDumper(path("base"), LOG, "demo", path("app.jar"), 1,
				new ClassMethodMatcher("com.dratafen.datatools.coverage.source.*:include")).process();

		CovSnapshotSession base = CovSnapshotSessionFactory.getSnapshotSession(path("base.jpc"), null);
		assertTrue(base.getSnapshotInfo().hasLineData());
		// A freshly dumped baseline carries a snapshot time of zero.
		assertEquals(0, base.getSnapshotInfo().getSnapshotTime());
		assertEquals("line", base.getExecutionLog().getProperty("dratafen.actual.-jp_granularity"));
		ClassData[] classes = base.getClassData();
		assertEquals(1, classes.length);
		assertEquals("com/dratafen/datatools/coverage/source/SourceData", classes[0].getName());
		assertEquals("SourceData.java", classes[0].getSrcFile());
		Model baseModel = new Model(base, "demo");
		int methods = baseModel.getRoot().getTotalMethods();
		int lines = baseModel.getRoot().getTotalLines();
		// Every line is missed, and each method contributes at least one line, so the line total
		// is never below the method total.
		assertEquals(7, methods); // <init> and the six accessors
		assertEquals(0, baseModel.getRoot().getHitMethods());
		assertEquals(lines, baseModel.getRoot().getMissedLines(false));
		assertTrue(lines >= methods);

		// a run of the same class that called one method
		MethodData m = classes[0].getMethods()[1];
		// Marks each line of the second method that has code as hit and the rest as no-code; a
		// three-line method whose middle line has no code gives "H.H".
		StringBuilder ran = new StringBuilder();
		for (int i = 0; i < m.getNumLines(); i++) {
			ran.append(m.lineHasCode(i) ? 'H' : '.');
		}
		// Copying both checksums from the baseline makes the merger treat the run's method as the
		// same method, not as a conflicting one.
		CovData.write(path("run.jpc"), "demo", cls(classes[0].getName(), "SourceData.java",
				method(m.getName(), m.getSig(), m.getStartLine(), true, ran.toString())
						.crc(m.getMethodChecksum(), m.getLineChecksum())));
		// The baseline comes first and the run second; the result is read back from whatever name
		// the merger reports.
		SnapshotMerger merger = new SnapshotMerger(new String[] { path("base.jpc"), path("run.jpc") }, path("all.jpc"),
				SnapshotMerger.OVERWRITE, false, false, false, LOG, null);
		merger.process();
		Model all = new Model(CovSnapshotSessionFactory.getSnapshotSession(merger.getOutputFileName(), null), "demo");
		assertEquals(methods, all.getRoot().getTotalMethods());
		assertEquals(1, all.getRoot().getHitMethods());
		assertEquals(lines, all.getRoot().getTotalLines());
		// Missed lines drop by the number of H characters, so 3 hit lines out of 10 leave 7
		// missed; the line and method totals stay as in the baseline.
		assertEquals(lines - ran.toString().replace(".", "").length(), all.getRoot().getMissedLines(false));
	}

	@Test
	public void aMethodLevelBaselineOfNothingIsStillWritten() throws Exception {
		// The class path names a file that does not exist, the matcher is the default one and the
		// program name is null, yet empty.jpc is still produced with no classes.
		new BaselineDumper(path("empty"), LOG, null, path("nothing-here"), 0, new ClassMethodMatcher()).process();
		CovSnapshotSession empty = CovSnapshotSessionFactory.getSnapshotSession(path("empty.jpc"), null);
		assertFalse(empty.getSnapshotInfo().hasLineData());
		assertEquals(0, empty.getClassData().length);
		assertEquals("method", empty.getExecutionLog().getProperty("dratafen.actual.-jp_granularity"));
	}

	@Test
	public void aDamagedArchiveIsReportedAndTheRestOfTheClasspathIsSearched() throws Exception {
		String entry = SourceData.class.getName().replace('.', '/') + ".class";
		try (ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(path("good.jar")));
				InputStream in = SourceData.class.getClassLoader().getResourceAsStream(entry)) {
			jar.putNextEntry(new ZipEntry(entry));
			in.transferTo(jar);
		}
		// a deflated readme whose compressed data is damaged, then a class
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Both entries use ZipOutputStream's default deflate method, and the class entry gets no
		// bytes, so what follows the damaged data is only archive structure.
		try (ZipOutputStream jar = new ZipOutputStream(bytes)) {
			jar.putNextEntry(new ZipEntry("readme.txt"));
			jar.write(new byte[2000]);
			jar.putNextEntry(new ZipEntry(entry));
		}
		byte[] bad = bytes.toByteArray();
		// Four bytes of the in-memory archive are set to 0xff before it is saved as bad.jar, so
		// reading it fails while the file still exists.
		for (int i = 40; i < 44; i++) {
			bad[i] = (byte) 0xff;
		}
		Files.write(new File(path("bad.jar")).toPath(), bad);
		final List<String> warnings = new ArrayList<String>();
		// Collects only WARNING-level messages; flush and close have nothing to release.
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				if (r.getLevel() == Level.WARNING) {
					warnings.add(r.getMessage());
				}
			}
			public void flush() {}
			public void close() {}
		};
		// The handler goes on the same named logger that LOG wraps, and the finally block removes
		// it because that logger outlives the test.
		Logger.getLogger("baseline").addHandler(handler);
		try {
			// bad.jar comes first on the class path, so good.jar is only reached if the dumper
			// carries on after the failure.
			new BaselineDumper(path("base"), LOG, "demo", path("bad.jar") + File.pathSeparator + path("good.jar"), 0,
					new ClassMethodMatcher("com.dratafen.datatools.coverage.source.*:include")).process();
		} finally {
			Logger.getLogger("baseline").removeHandler(handler);
		}

		// Exactly one class, found in good.jar, and a warning naming bad.jar are expected; the
		// warning list doubles as the failure message.
		assertEquals(1, CovSnapshotSessionFactory.getSnapshotSession(path("base.jpc"), null).getClassData().length);
		assertTrue(warnings.toString(), warnings.toString().contains(path("bad.jar")));
	}
}

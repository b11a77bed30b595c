/*
 * Writes small coverage snapshots with CovData, merges them with SnapshotMerger and reads the
 * result back through the coverage session factory and Model. The tests cover how line and
 * condition hits combine and what happens to methods whose checksums differ. They also cover the
 * KEEP, PROMPT and OVERWRITE choices for an output file that already exists, and cancelling part
 * way through. getOutputFileName is the check throughout: a canonical path after a written merge,
 * and null where the output was refused.
 */
package com.dratafen.datatools.coverage.merge;

import static com.dratafen.datatools.coverage.CovData.cls;
import static com.dratafen.datatools.coverage.CovData.method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datatools.coverage.CovData;
import com.dratafen.util.logging.CommonLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SnapshotMergerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Wraps the named java.util.logging logger that the mergers report through.
	 */
	private static final CommonLogger LOG = CommonLogger.create(Logger.getLogger("merge"));

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void aLineHitInAnyInputIsHitInTheResult() throws Exception {
		CovData.write(path("a.jpc"), "demo", cls("com/acme/Shop", "Shop.java",
				method("buy", "(I)V", 10, true, "Hxx").cond(10, 0x9a, true, false),
				method("idle", "()V", 20, false, "x")));
		CovData.write(path("b.jpc"), "demo", cls("com/acme/Shop", "Shop.java",
				method("buy", "(I)V", 10, true, "xxH").cond(10, 0x9a, false, true),
				method("idle", "()V", 20, false, "x")));
		// The output name has no extension; the merger appends .jpc and returns the canonical
		// path, as the next assertion checks.
		SnapshotMerger merger = new SnapshotMerger(new String[] { path("a.jpc"), path("b.jpc") }, path("ab"),
				SnapshotMerger.KEEP, false, false, true, LOG, tmp.getRoot().getPath());
		merger.process();

		assertEquals(new File(path("ab.jpc")).getCanonicalPath(), merger.getOutputFileName());
		CovSnapshotSession merged = CovSnapshotSessionFactory.getSnapshotSession(merger.getOutputFileName(), null);
		// The merged log counts the inputs and keeps an input's properties under a numbered
		// dratafen.merge prefix.
		assertEquals("2", merged.getExecutionLog().getProperty("dratafen.merge.num_snapshots"));
		assertEquals("demo", merged.getExecutionLog().getProperty("dratafen.merge.1.dratafen.general.program"));
		Iterator<ClassNode> classes = new Model(merged, "demo").getClasses();
		ClassNode shop = classes.next();
		MethodNode buy = (MethodNode) shop.getChildren().get(0);
		assertEquals(1, buy.wasHit(10));
		assertEquals(0, buy.wasHit(11));
		assertEquals(1, buy.wasHit(12));
		assertEquals(0, buy.getMissedConditionCount(10));
		assertEquals(2, shop.getTotalMethods());
		assertEquals(1, shop.getHitMethods());
		// The same class in both inputs yields a single merged class.
		assertTrue(!classes.hasNext());
	}

	@Test
	public void conflictingMethodsAreKeptOrDroppedAndAnExistingOutputIsKept() throws Exception {
		// The line checksums match but the method checksums differ (1 and 2), so the two versions
		// of A.f conflict.
		CovData.write(path("a.jpc"), "demo", cls("A", "A.java", method("f", "()V", 1, true, "H").crc(1, 1)));
		CovData.write(path("b.jpc"), "demo", cls("A", "A.java", method("f", "()V", 1, false, "x").crc(2, 1)));
		// missing.jpc does not exist, yet the first two merges below still write output from the
		// other inputs.
		String[] inputs = { path("a.jpc"), path("b.jpc"), path("missing.jpc") };

		// With the fifth argument true, both versions of f are kept, giving two methods; the next
		// merge sets it false and drops the conflicting method, giving none.
		new SnapshotMerger(inputs.clone(), path("keep.jpc"), SnapshotMerger.OVERWRITE, true, true, false,
				LOG, null).process();
		assertEquals(2, new Model(CovSnapshotSessionFactory.getSnapshotSession(path("keep.jpc"), null), "").getRoot()
				.getTotalMethods());

		new SnapshotMerger(inputs.clone(), path("drop.jpc"), SnapshotMerger.OVERWRITE, true, false, false,
				LOG, null).process();
		assertEquals(0, new Model(CovSnapshotSessionFactory.getSnapshotSession(path("drop.jpc"), null), "").getRoot()
				.getTotalMethods());

		// drop.jpc now exists and KEEP refuses to replace it. Any SnapshotException is swallowed,
		// so the null output name is what gets checked.
		SnapshotMerger kept = new SnapshotMerger(inputs.clone(), path("drop.jpc"), SnapshotMerger.KEEP, true, false,
				false, LOG, null);
		try {
			kept.process();
		} catch (com.dratafen.datatools.error.SnapshotException e) {
		}
		assertNull(kept.getOutputFileName());
	}

	@Test
	public void aPromptedMergeOverwritesAnExistingOutputOnlyOnYes() throws Exception {
		CovData.write(path("a.jpc"), "demo", cls("A", "A.java", method("f", "()V", 1, true, "H")));
		File out = new File(path("out.jpc"));
		// A one-byte output file already exists, so its length shows whether it was replaced.
		Files.write(out.toPath(), new byte[] { 1 });
		InputStream console = System.in;
		try {
			// The prompt's answer comes from System.in, which is swapped for a prepared answer
			// here and restored in the finally block so later tests see the real console.
			System.setIn(new ByteArrayInputStream("n\n".getBytes()));
			SnapshotMerger no = new SnapshotMerger(new String[] { path("a.jpc") }, out.getPath(),
					SnapshotMerger.PROMPT, false, false, false, LOG, null);
			try {
				no.process();
			} catch (com.dratafen.datatools.error.SnapshotException e) {
			}
			assertNull(no.getOutputFileName());
			// Answering n leaves the file at one byte and the merger reports no output name.
			assertEquals(1, out.length());

			System.setIn(new ByteArrayInputStream("y\n".getBytes()));
			SnapshotMerger yes = new SnapshotMerger(new String[] { path("a.jpc") }, out.getPath(),
					SnapshotMerger.PROMPT, false, false, false, LOG, null);
			yes.process();
			// Answering y replaces the file with the merged snapshot, which holds A.f.
			assertEquals(out.getCanonicalPath(), yes.getOutputFileName());
			assertEquals(1, new Model(CovSnapshotSessionFactory.getSnapshotSession(out.getPath(), null), "").getRoot()
					.getTotalMethods());
		} finally {
			System.setIn(console);
		}
	}

	@Test
	public void aCancelledMergeWritesNoOutput() throws Exception {
		CovData.write(path("a.jpc"), "demo", cls("A", "A.java", method("f", "()V", 1, true, "H")));
		CovData.write(path("b.jpc"), "demo", cls("B", "B.java", method("g", "()V", 1, true, "H")));
		// Every update call cancels before passing on to the inherited update, so the merge is
		// cancelled at its first progress update.
		SnapshotMerger merger = new SnapshotMerger(new String[] { path("a.jpc"), path("b.jpc") }, path("ab"),
				SnapshotMerger.OVERWRITE, false, false, false, LOG, null) {
			public void update() {
				cancel();
				super.update();
			}
		};
		merger.process();

		// A cancelled merge reports itself incomplete and leaves no ab.jpc behind.
		assertFalse(merger.complete());
		assertFalse(new File(path("ab.jpc")).exists());
	}
}

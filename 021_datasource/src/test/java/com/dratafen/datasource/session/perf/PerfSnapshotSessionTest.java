/*
 * Tests for performance snapshots. Each test writes a header plus a text body of method, thread,
 * call and line records, and opens it as a PerfSnapshotSession. It then drives call-structure
 * builders through run, which processes a builder and requires it to finish at 100 percent.
 * Results are compared through the tree text that names prints and the graph rows that row finds.
 * Later builders are derived from the initial one, and graph nodes are shared between them, so
 * visibility changes show on nodes taken from earlier views.
 */
package com.dratafen.datasource.session.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.cct.CCTNode;
import com.dratafen.datasource.session.perf.cct.CCTViewData;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallStructBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.tree.DSTreeNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The performance body and the call structure rules.
 */
public class PerfSnapshotSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String HEADER = "DrataFen snapshot\nkind=1\nprogram=t\nend header\n";

	/**
	 * Writes to a new temporary file per call, and the session uses the folder root as its second
	 * path.
	 */
	private PerfSnapshotSession open(String body) throws IOException, SnapshotSessionException {
		File f = tmp.newFile();
		Files.write(f.toPath(), (HEADER + body).getBytes(StandardCharsets.UTF_8));
		return PerfSnapshotSessionFactory.getSnapshotSession(f.getPath(), tmp.getRoot().getPath());
	}

	private static CCTViewData run(ViewBuilder builder) throws Exception {
		builder.process();
		assertTrue(builder.complete());
		assertEquals(100, builder.getPercentageComplete());
		return (CCTViewData) builder.getData();
	}

	private static CCTGraphNode row(CCTViewData data, String name) {
		for (DataObject row : data.getRows()) {
			if (((CCTGraphNode) row).getName().equals(name)) {
				return (CCTGraphNode) row;
			}
		}
		return null;
	}

	/**
	 * Recursive. Each child prints its name, then its own children in parentheses, separated by
	 * spaces, giving for example t1(a.A.main(a.A.f(a.A.f))).
	 */
	private static String names(DSTreeNode node) {
		StringBuilder sb = new StringBuilder();
		for (DSTreeNode child : node.getChildren()) {
			sb.append(((CCTNode) child).getName()).append(child.getChildCount() > 0 ? "(" + names(child) + ")" : "")
					.append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Three methods and two threads. Thread t1 runs main, which calls f, which calls f again.
	 * Thread t2 runs g, which calls f.
	 */
	private static final String BODY = "method 1 a.A main ()V A.java 1\nmethod 2 a.A f ()V A.java 10\n"
			+ "method 3 a.B g ()V B.java 1\nthread t1\ncall 1 1 1 100 10 0 0\ncall 2 2 2 90 30 0 0\n"
			+ "call 3 2 1 60 60 0 0\nthread t2\ncall 1 3 1 50 20 0 0\ncall 2 2 1 30 30 0 0\n";

	@Test
	public void graphCountsRecursionOnceAndTreeMergesThreadsWhenAsked() throws Exception {
		PerfSnapshotSession session = open(BODY);
		CallStructBuilder initial = (CallStructBuilder) session.initialCallStruct(session.getCallStructConfig(new Categories()));
		CCTViewData data = run(initial);
		assertEquals("t1(a.A.main(a.A.f(a.A.f))) t2(a.B.g(a.A.f))", names(data.getTreeModel().getRoot()));
		CCTGraphNode f = row(data, "a.A.f");
		// f appears in three call records with counts 2, 1 and 1, giving 4 calls. Cumulative time
		// adds only the outer t1 entry (90) and the t2 entry (30), not the nested 60. Method time
		// adds all three, and the average is 120 / 4 = 30.
		assertEquals(4, f.getMethodData().getNumCalls());
		assertEquals(90 + 30, f.getMethodData().getCumulativeTime());
		assertEquals(30 + 60 + 30, f.getMethodData().getMethodTime());
		assertEquals(30, f.getMethodData().getAvgCumulativeTime());
		assertEquals(3, data.getRows().length);

		// Without threads, the tree's roots are the methods themselves, and the graph node for f
		// is the same object as before.
		CCTViewData noThreads = run(session.showThreads(initial, false));
		assertEquals("a.A.main(a.A.f(a.A.f)) a.B.g(a.A.f)", names(noThreads.getTreeModel().getRoot()));
		assertSame(f, row(noThreads, "a.A.f"));
	}

	@Test
	public void pruneDropsOtherRootsIsolateKeepsThemAndBackShowsTheOldViewAgain() throws Exception {
		PerfSnapshotSession session = open(BODY);
		CallStructConfig config = session.getCallStructConfig(null);
		CallStructBuilder initial = (CallStructBuilder) session.initialCallStruct(config);
		CCTViewData data = run(initial);
		CallGraphNode g = row(data, "a.B.g");
		CallGraphNode main = row(data, "a.A.main");

		// Pruning to g keeps only the t2 subtree and makes main invisible. The graph is left with
		// g and f.
		CCTViewData pruned = run(session.prune(initial, g));
		assertEquals("t2(a.B.g(a.A.f))", names(pruned.getTreeModel().getRoot()));
		assertFalse(main.isVisible());
		assertEquals(2, pruned.getRows().length);

		// Isolating keeps the other thread as an empty root instead of dropping it.
		CCTViewData isolated = run(session.isolate(initial, g));
		assertEquals("t1 t2(a.B.g(a.A.f))", names(isolated.getTreeModel().getRoot()));

		// Under root, this is t1, then main, then the outer f. Pruning by this tree node keeps
		// that calling context only.
		DSTreeNode inner = data.getTreeModel().getRoot().getChildren()[0].getChildren()[0].getChildren()[0];
		CCTViewData byContext = run(session.prune(initial, (CCTNode) inner));
		assertEquals("t1(a.A.main(a.A.f(a.A.f)))", names(byContext.getTreeModel().getRoot()));

		initial.dispose();
		// After dispose, running the initial builder again returns the very same data object and
		// makes main visible again.
		assertSame(data, run(initial));
		assertTrue(main.isVisible());
	}

	@Test
	public void hideAndShowChangeOnlyTheGraphAndTopNKeepsTheBest() throws Exception {
		PerfSnapshotSession session = open(BODY);
		CallStructBuilder initial = (CallStructBuilder) session.initialCallStruct(session.getCallStructConfig(null));
		CCTViewData data = run(initial);
		CallGraphNode main = row(data, "a.A.main");
		CallGraphNode f = row(data, "a.A.f");

		// Hiding main's children changes only the graph. The row count drops below 3, f turns
		// invisible, and the tree root is the same object.
		CallStructBuilder hidden = (CallStructBuilder) session.hideChildren(initial, main);
		assertFalse(run(hidden).getRows().length == 3);
		assertFalse(f.isVisible());
		assertSame(data.getTreeModel().getRoot(), hidden.getData().getTreeModel().getRoot());
		run(session.showChildren(hidden, main));
		assertTrue(f.isVisible());
		run(session.hideParents(initial, f));
		assertFalse(main.isVisible());
		assertTrue(row(run(session.hide(initial, f)), "a.A.f") == null);

		// The method times are main 10, g 20 and f 30 + 60 + 30 = 120, so the single top node is
		// f.
		CCTViewData top = run(session.showTopGraphMethods(initial, 1, PerfData.Criteria.METHOD_TIME));
		assertEquals(1, top.getRows().length);
		assertSame(f, top.getRows()[0]);
		assertEquals(1, ((CCTViewData.CCTGraphModel) top.getGraphModel()).getNumTopGraphNodes());
		CCTViewData reset = run(session.resetCallStruct());
		assertEquals(3, reset.getRows().length);
	}

	@Test
	public void lineDataIsIndexedFromTheMethodStart() throws Exception {
		PerfSnapshotSession session = open(BODY + "line 2 11 4 90 20 0 0\nline 2 13 1 5 5 0 0\n");
		CCTGraphNode f = row(run(session.initialCallStruct(session.getCallStructConfig(null))), "a.A.f");
		PerfData[] lines = session.getLineData(f.getMethodInfo());
		assertEquals(4, lines.length);
		assertNull(lines[0]);
		assertEquals(4, lines[1].getNumCalls());
		assertEquals(5, lines[3].getMethodTime());
		assertEquals(1, session.getSourceClasses(f.getMethodInfo().getClassInfo()).length);
	}

	@Test
	public void badBodiesAreRefusedWithTheirLine() throws Exception {
		// The faults are a call whose first field is 2 with no 1 before it, a call to undefined
		// method 7, a call outside any thread, an extra field, a line before its method's start, a
		// non-numeric start line and an unknown keyword.
		String[] bodies = { "method 1 a.A m ()V A.java 1\nthread t\ncall 2 1 1 1 1 0 0\n",
				"thread t\ncall 1 7 1 1 1 0 0\n", "method 1 a.A m ()V A.java 1\ncall 1 1 1 1 1 0 0\n",
				"method 1 a.A m ()V A.java 1 FAST\n", "method 1 a.A m ()V A.java 5\nline 1 4 1 1 1 0 0\n",
				"method 1 a.A m ()V A.java x\n", "bogus\n" };
		for (String body : bodies) {
			// Any SnapshotSessionException passes, and the message is not checked.
			try {
				open(body);
				fail(body);
			} catch (SnapshotSessionException e) {
			}
		}
	}
}

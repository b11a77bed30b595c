/*
 * Builds the performance view states from snapshot text and checks the numbers each view builder
 * produces: the call graph with prune, isolate, top-N and reset, method detail, snapshot diff, and
 * source lines. The helper open writes and loads a file, run processes a builder and requires it
 * to finish, and row finds a call-graph row by method name. Each expected value can be traced from
 * the call and line entries in BODY. Node objects are shared between states, so a view state's
 * visibility changes show up in earlier data.
 */
package com.dratafen.common.performance.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dratafen.common.performance.snapshot.PerformanceSnapshot;
import com.dratafen.datasource.model.performance.PerformanceSnapDiffDataObject;
import com.dratafen.datasource.session.perf.PerfData;
import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.detail.MethodDetailData;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.ViewData;
import com.dratafen.datasource.session.view.callstruct.CallStructViewData;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.tree.DSTreeNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The performance view states on snapshots written in the project's format.
 */
public class PerformanceViewStatesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Four methods in two classes. demo.Helper is also declared in Main.java, which the source
	 * test relies on.
	 */
	private static final String HEADER = "DrataFen snapshot\nkind=1\nprogram=demo.Main\n"
			+ "program_start_time=1700000000000000000\nsnapshot_time=2500000000\nend header\n"
			+ "method 1 demo.Main main ([Ljava/lang/String;)V Main.java 10 LINE\n"
			+ "method 2 demo.Main work (I)V Main.java 20 LINE\nmethod 3 demo.Helper compute (I)J Main.java 40\n"
			+ "method 4 demo.Worker run ()V Worker.java 5\n";
	private static final String BODY = "thread main\ncall 1 1 1 2000 100 0 0\ncall 2 2 4 1500 700 1 0\n"
			+ "call 3 3 8 800 800 0 1\ncall 2 3 2 400 400 0 0\n"
			+ "thread worker-1\ncall 1 4 1 500 200 0 0\ncall 2 3 3 300 300 0 0\n"
			+ "line 2 21 4 1500 100 0 0\nline 2 23 8 800 0 1 0\n";

	private PerformanceSnapshot open(String name, String text) throws Exception {
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		PerformanceSnapshot snapshot = new PerformanceSnapshot();
		snapshot.setPhysicalFile(file);
		snapshot.loadSnapshotData(tmp.getRoot().getPath());
		return snapshot;
	}

	/**
	 * A single process call must finish the builder, or getData could return partial rows.
	 */
	private static ViewData run(ViewBuilder builder) throws Exception {
		builder.process();
		assertTrue(builder.complete());
		return builder.getData();
	}

	/**
	 * Every row is cast to CCTGraphNode, so this helper only fits call-graph data. It returns null
	 * when no row has the name, which the top-N check uses.
	 */
	private static CCTGraphNode row(ViewData data, String name) {
		for (DataObject row : data.getRows()) {
			if (((CCTGraphNode) row).getName().equals(name)) {
				return (CCTGraphNode) row;
			}
		}
		return null;
	}

	@Test
	public void callGraphWithPruneIsolateTopNAndReset() throws Exception {
		PerformanceSnapshot snapshot = open("run.txt", HEADER + BODY);
		CallGraphViewState state = new CallGraphViewState(snapshot.getSnapshotSession(), new Categories());
		ViewData data = run(state.getViewBuilder());
		// One row for each of the four methods. The two threads appear as children of the tree
		// root.
		assertEquals(4, data.getRows().length);
		CCTGraphNode compute = row(data, "demo.Helper.compute");
		assertEquals(13, compute.getMethodData().getNumCalls());
		assertEquals(1500, compute.getMethodData().getMethodTime());
		DSTreeNode[] threads = ((CallStructViewData) data).getTreeModel().getRoot().getChildren();
		assertEquals(2, threads.length);

		CallGraphViewState pruned = state.getPruneState(row(data, "demo.Worker.run"));
		ViewData prunedData = run(pruned.getViewBuilder());
		assertEquals(2, prunedData.getRows().length);
		// Pruning on demo.Worker.run leaves two rows. The main node, the same object the first
		// data holds, now reports itself as hidden.
		assertFalse(row(data, "demo.Main.main").isVisible());

		CallGraphViewState isolated = pruned.getIsolateState(row(prunedData, "demo.Helper.compute"));
		assertEquals(2, run(isolated.getViewBuilder()).getRows().length);

		// The own times are compute 1500, work 700, run 200 and main 100. So the top 2 by
		// METHOD_TIME are compute and work, and main is left out.
		CallGraphViewState top = state.getTopNState(2, PerfData.Criteria.METHOD_TIME);
		ViewData topData = run(top.getViewBuilder());
		assertEquals(2, top.getTopNValue());
		assertEquals(PerfData.Criteria.METHOD_TIME, top.getTopNCriteria());
		assertEquals(2, topData.getRows().length);
		// The top-N data reuses the very node object of the first data, not a copy.
		assertSame(compute, row(topData, "demo.Helper.compute"));
		assertNull(row(topData, "demo.Main.main"));

		// Reset clears top-N to 0 and makes the node hidden by the prune visible again.
		CallGraphViewState reset = top.getResetState();
		assertEquals(4, run(reset.getViewBuilder()).getRows().length);
		assertTrue(row(data, "demo.Main.main").isVisible());
		assertEquals(0, reset.getTopNValue());
	}

	@Test
	public void methodDetailShowsCallersAndCallees() throws Exception {
		PerformanceSnapshot snapshot = open("run.txt", HEADER + BODY);
		CallGraphViewState graph = new CallGraphViewState(snapshot.getSnapshotSession(), null);
		ViewData data = run(graph.getViewBuilder());
		// compute has three callers: work with 8 calls, main with 2 and run with 3. It calls
		// nothing, so it has no child rows.
		MethodDetailViewState state = new MethodDetailViewState(row(data, "demo.Helper.compute"), graph);
		MethodDetailData detail = (MethodDetailData) run(state.getViewBuilder());
		assertEquals(3, detail.getParentRows().length);
		assertEquals("demo.Main.work", detail.getParentRows()[0].getMethodInfo().getNameWithClass(true));
		assertEquals(8, detail.getParentRows()[0].getNumCalls());
		assertEquals(800, detail.getParentRows()[0].getCumulativeTime());
		assertEquals(0, detail.getChildRows().length);

		// Navigating to the first caller gives work's detail. Its caller is main, and its one
		// callee is compute, which adds 800 of child time.
		MethodDetailViewState work = state.getNavigateState(detail.getParentRows()[0]);
		MethodDetailData workDetail = (MethodDetailData) run(work.getViewBuilder());
		assertEquals("demo.Main.main", workDetail.getParentRows()[0].getMethodInfo().getNameWithClass(true));
		assertEquals(1, workDetail.getChildRows().length);
		assertEquals(800, workDetail.getChildRows()[0].getChildTime());
	}

	@Test
	public void snapshotDiffComparesTheMethodsOfBoth() throws Exception {
		PerformanceSnapshot baseline = open("base.txt", HEADER + BODY);
		// The other snapshot has main with one call, and work with 2 calls and 800 of own time.
		// Worker.run does not appear in it.
		PerformanceSnapshot other = open("other.txt", HEADER + "thread main\ncall 1 1 1 900 100 0 0\ncall 2 2 2 800 800 0 0\n");
		PerformanceSnapDiffViewState state = new PerformanceSnapDiffViewState(baseline, other, null);
		ViewData diff = run(state.getViewBuilder());
		assertEquals(4, diff.getRows().length);
		for (DataObject row : diff.getRows()) {
			PerformanceSnapDiffDataObject method = (PerformanceSnapDiffDataObject) row;
			if (method.getName().equals("demo.Main.work")) {
				// Differences are taken as other minus baseline. For work, the calls are 2 - 4 =
				// -2 and the own time is 800 - 700 = 100.
				assertEquals(-2, method.getDifference(PerfData.Criteria.NUM_CALLS));
				assertEquals(100, method.getDifference(PerfData.Criteria.METHOD_TIME));
			} else if (method.getName().equals("demo.Worker.run")) {
				// A method missing from the other snapshot has no other data, and its cumulative
				// time counts as 0 - 500 = -500.
				assertNull(method.getOtherData());
				assertEquals(-500, method.getDifference(PerfData.Criteria.CUMULATIVE_TIME));
			}
		}
		assertEquals(100, state.getViewBuilder().getPercentageComplete());
	}

	@Test
	public void sourceStateGivesMetricsPerLine() throws Exception {
		PerformanceSnapshot snapshot = open("run.txt", HEADER + BODY);
		CallGraphViewState graph = new CallGraphViewState(snapshot.getSnapshotSession(), null);
		CCTGraphNode work = row(run(graph.getViewBuilder()), "demo.Main.work");
		PerformanceSourceViewState state = new PerformanceSourceViewState(work.getMethodInfo(),
				snapshot.getExecutionLog(), snapshot.getSnapshotSession());
		// Both classes declared in Main.java are listed for the source file.
		assertEquals("Main.java", state.getSource());
		assertEquals(2, state.getClasses().length);
		assertTrue(state.lineHasData(work.getMethodInfo(), 21));
		assertFalse(state.lineHasData(work.getMethodInfo(), 22));
		assertEquals(8, state.getLineData(work.getMethodInfo(), 23).getNumCalls());
		// The snapshot time is the start time in milliseconds, 1700000000000, plus the 2500 of
		// snapshot time.
		assertEquals(1700000002500L, state.getSnapshotTime());
	}
}

/*
 * Writes a small performance snapshot in text form and opens it with PerfSnapshotSessionFactory.
 * It builds the call-structure view and a method detail view for demo.Main.work, and renders both
 * into one PerformanceHTMLReport. The method list writer gets every call-structure row, filtered
 * by a matcher, and the detail writer gets work's parent and child rows. The checks are on
 * headings, formatted times and the order in which names appear.
 */
package com.dratafen.datatools.report.performance;

import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.session.perf.PerfDataObject;
import com.dratafen.datasource.session.perf.PerfSnapshotSession;
import com.dratafen.datasource.session.perf.PerfSnapshotSessionFactory;
import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.detail.MethodDetailData;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.ViewBuilder;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.util.performance.MetricFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PerformanceHTMLReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final int MILLIS = 1000000; // ns per unit

	/**
	 * Four methods, one of them a grouped java.util library entry, all recorded on a single thread
	 * named main, with call records linking them.
	 */
	private static final String SNAPSHOT = "DrataFen snapshot\nkind=1\nprogram=demo.Main\n"
			+ "program_start_time=1700000000000000000\nsnapshot_time=2500000000\n"
			+ "log.dratafen.general.version=1.0\nlog.dratafen.general.start_time=1700000000000000000\n"
			+ "log.dratafen.general.snapshot_time=2500000000\nend header\n"
			+ "method 1 demo.Main main ([Ljava/lang/String;)V Main.java 10\n"
			+ "method 2 demo.Main work (I)V Main.java 20\nmethod 3 demo.Helper compute (I)J Main.java 40\n"
			+ "method 4 java.util <library> - - -1 GROUPED\nthread main\ncall 1 1 1 2000000000 100000000 0 0\n"
			+ "call 2 2 4 1500000000 700000000 1 0\ncall 3 3 8 800000000 700000000 0 1\n"
			+ "call 4 4 8 100000000 100000000 0 0\ncall 2 3 2 400000000 400000000 0 0\n";

	@Test
	public void reportShowsTheMethodsAndTheDetailOfTheSnapshot() throws Exception {
		File file = tmp.newFile("perf.txt");
		Files.write(file.toPath(), SNAPSHOT.getBytes(StandardCharsets.UTF_8));
		PerfSnapshotSession session = PerfSnapshotSessionFactory.getSnapshotSession(file.getPath(), tmp.getRoot().getPath());
		// One config drives both the call structure and the detail view, and the detail view takes
		// a row of the built structure as its input.
		CallStructConfig config = session.getCallStructConfig(null);
		ViewBuilder graph = session.initialCallStruct(config);
		graph.process();
		DataObject[] rows = graph.getData().getRows();
		CCTGraphNode work = null;
		// Keeps the last row named demo.Main.work; if there is none, work stays null.
		for (DataObject row : rows) {
			if (((CCTGraphNode) row).getName().equals("demo.Main.work")) {
				work = (CCTGraphNode) row;
			}
		}
		ViewBuilder detailBuilder = session.getMethodDetailView(config, (PerfDataObject) work);
		detailBuilder.process();
		MethodDetailData detail = (MethodDetailData) detailBuilder.getData();

		String out = new File(tmp.getRoot(), "report.html").getPath();
		// Using MILLIS as the unit gives the report's time columns the (ms) heading checked below,
		// and the same unit feeds the MetricFormat that builds the expected text.
		new PerformanceHTMLReport(session, "perf.txt", 0, MILLIS, 1, out,
				Arrays.<IReportWriter>asList(
						new MethodListTableWriter(new ClassMethodMatcher("demo.*.*():include"), rows,
								IPerformanceReportConstants.METHOD_TIME),
						new MethodDetailTableWriter(detail.getParentRows(), detail.getChildRows(),
								IPerformanceReportConstants.CUMULATIVE_TIME, IPerformanceReportConstants.CALLS_TO_CHILD)))
				.process();
		String html = new String(Files.readAllBytes(new File(out).toPath()), StandardCharsets.UTF_8);

		MetricFormat ms = new MetricFormat(1, MILLIS);
		assertTrue(html.contains("Methods by Method Time"));
		assertTrue(html.contains("Method Time (ms)"));
		// In the list ordered by method time, compute must come before main.
		int compute = html.indexOf("demo.Helper.compute(I)J");
		int main = html.indexOf("demo.Main.main([Ljava/lang/String;)V");
		assertTrue(compute > 0 && main > compute);
		// The expected time text uses the same MetricFormat settings, so it matches exactly; the
		// grouped java.util entry falls outside the demo matcher and must not appear.
		assertTrue(html.contains(ms.formatTime(1100000000L)));
		assertTrue(!html.contains("library"));
		int callers = html.indexOf("Callers by Cumulative Time");
		int callees = html.indexOf("Callees by Calls To Child");
		// The detail sections follow the method list: main is expected among the callers, before
		// the callees heading, and compute after that heading.
		assertTrue(callers > main && callees > callers);
		assertTrue(html.indexOf("demo.Main.main", callers) < callees);
		assertTrue(html.indexOf("demo.Helper.compute", callees) > 0);
		// The snapshot file name passed to the report must appear in its text.
		assertTrue(html.contains("perf.txt"));
	}
}

/*
 * Writes a tiny heap snapshot in the text form that MDSnapshotSessionFactory reads, builds the
 * instance view over it with the session's default matcher, and renders a MemoryHTMLReport with
 * one InstancesTableWriter. The checks are on the report text: its headings, its class names and
 * the order of its rows.
 */
package com.dratafen.datatools.report.memory;

import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.session.md.InstanceViewBuilder;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.MDSnapshotSessionFactory;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryHTMLReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two classes, one object of each, a class object for demo.Main and two references: a static
	 * field from demo.Main to the Cache, and a field from the Cache to the array.
	 */
	private static final String SNAPSHOT = "DrataFen snapshot\nkind=8\nprogram=demo.Main\nprogram_start_time=0\n"
			+ "snapshot_time=1700000000000000000\nimported=true\nhas_heap_dump=true\nend header\n"
			+ "class demo.Cache 1 32 0 0 0 0\nclass java.lang.Object[] 1 2040 0 0 0 0\n"
			+ "classobj 1 demo.Main\nobject 10 demo.Cache 32 0 0 -1\nobject 11 java.lang.Object[] 2040 0 0 -1\n"
			+ "ref 1 10 STATIC_FIELD cache\nref 10 11 FIELD table\n";

	@Test
	public void reportShowsTheClassCountsOfTheSnapshot() throws Exception {
		File file = tmp.newFile("heap.jph");
		Files.write(file.toPath(), SNAPSHOT.getBytes(StandardCharsets.UTF_8));
		MDSnapshotSession session = MDSnapshotSessionFactory.createMDSnapshotSession(file.getPath(), tmp.getRoot().getPath());
		InstanceViewBuilder builder = session.getInstanceViewBuilder(session.getInstanceViewConfig(session.getDefaultMatcher()));
		// process has to run before getData, which holds the rows it built.
		builder.process();
		DataObject[] rows = builder.getData().getRows();
		// Copies the rows into a typed array, which throws ArrayStoreException if any row is not
		// an InstanceViewDataObject.
		InstanceViewDataObject[] classes = Arrays.copyOf(rows, rows.length, InstanceViewDataObject[].class);

		String out = new File(tmp.getRoot(), "report.html").getPath();
		new MemoryHTMLReport(session, "heap.jph", 0, 1000, out, Arrays.<IReportWriter>asList(
				new InstancesTableWriter(new ClassMethodMatcher("*.*.*():include"), classes, 4, "InstancesTable")))
				.process();
		String html = new String(Files.readAllBytes(new File(out).toPath()), StandardCharsets.UTF_8);

		assertTrue(html.contains("Instances by Heap Memory"));
		assertTrue(html.contains("Heap Memory (KB)"));
		// The array class must come before demo.Cache in the table ordered by heap memory, and
		// demo.Main must appear as well.
		int array = html.indexOf("java.lang.Object[]");
		int cache = html.indexOf("demo.Cache");
		assertTrue(array > 0 && cache > array);
		assertTrue(html.contains("demo.Main"));
	}
}

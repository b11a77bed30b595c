/*
 * Renders coverage HTML reports into a temporary folder and searches their text for the expected
 * figures. The snapshot test builds a ReportWriter over a Model of the writeShop snapshot and a
 * source tree, filtered by a ClassMethodMatcher, and passes it to CoverageHTMLReport. The runtime
 * test builds RuntimeClassNode and RuntimeMethodNode objects from info messages and passes them
 * through a RuntimeReportWriter to RuntimeCoverageHTMLReport. Each report is produced by process
 * and then read back whole.
 */
package com.dratafen.datatools.report.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.model.coverage.RuntimeClassNode;
import com.dratafen.datasource.model.coverage.RuntimeMethodNode;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.coverage.CoverageSnapshotTest;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CoverageHTMLReportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the whole report as UTF-8 text so the contains checks can search it.
	 */
	private String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void snapshotReportShowsTheFiguresAndTheSourceOfTheSnapshot() throws Exception {
		String snapshot = CoverageSnapshotTest.writeShop(tmp.getRoot());
		// The source sits under src by package path, and src is the directory given to the writer,
		// so the report can show Shop's lines.
		File src = new File(tmp.getRoot(), "src/com/acme/Shop.java");
		src.getParentFile().mkdirs();
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 32; i++) {
			text.append("statement").append(i).append("();\n");
		}
		Files.write(src.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		CovSnapshotSession session = CovSnapshotSessionFactory.getSnapshotSession(snapshot, null);
		Model model = new Model(session, "demo.Shop");
		String out = new File(tmp.getRoot(), "report.html").getPath();
		ReportWriter writer = new ReportWriter(model, new ClassMethodMatcher("com.acme.Shop.*():include"), true, true,
				null, new File(tmp.getRoot(), "src").getPath(), false, 0);
		new CoverageHTMLReport(session, "shop.jpc", ICoverageReportConstants.METHOD_LEVEL, out,
				Arrays.<IReportWriter>asList(writer)).process();
		String html = read(out);

		assertTrue(html.contains("Package Summary"));
		// com.acme's missed-line percentage, 7 of 11, formatted as the model formats it; the total
		// of 11 lines may appear between tags or just before a closing tag.
		assertTrue(html.contains(GeneralUtils.decimalFormat.format(700.0 / 11) + "%"));
		assertTrue(html.contains(">11<") || html.contains("11</"));
		assertTrue(html.contains("Method buy(int)"));
		// The eleventh source line must be present, as must the condition figure for buy's branch.
		assertTrue(html.contains("statement11();"));
		assertTrue(html.contains("1 of 2"));
		// Shop$1 and Main are not matched by the filter
		assertFalse(html.contains("Class com.acme.Shop$1"));
		assertFalse(html.contains("Method main"));
	}

	@Test
	public void runtimeReportShowsTheRuntimeFigures() throws Exception {
		// The class and method messages are built directly, without a snapshot. The idle node is
		// never stored, so being created under shop is what must put it in the report.
		RuntimeClassNode shop = new RuntimeClassNode(new CovClassInfoMessage(1, "com/acme/Shop", "Shop.java", 4));
		RuntimeMethodNode buy = new RuntimeMethodNode(shop,
				new CovMethodInfoMessage(1, 1, "buy", "(I)V", CovMethodInfoMessage.DATA_TYPE_LINE, 6, 8, 2, 10));
		new RuntimeMethodNode(shop, new CovMethodInfoMessage(2, 1, "idle", "()V", CovMethodInfoMessage.DATA_TYPE_LINE, 2, 2, 0, 20));
		// Only buy is updated, after which the class must report 25% hit methods; the report must
		// show that figure and 75% as well.
		buy.update(shop, 6, 1);
		String out = new File(tmp.getRoot(), "runtime.html").getPath();
		// The execution log passed to the report holds the program name and a start time.
		Properties log = new Properties();
		log.setProperty("dratafen.general.program", "demo.Shop");
		log.setProperty("dratafen.general.start_time", "1700000000000000000");
		new RuntimeCoverageHTMLReport(4, out,
				Arrays.<IReportWriter>asList(new RuntimeReportWriter(Arrays.asList(shop), new ClassMethodMatcher("*:include"), true, 100)),
				log).process();
		String html = read(out);

		assertEquals(25.0, shop.getPercentageHitMethods(), 0);
		assertTrue(html.contains("com.acme.Shop"));
		assertTrue(html.contains(GeneralUtils.decimalFormat.format(25.0) + "%"));
		assertTrue(html.contains("buy(int)"));
		assertTrue(html.contains(GeneralUtils.decimalFormat.format(75.0) + "%"));
		assertTrue(html.contains("idle()"));
	}
}

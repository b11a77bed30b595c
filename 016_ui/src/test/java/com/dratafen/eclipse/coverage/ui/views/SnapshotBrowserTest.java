/*
 * Builds a small coverage snapshot on disk, opens it the way the open action does, and checks the
 * text shown by the snapshot browser tree and the source table. openSnapshot runs before each
 * test: it writes a snapshot with one class, demo/Main, and two methods. It then loads the
 * snapshot into a CoverageViewState and gives that state a Model. Each test reads only that model,
 * through the browser's content and label providers or through the source view's providers. The
 * Shell is created per test instance and disposed after each test, so viewers never outlive their
 * test.
 */
package com.dratafen.eclipse.coverage.ui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dratafen.common.coverage.snapshot.CoverageSnapshot;
import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.ClassData;
import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.eclipse.coverage.ui.TestSupport;
import com.dratafen.eclipse.coverage.ui.views.snapshotbrowser.MethodSummaryContentProvider;
import com.dratafen.eclipse.coverage.ui.views.snapshotbrowser.SnapshotBrowserContentProvider;
import com.dratafen.eclipse.coverage.ui.views.snapshotbrowser.SnapshotBrowserLabelProvider;
import com.dratafen.eclipse.coverage.ui.views.sourceview.SourceContentProvider;
import com.dratafen.eclipse.coverage.ui.views.sourceview.SourceData;
import com.dratafen.eclipse.coverage.ui.views.sourceview.SourceLabelProvider;

import java.io.File;
import java.util.Iterator;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A coverage snapshot file opened as the open action does: the browser lists its packages,
 * classes and methods with their missed counts, and the source view marks the missed lines.
 */
public class SnapshotBrowserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Display display = TestSupport.start();
	private final Shell shell = new Shell(display);
	private CoverageViewState state;

	@Before
	public void openSnapshot() throws Exception {
		File file = folder.newFile("demo.jpc"); //$NON-NLS-1$
		ConditionData condition = TestSupport.fake(ConditionData.class, TestSupport.map("getLineNumber", 4, //$NON-NLS-1$
				"getOpcode", 0x99, "wasTrueHit", true)); //$NON-NLS-1$ //$NON-NLS-2$
		// main: lines 3-6, 3 and 4 hit, 5 missed, 6 without code; run: lines 10-11, missed
		MethodData main = TestSupport.fake(MethodData.class, TestSupport.map("getName", "main", "getSig", "()V", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"getStartLine", 3, "getNumLines", 4, "wasHit", true, "hasLineData", true, "levelOfDetail", 3, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"lineHit", new boolean[] { true, true, false, false }, "lineInCatchBlock", new boolean[4], //$NON-NLS-1$ //$NON-NLS-2$
				"lineHasCode", new boolean[] { true, true, true, false }, //$NON-NLS-1$
				"hasConditions", true, "getConditions", new ConditionData[] { condition })); //$NON-NLS-1$ //$NON-NLS-2$
		MethodData run = TestSupport.fake(MethodData.class, TestSupport.map("getName", "run", "getSig", "()V", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"getStartLine", 10, "getNumLines", 2, "hasLineData", true, "levelOfDetail", 1, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"lineHit", new boolean[2], "lineInCatchBlock", new boolean[2], "lineHasCode", new boolean[] { true, true })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ClassData cls = TestSupport.fake(ClassData.class, TestSupport.map("getID", 1L, "getName", "demo/Main", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"getSrcFile", "Main.java", "getMethods", new MethodData[] { main, run })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Writes the class data and program info to the temporary file; the loading steps below
		// read it back from there.
		CovSnapshotSessionFactory.createSnapshot(file.getPath(), TestSupport.fake(CovSnapshotSession.CovSnapshotInfo.class,
				TestSupport.map("getProgramName", "demo", "hasLineData", true, "hasConditionData", true)), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new ClassData[] { cls });

		// Loaded as the open action loads it, so the session under test comes from the written
		// file rather than from the fakes directly.
		CoverageSnapshot snap = new CoverageSnapshot();
		snap.setPhysicalFile(file);
		snap.loadSnapshotData(folder.getRoot().getPath());
		state = new CoverageViewState(snap.getSnapshotSession(), null);
		// The model is named by the snapshot's program name, "demo", which becomes the package
		// row's text.
		state.setModel(new Model(state.getSession(), state.getSession().getSnapshotInfo().getProgramName()));
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void browserListsClassesAndMethodsWithTheirMissedLines() {
		TreeViewer viewer = new TreeViewer(shell);
		// The tree needs a real column for each value the label provider fills, so there is one
		// column for each of the 15 cells read below.
		for (int i = 0; i < 15; i++) {
			new TreeColumn(viewer.getTree(), 0);
		}
		viewer.setContentProvider(new SnapshotBrowserContentProvider());
		viewer.setLabelProvider(new SnapshotBrowserLabelProvider(display, false));
		viewer.setInput(state.getModel());
		viewer.expandAll();

		// The rows go package, then class, then method; expandAll has already created the class
		// and method items.
		TreeItem pkg = viewer.getTree().getItem(0);
		TreeItem cls = pkg.getItem(0);
		assertEquals("demo", pkg.getText(0)); //$NON-NLS-1$
		assertEquals("main", cls.getItem(0).getText(0)); //$NON-NLS-1$
		assertEquals("run", cls.getItem(1).getText(0)); //$NON-NLS-1$
		String[] row = new String[15];
		for (int i = 0; i < row.length; i++) {
			row[i] = cls.getText(i);
		}
		// classes, methods, lines, conditions: % missed, missed, total; % methods with line and
		// condition data
		assertArrayEquals(new String[] { "demo.Main", "0.0%", "0", "1", "50.0%", "1", "2", "60.0%", "3", "5", "100.0%", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
				"50.0%", "1", "2", "50.0%" }, row); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		MethodSummaryContentProvider methods = new MethodSummaryContentProvider();
		// Given the package node, it yields the methods of the package's one class, main and run.
		methods.inputChanged(null, null, pkg.getData());
		assertEquals(2, methods.getElements(null).length);
	}

	@Test
	public void sourceViewMarksMissedLinesAndConditions() {
		ClassNode cls = state.getModel().getClasses().next();
		SourceData[] lines = new SourceData[11];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new SourceData();
			lines[i].setLine(i + 1);
			lines[i].setSource("// " + (i + 1)); //$NON-NLS-1$
			for (Iterator<CoverageNode> m = cls.getMethods(); m.hasNext();) {
				MethodNode method = (MethodNode) m.next();
				if (method.containsLine(i + 1)) {
					lines[i].setNode(method);
				}
			}
		}
		TableViewer viewer = new TableViewer(shell);
		SourceContentProvider content = new SourceContentProvider();
		viewer.setContentProvider(content);
		viewer.setInput(lines);
		assertEquals(11, ((SourceData[]) content.getElements(null)).length);

		// line, missed, missed conditions, source
		SourceLabelProvider labels = new SourceLabelProvider();
		String[][] expected = { { "3", "", "", "// 3" }, { "4", "", "1 of 2", "// 4" }, { "5", "Yes", "", "// 5" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
				{ "6", "", "", "// 6" }, { "10", "Yes", "", "// 10" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		for (String[] line : expected) {
			// The line number picks the entry; for example, "10" reads lines[9].
			SourceData data = lines[Integer.parseInt(line[0]) - 1];
			for (int column = 0; column < 4; column++) {
				// The message, such as "4:2", names the line and column of a failing cell.
				assertEquals(line[0] + ":" + column, line[column], labels.getColumnText(data, column)); //$NON-NLS-1$
			}
		}
	}
}

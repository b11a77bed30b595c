/*
 * Writes a small coverage snapshot with CovData, opens it through the coverage session factories
 * and checks the counts and per-line answers that Model builds from it. writeShop is the shared
 * fixture, and other report and source tests reuse it. Its three classes give one hit class, one
 * missed inner class, and one class with method data but no line data. The second test sends the
 * snapshot through saveAs and the snapshot-info reader, so both the generic factory path and the
 * coverage factory path are exercised.
 */
package com.dratafen.datatools.coverage;

import static com.dratafen.datatools.coverage.CovData.cls;
import static com.dratafen.datatools.coverage.CovData.method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.CoverageNode;
import com.dratafen.datasource.model.coverage.GeneralCovUtils;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.datasource.session.cov.CovSnapshotSession;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.coverage.ICommonConstants;

import java.io.File;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening a coverage snapshot into the model, and the model's counting rules.
 */
public class CoverageSnapshotTest {

	/**
	 * Each test gets a fresh folder, so snapshot files written by writeShop never collide between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** com.acme.Shop (hit), com.acme.Shop$1 (missed) and Main (method data only, hit) */
	public static String writeShop(File dir) throws Exception {
		// The file goes in the caller's directory and its path is returned, so callers can open it
		// with any factory. Each line string starts at the method's start line, one character per
		// line; main passes null and so has no line data.
		String file = new File(dir, "shop.jpc").getPath();
		CovData.write(file, "demo.Shop",
				cls("com/acme/Shop", "Shop.java",
						method("buy", "(I)V", 10, true, "HxH.cH").cond(11, 0x99, true, false)
								.sw(12, false, new int[] { 1, 2 }, new boolean[] { true, false }),
						method("<init>", "()V", 5, true, "H"), method("idle", "()V", 20, false, "xx")),
				cls("com/acme/Shop$1", "Shop.java", method("run", "()V", 30, false, "xxx")),
				cls("Main", "Main.java", method("main", "([Ljava/lang/String;)V", 1, true, null)));
		return file;
	}

	/**
	 * Formats a percentage with the same decimal format the model uses, so the expected text
	 * matches character for character; pc(40), for example, stands for two missed methods out of
	 * five.
	 */
	private static String pc(double p) {
		return GeneralUtils.decimalFormat.format(p) + "%";
	}

	@Test
	public void aSnapshotOpensIntoTheModelWithItsCounts() throws Exception {
		String file = writeShop(tmp.getRoot());
		CovSnapshotSession session = CovSnapshotSessionFactory.getSnapshotSession(file, tmp.getRoot().getPath());
		// The program name recorded in the snapshot becomes the root's name, which is checked
		// next.
		Model model = new Model(session, session.getSnapshotInfo().getProgramName());

		CoverageNode root = model.getRoot();
		assertEquals("demo.Shop", root.getName());
		// Root children are packages: Main has no package, and com.acme is at index 1.
		assertEquals(2, root.getChildren().size());
		CoverageNode acme = root.getChildren().get(1);
		assertEquals("com.acme", acme.getName());
		// Shop$1 is the only missed class out of three. There are five methods and idle and run
		// are missed, so 40% are missed. Four methods carry line data (main does not), giving 80%,
		// and only buy carries condition data, giving 20%.
		assertEquals("3", root.getValueFromID(ICommonConstants.PROPERTY_TOTAL_CLASSES, false));
		assertEquals("1", root.getValueFromID(ICommonConstants.PROPERTY_MISSED_CLASSES, false));
		assertEquals(pc(40), root.getValueFromID(ICommonConstants.PROPERTY_PC_MISSED_METHODS, false));
		assertEquals(pc(80), root.getValueFromID(ICommonConstants.PROPERTY_PC_METHODS_LINE_DATA, false));
		assertEquals(pc(20), root.getValueFromID(ICommonConstants.PROPERTY_PC_METHODS_CONDITION_DATA, false));
		// lines: buy 5 (1 catch only), <init> 1, idle 2, run 3; 4 of them hit
		assertEquals("11", acme.getValueFromID(ICommonConstants.PROPERTY_TOTAL_LINES, false));
		// The true flag leaves out buy's catch-only line, giving 10 lines with 4 hit, so 6 missed
		// or 60%; the false form counts 7 missed of 11.
		assertEquals("10", acme.getValueFromID(ICommonConstants.PROPERTY_TOTAL_LINES, true));
		assertEquals("7", acme.getValueFromID(ICommonConstants.PROPERTY_MISSED_LINES, false));
		// 700.0 / 11 is 7 missed of 11 lines as a percentage, formatted the way the model formats
		// it.
		assertEquals(pc(700.0 / 11), acme.getValueFromID(ICommonConstants.PROPERTY_PC_MISSED_LINES, false));
		assertEquals(60.0, acme.getPercentageMissedLines(true), 1e-9);
		// conditions: the branch's 2 outcomes and the switch's 2 cases and default, 2 of 5 hit
		assertEquals("5", root.getValueFromID(ICommonConstants.PROPERTY_TOTAL_CONDITIONS, false));
		// buy's branch misses one outcome and its switch misses case 2 and the default, so 3 of 5
		// are missed, or 60%.
		assertEquals(pc(60), root.getValueFromID(ICommonConstants.PROPERTY_PC_MISSED_CONDITIONS, false));

		// Classes come back in the order Main, Shop, Shop$1, and the next three calls rely on it.
		Iterator<ClassNode> classes = model.getClasses();
		ClassNode main = classes.next();
		ClassNode shop = classes.next();
		ClassNode inner = classes.next();
		assertEquals("Main", main.getName());
		assertTrue(main.wasHit() && shop.wasHit() && !inner.wasHit());
		// A class without line data reports the shared unknown marker, compared by identity, and
		// -1 instead of a percentage.
		assertSame(ICommonConstants.UNKNOWN_CHAR, main.getValueFromID(ICommonConstants.PROPERTY_TOTAL_LINES, false));
		assertEquals(-1, main.getPercentageMissedLines(false), 0);
		// The inner class searches under its outer class's name, so both resolve to the same
		// source.
		assertEquals("com.acme.Shop", inner.getSourceForEclipseSearch());
		assertEquals(shop.getSourceForEclipseSearch(), inner.getSourceForEclipseSearch());

		MethodNode buy = (MethodNode) shop.getMethods().next();
		assertSame(shop, buy.getParent());
		assertEquals("Shop.buy(int)", buy.getNameWithClass(false));
		assertEquals(1, buy.wasHit(10));
		assertEquals(0, buy.wasHit(11));
		assertEquals(-1, buy.wasHit(13));
		assertEquals(2, buy.getLineData(14).getLineType());
		assertNull(buy.getLineData(16));
		assertEquals("1 of 2", GeneralCovUtils.getConditionsString(buy.getConditionData(11), " of "));
		assertEquals(2, buy.getMissedConditionCount(12));
		assertEquals("ifeq", GeneralCovUtils.getOpCodeString(0x99));
		// The second child has no condition data, since only buy has any, so its condition total
		// is the unknown marker rather than zero.
		assertSame(ICommonConstants.UNKNOWN_CHAR,
				((MethodNode) shop.getChildren().get(1)).getValueFromID(ICommonConstants.PROPERTY_TOTAL_CONDITIONS, false));
	}

	@Test
	public void theGenericFactoryOpensCoverageSnapshotsAndSaveAsKeepsTheData() throws Exception {
		String file = writeShop(tmp.getRoot());
		// The generic factory must return a coverage session for this file, which the cast checks.
		CovSnapshotSession session = (CovSnapshotSession) SnapshotSessionFactory.getSnapshotSession(file, null);
		String copy = new File(tmp.getRoot(), "copy.jpc").getPath();
		session.saveAs(copy);
		// The session is closed before the copy is read, so the checks below see only what saveAs
		// wrote.
		session.close();
		// Reading only the info of the copy checks that the header fields and the execution log
		// survive saveAs.
		CovSnapshotSession.CovSnapshotInfo info = (CovSnapshotSession.CovSnapshotInfo) SnapshotSessionFactory.getSnapshotInfo(copy);
		assertTrue(info.hasLineData() && info.hasConditionData() && !info.wasImported());
		assertEquals(1700000000000000000L, info.getProgramStartTime());
		assertEquals(2000000000L, info.getSnapshotTime());
		assertEquals("demo.Shop", info.getExecutionLog().getProperty("dratafen.general.program"));
		// The model's label here is arbitrary; 5 conditions and 3 hit methods match the original
		// snapshot's figures.
		Model model = new Model(CovSnapshotSessionFactory.getSnapshotSession(copy, null), "x");
		assertEquals(5, model.getRoot().getTotalConditions());
		assertEquals(3, model.getRoot().getHitMethods());
		// The first class, Main, still lists its method after the round trip.
		assertFalse(model.getClasses().next().getChildren().isEmpty());
	}
}

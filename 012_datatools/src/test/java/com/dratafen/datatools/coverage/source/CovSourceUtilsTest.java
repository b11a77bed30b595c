/*
 * Reads a generated 32-line Shop.java with CovSourceUtils and attaches the method nodes of the
 * writeShop snapshot to its lines, then checks which line points at which method. readSourceFile
 * returns one SourceData per line, indexed from zero. loadClassData has to be called once for each
 * class whose methods should be attached, and Shop and its inner class share the same source
 * array.
 */
package com.dratafen.datatools.coverage.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dratafen.datasource.model.coverage.ClassNode;
import com.dratafen.datasource.model.coverage.MethodNode;
import com.dratafen.datasource.model.coverage.Model;
import com.dratafen.datasource.session.cov.CovSnapshotSessionFactory;
import com.dratafen.datatools.coverage.CoverageSnapshotTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CovSourceUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachLineOfTheSourceGetsTheMethodWithDataForIt() throws Exception {
		Model model = new Model(CovSnapshotSessionFactory.getSnapshotSession(CoverageSnapshotTest.writeShop(tmp.getRoot()), null), "");
		File src = tmp.newFile("Shop.java");
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 32; i++) {
			// Each line starts with a tab, which readSourceFile expands to four spaces, as the
			// check on the eleventh line shows.
			text.append("\tline").append(i).append('\n');
		}
		Files.write(src.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));

		Object[] lines = CovSourceUtils.readSourceFile(src);
		Iterator<ClassNode> classes = model.getClasses();
		// Skips Main, the first class in iteration order.
		classes.next();
		ClassNode shop = classes.next();
		ClassNode inner = classes.next();
		CovSourceUtils.loadClassData(shop, lines);
		CovSourceUtils.loadClassData(inner, lines);

		assertEquals(32, lines.length);
		SourceData line11 = (SourceData) lines[10];
		assertEquals(11, line11.getLine());
		assertEquals("    line11", line11.getSource());
		MethodNode buy = (MethodNode) shop.getChildren().get(0);
		assertSame(buy, line11.getNode());
		assertEquals(0, line11.getNode().wasHit(11));
		assertSame(shop.getChildren().get(1), ((SourceData) lines[4]).getNode());
		assertNull(((SourceData) lines[12]).getNode()); // line 13 has no code
		assertNull(((SourceData) lines[24]).getNode());
		assertSame(inner.getChildren().get(0), ((SourceData) lines[31]).getNode());
		// A missing file gives null rather than an exception.
		assertEquals(CovSourceUtils.readSourceFile(new File(tmp.getRoot(), "missing.java")), null);
	}
}

/*
 * Tests for the coverage snapshot reader. Each test writes a fixed header plus a body of text
 * records to a temporary file and opens it through CovSnapshotSessionFactory. One test checks how
 * class, method, condition and switch records land on ClassData and MethodData, and that a closed
 * session refuses further reads. The other feeds malformed bodies and a header of another kind,
 * and expects a SnapshotSessionException with a matching message.
 */
package com.dratafen.datasource.session.cov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratafen.datasource.session.SnapshotSessionException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The coverage body: what is read from each record, and what is refused.
 */
public class CovSnapshotSessionFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The test below expects hasLineData true and hasConditionData false even though its body
	 * holds condition records, so these flags come from the header lines rather than from the
	 * body.
	 */
	private static final String HEADER = "DrataFen snapshot\nkind=2\nprogram=p\nline_data=true\nend header\n";

	/**
	 * Each call makes a fresh file in the rule's folder, so bodies never share a file. The path
	 * string is returned because the factory takes paths.
	 */
	private String write(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void recordsAreReadIntoTheirClassAndMethod() throws Exception {
		// The comment line is skipped, since the class record is still read as the first class.
		// Condition and switch records attach to the method record above them. Switch cases are
		// written as value:hit pairs, so 7:0 9:1 gives case values 7 and 9 with hits false and
		// true.
		CovSnapshotSession session = CovSnapshotSessionFactory.getSnapshotSession(write(HEADER
				+ "# a comment\nclass 3 a/B - 2\nmethod 4 f (I)V 10 3 1 1 11 12 507\n"
				+ "condition 10 153 1 0\ncondition 12 154 0 0\nswitch 11 1 7:0 9:1\nmethod 5 g ()V 0 0 0 2 0 0 -\n"), null);
		assertTrue(session.getSnapshotInfo().hasLineData());
		assertFalse(session.getSnapshotInfo().hasConditionData());
		ClassData c = session.getClassData()[0];
		// The class record has '-' where a source file could stand, and getSrcFile returns null.
		assertNull(c.getSrcFile());
		MethodData f = c.getMethods()[0];
		assertTrue(f.lineHit(0) && f.lineHasCode(0) && !f.lineInCatchBlock(0));
		assertTrue(!f.lineHasCode(1) && f.lineHit(2) && f.lineInCatchBlock(2) && f.lineHasCode(2));
		// Conditions form a chain in file order. remaining counts this condition and those after
		// it (2 here), next moves to the opcode 154 record, and after that it returns null.
		ConditionData first = f.getConditions()[0];
		assertEquals(2, first.remaining());
		assertEquals(154, first.next().getOpcode());
		assertNull(first.next().next());
		SwitchData s = f.getSwitchData()[0];
		assertEquals(9, s.getCaseValues()[1]);
		assertTrue(s.getCaseHits()[1] && !s.getCaseHits()[0] && s.wasDefaultHit());
		MethodData g = c.getMethods()[1];
		assertFalse(g.hasLineData() || g.hasConditions() || g.hasSwitches());
		// g has no lines, conditions or switches, but its level of detail is still 2.
		assertEquals(2, g.levelOfDetail());

		// Reads after close throw SnapshotSessionException instead of returning stale arrays.
		session.close();
		try {
			session.getClassData();
			fail("closed");
		} catch (SnapshotSessionException e) {
		}
	}

	@Test
	public void badRecordsAndOtherKindsAreRefused() throws Exception {
		// Each body breaks one rule. Some put a method before any class, a condition with no
		// method, or a switch case with no hit. Others use a non-numeric id or flag, or an unknown
		// keyword. Two change a single number in an otherwise well-formed method record.
		String[] bodies = { "method 4 f (I)V 10 1 1 1 11 12 1\n", "class 3 a/B - 1\nmethod 4 f (I)V 10 2 1 1 11 12 1\n",
				"class 3 a/B - 1\nmethod 4 f (I)V 10 1 1 1 11 12 8\n", "class 3 a/B - 1\ncondition 1 153 1 0\n",
				"class 3 a/B - 1\nmethod 4 f (I)V 10 1 1 1 11 12 1\nswitch 11 1 7\n", "class x a/B - 1\n",
				"class 3 a/B - 1\nmethod 4 f (I)V 10 1 yes 1 11 12 1\n", "klass 3 a/B - 1\n" };
		for (String body : bodies) {
			try {
				CovSnapshotSessionFactory.getSnapshotSession(write(HEADER + body), null);
				fail(body);
			} catch (SnapshotSessionException e) {
				// The message is also passed as the assertion text, so a failure shows what the
				// reader said.
				assertTrue(e.getMessage(), e.getMessage().contains("Bad coverage record"));
			}
		}
		// The kind line alone is enough for getSnapshotInfo to refuse the file, before any body is
		// read.
		String memory = write("DrataFen snapshot\nkind=8\nend header\n");
		try {
			CovSnapshotSessionFactory.getSnapshotInfo(memory);
			fail("memory");
		} catch (SnapshotSessionException e) {
			assertTrue(e.getMessage().contains("Not a coverage snapshot"));
		}
	}
}

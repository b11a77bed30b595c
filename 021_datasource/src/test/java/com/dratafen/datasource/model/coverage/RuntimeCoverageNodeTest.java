/*
 * Builds one live class node with a line-data method and a method-data method from coverage
 * messages, feeds hits, and checks the hit figures, unknown markers and display names.
 */
package com.dratafen.datasource.model.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dratafen.util.GeneralUtils;
import com.dratafen.util.connect.messages.CovClassInfoMessage;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.coverage.ICommonConstants;

import org.junit.Test;

/**
 * The live coverage figures: the catch block lines are taken away when filtering, methods without
 * line data have none, and a class counts each method once.
 */
public class RuntimeCoverageNodeTest {

	@Test
	public void figuresComeFromTheMessages() {
		RuntimeClassNode cls = new RuntimeClassNode(new CovClassInfoMessage(1, "a/B", "B.java", 3));
		RuntimeMethodNode lines = new RuntimeMethodNode(cls,
				new CovMethodInfoMessage(1, 1, "f", "(Ljava/lang/String;)V", CovMethodInfoMessage.DATA_TYPE_LINE, 12, 10, 2, 5));
		RuntimeMethodNode method = new RuntimeMethodNode(cls,
				new CovMethodInfoMessage(2, 1, "g", "()V", CovMethodInfoMessage.DATA_TYPE_METHOD, 3, 0, 0, 20));
		assertEquals(2, cls.getChildren().size());
		assertSame(cls, lines.getParent());
		assertFalse(cls.wasHit());
		assertEquals(0, cls.getPercentageHitMethods(), 0);

		// f is updated twice and g once, so the class should count two distinct hit methods; 200/3
		// is two of three.
		lines.update(cls, 6, 1);
		lines.update(cls, 7, 1);
		method.update(cls, 0, 0);
		assertTrue(cls.wasHit() && lines.wasHit());
		assertEquals(200.0 / 3, cls.getPercentageHitMethods(), 1e-9);
		assertEquals(70, lines.getPercentageHitLines(false), 1e-9);
		assertEquals(75, lines.getPercentageHitLines(true), 1e-9);
		assertEquals(GeneralUtils.decimalFormat.format(75.0) + "%", lines.getValueFromID(ICommonConstants.PROPERTY_PC_HIT_LINES, true, true));
		// g's message carries method-level data only, so its line figures read as -1 and display
		// as the unknown marker.
		assertEquals(-1, method.getTotalLines());
		assertEquals(-1, method.getPercentageHitLines(true), 0);
		assertSame(ICommonConstants.UNKNOWN_CHAR, method.getValueFromID(ICommonConstants.PROPERTY_PC_HIT_LINES, false, true));
		// A method node gives no method-hit percentage either, only the unknown marker.
		assertSame(ICommonConstants.UNKNOWN_CHAR, lines.getValueFromID(ICommonConstants.PROPERTY_PC_HIT_METHODS, false, true));
		assertEquals("B", cls.getValueFromID(5, false, false));
		// Parameter types come from the descriptor, shortened to simple names unless the qualified
		// flag is set.
		assertEquals("f(String)", lines.getName(false, true));
		assertEquals("f(java.lang.String)", lines.getName(true, true));
		// The class filter turns the slash-separated class name into dotted form.
		assertEquals("a.B", lines.getClassFilter());
	}
}

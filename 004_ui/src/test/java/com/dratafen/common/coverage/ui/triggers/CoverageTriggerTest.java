package com.dratafen.common.coverage.ui.triggers;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class CoverageTriggerTest {

	/**
	 * An event with an unclosed "(" and nothing after it keeps its defaults, and the entries after
	 * it are still read.
	 */
	@Test
	public void emptyControlPartKeepsLaterTriggers() {
		Vector triggers = CoverageTrigger.getTriggerVector("Foo.bar():entry(:take,Foo.baz():exit:clear");

		assertEquals(2, triggers.size());
		assertEquals("Foo.baz()", ((CoverageTrigger) triggers.get(1)).getName());
	}
}

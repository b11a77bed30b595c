/*
 * Tests HistorySource navigation with three ViewHistoryElement entries that carry only a label.
 * The asserts use assertSame, so goBack, goForward and jumpTo must hand back the same element
 * objects that were added.
 */
package com.dratafen.common.ui.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistorySourceTest {

	private final ViewHistoryElement a = new ViewHistoryElement(null, null, "A");
	private final ViewHistoryElement b = new ViewHistoryElement(null, null, "B");
	private final ViewHistoryElement c = new ViewHistoryElement(null, null, "C");

	/**
	 * Back, forward and go-to move between the states a view went through.
	 */
	@Test
	public void backForwardAndGoTo() {
		HistorySource history = new HistorySource();
		history.addHistoryEntry(a);
		history.addHistoryEntry(b);
		history.addHistoryEntry(c);

		// After adding a, b and c, c is current, so one step back is b and one step forward
		// returns to c.
		assertSame(b, history.goBack());
		assertSame(c, history.goForward());
		assertFalse(history.canGoForward());
		// Jumping to a passes b and c, which then form the forward history in that order, and
		// leaves nothing behind a.
		assertSame(a, history.jumpTo(a));
		assertFalse(history.canGoBack());
		assertArrayEquals(new ViewHistoryElement[] { b, c }, history.getForwardHistory());
	}

	/**
	 * A new state after going back drops the states that were ahead.
	 */
	@Test
	public void newStateDropsForwardHistory() {
		HistorySource history = new HistorySource();
		history.addHistoryEntry(a);
		history.addHistoryEntry(b);
		history.goBack();
		// Back at a, adding c makes c current after a and drops b, so only a remains in the back
		// history.
		history.addHistoryEntry(c);

		assertFalse(history.canGoForward());
		assertTrue(history.canGoBack());
		assertArrayEquals(new ViewHistoryElement[] { a }, history.getBackHistory());
	}
}

package com.dratafen.eclipse.core.ui.graph;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;

import org.junit.Test;

public class GraphScrolledWindowTest {

	/**
	 * A new origin past the scrollbars' old range, as layout computes for a graph that has grown,
	 * reaches the viewport unclamped.
	 */
	@Test
	public void anOriginBeyondTheOldRangeScrollsTheViewportThere() {
		final int[] origin = new int[2];
		GraphScrolledWindow window = new GraphScrolledWindow() {
			protected void scrollHorizontal(PropertyChangeEvent ev, int value) {
				origin[0] = value;
			}

			protected void scrollVertical(PropertyChangeEvent ev, int value) {
				origin[1] = value;
			}
		};
		window.setHorizScrollbarValues(240, 1316, 0, 1556);
		window.setVertScrollbarValues(500, 250, 0, 1000);

		assertEquals(240, origin[0]);
		assertEquals(240, window.getHorizontalScrollBar().getValue());
		assertEquals(500, origin[1]);
		assertEquals(500, window.getVerticalScrollBar().getValue());
	}
}

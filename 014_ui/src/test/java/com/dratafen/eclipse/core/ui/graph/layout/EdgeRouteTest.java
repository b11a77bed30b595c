package com.dratafen.eclipse.core.ui.graph.layout;

import static org.junit.Assert.assertEquals;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

public class EdgeRouteTest {

	/**
	 * A copied route is shifted in place (Edge.getEdgeRoute), so the copy must not share the
	 * points of the route it copies; the bounds span every point.
	 */
	@Test
	public void copyOwnsItsPointsAndBoundsSpanThem() {
		GraphLayout.EdgeRoute route = new GraphLayout.EdgeRoute(new int[] { 10, 40, 25 }, new int[] { 5, 5, 30 });
		GraphLayout.EdgeRoute copy = new GraphLayout.EdgeRoute(route);
		copy.xpoints[0] -= 10;

		assertEquals(10, route.xpoints[0]);
		assertEquals(new Rectangle(10, 5, 30, 25), route.getBounds());
		assertEquals(new Rectangle(0, 5, 40, 25), copy.getBounds());
	}
}

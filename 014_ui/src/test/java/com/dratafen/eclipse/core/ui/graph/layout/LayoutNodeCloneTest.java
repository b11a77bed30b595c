package com.dratafen.eclipse.core.ui.graph.layout;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutNodeCloneTest {

	/**
	 * A deep clone has the type of the node it copies, so the subclass fields can be copied into it.
	 */
	@Test
	public void cloneKeepsLayeredAndHierNodeTypes() throws Exception {
		GraphHierLayout layout = new GraphHierLayout();
		GraphLayeredLayout.LayeredLayoutNode layered = layout.new LayeredLayoutNode();
		layered.reset();
		GraphHierLayout.HierLayoutNode hier = layout.new HierLayoutNode();
		hier.reset();

		assertTrue(layered.deepClone() instanceof GraphLayeredLayout.LayeredLayoutNode);
		assertTrue(hier.deepClone() instanceof GraphHierLayout.HierLayoutNode);
	}
}

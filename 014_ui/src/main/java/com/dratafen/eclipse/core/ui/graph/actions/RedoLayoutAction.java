/*
 * Action that recomputes the graph's layout and then sets the graph to its minimum scale; its
 * label comes from the resource key RedoLayoutActionText.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.graph.Graph;

import org.eclipse.jface.action.Action;

public class RedoLayoutAction extends Action {

	private Graph graph;

	public RedoLayoutAction(Graph graph) {
		super(CommonUI.getDefault().getResourceManager().getString("RedoLayoutActionText"));
		this.graph = graph;
	}

	@Override
	public void run() {
		graph.redoLayout();
		graph.setToMinimumScale();
	}

}

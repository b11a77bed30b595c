/*
 * Base action holding a graph node and a view for subclasses; the constructor's text is a resource
 * key that is looked up in the shared resource manager, not shown directly.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.jface.action.Action;

public class GraphNodeAction extends Action {
	protected GraphLayout.Node actionNode;

	protected IView view;

	public GraphNodeAction(String text, IView view) {
		super(CommonUI.getDefault().getResourceManager().getString(text));
		this.view = view;
	}

	public void setActionNode(GraphLayout.Node node) {
		actionNode = node;
	}
}

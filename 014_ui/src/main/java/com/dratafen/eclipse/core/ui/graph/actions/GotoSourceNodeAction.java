/*
 * Menu action that moves the graph view to the source node of an edge. setActionEdge must supply
 * the edge before run, which clears any focus, centres the origin node's data and then selects it.
 */
package com.dratafen.eclipse.core.ui.graph.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.graph.layout.AbstractLayoutModel;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.jface.action.Action;

public class GotoSourceNodeAction extends Action {

		private AbstractLayoutModel model;

		protected GraphLayout.Edge edge;

		public GotoSourceNodeAction(AbstractLayoutModel model) {
			super(CommonUI.getDefault().getResourceManager().getString("GotoSourceNodeActionText"));
			this.model = model;
		}

		public void setActionEdge(GraphLayout.Edge edge) {
			this.edge = edge;
		}

		public void run() {
			// setActionEdge must have been called first, or this dereferences a null edge.
			GraphLayout.Node n = edge.getFrom();
			model.unfocusNode();
			model.makeNodeCenter(n.getModelNode().getData());
			model.selectNode(n.getModelNode().getData());
		}
	}

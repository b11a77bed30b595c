/*
 * Expands the clicked graph node with the nodes that refer to it. getExpandRfrsState on the
 * current state supplies the expanded state, whose node of interest becomes the clicked node
 * before the view takes it.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;

/**
 * Action to expand node by showing its referring nodes
 */
public class ShowReferrersAction extends GraphNodeAction {

    public ShowReferrersAction(IView view) {
        super("ShowReferrersActionText",view);
    }

    @Override
    public void run() {
        IMemoryGraphViewState currentState = (IMemoryGraphViewState)view.getState();
        // This pairs with MemoryLayoutModel.getNodeParentState, which reports 102 while
        // hasMoreRfrs is true.
        IMemoryGraphViewState newState = (IMemoryGraphViewState)currentState.getExpandRfrsState((Node)actionNode.getModelNode().getData());
        newState.setNodeOfInterest(actionNode);
        view.setState(newState,true);
    }
}

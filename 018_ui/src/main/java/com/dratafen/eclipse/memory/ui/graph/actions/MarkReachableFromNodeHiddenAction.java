/*
 * Marks the clicked node as Hidden with the reachable flag set to true. It takes a new memory
 * graph view state from getMarkState, points that state's node of interest at the clicked node and
 * installs the state in the view.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;

/**
 * Action to mark nodes reachable from selected node as hidden
 */
public class MarkReachableFromNodeHiddenAction extends GraphNodeAction {

    public MarkReachableFromNodeHiddenAction(IView view) {
        super("MarkReachableFromNodeHiddenActionText",view);
    }
    
    @Override
    public void run() {
        IMemoryGraphViewState currentState = (IMemoryGraphViewState)view.getState();
        // Only the true flag distinguishes this from the single-node Hidden action.
        IMemoryGraphViewState newState = (IMemoryGraphViewState)currentState.getMarkState((Node)actionNode.getModelNode().getData(),true,Node.Mark.Hidden);
        newState.setNodeOfInterest(actionNode);
        view.setState(newState,true);
    }
}

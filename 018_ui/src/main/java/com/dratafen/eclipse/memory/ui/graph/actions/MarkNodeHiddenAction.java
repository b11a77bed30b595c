/*
 * Marks only the clicked graph node as Hidden. It asks the current memory graph view state for a
 * marked copy, points that copy's node of interest at the clicked node and installs it in the
 * view.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;

/**
 * Action to mark node as hidden
 */

public class MarkNodeHiddenAction extends GraphNodeAction {

    public MarkNodeHiddenAction(IView view) {
        super("MarkNodeHiddenActionText",view);
    }
    
    @Override
    public void run() {
        IMemoryGraphViewState currentState = (IMemoryGraphViewState)view.getState();
        // Passing false is the only difference from the reachable-from variant, which passes true
        // with the same Hidden mark.
        IMemoryGraphViewState newState = (IMemoryGraphViewState)currentState.getMarkState((Node)actionNode.getModelNode().getData(),false,Node.Mark.Hidden);
        newState.setNodeOfInterest(actionNode);
        view.setState(newState,true);
    }
}

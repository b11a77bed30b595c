/*
 * Clears interest from only the clicked node by applying Node.Mark.Apathetic. It takes a marked
 * copy of the current memory graph view state, sets the clicked node as its node of interest and
 * installs the copy in the view.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;

/**
 * Action to mark a node as neither interesting
 * nor uninteresting
 */
public class MarkNodeUnknownAction extends GraphNodeAction {

    public MarkNodeUnknownAction(IView view) {
        super("MarkNodeUnknownActionText",view);
    }
    
    
    @Override
    public void run() {
        IMemoryGraphViewState currentState = (IMemoryGraphViewState)view.getState();
        // The false flag separates this single-node action from the reachable-from version, which
        // passes true.
        IMemoryGraphViewState newState = (IMemoryGraphViewState)currentState.getMarkState((Node)actionNode.getModelNode().getData(),false, Node.Mark.Apathetic);
        newState.setNodeOfInterest(actionNode);
        view.setState(newState,true);
    }
}

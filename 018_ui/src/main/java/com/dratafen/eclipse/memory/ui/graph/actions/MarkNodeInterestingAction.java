/*
 * Marks only the clicked graph node as Interesting. It takes a marked copy of the current memory
 * graph view state, sets the clicked node as its node of interest and installs the copy in the
 * view.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryGraphViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;

/**
 * Action to mark node as interesting
 */
public class MarkNodeInterestingAction extends GraphNodeAction {

    public MarkNodeInterestingAction(IView view) {
        super("MarkNodeInterestingActionText",view);
    }
    
    @Override
    public void run() {
        IMemoryGraphViewState currentState = (IMemoryGraphViewState)view.getState();
        // The action node must be set and its model data must be a datasource Node, or this line
        // throws.
        IMemoryGraphViewState newState = (IMemoryGraphViewState)currentState.getMarkState((Node)actionNode.getModelNode().getData(),false,Node.Mark.Interesting);
        newState.setNodeOfInterest(actionNode);
        view.setState(newState,true);
    }
}

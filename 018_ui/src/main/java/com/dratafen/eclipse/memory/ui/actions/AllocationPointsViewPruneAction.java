/*
 * Turns a "prune" request on an allocation-points tree or graph node into a new view state. The
 * selected node and the graph-or-tree mode live in the inherited action. setEnabledState permits
 * pruning only when that node reports it is prunable. The base run uses getNewGraphState or
 * getNewTreeState, depending on the mode, to get the state the view switches to.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * A "prune" action that goes to the AllocationPointsView.
 */
public class AllocationPointsViewPruneAction extends AbstractConfigStructAction
{
    public AllocationPointsViewPruneAction(TreeViewer treeViewer, IView view)
    {
        super(treeViewer, view);
        
        // Uses the prune icon from this plugin and localized text and tooltip looked up by key.
        ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
            "com.dratafen.eclipse.memory.ui",
            "icons/prune.gif"
        );
        setImageDescriptor(image);                  
        
        
        setText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewPruneActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewPruneActionTooltip"));
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#setEnabledState()
     */
    public void setEnabledState()
    {
        // For graphs the prunable flag comes from the CallGraphNode inside the selected node's
        // model node; for trees it comes from the CallTreeNode itself. A missing node leaves the
        // action disabled.
        if (graphOperation)
            setEnabled(graphNode != null && ((CallGraphNode)graphNode.getModelNode().getData()).isPrunable());
        else
            setEnabled(treeNode != null && treeNode.isPrunable());
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewGraphState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallGraphNode)
     */
    public IViewState getNewGraphState(IViewState currentState, CallGraphNode graphNode)
    {
        // The current state is cast to AllocationPointsViewState, so this action only works in a
        // view whose state has that type.
        return ((AllocationPointsViewState)currentState).getPruneState(graphNode);
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewTreeState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallTreeNode)
     */
    public IViewState getNewTreeState(IViewState currentState, CallTreeNode treeNode)
    {
        // Tree variant of the same lookup; the state must again be an AllocationPointsViewState.
        return ((AllocationPointsViewState)currentState).getPruneState(treeNode);
    }

}

/*
 * Turns an "isolate" request on an allocation-points tree or graph node into a new view state. The
 * inherited action holds the selected node and whether it is in graph or tree mode.
 * setEnabledState decides whether isolation is allowed for that node. The base class's run then
 * calls whichever of getNewGraphState or getNewTreeState matches the mode, to get the state to
 * apply.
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
 * An "isolate" action that goes to the AllocationPointsView.
 */
public class AllocationPointsViewIsolateAction extends AbstractConfigStructAction
{
    /**
     * The icon comes from this plugin's icons folder, and the text and tooltip come from the
     * shared resource manager under keys named after the action.
     */
    public AllocationPointsViewIsolateAction(TreeViewer treeViewer, IView view)
    {
        super(treeViewer, view);

        ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
            "com.dratafen.eclipse.memory.ui",
            "icons/isolate.gif"
        );
        setImageDescriptor(image);                  
        
        setText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewIsolateActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewIsolateActionTooltip"));
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#setEnabledState()
     */
    public void setEnabledState()
    {
        // Graph mode checks isIsolatable on the CallGraphNode held as data by the selected graph
        // node's model node; tree mode asks the CallTreeNode directly. A null node disables the
        // action in both modes.
        if (graphOperation)
            setEnabled(graphNode != null && ((CallGraphNode)graphNode.getModelNode().getData()).isIsolatable());
        else
            setEnabled(treeNode != null && treeNode.isIsolatable());
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewGraphState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallGraphNode)
     */
    public IViewState getNewGraphState(IViewState currentState, CallGraphNode graphNode)
    {
        // Requires the view's current state to be an AllocationPointsViewState; that state builds
        // the isolated view for the graph node.
        return ((AllocationPointsViewState)currentState).getIsolateState(graphNode);
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewTreeState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallTreeNode)
     */
    public IViewState getNewTreeState(IViewState currentState, CallTreeNode treeNode)
    {
        // Same cast requirement; the tree-node overload of getIsolateState supplies the new state.
        return ((AllocationPointsViewState)currentState).getIsolateState(treeNode);
    }
}

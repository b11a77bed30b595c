/*
 * Turns an "explode" request on an allocation-points tree or graph node into a new view state. The
 * inherited action holds the selected node and a graphOperation flag that says whether it works on
 * a graph or a tree. setEnabledState enables the action only for an explodable node. The base run
 * asks getNewGraphState or getNewTreeState for the state to show. This subclass also records how
 * deep the selected row sat and, after the state change, expands the tree to that depth and clears
 * the selection.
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
import org.eclipse.swt.widgets.TreeItem;

/**
 * An "explode" action that goes to the AllocationPointsView.
 */
public class AllocationPointsViewExplodeAction extends AbstractConfigStructAction
{
    public AllocationPointsViewExplodeAction(TreeViewer treeViewer, IView view)
    {
        super(treeViewer, view);

        ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
            "com.dratafen.eclipse.memory.ui",
            "icons/explodeNode.gif"
        );
        setImageDescriptor(image);                  
         
        setText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewExplodeActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("AllocationPointsViewExplodeActionTooltip"));
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#setEnabledState()
     */
    public void setEnabledState()
    {
        // In graph mode the explodable flag is read from the CallGraphNode stored as data in the
        // selected graph node's model node. In either mode, no selected node means the action is
        // disabled.
        if (graphOperation)
            setEnabled(graphNode != null && ((CallGraphNode)graphNode.getModelNode().getData()).isExplodable());
        else
            setEnabled(treeNode != null && treeNode.isExplodable());
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewGraphState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallGraphNode)
     */
    public IViewState getNewGraphState(IViewState currentState, CallGraphNode graphNode)
    {
        // The view's current state must be an AllocationPointsViewState, or the cast throws
        // ClassCastException.
        return ((AllocationPointsViewState)currentState).getExplodeState(graphNode);
    }

    /* (non-Javadoc)
     * @see com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction#getNewTreeState(com.dratafen.common.ui.views.IViewState, com.dratafen.datasource.session.view.callstruct.CallTreeNode)
     */
    public IViewState getNewTreeState(IViewState currentState, CallTreeNode treeNode)
    {
        return ((AllocationPointsViewState)currentState).getExplodeState(treeNode);
    }
    
    /**
     * Returns -1 when nothing is selected. Otherwise it counts the tree items from the first
     * selected item up to its top-level ancestor, itself included: a top-level row gives 1, and a
     * grandchild of a top-level row gives 3.
     */
    protected int getSelectedItemIndex() {

        int index = -1;
        TreeItem[] selection = treeViewer.getTree().getSelection();
        if ((selection != null) && (selection.length > 0)) {

            TreeItem item = selection[0];

            for(index = 0; item != null; item = item.getParentItem()) index++;
        }

        return index;

    } // getSelectedItemIndex()

    // Re-expands the tree to the depth of the selected item after the state changes.
    public void run() {

        // The depth is read before super.run(), so it reflects the tree the user selected in
        // rather than what the tree shows after the state change.
        int index = getSelectedItemIndex();

        super.run();

        // A depth of -1 (no selection) leaves expansion alone; otherwise the tree is expanded that
        // many levels so the row's former depth is open again.
        if (index > -1)
            treeViewer.expandToLevel(index);
        treeViewer.setSelection(null);

    } // run()
    
}

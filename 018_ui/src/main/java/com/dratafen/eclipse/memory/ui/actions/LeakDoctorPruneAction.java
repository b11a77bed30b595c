/*
 * Prunes the selected referrer edge in the leak doctor view. Selection events from the tree viewer
 * keep the first selected ReferrerNode and turn the action on, while an empty selection turns it
 * off. run asks the current LeakDoctorViewState for the state with that edge pruned and applies it
 * to the view.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.leakdoctor.LeakDoctorViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

public class LeakDoctorPruneAction extends Action implements ISelectionChangedListener
{
    /**
     * The first selected referrer node, or null when nothing is selected.
     */
    private ReferrerNode treeNode;
    
    private TreeViewer viewer;
    
    private IView view;
    
    public LeakDoctorPruneAction(IView view, TreeViewer tree)
    {
        ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
            "com.dratafen.eclipse.memory.ui",
            "icons/prune.gif"
        );
        setImageDescriptor(image);                  
        
        this.setText(CommonUI.getDefault().getResourceManager().getString("LeakDoctorPruneActionText"));
        this.setToolTipText(CommonUI.getDefault().getResourceManager().getString("LeakDoctorPruneActionTooltip"));
        
        viewer = tree;
        this.view = view;
        viewer.addSelectionChangedListener(this);
        // Disabled until the tree reports a selection.
        setEnabled(false);
    }

    public void run()
    {
        // Assumes the view's state is a LeakDoctorViewState; any other type makes the cast fail.
        IViewState newState = ((LeakDoctorViewState)view.getState()).
            getPruneEdgeState(treeNode);
        view.setState(newState, false);
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
        // Taken from the same viewer this action registered on, not from the event.
        IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

        if (selection.isEmpty()) {
            setEnabled(false);
            treeNode = null;
            return;
        }

        // Elements must all be ReferrerNode instances for the typed toArray to succeed; only the
        // first row is pruned.
        ReferrerNode[] rows = (ReferrerNode[]) selection.toList().toArray(new ReferrerNode[0]);
        treeNode = rows[0];
        
        setEnabled(true);
    }
}

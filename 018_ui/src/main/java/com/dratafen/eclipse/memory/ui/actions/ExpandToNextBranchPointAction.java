/*
 * Expands a tree viewer downward from the selected element through chains of single-child
 * elements, stopping at the first element with zero or several children. As a selection listener
 * it records the last segment of the first selected path. It enables itself only when that element
 * has children according to the viewer's content provider. run then walks the content provider's
 * children from that element, expanding as it goes, reveals where it stopped and clears the
 * selection.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * An action that expands to the next branch point in a TreeViewer.
 */
public class ExpandToNextBranchPointAction extends Action implements ISelectionChangedListener
{
    /**
     * The element last selected, or null after an empty selection; run starts its walk here.
     */
    private Object treeNode;
    
    private TreeViewer treeViewer;
    
    /**
     * Constructor
     * 
     * @param treeViewer The tree viewer that this action related to.
     */
    public ExpandToNextBranchPointAction(TreeViewer treeViewer)
    {
        this.setText(CommonUI.getDefault().getResourceManager().getString("ExpandToNextBranchPointActionText"));
        this.setToolTipText(CommonUI.getDefault().getResourceManager().getString("ExpandToNextBranchPointActionTooltip"));
        
        this.treeViewer = treeViewer;
        // Registering in the constructor means the action follows selections from the moment it is
        // built.
        treeViewer.addSelectionChangedListener(this);
    }

    public void run()
    {
        IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
        
        if (selection.isEmpty()) {
            return;
        }

        ITreeContentProvider provider = (ITreeContentProvider) treeViewer.getContentProvider();

        Object lastChild = treeNode;
        Object[] children = provider.getChildren(treeNode);
        
        // A null child array ends run with nothing expanded.
        if (children == null) {
            return;
        }

        // Example: A has only child B, B has only child C, and C has two children. The loop
        // expands A, then B, and stops at C. C is then expanded one level and scrolled into view.
        while (children != null && children.length == 1) {
            Object child;
            treeViewer.expandToLevel(lastChild, 1);

            lastChild = children[0];
            child = lastChild;
            children = provider.getChildren(child);
        }

        treeViewer.expandToLevel(lastChild, 1);
        treeViewer.reveal(lastChild);
        
        treeViewer.setSelection(null);
    }

    /**
     * Enables or disables the action based on the input and selection.
     */
    protected void enableAction()
    {
        setEnabled(
            treeNode != null
                && ((ITreeContentProvider) treeViewer.getContentProvider()).hasChildren(treeNode)
        );
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
        ISelection selection = event.getSelection();

        treeNode = null;

        // The selection must be a TreeSelection. With several rows selected, only the first path
        // counts.
        TreePath paths[] = ((TreeSelection) selection).getPaths();
        if (paths.length > 0) {
            treeNode = paths[0].getLastSegment();
        }
        
        enableAction();
    }
}

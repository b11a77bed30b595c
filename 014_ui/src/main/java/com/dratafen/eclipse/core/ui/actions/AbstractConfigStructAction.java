/*
 * Base for actions that build a new view state from a node chosen either in a call tree viewer or
 * in a graph. The action listens to the tree viewer's selection and records the selected tree
 * node, while graph code passes a node through setGraphNode. The graphOperation flag records which
 * of the two the next run uses. Every change of target calls the subclass's setEnabledState, and
 * run asks the subclass for the new state and applies it to the view.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;

public abstract class AbstractConfigStructAction extends Action implements ISelectionChangedListener {
    protected IView view;
    protected boolean graphOperation;
    protected GraphLayout.Node graphNode;
    protected CallTreeNode treeNode;
    protected TreeViewer treeViewer;

    public AbstractConfigStructAction(TreeViewer treeViewer, IView view) {
        this.treeViewer = treeViewer;
        this.view = view;
        treeViewer.addSelectionChangedListener(this);
    
        graphOperation = false;
        // Runs the subclass's setEnabledState from the superclass constructor, before any subclass
        // field initializers have run.
        setEnabledState();
    }
    
    public abstract void setEnabledState();
    public abstract IViewState getNewGraphState(IViewState currentState, CallGraphNode node);
    public abstract IViewState getNewTreeState(IViewState currentState, CallTreeNode node);
    
    public void run() {
        IViewState currentState = view.getState();
        IViewState newState = null;
        // In graph mode the call graph node is read from the layout node's model data, so
        // graphNode must have been set; in tree mode treeNode may be null when the selection held
        // no call tree node.
        if (graphOperation) {
            newState = getNewGraphState(currentState, (CallGraphNode)graphNode.getModelNode().getData());
        } else {
            newState = getNewTreeState(currentState, treeNode);
        }
        view.setState(newState, true);
    }

	public void selectionChanged(SelectionChangedEvent event) {
	    ISelection selection = event.getSelection();
	    // Cleared first, so a selection without a call tree node leaves no tree target behind.
	    treeNode = null;
	    if (selection instanceof TreeSelection) {
            TreePath[] paths = ((TreeSelection)selection).getPaths();
            if (paths.length > 0) {
                // Only the last segment of the first path counts; when several rows are selected
                // the others are ignored.
                Object segment = paths[0].getLastSegment();
                if (segment instanceof CallTreeNode) {
                    treeNode = (CallTreeNode) segment;
                }
            }
        } else if (selection instanceof CallTreeNode) {
            treeNode = (CallTreeNode)selection;
        }
    	// Any tree selection change switches back to tree mode, even if a graph node was chosen
    	// earlier.
    	graphOperation = false;
    	setEnabledState();		
	}

	public void setGraphOperation(boolean graphOperation) {
        this.graphOperation = graphOperation;
        setEnabledState();
    }

	public void setGraphNode(GraphLayout.Node node) {
	    this.graphNode = node;
	    // Choosing a graph node also switches to graph mode, so the next run uses this node.
	    this.graphOperation = true;
	    setEnabledState();
	}

}

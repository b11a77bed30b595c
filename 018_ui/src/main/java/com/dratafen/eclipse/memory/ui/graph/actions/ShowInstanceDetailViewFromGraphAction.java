/*
 * Opens the instance detail view for the graph node the action was invoked on. The constructor
 * loads the icon and localized text and leaves the action disabled. setActionNode enables it only
 * while a node is set. run builds an InstanceDetailViewState from the current view's snapshot
 * session and the node's data, shows the view by its id and hands it that state. A failure to
 * create the view is reported to the user through the status manager.
 */
package com.dratafen.eclipse.memory.ui.graph.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancedetail.InstanceDetailViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.eclipse.core.ui.graph.actions.GraphNodeAction;
import com.dratafen.eclipse.core.ui.graph.layout.GraphLayout;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancedetail.InstanceDetailView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowInstanceDetailViewFromGraphAction extends GraphNodeAction {

  
    public ShowInstanceDetailViewFromGraphAction(IView view) {
        super("ShowInstanceDetailViewFromGraphAction",view);
        ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui","icons/instanceDetail.gif");
        setImageDescriptor(image);
        // Text and tooltip are set after the superclass constructor has run, so these localized
        // strings are the ones the action ends up with.
        setText(CommonUI.getDefault().getResourceManager().getString("ShowInstanceDetailViewFromGraphActionText")); 
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowInstanceDetailViewFromGraphActionTooltip"));
        setEnabled(false);
    }
    
    @Override
    public void run() {
        try {
            // The node's data must be a datasource Node and the view's state an IMemoryViewState,
            // or run throws ClassCastException; only PartInitException is caught below.
            DataObject instance = (Node)actionNode.getModelNode().getData();
            InstanceDetailViewState idState = new InstanceDetailViewState(((IMemoryViewState)view.getState()).getSnapshotSession(),instance);
            InstanceDetailView idvView = (InstanceDetailView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.dratafen.eclipse.memory.ui.views.instanceDetailView");   
            idvView.setState(idState,false);
        } catch (PartInitException e) {
            IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error creating view.",   e);             
             StatusManager.getManager().handle(status, StatusManager.SHOW);  
        }
    }


    /**
     * Sets the action node and enables the action only
     * when a node is set.
     * @param ln
     */
    @Override
    public void setActionNode(GraphLayout.Node ln) {
        super.setActionNode(ln);
        // A null node disables the action, so run is not offered while actionNode is unset.
        setEnabled((ln != null));
    }
}

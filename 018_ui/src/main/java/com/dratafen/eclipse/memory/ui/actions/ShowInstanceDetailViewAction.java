/*
 * Opens the instance detail view for the node currently chosen in a call tree or call graph, using
 * the viewer and view handed to the inherited base action. The inherited flag graphOperation
 * chooses whether the graph node's model data or the tree node feeds the new state. The enabled
 * check follows the same split, asking the chosen node whether it has instances.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancedetail.InstanceDetailViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.datasource.session.view.callstruct.CallGraphNode;
import com.dratafen.datasource.session.view.callstruct.CallTreeNode;
import com.dratafen.eclipse.core.ui.actions.AbstractConfigStructAction;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancedetail.InstanceDetailView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowInstanceDetailViewAction extends AbstractConfigStructAction {

	public ShowInstanceDetailViewAction(TreeViewer treeViewer, IView view) {
		super(treeViewer, view);
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceDetail.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowInstanceDetailViewActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowInstanceDetailViewActionTooltip"));
	}

	@Override
	public void run() {

		try {
			// The session comes from the host view's state, which must implement IMemoryViewState.
			MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();
			final InstanceDetailView idvView = (InstanceDetailView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.instanceDetailView");
			final InstanceDetailViewState state;
			// In graph mode the graph node's model data is cast to CallGraphNode; otherwise the
			// tree node is passed as it is.
			if (graphOperation) {
				state = new InstanceDetailViewState(session, (CallGraphNode) graphNode.getModelNode().getData());
			} else {
				state = new InstanceDetailViewState(session, treeNode);
			}
			idvView.setState(state, false);
		} catch (PartInitException e) {
			IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error opening Instance Detail View.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	public void setEnabledState() {
		if (graphOperation) {
			// A null node disables the action before any cast is made. In graph mode the model
			// data is treated as a TraceGraphNode; in tree mode the node itself is treated as a
			// TraceTreeNode.
			this.setEnabled(graphNode != null && ((TraceGraphNode) graphNode.getModelNode().getData()).hasInstances());
		} else {
			this.setEnabled(treeNode != null && ((TraceTreeNode) treeNode).hasInstances());
		}
	}

	/**
	 * Always returns null; run builds its state directly instead.
	 */
	public IViewState getNewGraphState(IViewState currentState, CallGraphNode node) {
		return null;
	}

	/**
	 * Always returns null, like the graph variant.
	 */
	public IViewState getNewTreeState(IViewState currentState, CallTreeNode node) {
		return null;
	}
}

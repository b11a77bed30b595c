/*
 * Opens the instance detail view for a ReferrerNode chosen in either a tree or a table. It listens
 * to both viewers and starts disabled. Each selection event reads the selection of the viewer that
 * fired it: the first node is cached and the action enabled, or the node is cleared and the action
 * disabled when the selection is empty. run builds an InstanceDetailViewState from the owning
 * view's snapshot session and that single node, shows the detail view and sets the state.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancedetail.InstanceDetailViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.md.graph.ReferrerNode;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancedetail.InstanceDetailView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowIDVFromLeakDoctorAction extends Action implements ISelectionChangedListener {

	private TreeViewer treeTable;
	private TableViewer viewer;
	private IView view;
	/**
	 * Shared by both viewers, so the latest event wins: a node picked in the table replaces one
	 * picked in the tree.
	 */
	private ReferrerNode selectedNode;

	public ShowIDVFromLeakDoctorAction(IView view, TreeViewer tree, TableViewer table) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/instanceDetail.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager()
				.getString("ShowIDVFromLVActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager()
				.getString("ShowIDVFromLVActionTooltip"));
		this.treeTable = tree;
		this.viewer = table;
		this.view = view;
		viewer.addSelectionChangedListener(this);
		treeTable.addSelectionChangedListener(this);
		// Stays disabled until the first selection event, whatever either viewer holds at
		// construction.
		setEnabled(false);
	}

	@Override
	public void run() {
		// The node comes from the latest selection event, not from a new read of either viewer.
		try {
			InstanceDetailViewState idState = new InstanceDetailViewState(
					((IMemoryViewState) view.getState()).getSnapshotSession(), selectedNode);

			InstanceDetailView idvView = (InstanceDetailView) PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.instanceDetailView");
			idvView.setState(idState, false);
		} catch (PartInitException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui",
					0,
					"Error creating view.",
					e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Taking the selection from the event's provider, not a fixed viewer, is what lets one
		// listener serve both the tree and the table.
		IStructuredSelection selection = (IStructuredSelection) event.getSelectionProvider()
				.getSelection();
		if (selection.isEmpty()) {
			setEnabled(false);
			// Clearing the node along with disabling means an empty selection leaves no stale node
			// for run.
			selectedNode = null;
		} else {
			// Elements of both viewers must be ReferrerNode objects; only the first is kept, e.g.
			// selecting two nodes opens details for rows[0] alone.
			ReferrerNode[] rows = (ReferrerNode[]) selection.toList().toArray(new ReferrerNode[0]);
			selectedNode = rows[0];
			setEnabled(true);
		}
	}

}

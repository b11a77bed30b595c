/*
 * Opens the heap graph view for the row selected in an instance detail table. The constructor and
 * every selection change of the table call setEnabledState, which caches the first selected Node
 * and enables the action, or disables it when nothing is selected. run shows the heap graph view,
 * clears its data and gives it a HeapGraphViewState built from the detail view's snapshot session
 * and the cached node. A view that cannot be created is reported through the StatusManager.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.heapgraph.HeapGraphViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.heapgraph.HeapGraphView;
import com.dratafen.eclipse.memory.ui.views.instancedetail.InstanceDetailView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowHeapGraphFromIDVAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;
	private InstanceDetailView view;
	/**
	 * First row of the last non-empty selection; it is not cleared when the selection becomes
	 * empty, because setEnabledState returns early then.
	 */
	private Node node;

	public ShowHeapGraphFromIDVAction(TableViewer instancesTable, InstanceDetailView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/refgraph.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager()
				.getString("ShowHeapGraphFromIDVActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager()
				.getString("ShowHeapGraphFromIDVActionTooltip"));
		this.viewer = instancesTable;
		this.view = view;
		setEnabledState();
		// The listener is added after the first setEnabledState, so the action already matches the
		// table's current selection.
		viewer.addSelectionChangedListener(this);
	}

	@Override
	public void run() {
		HeapGraphView hView = null;
		try {
			hView = (HeapGraphView) PlatformUI
					.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.heapGraphView");

			// The old graph data is cleared before the new state is set.
			hView.clearData();
			// The detail view's state must be an IMemoryViewState for this cast to succeed.
			MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();

			IViewState state = null;
			state = new HeapGraphViewState(session, node);

			hView.setState(state, true);
		} catch (PartInitException e) {
			IStatus status = new Status(
					IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui",
					0,
					"Error creating view.",
					e);
			// SHOW makes the status manager display the error to the user with the exception
			// attached.
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}

	public void setEnabledState() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty()) {
			setEnabled(false);
			return;
		}

		// The table's elements must be Node objects, or toArray throws ArrayStoreException. Only
		// the first is kept, e.g. with three rows selected the graph is built for rows[0].
		Node[] rows = (Node[]) selection.toList().toArray(new Node[0]);
		node = rows[0];
		setEnabled(true);
	}

}

/*
 * Opens the locations view with allocation points for rows selected in the instance query table.
 * The action is enabled only when four things hold: there is a view state, the snapshot has
 * traces, the criteria is not 1 or 2, and the first selected row has a positive count. This is
 * checked at construction and on each selection change. Running the action shows the locations
 * view and clears its data. It then sets a forward-direction allocation points state built from
 * the session, the selected rows, the global category model and the view's criteria.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancequery.InstanceQueryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.InstanceQueryViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancequery.InstanceQueryView;
import com.dratafen.eclipse.memory.ui.views.locations.LocationsView;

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

public class ShowLVFromIQVAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;

	private InstanceQueryView view;

	public ShowLVFromIQVAction(TableViewer viewer, InstanceQueryView view) {
		final ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/locationsView.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowLVFromIQVActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowLVFromIQVActionTooltip"));
		this.viewer = viewer;
		this.view = view;
		// Both fields are assigned before this first check reads them. The listener is registered
		// afterwards so later selections update the flag.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// An empty selection leaves the locations view untouched.
		if (selection.isEmpty()) {
			return;
		}
		InstanceQueryViewDataObject[] rows = (InstanceQueryViewDataObject[]) selection.toList().toArray(new InstanceQueryViewDataObject[0]);
		openLocationsView(rows);
	}

	private void openLocationsView(InstanceQueryViewDataObject[] rows) {
		try {
			final LocationsView locationsView = (LocationsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.locations.LocationsView");
			// Clearing happens before setState, so the new state is applied to an emptied view.
			locationsView.clearData();
			final MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();
			// Categories come from the global category model, not from the owning view's state,
			// and the direction is always FORWARD.
			final AllocationPointsViewState allocPointsViewState = new AllocationPointsViewState(session, (DataObject[]) rows, CoreUI.getCategoryModel().getCategories(),
					CallStructConfig.Direction.FORWARD, view.getState().getCriteria());
			locationsView.setState(allocPointsViewState, true);
		} catch (PartInitException e) {
			// If the view part cannot be created, the error is shown to the user and the state is
			// not set.
			final IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}
	
	private void setEnabledState() {
		if (view.getState() == null) {
			this.setEnabled(false);
			return;
		}
		// The view state is cast to InstanceQueryViewState here. A snapshot without traces
		// disables the action before the criteria or the selection are looked at.
		final boolean hasTraces = ((InstanceQueryViewState) view.getState()).getSnapshotSession().getSnapshotInfo().hasTraces();
		if (!hasTraces) {
			this.setEnabled(false);
			return;
		}		
		final int criteria = view.getState().getCriteria();
		// Criteria 1 and 2 disable the action whatever the selection.
		if (criteria == 1 || criteria == 2) {
			this.setEnabled(false);
			return;
		}		

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// With nothing selected there is no row to test, so the action is disabled.
		if (selection.isEmpty()) {
			this.setEnabled(false);
			return;
		}
		// The rows are collected into an InstanceQueryViewDataObject array and read through the
		// Node type. Only the first row's count decides, so a first row with count 0 disables the
		// action even when later rows have counts.
		Node[] rows = (Node[]) selection.toList().toArray(new InstanceQueryViewDataObject[0]);
		final Node row = rows[0];
		this.setEnabled(row.getCount() > 0);
	}
}

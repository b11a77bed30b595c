/*
 * Opens the locations view with allocation points for rows selected in an instances table. The
 * action is enabled only when the view has a state, its snapshot has traces, and its criteria is
 * not 1 or 2. The first selected row must also have a positive count: the live count under
 * criteria 3 or 4, the dead count under any other criteria. This is rechecked at construction and
 * on every selection change. Running the action shows and clears the locations view, then sets a
 * forward-direction allocation points state. That state is built from the session, all selected
 * rows, the owning view's own categories and its criteria.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instances.InstancesViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesView;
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

public class ShowLocationsFromInstancesViewAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;

	private InstancesView view;

	public ShowLocationsFromInstancesViewAction(TableViewer instancesTable, InstancesView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/locationsView.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowLVFromInstancesViewActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowLVFromInstancesViewActionTooltip"));
		this.viewer = instancesTable;
		this.view = view;
		// Both fields are assigned before this check reads them. The listener is attached
		// afterwards so the flag follows later selections.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// With no selection the action returns without showing the view.
		if (selection.isEmpty()) {
			return;
		}
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList().toArray(new InstanceViewDataObject[0]);
		openLocationsView(rows);
	}

	private void openLocationsView(InstanceViewDataObject[] rows) {
		try {
			final LocationsView locationsView = (LocationsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.locations.LocationsView");
			// Clearing comes before setState, so the new allocation points state goes into an
			// emptied view.
			locationsView.clearData();
			final MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();
			// Categories are taken from the owning view's state, which must implement
			// IFilterableViewState; the query-view counterpart uses the global category model
			// instead. The direction is always FORWARD.
			final AllocationPointsViewState allocPointsViewState = new AllocationPointsViewState(session, (DataObject[]) rows, ((IFilterableViewState) view.getState()).getCategories(),
					CallStructConfig.Direction.FORWARD, view.getState().getCriteria());
			locationsView.setState(allocPointsViewState, true);
		} catch (PartInitException e) {
			// If the view part cannot be created, the error is shown to the user and nothing is
			// set.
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
		// The view state is cast to InstancesViewState. A snapshot without traces disables the
		// action before the criteria or the selection are checked.
		final boolean hasTraces = ((InstancesViewState) view.getState()).getSnapshotSession().getSnapshotInfo().hasTraces();
		if (!hasTraces) {
			this.setEnabled(false);
			return;
		}

		final int criteria = view.getState().getCriteria();
		// Criteria 1 and 2 disable the action regardless of the selection.
		if (criteria == 1 || criteria == 2) {
			this.setEnabled(false);
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// An empty selection leaves no row to test, so the action is disabled.
		if (selection.isEmpty()) {
			this.setEnabled(false);
			return;
		}
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList().toArray(new InstanceViewDataObject[0]);
		// Only the first selected row decides. With criteria 3 and a first row whose live count is
		// 2, the action is enabled. Under any criteria other than 3 or 4, a first row with a dead
		// count of 0 disables it even when its live count is positive.
		final InstanceViewDataObject row = rows[0];
		if (criteria == 3 || criteria == 4) {
			this.setEnabled(row.getLiveCount() > 0);
		} else {
			this.setEnabled(row.getDeadCount() > 0);
		}
	}
}

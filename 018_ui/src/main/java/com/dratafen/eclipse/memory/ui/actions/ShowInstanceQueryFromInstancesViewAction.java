/*
 * Opens the instance query view for rows selected in an instances table. The enabled state is
 * recomputed from the owning view's criteria and the first selected row's counts, once when the
 * action is built and again on each selection change. Running the action shows the query view
 * first. It then builds a query state from the snapshot session, all selected rows and the same
 * criteria, and sets that state on the view.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancequery.InstanceQueryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancequery.InstanceQueryView;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesView;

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

public class ShowInstanceQueryFromInstancesViewAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;

	private InstancesView view;

	public ShowInstanceQueryFromInstancesViewAction(TableViewer instancesTable, InstancesView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceQuery.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowQueryViewFromInstancesViewActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowQueryViewFromInstancesViewActionTooltip"));
		this.viewer = instancesTable;
		this.view = view;
		// Both fields must be set before this check, because it reads them. The listener is added
		// afterwards so the flag stays current.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// With no selection there is nothing to query, so the call returns at once.
		if (selection.isEmpty()) {
			return;
		}
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList().toArray(new InstanceViewDataObject[0]);
		openGraphView(rows);
	}

	private void openGraphView(InstanceViewDataObject[] rows) {
		try {
			// Here the view is shown before the state is built, which is the reverse of the detail
			// action's order.
			InstanceQueryView iqView = (InstanceQueryView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.instanceQueryView");
			MDSnapshotSession session = ((IMemoryViewState) view.getState()).getSnapshotSession();
			// The query state receives the owning view's criteria as well as the session and all
			// the selected rows.
			IViewState state = new InstanceQueryViewState(session, (DataObject[]) rows, view.getState().getCriteria());
			iqView.setState(state, true);
		} catch (PartInitException e) {
			// If the view part cannot be created, the error is shown to the user and no state is
			// set.
			IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}
	
	private void setEnabledState() {
		// Without a view state there is no criteria to read, so the action is disabled.
		if (view.getState() == null) {
			this.setEnabled(false);
			return;
		}

		final int criteria = view.getState().getCriteria();
		// Criteria 5 and 6 disable the action regardless of the selection.
		if (criteria == 5 || criteria == 6) {
			this.setEnabled(false);
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (selection.isEmpty()) {
			this.setEnabled(false);
			return;
		}
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList().toArray(new InstanceViewDataObject[0]);
		// Only the first selected row is checked. For example, with criteria 1 and a first row
		// whose heap count is 0, the action is disabled even if other selected rows have heap
		// instances. Criteria 3 and 4 test the live count instead.
		final InstanceViewDataObject row = rows[0];
		if (criteria == 3 || criteria == 4) {
			this.setEnabled(row.getLiveCount() > 0);
		} else {
			this.setEnabled(row.getHeapCount() > 0);
		}
	}
}

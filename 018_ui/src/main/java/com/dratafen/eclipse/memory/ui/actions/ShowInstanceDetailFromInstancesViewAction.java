/*
 * Enables and runs an action over a table of instance rows. The enabled state is recomputed from
 * the owning view's state and the current selection, once at construction and again on every
 * selection change. Running the action opens the instance detail view with a new state built from
 * the view's snapshot session and every selected row.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancedetail.InstanceDetailViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancedetail.InstanceDetailView;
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

public class ShowInstanceDetailFromInstancesViewAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;

	private InstancesView view;

	public ShowInstanceDetailFromInstancesViewAction(TableViewer instancesTable, InstancesView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin("com.dratafen.eclipse.memory.ui", "icons/instanceDetail.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowIDVFromInstancesViewActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowIDVFromInstancesViewActionTooltip"));
		this.viewer = instancesTable;
		this.view = view;
		setEnabledState();
		// The listener is registered after the first check, so later selection changes keep the
		// enabled flag in step with the table. The fields must already be assigned at that first
		// check, because it reads both.
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// An empty selection does nothing, so no state without rows reaches the detail view.
		if (selection.isEmpty()) {
			return;
		}
		// The typed array needs every selected element to be an InstanceViewDataObject; any other
		// element type raises ArrayStoreException.
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList().toArray(new InstanceViewDataObject[0]);
		openInstanceDetailView(rows);
	}

	private void openInstanceDetailView(InstanceViewDataObject[] rows) {
		try {
			// The state is built before the view is shown, with the session read through the
			// owning view's state, which must implement IMemoryViewState. All selected rows are
			// passed, not just the first.
			InstanceDetailViewState idState = new InstanceDetailViewState(((IMemoryViewState) view.getState()).getSnapshotSession(), (DataObject[]) rows);
			InstanceDetailView idvView = (InstanceDetailView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.instanceDetailView");
			idvView.setState(idState, false);
		} catch (PartInitException e) {
			// If the view part cannot be created, the error is shown to the user and no state is
			// applied.
			IStatus status = new Status(IStatus.ERROR, "com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	private void setEnabledState() {
		// Without a view state there is no criteria to test, so the action stays disabled.
		if (view.getState() == null) {
			this.setEnabled(false);
			return;
		}
		
		final int criteria = view.getState().getCriteria();
		// Criteria 5 and 6 disable the action whatever is selected.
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
		// Only the first selected row decides. With criteria 3 and a first row whose live count is
		// 0, the action is disabled even if later rows have live instances. Criteria other than 3
		// or 4 test the heap count instead.
		final InstanceViewDataObject row = rows[0];
		if (criteria == 3 || criteria == 4) {
			this.setEnabled(row.getLiveCount() > 0);
		} else {
			this.setEnabled(row.getHeapCount() > 0);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}

}

/*
 * Opens the instance detail view for every row selected in an instances table. Enablement follows
 * the table's selection count, both in the constructor and on each selection change. run reads the
 * selection again and builds an InstanceDetailViewState from the owning view's snapshot session
 * and all selected DataObject rows. It then shows the detail view and sets that state, and view
 * creation errors go to the StatusManager.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancedetail.InstanceDetailViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.datasource.session.view.DataObject;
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
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowIDVFromIQVAction extends Action implements ISelectionChangedListener {

	private TableViewer viewer;
	private IView view;

	public ShowIDVFromIQVAction(TableViewer instancesTable, IView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/instanceDetail.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager()
				.getString("ShowIDVFromIQVActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager()
				.getString("ShowIDVFromIQVActionTooltip"));
		this.viewer = instancesTable;
		this.view = view;
		// Reads the SWT table's selection count directly, so any selected row enables the action.
		setEnabled(viewer.getTable().getSelectionCount() != 0);
		viewer.addSelectionChangedListener(this);
	}

	@Override
	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		// The early return means an empty selection never opens the detail view or builds a state
		// with no rows.
		if (selection.isEmpty())
			return;
		try {
			// All selected rows are passed on, unlike the heap graph action, e.g. selecting five
			// instances gives the state five DataObjects; rows of another type make toArray throw
			// ArrayStoreException.
			DataObject[] rows = (DataObject[]) selection.toList().toArray(new DataObject[0]);
			// The session comes from the owning view's state, which must be an IMemoryViewState
			// for the cast.
			InstanceDetailViewState idState = new InstanceDetailViewState(
					((IMemoryViewState) view.getState()).getSnapshotSession(), rows);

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
			// SHOW displays the error to the user; the detail view keeps its earlier state.
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		setEnabled(viewer.getTable().getSelectionCount() != 0);
	}

}

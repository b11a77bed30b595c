/*
 * Provides a JFace action on the instances view that opens the merged allocation points view for
 * the selected instance rows. The constructor sets the icon and localized texts, computes the
 * first enabled state and then listens to the instances table, so selectionChanged keeps
 * enablement current. run turns the selection into an InstanceViewDataObject array and passes it
 * to openMergedAllocationPointsView. That method shows and clears the target view, then sets a
 * state built from the instances view's session, its own filter categories, reverse call direction
 * and its criteria. Enablement needs a view state, a snapshot with traces, an allowed criteria
 * value, a non-empty selection and a positive live or dead count in the first row.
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
import com.dratafen.eclipse.memory.ui.views.mergedallocationpoints.MergedAllocationPointsView;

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

public class ShowMergedAllocationPointsViewAction extends Action implements
		ISelectionChangedListener {

	/**
	 * Instances table whose selection drives both run and setEnabledState; the constructor adds
	 * this action to it as a selection listener.
	 */
	private TableViewer viewer;
	/**
	 * Owning instances view; its state must implement IMemoryViewState, InstancesViewState and
	 * IFilterableViewState for the casts below to succeed.
	 */
	private InstancesView view;

	public ShowMergedAllocationPointsViewAction(TableViewer instancesTable,
			InstancesView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/mergedAllocationPointsView.gif");

		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowMAPFromInstancesViewActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowMAPFromInstancesViewActionTooltip"));
		viewer = instancesTable;
		this.view = view;
		// Enablement is set before listening, so the action reflects the view's state even before
		// any selection change.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		if (selection.isEmpty())
			return;

		// Every selected element must be an InstanceViewDataObject, otherwise copying into the
		// typed array fails.
		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList()
				.toArray(new InstanceViewDataObject[0]);

		openMergedAllocationPointsView(rows);
	}

	private void openMergedAllocationPointsView(InstanceViewDataObject[] rows) {
		try {
			MergedAllocationPointsView mergedAllocPointsView = (MergedAllocationPointsView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.mergedallocationpoints.MergedAllocationPointsView");

			// Clearing before setState keeps an already open view from showing rows of a previous
			// request.
			mergedAllocPointsView.clearData();

			MDSnapshotSession session = ((IMemoryViewState) view.getState())
					.getSnapshotSession();

			// The typed rows array is cast through Object to DataObject[] for the state, and the
			// categories come from the instances view's own filterable state rather than a global
			// model.
			AllocationPointsViewState allocPointsViewState = new AllocationPointsViewState(
					session, (DataObject[]) (Object) rows,
					((IFilterableViewState) view.getState()).getCategories(),
					CallStructConfig.Direction.REVERSE, view.getState().getCriteria());

			mergedAllocPointsView.setState(allocPointsViewState, true);

		} catch (PartInitException e) {
			// A failure to open the view is reported to the user instead of being thrown out of
			// run.
			IStatus status = new Status(IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}

	private void setEnabledState() {
		// A null state means no session is loaded yet, so the trace check below cannot be made.
		if(view.getState() == null) {
			setEnabled(false);
			return;
		}
		// If trace callers are not enabled then we need to disable this action.
		boolean hasTraces = ((InstancesViewState)view.getState()).getSnapshotSession().getSnapshotInfo().hasTraces();
		if (!hasTraces){
			setEnabled(false);
			return;
		}
		int criteria = view.getState().getCriteria();

		// criteria 1 and 2 never enable this action
		if (criteria == 1
				|| criteria == 2) {
			setEnabled(false);
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		if (selection.isEmpty()) {
			setEnabled(false);
			return;
		}

		InstanceViewDataObject[] rows = (InstanceViewDataObject[]) selection.toList()
				.toArray(new InstanceViewDataObject[0]);

		// Only the first selected row is checked; for example, with criteria 3 and a first row of
		// live count 0 and dead count 5, the action is disabled.
		InstanceViewDataObject row = rows[0];

		// criteria 3 and 4 count live instances, the others dead ones
		if (criteria == 3
				|| criteria == 4)
			setEnabled(row.getLiveCount() > 0);
		else
			setEnabled(row.getDeadCount() > 0);
	}
}

/*
 * Provides a JFace action on the instance query view that opens the merged allocation points view
 * for the selected rows. The constructor sets the icon and localized texts, computes the first
 * enabled state, then registers the action as a selection listener on the table so that
 * setEnabledState runs again on every selection change. run copies the current selection into an
 * array and hands it to openMAPView. openMAPView shows the target view, clears it, and gives it a
 * new state built from the query view's snapshot session, the global category model, reverse call
 * direction and the query view's criteria.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.memory.ui.views.instancequery.InstanceQueryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.md.InstanceQueryViewDataObject;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancequery.InstanceQueryView;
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

public class ShowMAPFromIQVAction extends Action implements ISelectionChangedListener {
	/**
	 * Table of the instance query view; its selection supplies both the rows that run passes on
	 * and the first row that setEnabledState inspects.
	 */
	private TableViewer viewer;

	/**
	 * Owning view; its state supplies the snapshot session and the criteria value, and while that
	 * state is null the action stays disabled.
	 */
	private InstanceQueryView view;

	public ShowMAPFromIQVAction(TableViewer viewer, InstanceQueryView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/mergedAllocationPointsView.gif");

		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowMAPFromIQVActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowMAPFromIQVActionTooltip"));
		this.viewer = viewer;
		this.view = view;
		// Enablement is computed once before the listener is added, so the action starts in a
		// consistent state even if no selection event ever fires.
		setEnabledState();
		viewer.addSelectionChangedListener(this);
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		if (selection.isEmpty())
			return;

		// The selection is copied into an InstanceQueryViewDataObject array, so toArray fails if
		// any selected element is of another type; the array is then held as DataObject[] for the
		// view state.
		DataObject[] rows = (DataObject[]) selection.toList()
				.toArray(new InstanceQueryViewDataObject[0]);

		openMAPView(rows);
	}

	private void openMAPView(DataObject[] rows) {
		try {
			MergedAllocationPointsView mapView = (MergedAllocationPointsView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.mergedallocationpoints.MergedAllocationPointsView");
			// showView may return an already open view, so clearing it first keeps rows from an
			// earlier request from mixing with the new ones.
			mapView.clearData();

			MDSnapshotSession session = ((IMemoryViewState) view.getState())
					.getSnapshotSession();

			// Categories come from the global category model rather than from the query view's
			// state, and the criteria value is passed on unchanged.
			IViewState state = new AllocationPointsViewState(session, rows,
					CoreUI.getCategoryModel().getCategories(),
					CallStructConfig.Direction.REVERSE, view.getState().getCriteria());

			mapView.setState(state, true);

		} catch (PartInitException e) {
			// Only a PartInitException from showView is caught; it is shown to the user as an
			// error status.
			IStatus status = new Status(IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		setEnabledState();
	}

	private void setEnabledState() {

		// Without a state there is no snapshot session to ask about traces, so every later check
		// depends on this one.
		if(view.getState() == null) {
			setEnabled(false);
			return;
		}
		// If trace callers are not enabled then we need to disable this action.
		boolean hasTraces = ((InstanceQueryViewState)view.getState()).getSnapshotSession().getSnapshotInfo().hasTraces();
		if (!hasTraces){
			setEnabled(false);
			return;
		}
		int criteria = view.getState().getCriteria();
		// criteria 1 and 2 never enable this action
		if (criteria == 1 ||
				criteria == 2) {

			setEnabled(false);
			return;
		}

		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		if (selection.isEmpty()) {
			setEnabled(false);
			return;
		}

		Node[] rows = (Node[]) selection.toList().toArray(new InstanceQueryViewDataObject[0]);
		// Only the first selected row decides: a selection whose first row has count 0 disables
		// the action even if later rows have counts above 0.
		setEnabled(rows[0].getCount() > 0);
	}
}

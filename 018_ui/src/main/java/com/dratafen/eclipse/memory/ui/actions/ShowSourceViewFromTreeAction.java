/*
 * Provides a JFace action that opens the source view at the allocation site of a trace tree node
 * selected in a tree. The constructor sets the icon and localized texts and stores the viewer and
 * owning view; no selection listener is added, so run does the filtering. run takes the first
 * selected element and continues only if it is a TraceTreeNode. openAllocatedAtSourceView shows
 * the source view and gives it a state made from the node's file name, class name and line number
 * together with the session's snapshot time and execution log.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.SourceViewState;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.trace.TraceTreeNode;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.source.SourceView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowSourceViewFromTreeAction extends Action {
	/**
	 * Tree whose current selection is read each time the action runs.
	 */
	private TreeViewer viewer;

	/**
	 * Owning view; its state must implement IMemoryViewState, because the snapshot session is
	 * obtained through that cast.
	 */
	private IView view;

	public ShowSourceViewFromTreeAction(TreeViewer viewer, IView view) {
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/viewAllocatedAtSource.gif");

		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("ShowAllocatedAtSourceActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("ShowAllocatedAtSourceActionTooltip"));
		this.view = view;
		this.viewer = viewer;
	}

	public void run() {
		IStructuredSelection selection = (IStructuredSelection) viewer
				.getSelection();

		if (selection.isEmpty())
			return;

		// Only the first selected tree element is considered; other selected elements are ignored.
		Object object = selection.toArray()[0];

		// Tree elements of other types are silently skipped, because the action has no enablement
		// logic.
		if (object instanceof TraceTreeNode) {
			openAllocatedAtSourceView((TraceTreeNode) object);
		}
	}

	private void openAllocatedAtSourceView(TraceTreeNode node) {
		try {
			SourceView allocatedAtSourceView = (SourceView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.source.SourceView");

			MDSnapshotSession session = ((IMemoryViewState) view.getState())
					.getSnapshotSession();

			// The location comes from the tree node, while the snapshot time and execution log
			// come from the session, so both must be available here.
			SourceViewState sourceViewState = new SourceViewState(
					node.getFileName(), node.getClassName(),
					session.getSnapshotInfo().getSnapshotTime(), session
							.getExecutionLog(), node.getLineNumber());

			allocatedAtSourceView.setState(sourceViewState, true);

		} catch (PartInitException e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		} catch (SnapshotSessionException e) {
			// Session errors while reading snapshot data get the same user-visible message as a
			// failure to open the view.
			IStatus status = new Status(IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}
}

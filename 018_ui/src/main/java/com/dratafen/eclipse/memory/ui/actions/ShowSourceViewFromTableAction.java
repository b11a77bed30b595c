/*
 * Provides a JFace action that opens the source view at the allocation site of a trace graph node
 * selected in a table. The constructor only sets the icon and localized texts and stores the
 * viewer and owning view; it adds no listener, so enablement is never updated and run filters
 * instead. run takes the first selected element and goes on only if it is a TraceGraphNode.
 * openAllocatedAtSourceView shows the source view and sets a state built from the node's file
 * name, class name and line number plus the session's snapshot time and execution log.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.SourceViewState;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.md.MDSnapshotSession;
import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.source.SourceView;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;

public class ShowSourceViewFromTableAction extends Action {

	/**
	 * Table whose current selection is read when the action runs.
	 */
	private TableViewer viewer;

	/**
	 * Owning view; its state must implement IMemoryViewState, since the session is taken from it
	 * through a cast.
	 */
	private IView view;

	public ShowSourceViewFromTableAction(TableViewer viewer, IView view) {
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

		// Only the first selected element is used; any further selected rows are ignored.
		Object object = selection.toArray()[0];

		// Elements of any other type are skipped without feedback, since the action itself stays
		// enabled.
		if (object instanceof TraceGraphNode) {
			openAllocatedAtSourceView((TraceGraphNode) object);
		}
	}

	private void openAllocatedAtSourceView(TraceGraphNode node) {
		try {
			SourceView allocatedAtSourceView = (SourceView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.source.SourceView");

			MDSnapshotSession session = ((IMemoryViewState) view.getState())
					.getSnapshotSession();

			// The source location comes from the node, while the snapshot time and execution log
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
			// A session error while reading snapshot data is reported with the same message as a
			// failure to open the view.
			IStatus status = new Status(IStatus.ERROR,
					"com.dratafen.eclipse.memory.ui", 0, "Error creating view.", e);
			StatusManager.getManager().handle(status, StatusManager.SHOW);
		}
	}
}

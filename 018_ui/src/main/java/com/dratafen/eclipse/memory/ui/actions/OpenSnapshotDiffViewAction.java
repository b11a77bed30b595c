/*
 * Compares two memory snapshots in the snapshot diff view. selectionChanged records the first
 * selected IFile, and run opens a MemorySnapDiffDialog seeded with that file. Only when the dialog
 * closes with OK are its baseline and other snapshots passed to showSnapDiffView. That method
 * loads session data for either snapshot that lacks it, registers the other snapshot for the
 * memory analysis type and sets a diff state on the view.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.memory.ui.views.snapdiff.SnapDiffViewState;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.memory.ui.views.snapdiff.EclipseSnapDiffViewState;
import com.dratafen.eclipse.memory.ui.views.snapdiff.MemorySnapDiffDialog;
import com.dratafen.eclipse.memory.ui.views.snapdiff.SnapshotDiffView;
import com.dratafen.eclipse.snapshot.core.SnapshotManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class OpenSnapshotDiffViewAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Handed to the dialog; it holds the file from the last selection whose first element was an
	 * IFile.
	 */
	private IFile selectedFile;

	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
		MemorySnapDiffDialog dialog = new MemorySnapDiffDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), selectedFile);

		// Cancelling the dialog leaves the views and SnapshotManager as they were.
		if (dialog.open() == Window.OK) {
			this.showSnapDiffView(dialog.getBaselineSnapshot(), dialog.getOtherSnapshot());
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// Enablement follows the same rule as the instances action: a non-empty selection enables
		// it, and it is disabled again unless the first element is an IFile.
		if (selection.isEmpty()) {
			action.setEnabled(false);
		} else {
			action.setEnabled(true);
		}
		IStructuredSelection sel = selection instanceof IStructuredSelection
				? (IStructuredSelection) selection : null;
		if (sel != null && sel.getFirstElement() instanceof IFile) {
			this.selectedFile = (IFile) sel.getFirstElement();
		} else {
			action.setEnabled(false);
		}
	}

	/**
	 * Shows the difference between the two memory snapshots, loading their data if needed.
	 */
	protected void showSnapDiffView(Snapshot baseline, Snapshot other) {
		try {

			// showView opens or activates the diff view by its ID; any exception in this method,
			// including a failed data load, ends in a single error dialog.
			IViewPart viewPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView("com.dratafen.eclipse.memory.ui.views.snapdiff.SnapshotDiffView");
			SnapshotDiffView view = (SnapshotDiffView) viewPart;

			if (view == null) {
				view = new SnapshotDiffView();
			}

			MemorySnapshot memBaseline = (MemorySnapshot) baseline;
			MemorySnapshot memOther = (MemorySnapshot) other;

			// Data is loaded only for a snapshot whose session is still null, each on its own,
			// from the user.dir working directory; a snapshot that already has a session is not
			// loaded again.
			if (memBaseline.getSnapshotSession() == null) {
				memBaseline.loadData(System.getProperty("user.dir"));
			}

			if (memOther.getSnapshotSession() == null) {
				memOther.loadData(System.getProperty("user.dir"));
			}

			// Only the other snapshot is registered under the memory analysis type, so it, not the
			// baseline, is what later lookups for that type return.
			SnapshotManager.getInstance().addSnapshot(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE,
					other);

			SnapDiffViewState state = new EclipseSnapDiffViewState(
					memBaseline,
					memOther);

			view.setState(state, false);
		} catch (Exception e) {
			// Prefers the cause's message, so an exception that wraps another shows the inner
			// text; otherwise its own message is shown.
			MessageDialog
					.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							CommonUI.getDefault().getResourceManager().getString("Error"),
							e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}

	}
}

/*
 * Opens the selected workspace file as a memory snapshot in the instances view. selectionChanged
 * records the file, and run either reuses the snapshot that SnapshotManager holds for the memory
 * analysis type, when it points at the same physical file, or loads a new MemorySnapshot. Before
 * loading a new one it runs a license check for files not yet imported and closes the open memory
 * views. It then shows the instances view and gives it a new state built on the snapshot's
 * session, passing along the view's criteria when the view has one. Load and view errors are shown
 * in message dialogs instead of being thrown.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.snapshot.ReadOnlyException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.util.CommonUIUtils;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.datasource.session.SnapshotSessionFactory;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.licensing.EclipseLicenseAndSecurityChecker;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.memory.ui.views.instances.EclipseInstancesViewState;
import com.dratafen.eclipse.memory.ui.views.instances.InstancesView;
import com.dratafen.eclipse.snapshot.core.SnapshotManager;

import java.io.FileNotFoundException;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenInInstancesViewAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Set by selectionChanged from the first element of a structured selection, and read by run,
	 * so run expects an earlier selection that held an IFile.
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
		// Declared outside the try so the catch blocks can put the snapshot into their messages;
		// it is still null if the failure comes before a snapshot is found or created.
		Snapshot snap = null;
		try {
			snap = SnapshotManager.getInstance().getSnapshot(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
			// The registered snapshot is reused only when it exists and its physical file equals
			// the selected file's location; every other case, including no snapshot at all, takes
			// the loading branch.
			if ((snap == null)
					|| (!selectedFile.getLocation().toFile().equals(snap.getPhysicalFile()))) {
				SnapshotSession.SnapshotInfo info = SnapshotSessionFactory.getSnapshotInfo(selectedFile.getLocation()
						.toFile().getAbsolutePath());
				// Files reported as already imported skip the license check; for the others a
				// failed check shows an information dialog and returns before any view is closed
				// or any data is loaded.
				if (!info.wasImported()) {
					boolean hasLicense = EclipseLicenseAndSecurityChecker.validateProduct();
					if (!hasLicense) {
						MessageDialog.openInformation(Display.getDefault().getActiveShell(),
								CommonUI.getDefault().getResourceManager().getString("eclipseNoLicenseTitle"),
								CommonUI.getDefault().getResourceManager().getString("eclipseNoLicenseMsg"));
						return;
					}
				}
				// The memory analysis views are closed before the new snapshot is loaded and
				// registered, so none keeps showing the previous snapshot.
				ViewManager.getInstance().closeAllViews(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE);
				snap = new MemorySnapshot();
				// The physical file must be set before loadSnapshotData, which is given the
				// working directory from the user.dir system property.
				snap.setPhysicalFile(selectedFile.getLocation().toFile());
				snap.loadSnapshotData(System.getProperty("user.dir"));
				// Registering under the memory analysis type makes this the snapshot the next run
				// compares with the selection, so opening the same file again skips the reload.
				SnapshotManager.getInstance().addSnapshot(ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE, snap);
				// mark my code category
				CommonUIUtils.handleMyCodeCategory(snap.getExecutionLog(), CoreUI.getCategoryModel());
			}
			InstancesView view = (InstancesView) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow()
					.getActivePage()
					.showView("com.dratafen.eclipse.memory.ui.views.instancesView");
			view.setIFile(selectedFile);
			// The criteria picks the state constructor: -1 builds the state from the session
			// alone, and any other value is passed on, e.g. a view returning 2 gets a state built
			// with 2.
			int criteria = view.getCriteria();
			IViewState state;
			if (criteria == -1) {
				state = new EclipseInstancesViewState(((MemorySnapshot) snap).getSnapshotSession());
			} else {
				state = new EclipseInstancesViewState(((MemorySnapshot) snap).getSnapshotSession(), criteria);
			}
			view.setState(state, true);
		} catch (ReadOnlyException e) {
			MessageDialog.openError(
					Display.getDefault().getActiveShell(),
					CommonUI.getDefault().getResourceManager().getString("fileReadOnlyTitle"),
					CommonUI.getDefault().getResourceManager()
							.getMessage("fileReadOnly", snap));
		} catch (SnapshotSessionException e) {
			MessageDialog.openError(
					Display.getDefault().getActiveShell(),
					CommonUI.getDefault().getResourceManager().getString("snapReadErrTitle"),
					CommonUI.getDefault()
							.getResourceManager()
							.getMessage("snapReadErr", new Object[] { snap, e.getLocalizedMessage() }));
		} catch (FileNotFoundException e) {
			MessageDialog.openError(
					Display.getDefault().getActiveShell(),
					CommonUI.getDefault().getResourceManager().getString("snapReadErrTitle"),
					CommonUI.getDefault()
							.getResourceManager()
							.getMessage("snapReadErr", new Object[] { snap, e.getLocalizedMessage() }));
		} catch (PartInitException ex) {
			MessageDialog.openError(
					Display.getDefault().getActiveShell(),
					CommonUI.getDefault().getResourceManager()
							.getString("eclipsePartInitExceptionTitle"),
					CommonUI.getDefault().getResourceManager()
							.getMessage("eclipsePartInitException", ex.getMessage()));
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// A non-empty selection first enables the action, but it is disabled again unless the
		// first element is an IFile; in that case selectedFile keeps the file from an earlier
		// selection.
		if (selection.isEmpty()) {
			action.setEnabled(false);
		} else {
			action.setEnabled(true);
		}
		IStructuredSelection sel = selection instanceof IStructuredSelection
				? (IStructuredSelection) selection : null;
		if (sel != null && sel.getFirstElement() instanceof IFile) {
			selectedFile = (IFile) sel.getFirstElement();
		} else {
			action.setEnabled(false);
		}
	}

}

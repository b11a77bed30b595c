/*
 * Menu action that loads a selected coverage snapshot file and shows it in the snapshot browser
 * view. selectionChanged records the first selected IFile and enables the action, and run works on
 * that file. run reuses the snapshot already registered with SnapshotManager when its physical
 * file equals the selection. Otherwise it checks the license, closes the coverage views, loads and
 * registers a new CoverageSnapshot, and resets the browser with a fresh state. Load and view
 * failures end in error dialogs instead of propagating.
 */
package com.dratafen.eclipse.coverage.ui.actions;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.snapshot.CoverageSnapshot;
import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.common.snapshot.ReadOnlyException;
import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.util.CommonUIUtils;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.licensing.EclipseLicenseAndSecurityChecker;
import com.dratafen.eclipse.core.ui.snapshot.ViewManager;
import com.dratafen.eclipse.coverage.ui.ICoverageUIConstants;
import com.dratafen.eclipse.coverage.ui.views.snapshotbrowser.SnapshotBrowserView;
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

public class OpenInSnapshotBrowserAction implements IWorkbenchWindowActionDelegate {
	
	/**
	 * Set only in selectionChanged; a later selection whose first element is not a file leaves it
	 * unchanged.
	 */
	private IFile selectedFile;

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		Snapshot snap = null;
		// True once a new snapshot is loaded; it makes the browser be shown again and its state
		// replaced even when it is already open.
		boolean newCurrent = false;
		try {
			snap = SnapshotManager.getInstance().getSnapshot(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
			//if snapshot not in session or not equal to selected file then set a new session snapshot
			if (snap == null || !selectedFile.getLocation().toFile().equals(snap.getPhysicalFile())) {
				// The license is checked only when a different snapshot has to be loaded;
				// reopening the current one skips it.
				boolean hasLicense = EclipseLicenseAndSecurityChecker.validateProduct();
				if (!hasLicense) {
					 MessageDialog.openInformation(Display.getDefault().getActiveShell(),
						CommonUI.getDefault().getResourceManager().getString("eclipseNoLicenseTitle"),
						CommonUI.getDefault().getResourceManager().getString("eclipseNoLicenseMsg"));
					return;
				}
				// Coverage views are closed before the new snapshot is registered under the same
				// analysis type, so none keeps showing the previous data.
				ViewManager.getInstance().closeAllViews(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE);
				newCurrent = true;
				snap = new CoverageSnapshot();
				snap.setPhysicalFile(selectedFile.getLocation().toFile());
				// The JVM working directory from the user.dir property is passed in, and data is
				// loaded before addSnapshot, so a load failure never registers the new snapshot.
				snap.loadSnapshotData(System.getProperty("user.dir"));
				SnapshotManager.getInstance().addSnapshot(ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE, snap);
				CommonUIUtils.handleMyCodeCategory(snap.getExecutionLog(), CoreUI.getCategoryModel());
			}
			// findView returns null when the browser is not open in the active page, which also
			// leads to showView below.
			SnapshotBrowserView view = (SnapshotBrowserView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ICoverageUIConstants.COVERAGE_SNAPSHOT_BROWSER_ID);
			//show the view for a new snapshot, otherwise activate the existing one
			if (newCurrent || view == null) {
				view = (SnapshotBrowserView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ICoverageUIConstants.COVERAGE_SNAPSHOT_BROWSER_ID);
				//set the IFile of the snapshot
				view.setIFile(selectedFile);
				//need to clear the method data
				view.clearMethodsTable();
				// The snapshot is cast to CoverageSnapshot to reach its session, which the new
				// CoverageViewState wraps.
				IViewState state = new CoverageViewState(((CoverageSnapshot)snap).getSnapshotSession(), null);
				view.setState(state, true);
			} else {
				// With the same snapshot and an open view, the browser is only brought to the
				// front and keeps its existing state.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(view);
			}
		} catch (ReadOnlyException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					CommonUI.getDefault().getResourceManager().getMessage("fileReadOnly", snap), 
					CommonUI.getDefault().getResourceManager().getString("fileReadOnlyTitle"));
		} catch (SnapshotSessionException e) {
			// Session errors and missing files share the snapReadErr message, filled with the
			// snapshot and the exception's localized text.
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					CommonUI.getDefault().getResourceManager().getMessage("snapReadErr", new Object[]{snap, e.getLocalizedMessage()}), 
					CommonUI.getDefault().getResourceManager().getString("snapReadErrTitle"));
		} catch (FileNotFoundException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					CommonUI.getDefault().getResourceManager().getMessage("snapReadErr", new Object[]{snap, e.getLocalizedMessage()}), 
					CommonUI.getDefault().getResourceManager().getString("snapReadErrTitle"));
		} catch (PartInitException ex) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), 
					CommonUI.getDefault().getResourceManager().getMessage("eclipsePartInitException", ex.getMessage()), 
					CommonUI.getDefault().getResourceManager().getString("eclipsePartInitExceptionTitle"));
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The empty check sets the enabled state first; the type check below can still turn it
		// off.
		if (selection.isEmpty()) {
			action.setEnabled(false);
		} else {
			action.setEnabled(true);
		}
	
		// Any other kind of selection disables the action. When the first element is not a file,
		// selectedFile keeps its previous value and the action is disabled.
		IStructuredSelection sel = selection instanceof IStructuredSelection
				? (IStructuredSelection)selection : null;
		if (sel != null && sel.getFirstElement() instanceof IFile) {
			this.selectedFile = (IFile)sel.getFirstElement();
		} else {
			action.setEnabled(false);
		}
	}
}

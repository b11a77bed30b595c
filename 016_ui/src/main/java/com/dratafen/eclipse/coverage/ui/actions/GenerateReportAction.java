/*
 * Opens the coverage report dialog for a view, passing it the view's state, report writer and
 * name, but only when that state is a CoverageViewState.
 */
package com.dratafen.eclipse.coverage.ui.actions;

import com.dratafen.common.coverage.ui.views.CoverageViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.session.SnapshotSessionException;
import com.dratafen.eclipse.core.ui.actions.AbstractReportAction;
import com.dratafen.eclipse.coverage.ui.report.CoverageReportDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

public class GenerateReportAction extends AbstractReportAction {

	public GenerateReportAction(IView view) {
		super(view);
	}
	
	public void run() {
		IViewState state = view.getState();
		// Any other kind of state makes run do nothing, with no message.
		if (state instanceof CoverageViewState) {
			try {
				// The dialog is parented on the active workbench window's shell; a
				// SnapshotSessionException thrown while constructing it means open is never
				// reached.
				CoverageReportDialog reportDialog = new CoverageReportDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), state, view.getReportWriter(), view.getViewName());
				reportDialog.open();
			} catch (SnapshotSessionException e) {
				// A session failure while building the dialog prints a stack trace and shows
				// an error message to the user.
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), view.getViewName(), e.getMessage());
			}
		}
	}
}

/*
 * Opens a memory report dialog for the view's current state when that state is a memory view
 * state. The inherited view supplies the state, the report writer and the view name.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.memory.ui.views.IMemoryViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.eclipse.core.ui.actions.AbstractReportAction;
import com.dratafen.eclipse.memory.ui.report.MemoryReportDialog;

import org.eclipse.ui.PlatformUI;

/**
 * Generates a Memory Report
 */
public class GenerateReportAction extends AbstractReportAction {

    /**
     * Constructs an action
     * @param view
     */
    public GenerateReportAction(IView view) {
        super(view);
    }

    public void run() {
        IViewState viewState = view.getState();
        // Any other kind of state makes run do nothing.
        if (viewState instanceof IMemoryViewState) {
            // The dialog is parented on the active workbench window's shell.
            MemoryReportDialog reportDialog = new MemoryReportDialog(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                (IMemoryViewState) view.getState(),
                view.getReportWriter(),
                view.getViewName()
            );
            reportDialog.open();
        }
    }
}

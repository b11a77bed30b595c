/*
 * Opens a new Manage Categories dialog on each run, parented to the shell of the window given to
 * init. run uses that window, so init must come before run.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.eclipse.core.ui.categories.ManageCategoriesDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Workbench action delegate that opens the Manage Categories dialog.
 */
public class ManageCategoriesAction implements IWorkbenchWindowActionDelegate {
  /**
   * Set only by init and read by run.
   */
  private IWorkbenchWindow window;

  public void dispose() {
  }

  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

  public void run(IAction action) {
    new ManageCategoriesDialog(window.getShell()).open();
  }

  public void selectionChanged(IAction action, ISelection selection) {
  }
}

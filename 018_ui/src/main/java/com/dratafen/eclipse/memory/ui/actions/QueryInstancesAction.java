/*
 * Lets the user refine what a view shows through a GroupedInstancesQueryDialog. The dialog starts
 * from the view's current state, and on OK the view gets the query state the dialog built.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IView;
import com.dratafen.eclipse.memory.ui.MemoryUI;
import com.dratafen.eclipse.memory.ui.views.instancequery.GroupedInstancesQueryDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class QueryInstancesAction extends Action {

	/**
	 * Supplies the state that seeds the dialog and receives the result; shell is the dialog's
	 * parent.
	 */
	private IView view;
	private Shell shell;

	public QueryInstancesAction(IView view, Shell shell) {
		this.view = view;
		this.shell = shell;
		ImageDescriptor image = MemoryUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.memory.ui", "icons/query.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager()
				.getString("QueryInstancesActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager()
				.getString("QueryInstancesActionTooltip"));
		// Created disabled, and nothing in this class enables it, so the owner has to.
		setEnabled(false);
	}

	@Override
	public void run() {
		GroupedInstancesQueryDialog dialog;
		dialog = new GroupedInstancesQueryDialog(shell, view.getState());
		// Cancel leaves the view's state unchanged.
		if (dialog.open() == Window.OK) {
			view.setState(dialog.getQueryState(), true);
		}
	}
}

/*
 * Lets the user edit the class and method filters of a filterable view. run opens a
 * SetFiltersDialog on the view's current state and the given filter actions. On OK it builds a new
 * state from the dialog's matcher and sets it on the view. The view's state must implement
 * IFilterableViewState, or the casts throw.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.common.ui.views.IView;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.filters.SetFiltersDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class SetFiltersAction extends Action {
	private IView view;
	private FilterActions action;

	/**
	 * Create a new action.
	 */
	public SetFiltersAction(IView view, FilterActions action) {
		this.view = view;
		this.action = action;

		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/filter_ps.gif"); //$NON-NLS-1$
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager().getString("SetFiltersActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("SetFiltersActionTooltip"));
        setEnabled(true);
	}

	/**
	 * Runs the set filters.
	 */
	public void run() {
    	SetFiltersDialog dlg = new SetFiltersDialog(
    			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
    			(IFilterableViewState)view.getState(),
    			action
    			);
    	if (dlg.open() == Window.OK) {
    		// The state is read again after the dialog closes and copied with the dialog's
    		// matcher; a cancelled dialog leaves the view unchanged.
    		IViewState newState = ((IFilterableViewState)view.getState()).copy(dlg.getClassMethodMatcher());
    		view.setState(newState, true);
    	}
	}
}

/*
 * Does the same job as SetFiltersDialog, but hosts a FilterNoCategoriesPanel in place of a
 * FilterPanel. The panel is built in createDialogArea with the given action set and view state. On
 * OK the panel's ClassMethodMatcher is kept for the caller, and the dialog closes only when
 * building it does not throw an IllegalArgumentException. The title and help context id are the
 * same ones SetFiltersDialog uses.
 */
package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IFilterableViewState;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterActions;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SetFiltersNoCategoriesDialog extends TrayDialog {
	private FilterNoCategoriesPanel filterPanel;
	private IFilterableViewState state;
	private FilterActions action;
	private ClassMethodMatcher matcher;

	public SetFiltersNoCategoriesDialog(Shell parentShell,
			IFilterableViewState state, FilterActions action) {
		super(parentShell);
		this.state = state;
		this.action = action;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new FillLayout());
		filterPanel = new FilterNoCategoriesPanel(c, action, state);

		return c;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected Control createContents(Composite parent) {
		// The help id uses the SetFiltersDialog key, so both filter dialogs open the same help
		// topic.
		Control control = super.createContents(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				control,
				"com.dratafen.eclipse.memory.doc."
						+ CoreUtils.getHelpString("SetFiltersDialog"));
		return control;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(CommonUI.getDefault().getResourceManager().getString(
				"SetFiltersDialogTitle"));
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// The matcher must be read while the panel still exists, before super.buttonPressed closes
		// the dialog. An IllegalArgumentException skips the close and shows the exception's text
		// in an error box over the active workbench window.
		if (buttonId == IDialogConstants.OK_ID) {
			try {
				matcher = filterPanel.getClassMethodMatcher();
				super.buttonPressed(buttonId);
			} catch (IllegalArgumentException ex) {
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), CommonUI
						.getDefault().getResourceManager().getString(
								"InvalidFilterTitle"), CommonUI.getDefault()
						.getResourceManager().getMessage("InvalidFilter",
								ex.getLocalizedMessage()));
			}
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Stays null when the dialog was cancelled or when no OK press produced a matcher.
	 */
	public ClassMethodMatcher getClassMethodMatcher() {
		return matcher;
	}
}

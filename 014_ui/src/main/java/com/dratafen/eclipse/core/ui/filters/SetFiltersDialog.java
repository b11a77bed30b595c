/*
 * Shows a filter panel in a tray dialog and, when OK is pressed, keeps the ClassMethodMatcher the
 * panel builds for the caller to read after the dialog closes. The panel is created in
 * createDialogArea, so it exists before any button can be pressed. The shell gets a localized
 * title and a help context whose id starts with the documentation plug-in prefix. If the panel
 * rejects the filters with an IllegalArgumentException, an error message is shown and the dialog
 * stays open.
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

public class SetFiltersDialog extends TrayDialog {
	private FilterPanel filterPanel;
	private IFilterableViewState state;
	private FilterActions action;
	private ClassMethodMatcher matcher;

	public SetFiltersDialog(Shell parentShell, IFilterableViewState state,
			FilterActions action) {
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
		filterPanel = new FilterPanel(c, action, state);

		return c;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected Control createContents(Composite parent) {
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
		shell.setText(CommonUI.getDefault().getResourceManager().
				getString("SetFiltersDialogTitle"));
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		// The matcher is built before super.buttonPressed, which closes the dialog. When building
		// throws, the close is skipped and the error message shows the exception's text.
		if (buttonId == IDialogConstants.OK_ID) {
			try {
				matcher = filterPanel.getClassMethodMatcher();
				super.buttonPressed(buttonId);
			} catch (IllegalArgumentException ex) {
				MessageDialog.openError(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), CommonUI.getDefault().
						getResourceManager().getString("InvalidFilterTitle"), CommonUI.getDefault().
						getResourceManager().getMessage("InvalidFilter", ex.getLocalizedMessage()));
			}
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Returns null until OK has been pressed and the matcher was built without an exception.
	 */
	public ClassMethodMatcher getClassMethodMatcher() {
		return matcher;
	}
}

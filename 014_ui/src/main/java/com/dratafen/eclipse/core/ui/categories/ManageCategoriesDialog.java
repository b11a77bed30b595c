/*
 * Hosts the category-management panel in a tray dialog and ties its buttons to an edit session on
 * the shared category model from CoreUI. OK commits the edit and closes only if the commit
 * succeeds. Cancel and closing the shell discard the edit. Restore Defaults delegates to the
 * panel. Failures are reported in error message boxes, and the dialog stays open. The panel calls
 * enableButtons to lock or unlock all three buttons.
 */
package com.dratafen.eclipse.core.ui.categories;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.datasource.util.CircularCategoryRefException;
import com.dratafen.datasource.util.InvalidCategoryException;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ManageCategoriesDialog extends TrayDialog 	
{
	/**
	 * Custom button id, created in createButtonsForButtonBar and matched in buttonPressed; it must
	 * not collide with the IDialogConstants ids.
	 */
	private static final int REVERT_TO_DEFAULTS_ID = 9998;
	private ManageCategoriesPanel managePanel;

	public ManageCategoriesDialog(Shell parentShell) 
	{
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		Composite area = (Composite)super.createDialogArea(parent);

		area.setLayout(new FillLayout());

		// The panel receives this dialog so it can call enableButtons. managePanel is only set
		// here, so Restore Defaults depends on the dialog area having been created.
		managePanel = new ManageCategoriesPanel(area, this);
		
		return area;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);

		newShell.setText(CommonUI.getDefault().getResourceManager().getString("ManageCategoriesDialogTitle"));
	}

	@Override
	protected Control createContents(Composite parent) 
	{
		Control control = super.createContents(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, 
				("com.dratafen.eclipse.core.doc." + CoreUtils.getHelpString("ManageCategories")));
		
		return control;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// Added before super creates OK and Cancel, so it comes first in the button bar.
		Button button = createButton(parent, REVERT_TO_DEFAULTS_ID, 
				CommonUI.getDefault().getResourceManager().getString("RestoreDefaultsButton"), false);
		button.setToolTipText(
				CommonUI.getDefault().getResourceManager().getString("RestoreDefaultsButtonTooltip"));

		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void buttonPressed(int buttonId) 
	{
		if (buttonId == REVERT_TO_DEFAULTS_ID) 
		{
			try 
			{
				// On an IOException the dialog stays open and only an error box is shown.
				managePanel.restoreDefaults();
			} 
			catch (IOException e) 
			{
				MessageDialog.openError(getShell(), 
						CommonUI.getDefault().getResourceManager().getString("RestoreDefaultsFailedTitle"), 
						CommonUI.getDefault().getResourceManager().getMessage("RestoreDefaultsFailed", e.getMessage()));
			}
		} 
		else if (buttonId == IDialogConstants.OK_ID) 
		{
			boolean error = false;
			String errorMsg = "";

			try 
			{
				// commitEdit runs before super.buttonPressed, so the dialog closes only when the
				// commit throws nothing. Any of the four caught exceptions leaves the dialog open
				// with the edit still pending.
				CoreUI.getCategoryModel().commitEdit();

				super.buttonPressed(buttonId);
			}
			catch (FileNotFoundException ex) 
			{
				error = true;
				
				errorMsg = ex.getMessage();
			} 
			catch (IOException ex) 
			{
				error = true;
				
				errorMsg = ex.getMessage();
			} 
			catch (InvalidCategoryException ex) 
			{
				error = true;
				
				errorMsg = ex.getMessage();
			} 
			catch (CircularCategoryRefException ex) 
			{
				error = true;
				
				errorMsg = ex.getMessage();
			}

			if(error)
				MessageDialog.openError(getShell(), 
						CommonUI.getDefault().getResourceManager().getString("SaveCategoriesFailedTitle"), 
						CommonUI.getDefault().getResourceManager().getMessage("SaveCategoriesFailed", errorMsg));
		} 
		else if (buttonId == IDialogConstants.CANCEL_ID) 
		{
			// The edit is discarded before the dialog closes.
			CoreUI.getCategoryModel().cancelEdit();

			super.buttonPressed(buttonId);
		} 
		else 
		{
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected void handleShellCloseEvent()
	{
		// Escape and the window close box discard uncommitted changes, the same as Cancel.
		CoreUI.getCategoryModel().cancelEdit();

		super.handleShellCloseEvent();
	}

	public void enableButtons(boolean enable)
	{
		// getButton returns the buttons built in createButtonsForButtonBar, so this only works
		// once the button bar exists.
		getButton(IDialogConstants.OK_ID).setEnabled(enable);
		getButton(IDialogConstants.CANCEL_ID).setEnabled(enable);
		getButton(REVERT_TO_DEFAULTS_ID).setEnabled(enable);
	}
}

/*
 * Import wizard around a single ImportIBMTextDumpWizardPage: init creates the page and makes sure
 * the IBMTextImportWizard settings section exists, addPages adds the page, and finishing hands the
 * work to the page's convertAndImportFile.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportIBMTextDumpWizard extends Wizard implements IImportWizard {

	private ImportIBMTextDumpWizardPage mainPage;

	public ImportIBMTextDumpWizard() {
	}

	@Override
	public boolean performFinish() {
		// Returns true whatever the conversion outcome, so the wizard closes even after an error
		// dialog.
		mainPage.convertAndImportFile();

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(CommonUI.getDefault().getResourceManager().getString(
				"ImportIBMTextDump"));
		setNeedsProgressMonitor(true);

		mainPage = new ImportIBMTextDumpWizardPage(CommonUI.getDefault()
				.getResourceManager().getString("ImportIBMTextDump"),
				selection);

		initSettings();
	}

	private void initSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("IBMTextImportWizard");
		// A first run has no section; creating it with an empty directory lets the page read the
		// directory without getting a null section.
		if (wizardSettings == null) {
			wizardSettings = settings.addNewSection("IBMTextImportWizard");

			wizardSettings.put("IBMTextImportDirectory", "");
		}

		setDialogSettings(wizardSettings);
	}

	public void addPages() {
		super.addPages();
		addPage(mainPage);
	}
}

/*
 * Import wizard for text HPROF dumps: init builds an ImportTextHPROFDumpWizardPage and makes sure
 * the TextHPROFImportWizard settings section exists, with an empty directory on first use.
 * addPages adds the page, and performFinish hands the work to the page's convertAndImportFile and
 * returns true so the wizard closes.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportTextHPROFDumpWizard extends Wizard implements IImportWizard {

	private ImportTextHPROFDumpWizardPage mainPage;

	public ImportTextHPROFDumpWizard() {
	}

	@Override
	public boolean performFinish() {
		mainPage.convertAndImportFile();

		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(CommonUI.getDefault().getResourceManager().getString(
				"ImportTextHPROFDump"));
		setNeedsProgressMonitor(true);

		mainPage = new ImportTextHPROFDumpWizardPage(CommonUI.getDefault()
				.getResourceManager().getString("ImportTextHPROFDump"),
				selection);

		initSettings();
	}

	private void initSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("TextHPROFImportWizard");

		// Creating the section here lets the page's getCurrentDirectory and saveSettings find it
		// on a first run.
		if (wizardSettings == null) {
			wizardSettings = settings.addNewSection("TextHPROFImportWizard");

			wizardSettings.put("TextHPROFImportDirectory", "");
		}

		setDialogSettings(wizardSettings);
	}

	public void addPages() {
		super.addPages();
		addPage(mainPage);
	}
}

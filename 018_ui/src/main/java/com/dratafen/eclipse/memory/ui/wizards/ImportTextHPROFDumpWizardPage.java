/*
 * Text HPROF variant of the shared HPROF import page: it passes its own description key, keeps the
 * last-used directory under TextHPROFImportDirectory in the TextHPROFImportWizard section, and
 * names ConvertTextHPROFDump as its operation's resource key.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ImportTextHPROFDumpWizardPage extends ImportHPROFDumpWizardPage {

	public ImportTextHPROFDumpWizardPage(String pageName,
			IStructuredSelection selection) {
		super(pageName, selection, "ImportTextHPROFEclipseDescription");
	}

	@Override
	public String getCurrentDirectory() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("TextHPROFImportWizard");

		return wizardSettings.get("TextHPROFImportDirectory");
	}

	public void saveSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();

		IDialogSettings wizardSettings = settings
				.getSection("TextHPROFImportWizard");

		// fileGroup comes from the parent page; its directory is what getCurrentDirectory returns
		// next time.
		wizardSettings.put("TextHPROFImportDirectory", fileGroup
				.getFileDirectory());
	}

	@Override
	public String getOpNameKey() {
		return "ConvertTextHPROFDump";
	}
}

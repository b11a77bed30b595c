/*
 * Supplies the binary HPROF details to the shared import page: the description key, the operation
 * name, and the last used directory, which is kept under the "BinaryHPROFImportWizard" settings
 * section.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ImportBinaryHPROFDumpWizardPage extends ImportHPROFDumpWizardPage {
    public ImportBinaryHPROFDumpWizardPage(String pageName, IStructuredSelection selection) {
        super(pageName, selection, "ImportBinaryHPROFEclipseDescription");
    }


    public String getCurrentDirectory() {
        IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();
        IDialogSettings wizardSettings = settings.getSection("BinaryHPROFImportWizard");
        // Relies on the section that the wizard's initSettings creates; without it, this lookup
        // would dereference null.
        return wizardSettings.get("BinaryHPROFImportDirectory");
    }

    public void saveSettings() {
        IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();
        IDialogSettings wizardSettings = settings.getSection("BinaryHPROFImportWizard");
        // Stores the chosen file's directory so that the next run of the wizard opens the chooser
        // there.
        wizardSettings.put("BinaryHPROFImportDirectory", fileGroup.getFileDirectory());
    }

    public String getOpNameKey() {
        return "ConvertBinaryHPROFDump";
    }
}

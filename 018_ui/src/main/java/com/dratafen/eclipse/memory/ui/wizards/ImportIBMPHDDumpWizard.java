/*
 * Runs a one-page import wizard for IBM PHD dumps. init titles the wizard, builds the page and
 * binds the wizard to an "IBMPHDImportWizard" settings section, addPages adds that page, and
 * performFinish delegates to the page's convertAndImportFile.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportIBMPHDDumpWizard extends Wizard implements IImportWizard {
    
    private ImportIBMPHDDumpWizardPage mainPage;

    /**
     * Returns true even after a failed import, so the wizard closes once finishing starts.
     */
    public boolean performFinish() {
        mainPage.convertAndImportFile();
        return  true;
    }

    /**
     * Method init, initialises the wizard
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        setWindowTitle(CommonUI.getDefault().getResourceManager().getString("ImportIBMPHDDump"));
        setNeedsProgressMonitor(true);
        // mainPage is created here, so init must run before addPages, which adds this page.
        mainPage = new ImportIBMPHDDumpWizardPage(CommonUI.getDefault().getResourceManager().getString("ImportIBMPHDDump"), selection);
        initSettings();
    }

    /**
     * On first use, creates the section with an empty "IBMPHDImportDirectory" entry, so a later
     * lookup of that section by name finds it.
     */
    private void initSettings() {
        IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();
        IDialogSettings wizardSettings = settings
                .getSection("IBMPHDImportWizard");
        if (wizardSettings == null) {
            wizardSettings = settings.addNewSection("IBMPHDImportWizard");
            wizardSettings.put("IBMPHDImportDirectory", "");
        }

        setDialogSettings(wizardSettings);
    }

    /**
     * Method addPages, describes the pages within the wizard
     */
    public void addPages(){
        super.addPages();
        addPage(mainPage);
    }
}

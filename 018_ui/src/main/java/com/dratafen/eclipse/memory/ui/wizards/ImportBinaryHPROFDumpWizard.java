/*
 * Runs a one-page import wizard for binary HPROF dumps. init sets the title, builds the page and
 * binds the wizard to a "BinaryHPROFImportWizard" settings section, addPages then adds that page,
 * and performFinish hands the work to the page's convertAndImportFile.
 */
package com.dratafen.eclipse.memory.ui.wizards;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.memory.ui.MemoryUI;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class ImportBinaryHPROFDumpWizard extends Wizard implements IImportWizard {
	
	private ImportBinaryHPROFDumpWizardPage mainPage;

	/**
	 * Always returns true, so the wizard closes after the import attempt whether it succeeded or
	 * showed an error dialog.
	 */
	public boolean performFinish() {
		mainPage.convertAndImportFile();  
		return  true;
	}

	/**
	 * Method init, initialises the wizard
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(CommonUI.getDefault().getResourceManager().getString("ImportBinaryHPROFDump"));
		setNeedsProgressMonitor(true);
		// mainPage is built here rather than in addPages, so init must run before addPages adds
		// it.
		mainPage = new ImportBinaryHPROFDumpWizardPage(CommonUI.getDefault().getResourceManager().getString("ImportBinaryHPROFDump"), selection);
		initSettings();
	}

	/**
	 * On first use, creates the section with an empty directory entry, so the page can later look
	 * that section up by name.
	 */
	private void initSettings() {
		IDialogSettings settings = MemoryUI.getDefault().getDialogSettings();
		IDialogSettings wizardSettings = settings
				.getSection("BinaryHPROFImportWizard");
		if (wizardSettings == null) {
			wizardSettings = settings.addNewSection("BinaryHPROFImportWizard");
			wizardSettings.put("BinaryHPROFImportDirectory", "");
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

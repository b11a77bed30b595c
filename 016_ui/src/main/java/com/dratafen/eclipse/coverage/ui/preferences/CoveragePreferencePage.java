/*
 * Preference page that edits the keys CoveragePreferenceInitializer gives defaults to: one boolean
 * for filtering catch blocks and four colours. The constructor binds the page to the coverage
 * plug-in's preference store and sets a description from the common resource manager.
 * createFieldEditors then adds one editor per key in GRID layout, with labels looked up from the
 * same resource manager. performHelp opens a help topic whose id is the coverage doc prefix joined
 * to a string from CoreUtils.
 */
package com.dratafen.eclipse.coverage.ui.preferences;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;
import com.dratafen.eclipse.coverage.ui.CoverageUI;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * The Coverage Preferences page.
 */
public class CoveragePreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public CoveragePreferencePage() {
		super(FieldEditorPreferencePage.GRID);

		setPreferenceStore(CoverageUI.getDefault().getPreferenceStore());
		setDescription(CommonUI.getDefault().getResourceManager()
				.getString("CoveragePreferences"));
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
	public void performHelp() {
		// The topic id is the doc plug-in prefix followed by whatever CoreUtils.getHelpString
		// returns for the CoverageDisplayData key.
		String loc = "com.dratafen.eclipse.coverage.doc."
				+ CoreUtils.getHelpString("CoverageDisplayData");
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchHelpSystem helpSystem = workbench.getHelpSystem();
		helpSystem.displayHelp(loc);
	}

	/**
	 * Needs no setup, because the constructor has already set the store and the description.
	 */
	public void init(IWorkbench workbench) {
	}

	
	/**
	 * {@inheritDoc}
	 * 
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors()
	 */
    @Override
    public void createFieldEditors() {
		// This editor gets no store of its own, so it uses the page's store. Each key must be
		// spelled exactly as in the initializer.
		addField(new BooleanFieldEditor("Coverage.FilterCatchBlocks",
				CommonUI.getDefault().getResourceManager().getString("FilterCatchBlocks"),
				getFieldEditorParent()));

		ColorFieldEditor fieldEditor = new ColorFieldEditor("Coverage.MissedLinesColour",
				CommonUI.getDefault().getResourceManager().getString("MissedLinesColorEclipse"),
				getFieldEditorParent());
		// The explicit store is the same one the constructor gave the page, so all five editors
		// read and write one store.
		fieldEditor.setPreferenceStore(CoverageUI.getDefault().getPreferenceStore());
		addField(fieldEditor);
		
		fieldEditor = new ColorFieldEditor("Coverage.MissedConditionsColour",
				CommonUI.getDefault().getResourceManager().getString("MissedConditionsColorEclipse"),
				getFieldEditorParent());
		fieldEditor.setPreferenceStore(CoverageUI.getDefault().getPreferenceStore());
		addField(fieldEditor);
		
		fieldEditor = new ColorFieldEditor("Coverage.NoDataColour",
				CommonUI.getDefault().getResourceManager().getString("NoDataColorEclipse"),
				getFieldEditorParent());
		fieldEditor.setPreferenceStore(CoverageUI.getDefault().getPreferenceStore());
		addField(fieldEditor);

		
		fieldEditor = new ColorFieldEditor("Coverage.FilteredCatchBlockColour",
				CommonUI.getDefault().getResourceManager().getString("FilteredCatchColor"),
				getFieldEditorParent());
		fieldEditor.setPreferenceStore(CoverageUI.getDefault().getPreferenceStore());
		addField(fieldEditor);

	}
}

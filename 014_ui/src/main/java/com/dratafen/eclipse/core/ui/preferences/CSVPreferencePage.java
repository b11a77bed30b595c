package com.dratafen.eclipse.core.ui.preferences;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way, preferences
 * can be accessed directly via the preference store.
 * <p>
 * 
 */

public class CSVPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Default constructor
	 */
	public CSVPreferencePage() {
		// GRID layout places each field editor on its own row.
		super(FieldEditorPreferencePage.GRID);
		// setting up the preference store
		setPreferenceStore(CoreUI.getDefault().getPreferenceStore());
		setDescription(CommonUI.getDefault().getResourceManager().getString(
				"CSVSettingsTitle"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.IPreference#performHelp()
	 */
	public void performHelp() {
		// The help context ID is the doc plug-in prefix joined with the TableExport help string.
		String help = "com.dratafen.eclipse.core.doc."
				+ CoreUtils.getHelpString("TableExport");
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(help);
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences.
	 */
	public void createFieldEditors() {
		// Each row pairs a localized label with the stored value. Each value must equal the index
		// of its character in IPreferenceConstants.delimiters, or exports will use the wrong
		// separator.
		String[][] delimiterOptions = new String[][] {
				{
						CommonUI.getDefault().getResourceManager().getString(
								"Comma"), IPreferenceConstants.COMMA_VALUE },
				{
						CommonUI.getDefault().getResourceManager().getString(
								"Colon"), IPreferenceConstants.COLON_VALUE },
				{
						CommonUI.getDefault().getResourceManager().getString(
								"SemiColon"),
						IPreferenceConstants.SEMI_COLON_VALUE },
				{ CommonUI.getDefault().getResourceManager().getString("Tab"),
						IPreferenceConstants.TAB_VALUE },
				{
						CommonUI.getDefault().getResourceManager().getString(
								"Space"), IPreferenceConstants.SPACE_VALUE } };
		// One column stacks the five radio buttons vertically, and the final true wraps them in a
		// titled group box.
		addField(new RadioGroupFieldEditor(
				IPreferenceConstants.CSV_FILE_DELIMITER_KEY,
				CommonUI.getDefault().getResourceManager().getString(
						"CSVFileDelimiterTitle"), 1, delimiterOptions,
				getFieldEditorParent(), true));
		// The key matches the one CSVPreferenceInitializer gives a true default, so the box starts
		// checked.
		addField(new BooleanFieldEditor(
				IPreferenceConstants.CSV_EXPORT_COLUMN_HEADINGS_KEY,
				CommonUI.getDefault().getResourceManager().getString(
						"CSVExportColumnHeadings"), BooleanFieldEditor.DEFAULT,
				getFieldEditorParent()));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init
	 *      (org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}

package com.dratafen.eclipse.core.ui.preferences;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.utils.CoreUtils;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage </samp>, we
 * can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 * <p>
 * 
 */

public class GlobalPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {	

	/**
	 * This uses the same CoreUI store that GlobalPreferenceInitializer fills, so the checkboxes
	 * start from those defaults.
	 */
	public GlobalPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		// setting up the preference store
		setPreferenceStore(CoreUI.getDefault().getPreferenceStore());
		setDescription(CommonUI.getDefault().getResourceManager().getString("GeneralDrataFenPreferences"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreference#performHelp()
	 */
	public void performHelp()
	{
		// The help context ID is the doc plug-in prefix joined with the "General" help string.
		String help = "com.dratafen.eclipse.core.doc."+CoreUtils.getHelpString("General");
		PlatformUI.getWorkbench().getHelpSystem().displayHelp(help);
	}
	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences.
	 */
	public void createFieldEditors() {		
		// Each checkbox is bound by key to a store entry. The keys must match those given defaults
		// in GlobalPreferenceInitializer, and values are written back when the page is applied.
		addField(new BooleanFieldEditor(IPreferenceConstants.P_SHOW_PACKAGE_NAMES,
					CommonUI.getDefault().getResourceManager().getString("ShowPackageNames"),
					getFieldEditorParent()));
		addField(new BooleanFieldEditor(IPreferenceConstants.P_SHOW_METHOD_SIGNATURES,
					CommonUI.getDefault().getResourceManager().getString("ShowMethodSignatures"),
					getFieldEditorParent()));		
		addField(new BooleanFieldEditor(IPreferenceConstants.P_PROMPT_WHEN_DIFFERENT_APPS,
			CommonUI.getDefault().getResourceManager().getString("PromptWhenDifferentApps"),
					getFieldEditorParent()));		
	}
}

/*
 * Registers the default CSV export settings in the plug-in's preference store. Comma is the
 * default delimiter, and column headings are exported unless the user turns them off.
 */
package com.dratafen.eclipse.core.ui.preferences;

import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class CSVPreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = CoreUI.getDefault().getPreferenceStore();
		// The stored value is the option string "0", the same value the CSV preference page's
		// radio group saves for Comma, not the character itself.
		store.setDefault(IPreferenceConstants.CSV_FILE_DELIMITER_KEY,
				IPreferenceConstants.COMMA_VALUE);
		store.setDefault(IPreferenceConstants.CSV_EXPORT_COLUMN_HEADINGS_KEY,true) ;
	}

}

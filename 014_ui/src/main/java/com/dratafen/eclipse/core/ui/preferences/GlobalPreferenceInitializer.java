/*
 * Sets the default values for the general preferences in the plug-in's preference store. Package
 * names, method signatures and the different-application prompt all default to true.
 */
package com.dratafen.eclipse.core.ui.preferences;

import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class GlobalPreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		// Only defaults are written here, so values the user has already saved take precedence
		// over these.
		IPreferenceStore store = CoreUI.getDefault().getPreferenceStore();
		store.setDefault(IPreferenceConstants.P_SHOW_PACKAGE_NAMES, true);
		store.setDefault(IPreferenceConstants.P_SHOW_METHOD_SIGNATURES, true);
		store.setDefault(IPreferenceConstants.P_PROMPT_WHEN_DIFFERENT_APPS, true);
		// Downloaded snapshots go into this workspace project.
		store.setDefault(IPreferenceConstants.P_SNAPSHOT_PROJECT, "DrataFenSnapshots");
	}

}

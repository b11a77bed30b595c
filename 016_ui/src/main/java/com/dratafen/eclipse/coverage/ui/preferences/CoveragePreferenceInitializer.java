/*
 * Registers the default values for the coverage plug-in's preference store: catch-block filtering
 * off, and four colour keys, each stored as the string form of an RGB value so the colour field
 * editors can read it back.
 */
package com.dratafen.eclipse.coverage.ui.preferences;

import com.dratafen.eclipse.coverage.ui.CoverageUI;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * Initializes preferences.
 */
public class CoveragePreferenceInitializer extends AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();

		store.setDefault("Coverage.FilterCatchBlocks", false);

	     RGB rgb = new RGB(255, 0, 0);	     
	     store.setDefault("Coverage.MissedLinesColour", StringConverter.asString(rgb));

	     rgb = new RGB(255, 165, 0);
	     store.setDefault("Coverage.MissedConditionsColour", StringConverter.asString(rgb));
	     
	     // One RGB value is the default for both the no-data colour and the filtered-catch-block
	     // colour. The keys here must match the ones CoveragePreferencePage edits, or its Restore
	     // Defaults has nothing to restore.
	     rgb = new RGB(125, 125, 125);
	     store.setDefault("Coverage.NoDataColour", StringConverter.asString(rgb));
	     store.setDefault("Coverage.FilteredCatchBlockColour", StringConverter.asString(rgb));

	}

}

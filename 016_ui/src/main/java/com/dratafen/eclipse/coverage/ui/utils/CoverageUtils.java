/*
 * Static helpers that read coverage display settings from the CoverageUI plugin's preference
 * store, and that build a snapshot bound to a file. Each getter reads the store afresh, so a
 * changed preference shows on the next call. Colours come back as SWT RGB values through
 * PreferenceConverter.
 */
package com.dratafen.eclipse.coverage.ui.utils;

import com.dratafen.common.coverage.snapshot.CoverageSnapshot;
import com.dratafen.eclipse.coverage.ui.CoverageUI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class CoverageUtils {

	public static boolean getFilterCatchBlocks() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();
		return store.getBoolean("Coverage.FilterCatchBlocks");
	}

	public static RGB getFilterCatchBlocksColour() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();
		return PreferenceConverter.getColor(store,
				"Coverage.FilteredCatchBlockColour");
	}

	public static RGB getMissedLinesColour() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();
		return PreferenceConverter.getColor(store,
				"Coverage.MissedLinesColour");
	}

	public static RGB getNoDataColour() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();
		return PreferenceConverter.getColor(store,
				"Coverage.NoDataColour");
	}
	
	public static RGB getMissedConditionsColour() {
		IPreferenceStore store = CoverageUI.getDefault().getPreferenceStore();
		return PreferenceConverter.getColor(store,
				"Coverage.MissedConditionsColour");
	}

	/**
	 * Returns null when location is null; otherwise a new CoverageSnapshot whose physical file is
	 * the location turned into a java.io.File.
	 */
	public static CoverageSnapshot getCoverageSnapshot(IPath location) {
		CoverageSnapshot snapshot = null;
		if (location != null) {
			snapshot = new CoverageSnapshot();
			snapshot.setPhysicalFile(location.toFile());
		}
		return snapshot;
	}
}

package com.dratafen.eclipse.core.ui.preferences;

import static org.junit.Assert.assertEquals;

import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.TestPlugins;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreferenceDefaultsTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * Downloaded snapshots have a project to go to before anyone sets one: a blank name makes the
	 * download fail.
	 */
	@Test
	public void snapshotProjectHasADefault() {
		new GlobalPreferenceInitializer().initializeDefaultPreferences();
		assertEquals("DrataFenSnapshots", CoreUI.getSnapshotProjectName());
	}
}

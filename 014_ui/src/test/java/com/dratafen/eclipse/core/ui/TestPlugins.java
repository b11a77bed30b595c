package com.dratafen.eclipse.core.ui;

import com.dratafen.common.ui.CommonUI;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts the two activators outside OSGi, as the bundles' first class loads would: CommonUI with
 * its string tables, and CoreUI with an in-memory preference store and dialog settings (the
 * bundle ones need the framework). user.home points at a fresh folder, so the user's saved
 * categories are not read.
 */
public class TestPlugins {

	private static final IPreferenceStore STORE = new PreferenceStore();
	private static final IDialogSettings SETTINGS = new DialogSettings("Workbench");

	public static void start() throws Exception {
		if (CoreUI.getDefault() != null) {
			return;
		}
		File home = Files.createTempDirectory("dratafen-home").toFile();
		System.setProperty("user.home", home.getPath());
		new CommonUI();
		new CoreUI() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return STORE;
			}

			@Override
			public IDialogSettings getDialogSettings() {
				return SETTINGS;
			}
		};
	}

	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setSize(400, 300);
		return shell;
	}
}

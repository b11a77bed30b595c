/*
 * Creates the attach dialog without opening it. Checks that the default host and port string is
 * the local machine at port 52991, and that the port control ends inside the dialog area.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratafen.eclipse.core.ui.TestPlugins;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

public class AttachToRunningSessionDialogTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * The dialog offers this machine and the default port, and both rows fit in the dialog.
	 */
	@Test
	public void showsHostAndPortOfThisMachine() {
		AttachToRunningSessionDialog dialog = new AttachToRunningSessionDialog(TestPlugins.shell());
		dialog.create();
		Shell shell = dialog.getShell();
		assertEquals("localhost:52991", dialog.getHostPortString());
		// The area is reached by child position, and the port control is its fourth child. A
		// change to the dialog's layout order breaks these indexes.
		Composite area = (Composite) ((Composite) shell.getChildren()[0]).getChildren()[0];
		Control portCombo = area.getChildren()[3];
		assertTrue(portCombo.getBounds().y + portCombo.getBounds().height <= area.getSize().y);
		dialog.close();
	}
}

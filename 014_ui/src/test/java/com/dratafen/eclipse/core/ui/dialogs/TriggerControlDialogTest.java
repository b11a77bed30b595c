/*
 * Builds the trigger control dialog for a custom-frequency row with start 3, frequency 2 and count
 * 4. The test ticks the button labelled with the allXChoice string, fires its selection listeners
 * by hand, and checks that the start and frequency fields beside it stay enabled.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import static org.junit.Assert.assertTrue;

import com.dratafen.common.settings.Trigger;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.TestPlugins;
import com.dratafen.eclipse.core.ui.launcher.TriggerRow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.BeforeClass;
import org.junit.Test;

public class TriggerControlDialogTest {

	@BeforeClass
	public static void start() throws Exception {
		TestPlugins.start();
	}

	/**
	 * "No limit" only drops the count: the custom start and frequency stay editable, as OK saves
	 * them.
	 */
	@Test
	public void noLimitKeepsStartAndFrequencyEditable() {
		TriggerRow row = new TriggerRow();
		row.setFirstFire(3);
		row.setFireFrequency(2);
		row.setFireNum(4);
		row.setTriggerType(Trigger.FREQUENCY_TRIGGER_CUSTOM);
		TriggerControlDialog dialog = new TriggerControlDialog(TestPlugins.shell(), row);
		dialog.create();
		Button noLimit = find(dialog.getShell(), CommonUI.getDefault().getResourceManager().getString("allXChoice"));

		noLimit.setSelection(true);
		// setSelection sends no selection event, so the listeners are notified directly to run the
		// dialog's enabling logic.
		noLimit.notifyListeners(SWT.Selection, null);

		// the row reads n: [start] m: [frequency] x: [count] [No limit]
		Control[] settings = noLimit.getParent().getChildren();
		assertTrue(settings[1].getEnabled());
		assertTrue(settings[3].getEnabled());
		dialog.close();
	}

	/**
	 * Searches nested composites depth first for the first button whose text equals the given
	 * text; returns null when none matches.
	 */
	private static Button find(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button found = find((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

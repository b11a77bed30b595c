/*
 * Runs the coverage preference page and the snapshot decorator outside a workbench, through
 * TestSupport's activators with an in-memory store and map-backed fakes. The page test writes the
 * defaults, ticks the first check box on the page as a user click would, applies it with performOk
 * and reads the stored value back. It then resets the key, so later tests see the default again.
 * The decorator test records every void call on a fake decoration.
 */
package com.dratafen.eclipse.coverage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratafen.eclipse.coverage.ui.decorators.CoverageSnapshotDecorator;
import com.dratafen.eclipse.coverage.ui.preferences.CoveragePreferenceInitializer;
import com.dratafen.eclipse.coverage.ui.preferences.CoveragePreferencePage;
import com.dratafen.eclipse.coverage.ui.utils.CoverageUtils;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The preference page and the snapshot decorator. (The decorator's overlay on .jpc files needs
 * the bundle's icon, so only a workbench shows it.)
 */
public class CoverageWorkbenchPartsTest {

	@Test
	public void preferencePageKeepsAChangedValue() {
		Shell shell = new Shell(TestSupport.start());
		try {
			new CoveragePreferenceInitializer().initializeDefaultPreferences();
			// The defaults are checked first: catch blocks are not filtered and missed lines are
			// pure red.
			assertFalse(CoverageUtils.getFilterCatchBlocks());
			assertEquals(new RGB(255, 0, 0), CoverageUtils.getMissedLinesColour());

			CoveragePreferencePage page = new CoveragePreferencePage();
			page.createControl(shell);
			// The first check box found depth first; the test takes it to be the catch-block
			// filter.
			Button filter = checkBox(page.getControl());
			filter.setSelection(true);
			// setSelection sends no event, so the Selection event is sent by hand for the page's
			// listener to see the change.
			filter.notifyListeners(SWT.Selection, null);
			assertTrue(page.performOk());
			assertTrue(CoverageUtils.getFilterCatchBlocks());
		} finally {
			// STORE is static and shared by every test in the run, so the changed key is reset
			// even when an assertion fails.
			TestSupport.STORE.setToDefault("Coverage.FilterCatchBlocks"); //$NON-NLS-1$
			shell.dispose();
		}
	}

	@Test
	public void decoratorLeavesFilesOtherThanCoverageSnapshotsAlone() {
		Map<String, Object> calls = TestSupport.map();
		// The fake decoration stores the arguments of each void call under the method's name, so
		// any addOverlay call would leave that key in calls.
		IDecoration decoration = TestSupport.fake(IDecoration.class, calls);
		// The fake file answers only getName, with a .jph name; any other call on it gives false,
		// 0 or null.
		new CoverageSnapshotDecorator().decorate(TestSupport.fake(IFile.class, TestSupport.map("getName", "run.jph")), decoration); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(calls.containsKey("addOverlay")); //$NON-NLS-1$
	}

	/**
	 * Depth-first search for the first button with the CHECK style; returns null when the control
	 * tree holds none.
	 */
	private static Button checkBox(Control control) {
		if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = checkBox(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Drives the coverage tab, the trigger tab and the launcher against a fake launch configuration
 * whose attributes live in a plain map. Whatever a tab applies can therefore be read straight from
 * that map. The tabs are used in the launch dialog's order: createControl on a shell, then
 * setDefaults or initializeFrom, then user actions, then performApply. The trigger table is
 * reached by reflection on AbstractTriggerTab's triggersViewer field.
 */
package com.dratafen.eclipse.coverage.ui.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratafen.eclipse.core.ui.launcher.AbstractTriggerTab;
import com.dratafen.eclipse.core.ui.launcher.TriggerRow;
import com.dratafen.eclipse.coverage.core.launcher.CoverageLauncher;
import com.dratafen.eclipse.coverage.ui.TestSupport;

import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The coverage tabs save the user's choices in the launch configuration and the launcher hands
 * them to the engine.
 */
public class CoverageLaunchTest {

	private Shell shell;

	@Before
	public void setUp() {
		shell = new Shell(TestSupport.start());
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void choicesMadeInTheTabsReachTheEngineOptions() {
		// The fake configuration's getAttribute answers from this map, and its setAttribute stores
		// into it under the attribute key.
		Map<String, Object> attributes = TestSupport.map("-jp_trigger", "demo.Main.run():entry(0;0;1):take_snapshot"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfigurationWorkingCopy config = TestSupport.fake(ILaunchConfigurationWorkingCopy.class, attributes);

		CoverageTab tab = new CoverageTab();
		tab.createControl(shell);
		// setDefaults writes its values into the map, and initializeFrom then reads those values
		// back.
		tab.setDefaults(config);
		tab.initializeFrom(config);
		click(tab.getControl(), "Method"); //$NON-NLS-1$
		click(tab.getControl(), "End-to-end (entire session is a use case)"); //$NON-NLS-1$
		// Three clicks: method granularity, the end-to-end use case and starting the use case at
		// launch; the expected use case argument is start_entry.
		click(tab.getControl(), "Start Use Case at JVM Launch"); //$NON-NLS-1$
		tab.performApply(config);

		CoverageTriggerTab triggerTab = new CoverageTriggerTab();
		triggerTab.createControl(shell);
		triggerTab.initializeFrom(config);
		// Removing the trigger means that the value present after performApply can only have been
		// written by the trigger tab.
		attributes.remove("-jp_trigger"); //$NON-NLS-1$
		triggerTab.performApply(config);

		// The arguments come in order: function, granularity, use case, then the trigger the
		// trigger tab wrote.
		String[] args = new CoverageLauncher().getAnalysisArgs(config);
		assertArrayEquals(new String[] { "-jp_function=coverage", "-jp_granularity=method", //$NON-NLS-1$ //$NON-NLS-2$
				"-jp_use_case=start_entry", "-jp_trigger=" + attributes.get("-jp_trigger") }, args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The written trigger must still start with the class and method it was loaded with.
		assertTrue(args[3], args[3].startsWith("-jp_trigger=demo.Main.run")); //$NON-NLS-1$
	}

	@Test
	public void aTriggerRowKeepsItsOnOffStateItsActionAndItsMethod() throws Exception {
		Map<String, Object> attributes = TestSupport.map("-jp_trigger", "demo.Calculator.multiply():entry(1;1;all):take_snapshot"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfigurationWorkingCopy config = TestSupport.fake(ILaunchConfigurationWorkingCopy.class, attributes);
		CoverageTriggerTab tab = new CoverageTriggerTab();
		tab.createControl(shell);
		tab.initializeFrom(config);
		TableViewer viewer = triggersViewer(tab);
		TriggerRow row = (TriggerRow) viewer.getElementAt(0);

		// the action drop-down opens on the row's own action
		int index = (Integer) viewer.getCellModifier().getValue(row, AbstractTriggerTab.COLUMN_PROPS[3]);
		assertEquals(row.getAction().getName(), ((ComboBoxCellEditor) viewer.getCellEditors()[3]).getItems()[index]);

		// the method cell, re-edited unchanged, and the row switched off
		viewer.editElement(row, 1);
		viewer.getCellEditors()[1].getControl().notifyListeners(SWT.DefaultSelection, new Event());
		// COLUMN_PROPS[0] is the on/off column, and false switches the row off.
		viewer.getCellModifier().modify(viewer.getTable().getItem(0), AbstractTriggerTab.COLUMN_PROPS[0], false);
		tab.performApply(config);
		// A switched-off trigger keeps its spec and gains a trailing :disable.
		assertEquals("demo.Calculator.multiply():entry(1;1;all):take_snapshot:disable", attributes.get("-jp_trigger")); //$NON-NLS-1$ //$NON-NLS-2$

		CoverageTriggerTab reopened = new CoverageTriggerTab();
		reopened.createControl(shell);
		reopened.initializeFrom(config);
		// A tab loaded from the saved configuration must show the row switched off.
		assertFalse(((TriggerRow) triggersViewer(reopened).getElementAt(0)).isEnabled());
	}

	@Test
	public void anEditLandsInTheRowEditedAndNotInAnEqualRowBeforeIt() throws Exception {
		CoverageTriggerTab tab = new CoverageTriggerTab();
		tab.createControl(shell);
		TableViewer viewer = triggersViewer(tab);
		// The edit is made on row 1, and row 0 must keep its empty spec; this tells an edit
		// applied to the row object apart from one applied to the first equal row.
		TriggerRow second = (TriggerRow) viewer.getElementAt(1);

		viewer.editElement(second, 1);
		Text text = (Text) viewer.getCellEditors()[1].getControl();
		text.setText("demo.Greeter.greet()"); //$NON-NLS-1$
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("demo.Greeter.greet()", second.getSpec()); //$NON-NLS-1$
		assertEquals("", ((TriggerRow) viewer.getElementAt(0)).getSpec()); //$NON-NLS-1$
	}

	@Test
	public void aConfigurationWithoutTriggersDoesNotTakeThoseOfTheOneShownBefore() {
		Map<String, Object> withTrigger = TestSupport.map("-jp_trigger", "demo.Main.run():entry(0;0;1):take_snapshot"); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty trigger attribute stands for a configuration with no triggers.
		Map<String, Object> without = TestSupport.map("-jp_trigger", ""); //$NON-NLS-1$ //$NON-NLS-2$
		CoverageTriggerTab tab = new CoverageTriggerTab();
		tab.createControl(shell);
		tab.initializeFrom(TestSupport.fake(ILaunchConfigurationWorkingCopy.class, withTrigger));

		ILaunchConfigurationWorkingCopy other = TestSupport.fake(ILaunchConfigurationWorkingCopy.class, without);
		// Loading the second configuration must drop the rows taken from the first, or
		// performApply would write the first one's trigger into it.
		tab.initializeFrom(other);
		tab.performApply(other);
		assertEquals("", without.get("-jp_trigger")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Reads the triggersViewer field by reflection; setAccessible is needed because the field
	 * cannot be reached from this package.
	 */
	private static TableViewer triggersViewer(AbstractTriggerTab tab) throws Exception {
		Field field = AbstractTriggerTab.class.getDeclaredField("triggersViewer"); //$NON-NLS-1$
		field.setAccessible(true);
		return (TableViewer) field.get(tab);
	}

	@Test
	public void withoutTriggersOrReadableAttributesTheLaunchKeepsItsDefaults() {
		// With no attributes, every getAttribute returns its default, so only the three default
		// options appear: line granularity and the end-to-end use case.
		ILaunchConfiguration empty = TestSupport.fake(ILaunchConfiguration.class, TestSupport.map());
		assertArrayEquals(new String[] { "-jp_function=coverage", "-jp_granularity=line", "-jp_use_case=end_to_end" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new CoverageLauncher().getAnalysisArgs(empty));

		ILaunchConfiguration broken = TestSupport.fake(ILaunchConfiguration.class,
				TestSupport.map("getAttribute", new CoreException(Status.CANCEL_STATUS))); //$NON-NLS-1$
		assertArrayEquals(new String[] { "-jp_function=coverage", "-jp_granularity=line", "-jp_use_case=end_to_end" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new CoverageLauncher().getAnalysisArgs(broken));
	}

	/**
	 * Selects the button with the text, as a click does.
	 */
	private static void click(Control control, String text) {
		// A radio button always ends up selected, while any other button flips its selection.
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			Button button = (Button) control;
			button.setSelection((button.getStyle() & SWT.RADIO) != 0 || !button.getSelection());
			// Sent by hand, since setSelection fires no Selection event.
			button.notifyListeners(SWT.Selection, null);
		} else if (control instanceof Composite) {
			// Every matching button in the tree is clicked, not only the first.
			for (Control child : ((Composite) control).getChildren()) {
				click(child, text);
			}
		}
	}
}

package com.dratafen.eclipse.memory.ui;

import com.dratafen.common.memory.snapshot.MemorySnapshot;
import com.dratafen.common.memory.ui.CommonMemoryUI;
import com.dratafen.common.memory.ui.views.AllocationPointsViewState;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.views.IViewState;
import com.dratafen.common.ui.views.SourceViewState;
import com.dratafen.datasource.session.md.JphWriter;
import com.dratafen.datasource.session.md.trace.TraceElement;
import com.dratafen.datasource.session.view.callstruct.CallStructConfig;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.memory.ui.views.instances.EclipseInstancesViewState;
import com.dratafen.eclipse.memory.ui.views.source.SourceView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.junit.Assert;

/**
 * What the workbench gives the memory views outside one: the activators, with in-memory settings,
 * and for "Show Allocated At Source" a workbench whose active page shows a source view that keeps
 * the state it is given.
 */
public class TestSupport {

	public static Display start() throws Exception {
		if (CommonUI.getDefault() == null) {
			new CommonUI();
		}
		if (CoreUI.getDefault() == null) {
			new CoreUI() {
				private final IPreferenceStore store = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}
			};
		}
		// what getPluginPreferences reads, without the framework's preference service
		Field preferences = Plugin.class.getDeclaredField("preferences"); //$NON-NLS-1$
		preferences.setAccessible(true);
		if (preferences.get(CoreUI.getDefault()) == null) {
			preferences.set(CoreUI.getDefault(), new Preferences());
		}
		if (MemoryUI.getDefault() == null) {
			// what MemoryUI.start does
			CommonMemoryUI.loadProperties();
			new MemoryUI() {
				private final IDialogSettings settings = new DialogSettings("Workbench"); //$NON-NLS-1$

				@Override
				public IDialogSettings getDialogSettings() {
					return settings;
				}
			};
		}
		return Display.getDefault();
	}

	/**
	 * A memory snapshot of demo.Item objects: in the use case 3 allocated by Main.fill (line 12)
	 * and 2 by Main.load (line 20), both called from Main.main; 1 by Main.fill before the use case.
	 * It is written by the project's snapshot writer, opened as OpenInInstancesViewAction does behind
	 * the licence check, shown in the Instances view by use case, and its row given to the allocation
	 * views as ShowLocationsFromInstancesViewAction and ShowMergedAllocationPointsViewAction do.
	 */
	public static AllocationPointsViewState allocationPoints(File folder, CallStructConfig.Direction direction) throws Exception {
		File file = new File(folder, "demo.jph"); //$NON-NLS-1$
		JphWriter writer = new JphWriter(folder.getPath());
		writer.frames(1, new TraceElement[] { frame("fill", "()V", 12), frame("main", "([Ljava/lang/String;)V", 5) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		writer.frames(2, new TraceElement[] { frame("load", "()V", 20), frame("main", "([Ljava/lang/String;)V", 6) }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int id = 1; id <= 6; id++) {
			writer.object(id, "demo.Item", 16, id == 4 || id == 5 ? 2 : 1, id != 6); //$NON-NLS-1$
		}
		writer.root(1, "static"); //$NON-NLS-1$
		writer.finish(file.getPath(), "demo", 0); //$NON-NLS-1$
		MemorySnapshot snap = new MemorySnapshot();
		snap.setPhysicalFile(file);
		snap.loadSnapshotData(folder.getPath());
		EclipseInstancesViewState instances = new EclipseInstancesViewState(snap.getSnapshotSession(), 3);
		instances.getViewBuilder().process();
		return new AllocationPointsViewState(snap.getSnapshotSession(), instances.getViewBuilder().getData().getRows(),
				instances.getCategories(), direction, instances.getCriteria());
	}

	private static TraceElement frame(String method, String signature, int line) {
		return new TraceElement(-1, "demo.Main", method, signature, "Main.java", line); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the texts of the item's columns, joined by blanks
	 */
	public static String row(Item item, int columns) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < columns; i++) {
			text.append(i == 0 ? "" : " ").append(item instanceof TreeItem ? ((TreeItem) item).getText(i) : ((TableItem) item).getText(i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return text.toString();
	}

	/**
	 * Selects the row and runs "Show Allocated At Source" from the popup menu of its tree or table.
	 * @return the file, class and line of the state the source view was given
	 */
	public static String showAllocatedAtSource(Item row) throws Exception {
		Control control = row instanceof TreeItem ? ((TreeItem) row).getParent() : ((TableItem) row).getParent();
		if (control instanceof Tree) {
			((Tree) control).setSelection((TreeItem) row);
		} else {
			((Table) control).setSelection((TableItem) row);
		}
		final IViewState[] shown = new IViewState[1];
		SourceView view = new SourceView() {
			@Override
			public void setState(IViewState state, boolean addToHistory) {
				shown[0] = state;
			}
		};
		workbench(fake(IWorkbenchWindow.class, fake(IWorkbenchPage.class, view)));
		try {
			control.getMenu().notifyListeners(SWT.Show, new Event());
			for (MenuItem item : control.getMenu().getItems()) {
				if (item.getText().equals(CommonUI.getDefault().getResourceManager().getString("ShowAllocatedAtSourceActionText"))) { //$NON-NLS-1$
					((ActionContributionItem) item.getData()).getAction().run();
				}
			}
		} finally {
			workbench(null);
		}
		SourceViewState source = (SourceViewState) shown[0];
		Assert.assertNotNull("no source view shown", source); //$NON-NLS-1$
		return source.getSource() + ' ' + source.getClassName() + ' ' + source.getLineNumber();
	}

	/**
	 * Puts the workbench in place whose active window is the given one, or none: an instance made
	 * without its constructor, with the fields getActiveWorkbenchWindow reads.
	 */
	private static void workbench(IWorkbenchWindow window) throws Exception {
		Workbench workbench = null;
		if (window != null) {
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe"); //$NON-NLS-1$ //$NON-NLS-2$
			unsafe.setAccessible(true);
			workbench = (Workbench) ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(Workbench.class);
			set(workbench, Workbench.class, "initializationDone", Boolean.TRUE); //$NON-NLS-1$
			set(workbench, Workbench.class, "e4Context", fake(IEclipseContext.class, "presentation engine")); //$NON-NLS-1$ //$NON-NLS-2$
			set(workbench, Workbench.class, "windowWhileInit", window); //$NON-NLS-1$
		}
		set(null, Workbench.class, "instance", workbench); //$NON-NLS-1$
	}

	private static void set(Object object, Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}

	/**
	 * An object of the interface whose methods answer the given value where its type fits, else null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, final Object value) {
		return (T) Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType().isInstance(value) ? value : null);
	}
}

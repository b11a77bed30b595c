package com.dratafen.eclipse.coverage.ui;

import com.dratafen.common.coverage.ui.CommonCoverageUI;
import com.dratafen.common.ui.CommonUI;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * What the workbench gives the coverage code when it runs outside one: the two activators, with
 * an in-memory preference store, and interface objects answering from a map.
 */
public class TestSupport {

	public static final PreferenceStore STORE = new PreferenceStore();

	/**
	 * Creates the activators, as the framework does on first use of their bundles.
	 */
	public static Display start() {
		if (CommonUI.getDefault() == null) {
			new CommonUI();
		}
		if (CoverageUI.getDefault() == null) {
			// what CoverageUI.start does
			CommonCoverageUI.loadProperties();
			new CoverageUI() {
				private final IDialogSettings settings = new DialogSettings("Workbench"); //$NON-NLS-1$

				@Override
				public IPreferenceStore getPreferenceStore() {
					return STORE;
				}

				@Override
				public IDialogSettings getDialogSettings() {
					return settings;
				}
			};
		}
		return Display.getDefault();
	}

	/**
	 * Runs the work queued with asyncExec.
	 */
	public static void flush(Display display) {
		while (display.readAndDispatch()) {
			// next
		}
	}

	/**
	 * An object of the interface that answers each method by name from the map: the value, or
	 * for a boolean[] its element at the one int argument; getAttribute(key, default) answers the
	 * key's value or the default; a setter "setX(key, value)" stores under key; another void method
	 * stores its arguments under its name; else false, 0 or null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fake(Class<T> type, final Map<String, Object> answers) {
		return (T) Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("set") && args != null && args.length == 2) { //$NON-NLS-1$
						answers.put((String) args[0], args[1]);
						return null;
					}
					if (name.equals("getAttribute") && args != null) { //$NON-NLS-1$
						if (answers.get("getAttribute") instanceof Exception) { //$NON-NLS-1$
							throw (Exception) answers.get("getAttribute"); //$NON-NLS-1$
						}
						return answers.containsKey(args[0]) ? answers.get(args[0]) : args[1];
					}
					Object value = answers.get(name);
					if (value instanceof boolean[] && args != null && args.length == 1) {
						return ((boolean[]) value)[(Integer) args[0]];
					}
					if (answers.containsKey(name)) {
						return value;
					}
					Class<?> r = method.getReturnType();
					if (r == void.class) {
						answers.put(name, args);
						return null;
					}
					if (r == boolean.class) {
						return false;
					}
					return r == long.class ? (Object) 0L : r == int.class ? (Object) 0 : null;
				});
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}

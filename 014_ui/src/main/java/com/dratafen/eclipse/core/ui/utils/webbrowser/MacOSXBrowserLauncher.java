package com.dratafen.eclipse.core.ui.utils.webbrowser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MacOSXBrowserLauncher extends AbstractWebBrowserLauncher {

	/*
	 * On Mac OSX the openURL method of com.apple.mrj.MRJFileUtils is used.
	 * Reflection is needed to find out if the method is present.
	 */
	/**
	 * The method to open the URL
	 */
	private static Method openURL;

	/*
	 * Reflective grabbing of the openURL method.
	 */
	static {
		// If the class or method cannot be found, openURL stays null and every displayURL call
		// returns false, so the caller shows its error dialog.
		try {
			Class mrjFileUtils = Class.forName("com.apple.mrj.MRJFileUtils");

			openURL = mrjFileUtils.getDeclaredMethod("openURL",
					new Class[] { String.class });

		} catch (ExceptionInInitializerError ex) {
		} catch (ClassNotFoundException ex) {
			// chew the exception as that probably means the method isn't
			// there.
		} catch (NoSuchMethodException ex) {
		} catch (SecurityException ex) {
		}
	}

	@Override
	public boolean displayURL(String displayURLArg) {

		if (openURL == null) {
			return false;
		}

		try {
			// openURL is static, hence the null target. An exception thrown inside the call
			// arrives wrapped as InvocationTargetException and is reported as false.
			openURL.invoke(null, new Object[] { displayURLArg });
		} catch (IllegalAccessException e) {
			// fail silently
			return false;
		} catch (IllegalArgumentException e) {
			// fail silently
			return false;
		} catch (InvocationTargetException e) {
			// fail silently
			return false;
		}

		return true;
	}

}

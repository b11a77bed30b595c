package com.dratafen.datatools.coverage.baseline;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility for accessing the resource bundle.  Our purpose
 * of supplying another class is to enable the retrieval of
 * the default resource bundle without having to refer to the
 * parent classes.
 */
public class BaselineMessages  {

	/**
	 * Loaded once when the class is initialized. A missing bundle makes the class unusable.
	 */
	private static ResourceBundle resBundle = 
		ResourceBundle.getBundle("com.dratafen.datatools.coverage.baseline.Baseline");

	public static String getString(String resourceKey)  {

		try	{
			String string = resBundle.getString(resourceKey);
			return string;
		} catch (MissingResourceException e) {
			// A missing key returns the key itself, so lookups never fail and the key text shows
			// in the log.
			return resourceKey;
		}

	}

	public static String getStringFormatted(String resourceKey, String argument) {
		String string = getStringFormatted(resourceKey, new String[] {argument});
		return string;
	}

	public static String getStringFormatted(String resourceKey, String[] arguments) {
		String pattern = getString(resourceKey);
		// "{0}" in the pattern takes the first argument. MessageFormat treats single quotes as
		// escapes.
		String string = MessageFormat.format(pattern, (Object[]) arguments);
		return string;
	}
}

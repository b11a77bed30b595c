/*
 * Builds localized log messages by putting a level label in front of a text looked up in the Merge
 * resource bundle, and can format one parameter into that text.
 */
package com.dratafen.datatools.coverage.merge;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MergeMessages {
	private static ResourceBundle resBundle = 
		ResourceBundle.getBundle("com.dratafen.datatools.coverage.merge.Merge");

	/**
	 * Levels index the prefixes array, so only the values 0 to 8 are valid.
	 */
	public static final int FATAL   = 0;
	public static final int SEVERE  = 1;
	public static final int ERROR   = 2;
	public static final int WARNING = 3;
	public static final int INFO    = 4;

	public static final int VERBOSE = 5;
	public static final int FINE    = 6;
	public static final int FINER   = 7;
	public static final int FINEST  = 8;

	private static final String[] prefixes = {
		"Prefix.FATAL", "Prefix.SEVERE", "Prefix.ERROR", "Prefix.WARNING",
		"Prefix.INFO", "Prefix.VERBOSE", "Prefix.FINE", "Prefix.FINER",
		"Prefix.FINEST",
	};

	private static String getResourceString(String key) {
		try {
			String string = resBundle.getString(key);
			return string;
		} catch (MissingResourceException e) {
			// A missing key is returned as it is, so callers may pass literal text that is not in
			// the bundle.
			return key;
		}
	}

	public static String getMessage(int level, String message) {
		String prefix = getResourceString(prefixes[level]);
		String content = getResourceString(message);

		return prefix + content;
	}

	public static String getMessage(int level, String message, Object parameter) {
		String prefix = getResourceString(prefixes[level]);
		String format = getResourceString(message);

		Object arr[] = new Object[1];
		arr[0] = parameter;

		// The looked-up text is used as a MessageFormat pattern, and the parameter fills its {0}
		// placeholder.
		String content = MessageFormat.format(format, arr);

		return prefix + content;
	}
}

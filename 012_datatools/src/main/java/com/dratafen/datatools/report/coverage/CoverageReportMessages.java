package com.dratafen.datatools.report.coverage;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class used to access internationalised message resources for the Coverage Report
 */
public class CoverageReportMessages {
	/**
	 * Loaded when the class is initialised. If the bundle cannot be found, getBundle throws and
	 * this class cannot be used.
	 */
	private static ResourceBundle resBundle = ResourceBundle.getBundle("com.dratafen.datatools.report.coverage.CoverageReport");	
	
	/**
	 * A missing key returns the key text itself, so a lost entry shows up as its key in the
	 * report. A null key is not caught.
	 */
	static String getString(String s) {
		try {
			String str = resBundle.getString(s);
			return str;
		} catch(MissingResourceException e) {
			/* fall back to the key itself */
		}
		return s;
	}
}

package com.dratafen.datatools.report;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ReportMessages {

    /**
     * The bundle is loaded once when the class initializes; Report.TRUE and FALSE read it in their
     * own static initialization.
     */
    private static ResourceBundle resBundle = ResourceBundle
            .getBundle("com.dratafen.datatools.report.Reportp");

    /**
     * Returns the string in the DrataFen property file for the given resource key, or the key
     * itself if it is missing.
     */
    static String getString(String resourceKey) {
        // A missing key returns the key itself, so the report shows the key instead of failing.
        try {
            return resBundle.getString(resourceKey);
        } catch (MissingResourceException e) {
            return resourceKey;
        }
    }

}

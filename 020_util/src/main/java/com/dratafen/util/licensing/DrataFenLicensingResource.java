/*
 * Loads one resource bundle when the class is initialised and serves its strings, optionally
 * filling MessageFormat placeholders. A missing bundle makes class initialisation fail.
 */
package com.dratafen.util.licensing;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class DrataFenLicensingResource {
    private static ResourceBundle rb = ResourceBundle.getBundle("com.dratafen.util.licensing.ApplicationResources");

    public static ResourceBundle getResourceBundle( ){
        return rb;
    }

    public static String getString(String key) {
        return rb.getString(key);
    }


    public static String getMessage(String name, Object[] args) {
        String s = getString(name);
        // With null args the raw pattern is returned unformatted, so placeholders such as {0} stay
        // literal. With args {"x"}, the pattern "Hello {0}" becomes "Hello x".
        if ((args != null) && (s != null)) {
            return MessageFormat.format(s, args);
        } else {
            return s;
        }
    }

    public static String getMessage(String name, Object arg) {
        String s = getString(name);
        if ((arg != null) && (s != null)) {
            Object[] args = {arg};
            return MessageFormat.format(s, args);
        } else {
            return s;
        }
    }
}

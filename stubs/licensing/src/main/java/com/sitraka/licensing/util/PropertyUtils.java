/*
 * Stand-in for the licence client library (com.sitraka.licensing), which cannot be had here.
 * It stands for a licence server that always refuses: no key, file or setting makes it accept.
 */
package com.sitraka.licensing.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PropertyUtils {

    /** @return the date, such as 2026/12/31, in milliseconds since the epoch, or -1 if it can't be read */
    public static long parseShortDate(String date) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}

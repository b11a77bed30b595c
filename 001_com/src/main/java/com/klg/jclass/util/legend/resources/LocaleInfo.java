/*
 * Supplies the English legend error texts as a list resource bundle, each row pairing a message
 * key with its text.
 */
package com.klg.jclass.util.legend.resources;

import java.util.ListResourceBundle;

/**
 * English texts of the legend's error messages, read by JCLegendBundle.
 */
public class LocaleInfo extends ListResourceBundle
{
    /**
     * Each row is {key, text}, and lookups go by the key in the first column, so renaming a key
     * breaks every message looked up under it.
     */
    static final Object[][] strings = new Object[][]
    {
        {"invalid_max_item_text_width", "Invalid maximum item text width"},
        {"invalid_alignment", "Invalid alignment"},
        {"invalid_truncate", "Invalid truncate value"},
        {"invalid_column_index", "Invalid column index"},
        {"invalid_anchor", "Invalid anchor"},
        {"invalid_orientation", "Invalid orientation"},
        {"null_graphics", "Graphics must not be null"},
        {"truncate_null_string", "Cannot truncate a null string"},
    };

    public Object[][] getContents() {
        return strings;
    }
}

package com.klg.jclass.util.style.resources;

import java.util.ListResourceBundle;

/**
 * English texts of the style error messages, read by the style LocaleBundle; the text is its own
 * key.
 */
public class LocaleInfo extends ListResourceBundle
{
    static final Object[][] strings = new Object[][]
    {
        {"Not fillstyle enum", "Not fillstyle enum"},
        {"Illegal Fill Orientation Value", "Illegal Fill Orientation Value"},
        {"Not symbolstyle enum", "Not symbolstyle enum"},
        {"Invalid symbol size", "Invalid symbol size"},
        {"Illegal cap value", "Illegal cap value"},
        {"Illegal join value", "Illegal join value"},
    };

    public Object[][] getContents() {
        return strings;
    }
}

/*
 * Looks up report labels in a resource bundle loaded once at class initialization; an absent key
 * yields the key itself instead of an exception.
 */
package com.dratafen.datatools.report.memory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *
 * Internationalization support for memory report.
 * 
 */
public class MemoryReportMessages
{
  private static ResourceBundle resBundle = ResourceBundle.getBundle("com.dratafen.datatools.report.memory.MemoryReport");

  static String getString(String resourceKey)
  {
    try
    {
      String string = resBundle.getString(resourceKey);
      return string;
    }
    catch (MissingResourceException e)
    {
      return resourceKey;
    }
  }
}

/*
 * Looks up display strings from a resource bundle loaded once at class initialization. A key
 * missing from the bundle is returned unchanged as its own text, so lookups never throw
 * MissingResourceException.
 */
package com.dratafen.datatools.report.performance;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PerformanceReportMessages
{

   private static ResourceBundle resBundle =
      ResourceBundle.getBundle("com.dratafen.datatools.report.performance.PerformanceReport");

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

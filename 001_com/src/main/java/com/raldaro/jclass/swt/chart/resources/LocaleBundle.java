package com.raldaro.jclass.swt.chart.resources;

import com.klg.jclass.util.ServerLocaleBundleBase;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/** 
 * Locale bundles for localization. Not all keys are used by the chart but
 * all are in the file to make them easier for localizers to deal with. 
 */
public class LocaleBundle
    extends ServerLocaleBundleBase
{
  // Bundle file
  private static final String BUNDLE_PATH = "com.raldaro.jclass.swt.chart.resources.LocaleInfo";
  
  // Keep a cache of the bundles for Server chart
  private static Hashtable bundleCache = getCache(BUNDLE_PATH);

  /**
   * Builds the locale from the language and country codes on each call and reads through
   * ResourceBundle directly, skipping bundleCache.
   */
  public static String string(String lang, String country, String resource) {
      Locale locale = new Locale(lang, country);
      // Throws MissingResourceException if the bundle or the key cannot be found; a missing key
      // fails the same way in the other overloads.
      return ResourceBundle.getBundle(BUNDLE_PATH, locale).getString(resource);
  }
  
  public static String string(String resource, Locale locale) {
      return getBundle(bundleCache, locale, BUNDLE_PATH).getString(resource);
  }
  
  public static String string(String resource) {
      // The default locale is read on every call, so a change to it takes effect on the next
      // lookup.
      return getBundle(bundleCache, Locale.getDefault(), BUNDLE_PATH).getString(resource);
  }
  
    // Not valid license.
    public static final String NOT_VALID_LICENSE =
        "Invalid License";
    // Expired eval copy.
    public static final String EXPIRED_EVAL_COPY =
        "Expired evaluation copy";
    // URL for company JClass home page.
    public static final String COMPANY_URL =
        "@@COMPANY_HOMEPAGE@@";
    // String to replace null path for validation.
    public static final String NULL_PARAMETER =
        "Null parameter passed to validation call";
    // String to print when host is missing.
    public static final String HOST_NOT_FOUND =
        "Could not find the host property";
    // String to print when localhost is missing.
    public static final String NO_LOCALHOST_NAME =
        "Could not get the name of the local host";
    // if an input/output exception occurs during license check
    public static final String CHART_IO_EXCEPTION =
        "Unable to handle Chart license file";
    // if a failure occurs while reading license file
    public static final String CHART_INVALID_LICENSE_EXCEPTION =
        "Corrupted Chart license file";
    // if no valid product is found for the host
    public static final String CHART_INVALID_LOCAL_HOST =
        "Chart not licensed for local host: ";
    // if the major or minor version number does not matched the compiled version
    public static final String CHART_INVALID_LICENSE_VERSION =
        "Invalid Chart license version";
    // License does not contain Chart
    public static final String CHART_INVALID_PRODUCT =
        "License file does not contain Chart license";
    // Serial number is
    public static final String CHART_SERIAL_NUMBER_INFO =
        "The serial number is: ";
    // if both JCChart and JCServerChart jars are on classpath
    public static final String CHART_WITHIN_SERVERCHART1 =
        "Invalid use of JCChart within JCServerChart!";
    /**
     * The four CHART_WITHIN_SERVERCHART parts make up one message, read in order from 1 to 4.
     */
    public static final String CHART_WITHIN_SERVERCHART2 =
        "It is not recommended that JCServerChart and";
    public static final String CHART_WITHIN_SERVERCHART3 =
        "JCChart jars be on the same classpath, but if";
    public static final String CHART_WITHIN_SERVERCHART4 =
        "they must, the JCServerChart jar must be first.";
    /**
     * The leading space lets this be appended straight after a number; WITH has spaces on both
     * sides for the same reason.
     */
    public static final String CPUS =
        " CPUs";
    public static final String WITH =
        " with ";
}

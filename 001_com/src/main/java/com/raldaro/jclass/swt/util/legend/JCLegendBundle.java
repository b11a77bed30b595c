/*
 * Localized message text is fetched from one resource bundle path, with each ResourceBundle
 * obtained through the base class's getBundle using this class's own cache rather than a shared
 * base-class one. The string overloads differ in how the locale is chosen (language and country
 * codes, an explicit Locale, or Locale.getDefault()) and in what happens to the raw text: it is
 * returned unchanged, formatted with MessageFormat arguments, formatted through a caller-supplied
 * formatter, or formatted with a ChoiceFormat plugged into one pattern element. Overloads without
 * a locale simply delegate to their locale-taking counterpart.
 */
package com.raldaro.jclass.swt.util.legend;

import com.klg.jclass.util.ServerLocaleBundleBase;

import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The repository for all the messages used by the component. To prevent
 * multiple instances of the resource file from being loaded into memory
 * for the same Locale, the class has a private HashTable that caches the
 * loaded ResourceBundle. Subclasses should create their own Hash table to
 * cache their resources so they don't conflict with the JCLegendBundle bundles.
 */
public class JCLegendBundle extends ServerLocaleBundleBase {

    // The location of the resource file.
    private static final String BUNDLE_PATH =
            "com.klg.jclass.util.legend.resources.LocaleInfo";

    // We have to create a cache for ourself so we don't
    // use the base class static...
    private static Hashtable bundleCache = getCache(BUNDLE_PATH);

    /*
    * Several context-dependent keys 1-n
    */
    public static final String key1 = "com.klg.jclass.util.legend.Key1";
    public static final String key2 = "com.klg.jclass.util.legend.Key2";
    public static final String key3 = "com.klg.jclass.util.legend.Key3";
    public static final String key4 = "com.klg.jclass.util.legend.Key4";
    public static final String key5 = "com.klg.jclass.util.legend.Key5";
    public static final String key6 = "com.klg.jclass.util.legend.Key6";
    public static final String key7 = "com.klg.jclass.util.legend.Key7";
    public static final String key8 = "com.klg.jclass.util.legend.Key8";
    public static final String key9 = "com.klg.jclass.util.legend.Key9";
    public static final String key10 = "com.klg.jclass.util.legend.Key10";
    public static final String key11 = "com.klg.jclass.util.legend.Key11";
    public static final String key12 = "com.klg.jclass.util.legend.Key12";
    public static final String key13 = "com.klg.jclass.util.legend.Key13";
    public static final String key14 = "com.klg.jclass.util.legend.Key14";
    public static final String key15 = "com.klg.jclass.util.legend.Key15";
    public static final String key16 = "com.klg.jclass.util.legend.Key16";
    public static final String key17 = "com.klg.jclass.util.legend.Key17";
    public static final String key18 = "com.klg.jclass.util.legend.Key18";
    public static final String key19 = "com.klg.jclass.util.legend.Key19";
    public static final String key20 = "com.klg.jclass.util.legend.Key20";
    public static final String key21 = "com.klg.jclass.util.legend.Key21";
    public static final String key22 = "com.klg.jclass.util.legend.Key22";
    public static final String key23 = "com.klg.jclass.util.legend.Key23";


    /**
     * Short bundle keys for error messages; callers may also pass the literal, as the grid legend
     * does with "invalid_column_index". A key absent from the bundle makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    public static final String INVALID_ANCHOR = "invalid_anchor";

    public static final String INVALID_ORIENTATION = "invalid_orientation";

    public static final String INVALID_TRUNCATE = "invalid_truncate";

    public static final String INVALID_ALIGNMENT = "invalid_alignment";

    public static final String INVALID_MAX_ITEM_TEXT_WIDTH = "invalid_max_item_text_width";

    public static final String INVALID_COLUMN_INDEX = "invalid_column_index";

    public static final String NULL_GRAPHICS = "null_graphics";

    public static final String TRUNCATE_NULL_STRING = "truncate_null_string";

    /**
     * Unlike every other overload, the key comes last here, after the language and country codes.
     */
    public static String string(String language, String country,
                                String key) {
        ResourceBundle bundle = getBundle(bundleCache, language,
                country, BUNDLE_PATH);
        return bundle.getString(key);
    }


    public static String string(String key, Locale locale) {

        ResourceBundle bundle = getBundle(bundleCache, locale,
                BUNDLE_PATH);
        return bundle.getString(key);
    }


    public static String string(String key) {
        ResourceBundle bundle = getBundle(bundleCache, Locale.getDefault(),
                BUNDLE_PATH);
        return bundle.getString(key);
    }


    public static String string(String key, Object args[]) {
        return string(key, args, Locale.getDefault());
    }

    public static String string(String key, Object args[], Locale locale) {
        ResourceBundle bundle = getBundle(bundleCache, locale,
                BUNDLE_PATH);
        // The bundle text is the MessageFormat pattern, so {0}, {1} are replaced by args in order
        // and single quotes in the stored text act as escapes rather than literal apostrophes.
        return MessageFormat.format(bundle.getString(key), args);
    }

    public static String string(String key,
                                MessageFormat formatter,
                                Object args[]) {
        return string(key, formatter, args, Locale.getDefault());
    }

    public static String string(String key,
                                MessageFormat formatter,
                                Object args[],
                                Locale locale) {
        String s = getBundle(bundleCache, locale,
                BUNDLE_PATH).getString(key);
        // applyPattern replaces the formatter's pattern in place, so the caller's formatter keeps
        // the bundle pattern after this returns; formats the caller set on it beforehand may not
        // survive the new pattern.
        formatter.applyPattern(s);
        return (formatter.format(args));
    }

    public static String string(String key, Object args[],
                                double limits[],
                                String formats[],
                                int choiceVar) {
        return string(key, args, limits, formats, choiceVar,
                Locale.getDefault());
    }

    public static String string(String key, Object args[],
                                double limits[],
                                String formats[],
                                int choiceVar,
                                Locale locale) {
        ResourceBundle bundle = getBundle(bundleCache, locale, BUNDLE_PATH);
        MessageFormat formatter = new MessageFormat(bundle.getString(key));
        ChoiceFormat choicer = new ChoiceFormat(limits, formats);
        // choiceVar indexes format elements in the order they appear in the pattern, not argument
        // numbers. The ChoiceFormat picks formats[i] where limits[i] <= value < limits[i+1]; with
        // limits {0,1,2} and formats {"none","one","many"}, a value of 5 yields "many" and 0.5
        // yields "none".
        formatter.setFormat(choiceVar, choicer);
        String s = formatter.format(args);
        // The returned string reflects both the positional substitution and the chosen plural
        // form, for the requested locale only.
        return s;
    }
}

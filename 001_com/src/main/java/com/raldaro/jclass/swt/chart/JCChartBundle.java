package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ServerLocaleBundleBase;

import java.text.ChoiceFormat;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Static lookup helpers over a single resource path. Every method resolves through the same cache
 * and BUNDLE_PATH and differs only in how the locale is chosen and how arguments are substituted.
 */
public class JCChartBundle extends ServerLocaleBundleBase {
	/**
	 * The base name for every lookup and for the shared cache. Both calls must use the same value
	 * for the cache to match the bundles it holds.
	 */
	private final static String BUNDLE_PATH = "com.raldaro.jclass.swt.chart.resources.LocaleInfo";
	/**
	 * Built once when the class loads, from the same path every lookup uses. All overloads pass
	 * this one table, so they share whatever getCache keeps for BUNDLE_PATH.
	 */
	private static Hashtable bundleCache = getCache(BUNDLE_PATH);

	/**
	 * The string values, not the field names, are the lookup keys. Renaming a field is harmless,
	 * but changing a value no longer matches its resource entry.
	 */
	public static final String key1 = "com.klg.jclass.chart.Key1";
	public static final String key2 = "com.klg.jclass.chart.Key2";
	public static final String key3 = "com.klg.jclass.chart.Key3";
	public static final String key4 = "com.klg.jclass.chart.Key4";
	public static final String key5 = "com.klg.jclass.chart.Key5";
	public static final String key6 = "com.klg.jclass.chart.Key6";
	public static final String key7 = "com.klg.jclass.chart.Key7";
	public static final String key20 = "com.klg.jclass.chart.Key20";
	public static final String key26 = "com.klg.jclass.chart.Key26";
	public static final String key27 = "com.klg.jclass.chart.Key27";
	public static final String key28 = "com.klg.jclass.chart.Key28";
	public static final String key29 = "com.klg.jclass.chart.Key29";
	public static final String key31 = "com.klg.jclass.chart.Key31";
	public static final String key44 = "com.klg.jclass.chart.Key44";
	public static final String key45 = "com.klg.jclass.chart.Key45";
	public static final String key87 = "com.klg.jclass.chart.Key87";
	public static final String key88 = "com.klg.jclass.chart.Key88";
	public static final String key89 = "com.klg.jclass.chart.Key89";
	public static final String key90 = "com.klg.jclass.chart.Key90";
	public static final String key100 = "com.klg.jclass.chart.Key100";
	public static final String key104 = "com.klg.jclass.chart.Key104";
	public static final String key105 = "com.klg.jclass.chart.Key105";
	public static final String key106 = "com.klg.jclass.chart.Key106";
	public static final String key107 = "com.klg.jclass.chart.Key107";
	public static final String key108 = "com.klg.jclass.chart.Key108";
	public static final String key110 = "com.klg.jclass.chart.Key110";
	public static final String key111 = "com.klg.jclass.chart.Key111";
	public static final String key112 = "com.klg.jclass.chart.Key112";
	public static final String key113 = "com.klg.jclass.chart.Key113";
	public static final String key114 = "com.klg.jclass.chart.Key114";
	public static final String key115 = "com.klg.jclass.chart.Key115";
	public static final String key116 = "com.klg.jclass.chart.Key116";
	public static final String key118 = "com.klg.jclass.chart.Key118";
	public static final String key121 = "com.klg.jclass.chart.Key121";
	public static final String key123 = "com.klg.jclass.chart.Key123";
	public static final String key125 = "com.klg.jclass.chart.Key125";
	public static final String key127 = "com.klg.jclass.chart.Key127";
	public static final String key128 = "com.klg.jclass.chart.Key128";
	public static final String key129 = "com.klg.jclass.chart.Key129";
	public static final String key130 = "com.klg.jclass.chart.Key130";
	public static final String key132 = "com.klg.jclass.chart.Key132";
	public static final String key141 = "com.klg.jclass.chart.Key141";
	public static final String key142 = "com.klg.jclass.chart.Key142";
	public static final String key143 = "com.klg.jclass.chart.Key143";
	public static final String key146 = "com.klg.jclass.chart.Key146";
	public static final String key147 = "com.klg.jclass.chart.Key147";
	public static final String key148 = "com.klg.jclass.chart.Key148";
	public static final String key149 = "com.klg.jclass.chart.Key149";
	public static final String key163 = "com.klg.jclass.chart.Key163";
	public static final String key165 = "com.klg.jclass.chart.Key165";
	public static final String key166 = "com.klg.jclass.chart.Key166";
	public static final String key167 = "com.klg.jclass.chart.Key167";
	public static final String key168 = "com.klg.jclass.chart.Key168";
	public static final String key169 = "com.klg.jclass.chart.Key169";
	public static final String key170 = "com.klg.jclass.chart.Key170";
	public static final String key171 = "com.klg.jclass.chart.Key171";
	public static final String key173 = "com.klg.jclass.chart.Key173";
	public static final String key174 = "com.klg.jclass.chart.Key174";
	public static final String key175 = "com.klg.jclass.chart.Key175";
	public static final String key176 = "com.klg.jclass.chart.Key176";
	public static final String key177 = "com.klg.jclass.chart.Key177";
	public static final String key178 = "com.klg.jclass.chart.Key178";
	public static final String key179 = "com.klg.jclass.chart.Key179";
	public static final String key180 = "com.klg.jclass.chart.Key180";
	public static final String key181 = "com.klg.jclass.chart.Key181";
	public static final String key182 = "com.klg.jclass.chart.Key182";
	public static final String key183 = "com.klg.jclass.chart.Key183";
	public static final String key184 = "com.klg.jclass.chart.Key184";
	public static final String key185 = "com.klg.jclass.chart.Key185";
	public static final String key186 = "com.klg.jclass.chart.Key186";
	public static final String key187 = "com.klg.jclass.chart.Key187";
	public static final String key188 = "com.klg.jclass.chart.Key188";
	public static final String key189 = "com.klg.jclass.chart.Key189";
	public static final String key190 = "com.klg.jclass.chart.Key190";
	public static final String key191 = "com.klg.jclass.chart.Key191";
	public static final String key192 = "com.klg.jclass.chart.Key192";
	public static final String key193 = "com.klg.jclass.chart.Key193";
	public static final String key194 = "com.klg.jclass.chart.Key194";
	public static final String key195 = "com.klg.jclass.chart.Key195";
	public static final String key196 = "com.klg.jclass.chart.Key196";
	public static final String key197 = "com.klg.jclass.chart.Key197";
	public static final String key198 = "com.klg.jclass.chart.Key198";
	public static final String key199 = "com.klg.jclass.chart.Key199";
	public static final String key200 = "com.klg.jclass.chart.Key200";
	public static final String key201 = "com.klg.jclass.chart.Key201";
	public static final String key202 = "com.klg.jclass.chart.Key202";
	public static final String key203 = "com.klg.jclass.chart.Key203";
	public static final String key204 = "com.klg.jclass.chart.Key204";
	public static final String key205 = "com.klg.jclass.chart.Key205";
	public static final String key206 = "com.klg.jclass.chart.Key206";
	public static final String key207 = "com.klg.jclass.chart.Key207";
	public static final String key208 = "com.klg.jclass.chart.Key208";
	public static final String key209 = "com.klg.jclass.chart.Key209";
	public static final String key210 = "com.klg.jclass.chart.Key210";
	public static final String key211 = "com.klg.jclass.chart.Key211";
	public static final String key212 = "com.klg.jclass.chart.Key212";
	public static final String key213 = "com.klg.jclass.chart.Key213";
	public static final String key214 = "com.klg.jclass.chart.Key214";
	public static final String key215 = "com.klg.jclass.chart.Key215";
	public static final String key216 = "com.klg.jclass.chart.Key216";
	public static final String key217 = "com.klg.jclass.chart.Key217";
	public static final String key218 = "com.klg.jclass.chart.Key218";
	public static final String key219 = "com.klg.jclass.chart.Key219";
	public static final String key220 = "com.klg.jclass.chart.Key220";
	public static final String key221 = "com.klg.jclass.chart.Key221";
	public static final String key222 = "com.klg.jclass.chart.Key222";
	public static final String key223 = "com.klg.jclass.chart.Key223";
	public static final String key224 = "com.klg.jclass.chart.Key224";
	public static final String key225 = "com.klg.jclass.chart.Key225";
	public static final String key226 = "com.klg.jclass.chart.Key226";
	public static final String key227 = "com.klg.jclass.chart.Key227";
	public static final String key228 = "com.klg.jclass.chart.Key228";
	public static final String key229 = "com.klg.jclass.chart.Key229";
	public static final String key230 = "com.klg.jclass.chart.Key230";
	public static final String key231 = "com.klg.jclass.chart.Key231";
	public static final String key232 = "com.klg.jclass.chart.Key232";
	public static final String key233 = "com.klg.jclass.chart.Key233";
	public static final String key234 = "com.klg.jclass.chart.Key234";
	public static final String key235 = "com.klg.jclass.chart.Key235";
	public static final String key236 = "com.klg.jclass.chart.Key236";
	public static final String key237 = "com.klg.jclass.chart.Key237";
	public static final String key238 = "com.klg.jclass.chart.Key238";
	public static final String key239 = "com.klg.jclass.chart.Key239";
	public static final String key240 = "com.klg.jclass.chart.Key240";
	public static final String key241 = "com.klg.jclass.chart.Key241";
	public static final String key242 = "com.klg.jclass.chart.Key242";
	public static final String key243 = "com.klg.jclass.chart.Key243";
	public static final String key244 = "com.klg.jclass.chart.Key244";
	public static final String key245 = "com.klg.jclass.chart.Key245";
	public static final String key246 = "com.klg.jclass.chart.Key246";
	public static final String key247 = "com.klg.jclass.chart.Key247";
	public static final String key248 = "com.klg.jclass.chart.Key248";
	public static final String key249 = "com.klg.jclass.chart.Key249";
	public static final String key250 = "com.klg.jclass.chart.Key250";
	public static final String key251 = "com.klg.jclass.chart.Key251";
	public static final String key252 = "com.klg.jclass.chart.Key252";
	public static final String key253 = "com.klg.jclass.chart.Key253";
	public static final String key254 = "com.klg.jclass.chart.Key254";
	public static final String key255 = "com.klg.jclass.chart.Key255";
	public static final String key256 = "com.klg.jclass.chart.Key256";
	public static final String key257 = "com.klg.jclass.chart.Key257";
	public static final String key258 = "com.klg.jclass.chart.Key258";
	public static final String key259 = "com.klg.jclass.chart.Key259";
	public static final String key260 = "com.klg.jclass.chart.Key260";
	public static final String key261 = "com.klg.jclass.chart.Key261";
	public static final String key262 = "com.klg.jclass.chart.Key262";
	public static final String key263 = "com.klg.jclass.chart.Key263";
	public static final String key264 = "com.klg.jclass.chart.Key264";
	public static final String key265 = "com.klg.jclass.chart.Key265";
	public static final String key266 = "com.klg.jclass.chart.Key266";
	public static final String key267 = "com.klg.jclass.chart.Key267";
	public static final String key268 = "com.klg.jclass.chart.Key268";
	public static final String key269 = "com.klg.jclass.chart.Key269";
	public static final String key270 = "com.klg.jclass.chart.Key270";
	public static final String key271 = "com.klg.jclass.chart.Key271";
	public static final String key272 = "com.klg.jclass.chart.Key272";
	public static final String key273 = "com.klg.jclass.chart.Key273";
	public static final String key274 = "com.klg.jclass.chart.Key274";
	public static final String key275 = "com.klg.jclass.chart.Key275";
	public static final String key276 = "com.klg.jclass.chart.Key276";
	public static final String key277 = "com.klg.jclass.chart.Key277";
	public static final String key278 = "com.klg.jclass.chart.Key278";
	public static final String key279 = "com.klg.jclass.chart.Key279";
	public static final String key280 = "com.klg.jclass.chart.Key280";
	public static final String key281 = "com.klg.jclass.chart.Key281";
	public static final String key282 = "com.klg.jclass.chart.Key282";
	public static final String key283 = "com.klg.jclass.chart.Key283";
	public static final String key284 = "com.klg.jclass.chart.Key284";
	public static final String key285 = "com.klg.jclass.chart.Key285";
	public static final String key286 = "com.klg.jclass.chart.Key286";
	public static final String key287 = "com.klg.jclass.chart.Key287";
	public static final String key288 = "com.klg.jclass.chart.Key288";
	public static final String key289 = "com.klg.jclass.chart.Key289";
	public static final String key290 = "com.klg.jclass.chart.Key290";
	public static final String key291 = "com.klg.jclass.chart.Key291";
	public static final String key292 = "com.klg.jclass.chart.Key292";
	public static final String key293 = "com.klg.jclass.chart.Key293";
	public static final String key294 = "com.klg.jclass.chart.Key294";
	public static final String key295 = "com.klg.jclass.chart.Key295";
	public static final String key296 = "com.klg.jclass.chart.Key296";
	public static final String key298 = "com.klg.jclass.chart.Key298";
	/**
	 * These values have no package prefix, unlike the keys above.
	 */
	public static final String MINIMUM = "Minimum";
	public static final String CENTER = "Center";
	public static final String MAXIMUM = "Maximum";
	public static final String IMAGE = "Image";
	public static final String STACKED_IMAGE = "Stacked Image";
	public static final String GRADIENT_PAINT = "Gradient Paint";

	/**
	 * Get a localized string using the passed in locale.
	 * @param lang language part of the Locale
	 * @param country country part of the Locale
	 * @param key key value for the string
	 */
	public static String string(String lang, String country, String key) {
		// The parameter order differs from the other overloads: language and country come first
		// and the key comes last. Swapping them still compiles, since all three are Strings.
		return getBundle(bundleCache, lang, country, BUNDLE_PATH).getString(key);
	}

	/**
	 * Get a localized string using the passed-in locale.
	 * @param key key value for the string
	 * @param loc Locale object to use
	 */
	public static String string(String key, Locale loc){
		return getBundle(bundleCache, loc, BUNDLE_PATH).getString(key);
	}
	/**
	 * Get a localized string using the default locale.
	 * @param key key value for the string
	 */
	public static String string(String key){
		// The default locale is read on every call, so a Locale.setDefault change applies to the
		// next lookup.
		Locale loc = Locale.getDefault();
		return getBundle(bundleCache, loc, BUNDLE_PATH).getString(key);
	}

	/**
	 * Get a localized string using the default locale using the MessageFormat
	 * (standard Java class to perform string substitution) and using the default locale.
	 * This method will call string(key, args, loc) using Locale.getDefault().
	 *
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset)
	 *
	 * @param key key value for the string
	 * @param args an array of objects to substitute in the format strings
	 * @return the formatted string
	 */
	public static String string(String key, Object args[]) {
		// Same default-locale rule as string(key). The locale picks the pattern text and is not
		// stored between calls.
		Locale loc = Locale.getDefault();
		return string(key, args, loc);
	} // end of string()


	/**
	 * Get a localized string using the specified language using the MessageFormat
	 * (standard Java class to perform string substitution)
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset, loc)
	 *
	 * @param key key value for the string
	 * @param args an array of objects to substitute in the format strings
	 * @param loc Locale object to use
	 * @return the string using the specified Locale
	 */
	public static String string(String key, Object args[], Locale loc) {
		String fpat = getBundle(bundleCache, loc, BUNDLE_PATH).getString(key);
		// Unlike the plain string(key) lookups, this result passes through MessageFormat. A single
		// quote in the resource text starts quoted text and is dropped, and a null args leaves
		// every "{n}" placeholder unchanged.
		return MessageFormat.format(fpat, args);
	} // end of string()

	/**
	 * Get a localized string, formatted with MessageFormat
	 * (standard Java class to perform string substitution), using
	 * the default locale.
	 * This method will call string(String, MessageFormat, Object[], Locale) using
	 * Locale.getDefault()
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset)
	 *
	 * @param key key value for the string
	 * @param mf formatter; not used
	 * @param args an array of objects to substitute in the format strings
	 * @return the formatted string
	 */
	public static String string(String key, MessageFormat mf, Object args[]) {
	    Locale loc = Locale.getDefault();
	    // Passes mf through unchanged; the locale variant decides the result.
	    return string(key, mf, args, loc);
	} // end of string()


	/**
	 * Get a localized string, formatted with MessageFormat
	 * (standard Java class to perform string substitution), using the
	 * specified locale. This method will not use string(key, loc)
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset, loc)
	 *
	 * @param key key value for the string
	 * @param mf formatter; not used
	 * @param args an array of objects to substitute in the format strings
	 * @param loc Locale object to use
	 * @return the string using the specified Locale
	 */
	public static String string(String key, MessageFormat mf, Object args[], Locale loc) {
	    String fpat = getBundle(bundleCache, loc, BUNDLE_PATH).getString(key);
	    // The pattern comes from loc and is formatted with args exactly as in string(key, args,
	    // loc).
	    return MessageFormat.format(fpat, args);
	} // end of string()


	/**
	 * Get a localized string using the specified ChoiceFormat and the
	 * default locale.
	 * This method will call string(String, Object[], double[], String[], int, Locale) using
	 * Locale.getDefault()
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset, loc)
	 *
	 * @param key key value for the string
	 * @param args an array of objects to substitute in the format strings
	 * @param limits limits of the ChoiceFormat
	 * @param formats formats of the ChoiceFormat
	 * @param offset index of the format element that gets the ChoiceFormat
	 * @return the formatted string
	 */
	public static String string(String key, Object args[], double limits[], String formats[], int offset) {
		// Delegates with the current default locale, so all ChoiceFormat rules of the locale
		// variant apply here unchanged.
		Locale loc = Locale.getDefault();
		return string(key, args, limits, formats, offset, loc);
	} // end of string()


	/**
	 * Get a localized string using the specified ChoiceFormat and
	 * locale.
	 * Note: also check other "string" methods, especially string(key, args, limits, formats, offset, loc)
	 *
	 * @param key key value for the string
	 * @param args an array of objects to substitute in the format strings
	 * @param limits limits of the ChoiceFormat
	 * @param formats formats of the ChoiceFormat
	 * @param offset index of the format element that gets the ChoiceFormat
	 * @param loc Locale object to use
	 * @return the string using the specified Locale
	 */
	public static String string(String key, Object args[], double limits[], String formats[],
			int offset, Locale loc) {
		String fpat = getBundle(bundleCache, loc, BUNDLE_PATH).getString(key);
		// The pattern is parsed before the ChoiceFormat is installed. A malformed pattern throws
		// IllegalArgumentException here. A literal apostrophe in the resource text must be written
		// as two single quotes.
		MessageFormat msg = new MessageFormat(fpat);

		// limits and formats must have the same length, or the constructor throws
		// IllegalArgumentException. Limits are expected in ascending order. With limits {0, 1, 2}
		// and formats {"no points", "one point", "{0} points"}, the value 1.5 picks "one point"
		// and -1 falls back to "no points".
		ChoiceFormat cf = new ChoiceFormat(limits, formats);
		// offset counts format elements in the order they appear in the pattern, not argument
		// numbers. For the pattern "{1} of {0}", offset 0 replaces the format of {1}. An offset at
		// or past the number of elements throws ArrayIndexOutOfBoundsException.
		msg.setFormat(offset, cf);

		// The argument feeding the element at offset must be a Number, or the ChoiceFormat throws
		// IllegalArgumentException. If the chosen choice text contains a brace, MessageFormat
		// formats it again with the same args. With the example limits, the value 5 gives "5
		// points". Indexes beyond args, or a null args, leave the placeholder text such as "{2}"
		// in the output.
		return msg.format(args);
	} // end of string()
}

/*
 * Keeps one locale-to-bundle cache per bundle path: a subclass gets its path's cache with
 * getCache, then asks getBundle, which loads a bundle only the first time a locale is requested.
 */
package com.klg.jclass.util;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helpers for message bundles: each bundle path has a cache of the bundles already loaded, one per
 * locale.
 */
public abstract class ServerLocaleBundleBase {

	private static final Hashtable caches = new Hashtable();

	protected static Hashtable getCache(String bundlePath) {
		// Locking makes the lookup and insert one step, so concurrent first callers share one
		// cache.
		synchronized (caches) {
			Hashtable cache = (Hashtable) caches.get(bundlePath);
			if (cache == null) {
				cache = new Hashtable();
				caches.put(bundlePath, cache);
			}
			return cache;
		}
	}

	protected static ResourceBundle getBundle(Hashtable cache, Locale locale, String bundlePath) {
		if (locale == null)
			locale = Locale.getDefault();
		ResourceBundle bundle = (ResourceBundle) cache.get(locale);
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(bundlePath, locale, ServerLocaleBundleBase.class.getClassLoader());
			cache.put(locale, bundle);
		}
		return bundle;
	}

	protected static ResourceBundle getBundle(Hashtable cache, String language, String country, String bundlePath) {
		// A null part becomes empty: ("fr", null) gives French without a country.
		return getBundle(cache, new Locale(language == null ? "" : language, country == null ? "" : country), bundlePath);
	}
}

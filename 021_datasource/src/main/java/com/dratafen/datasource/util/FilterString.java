package com.dratafen.datasource.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The text form of a filter list: elements <code>spec[:action][:disable]</code> separated by ','
 * or ';', for example <code>com.acme.*.*():include,com.acme.internal.*.*():exclude</code>. An
 * element without an action gets the default one; <code>:disable</code> marks a disabled
 * element. A spec that names a category of the given categories is a category element, any other
 * spec a class/method pattern.
 */
public class FilterString {

	private static final String DISABLED = "disable"; //$NON-NLS-1$

	private final FilterActions actions;
	private final Categories categories;

	public FilterString() {
		this(IncludeExcludeActions.instance(), null);
	}

	public FilterString(Categories categories) {
		this(IncludeExcludeActions.instance(), categories);
	}

	/**
	 * @param actions the action words the text may use
	 * @param categories the categories specs may name, may be null
	 */
	public FilterString(FilterActions actions, Categories categories) {
		this.actions = actions;
		this.categories = categories;
	}

	/**
	 * @return the elements of the text, never null
	 * @throws IllegalArgumentException for an unknown action word or an invalid pattern
	 */
	public List<MatcherElement> parse(String text) {
		List<MatcherElement> result = new ArrayList<MatcherElement>();
		if (text == null) {
			return result;
		}
		int depth = 0, start = 0;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ',';
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if ((c == ',' || c == ';') && depth <= 0 || i == text.length()) {
				String entry = text.substring(start, i).trim();
				if (entry.length() > 0) {
					result.add(parseElement(entry));
				}
				start = i + 1;
				depth = 0;
			}
		}
		return result;
	}

	private MatcherElement parseElement(String entry) {
		boolean enabled = true;
		String spec = entry;
		int colon = spec.lastIndexOf(':');
		if (colon >= 0 && spec.substring(colon + 1).trim().equals(DISABLED)) {
			enabled = false;
			spec = spec.substring(0, colon);
			colon = spec.lastIndexOf(':');
		}
		PatternAction action = actions.getDefault();
		if (colon >= 0) {
			action = actions.find(spec.substring(colon + 1).trim());
			spec = spec.substring(0, colon);
		}
		spec = spec.trim();
		int kind = categories != null && categories.getCategory(spec) != null ? 2 : 1;
		return MatcherElement.create(kind, spec, action, enabled);
	}

	/**
	 * @return one element as text
	 */
	public String toFilter(MatcherElement element) {
		String text = element.name() + ':' + element.action().name();
		return element.isEnabled() ? text : text + ':' + DISABLED;
	}
}

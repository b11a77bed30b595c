package com.dratafen.datasource.util;

import com.dratafen.util.GeneralUtils;

import java.util.Set;

/**
 * A class/method pattern such as <code>com.acme.*.*()</code>, <code>java.lang.String</code> or
 * <code>*</code>. The pattern is brought to the <code>package.Class.method()</code> form of
 * {@link GeneralUtils#convertFormat(String)}; a class pattern then matches every method. Parameters
 * are not compared. '*' stands for any run of characters, dots included; everything else must be
 * equal, and the whole name must match.
 */
public class PatternElement extends MatcherElement {

	private final String classPattern;
	private final String methodPattern;

	/**
	 * @param spec the pattern
	 * @param include true for the include action, false for exclude
	 */
	public PatternElement(String spec, boolean include) {
		this(spec, include ? IncludeExcludeActions.INCLUDE : IncludeExcludeActions.EXCLUDE, true);
	}

	PatternElement(String spec, PatternAction action, boolean enabled) {
		super(check(spec), action, enabled);
		String full = GeneralUtils.convertFormat(name());
		int dot = full.lastIndexOf('.');
		classPattern = full.substring(0, dot);
		methodPattern = full.substring(dot + 1, full.length() - 2);
	}

	/**
	 * A pattern is Java name characters, '.' and '*', with an optional parameter list at its end.
	 */
	private static String check(String spec) {
		String s = spec == null ? "" : spec.trim(); //$NON-NLS-1$
		int open = s.indexOf('(');
		String head = open < 0 ? s : s.substring(0, open);
		boolean valid = head.length() > 0
			&& (open < 0 || (s.endsWith(")") && s.indexOf('(', open + 1) < 0 //$NON-NLS-1$
				&& s.indexOf(')') == s.length() - 1));
		for (int i = 0; valid && i < head.length(); i++) {
			char c = head.charAt(i);
			valid = c == '.' || c == '*' || Character.isJavaIdentifierPart(c);
		}
		if (!valid) {
			throw new IllegalArgumentException("Invalid filter: " + spec); //$NON-NLS-1$
		}
		return s;
	}

	boolean matches(Categories categories, String className, String methodName, Set<Category> visiting) {
		return wildcardMatch(classPattern, className)
			&& (methodName == null || wildcardMatch(methodPattern, methodName));
	}

	/**
	 * @return true if the whole text matches the pattern, '*' matching any run of characters
	 */
	static boolean wildcardMatch(String pattern, String text) {
		int p = 0, t = 0, star = -1, mark = 0;
		while (t < text.length()) {
			if (p < pattern.length() && pattern.charAt(p) == '*') {
				star = p++;
				mark = t;
			} else if (p < pattern.length() && pattern.charAt(p) == text.charAt(t)) {
				p++;
				t++;
			} else if (star >= 0) {
				p = star + 1;
				t = ++mark;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}
}

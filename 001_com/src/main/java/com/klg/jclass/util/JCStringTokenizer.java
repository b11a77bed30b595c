package com.klg.jclass.util;

/**
 * Splits a string at a delimiter that is chosen for each token. A delimiter preceded by the escape
 * character (backslash by default, '\0' for none) is part of the token.
 */
public class JCStringTokenizer {

	/** When true (the default) escape characters are removed from the tokens. */
	public boolean strip_esc = true;

	protected String str;
	protected int pos = 0;
	protected char esc = '\\';

	public JCStringTokenizer(String s) {
		str = s == null ? "" : s;
	}

	public JCStringTokenizer(String s, boolean strip_esc) {
		this(s);
		this.strip_esc = strip_esc;
	}

	public void setEscapeChar(char c) {
		esc = c;
	}

	public boolean hasMoreTokens() {
		return pos < str.length();
	}

	/**
	 * Returns the text up to the next unescaped delimiter (or the end) and moves past it.
	 */
	public String nextToken(char delim) {
		if (pos > str.length())
			return null;
		StringBuffer buf = new StringBuffer();
		int i = pos;
		for (; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == esc && esc != '\0' && i + 1 < str.length()) {
				if (!strip_esc)
					buf.append(c);
				buf.append(str.charAt(++i));
			} else if (c == delim) {
				break;
			} else {
				buf.append(c);
			}
		}
		pos = i + 1;
		return buf.toString();
	}

	/**
	 * The number of tokens nextToken(delim) would still return.
	 */
	public int countTokens(char delim) {
		int save = pos, n = 0;
		boolean strip = strip_esc;
		while (hasMoreTokens()) {
			nextToken(delim);
			n++;
		}
		pos = save;
		strip_esc = strip;
		return n;
	}
}

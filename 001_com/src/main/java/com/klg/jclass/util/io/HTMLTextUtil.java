/*
 * Escapes text for HTML, writing each character outside a settable code range (32 to 126 at first)
 * as a decimal numeric entity.
 */
package com.klg.jclass.util.io;

/**
 * Escapes text for HTML: characters outside the allowed range become numeric entities.
 */
public class HTMLTextUtil {

	private static int low = 32;
	private static int high = 126;

	public static void setCharacterBounds(int lowBound, int highBound) {
		low = lowBound;
		high = highBound;
	}

	public static int getLowCharacterBound() {
		return low;
	}

	public static int getHighCharacterBound() {
		return high;
	}

	public static String expandText(String s) {
		if (s == null)
			return null;
		StringBuffer buf = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Both bounds are inclusive: with the defaults, a tab (9) becomes &#9; and 'é' (233)
			// becomes &#233;.
			if (c < low || c > high)
				buf.append("&#").append((int) c).append(';');
			else
				buf.append(c);
		}
		return buf.toString();
	}
}

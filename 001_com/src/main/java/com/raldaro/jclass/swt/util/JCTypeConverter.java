package com.raldaro.jclass.swt.util;

import com.klg.jclass.util.JCStringTokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.graphics.Point;

/**
 * The file provides utilities to convert types between property strings
 * and their runtime values.
 */

public class JCTypeConverter {
    public static boolean reportErrors = true;

    /**
     * Builds a message holding the offending text and the target type name, then prints it like
     * the one-argument form.
     */
    public static void error(String type, String s) {
        error("Error parsing '" + s + "' in " + type);
    }

    public static void error(String message) {
        System.err.println(message);
    }

    public static void parseError(String s) {
        if (reportErrors)
            error("Error parsing '" + s + "'");
    }

    /**
     * Returns the trimmed text of o, cut at the first NUL character; for example " ab\0cd " trims
     * to "ab\0cd" and then becomes "ab". Null input, or a toString that returns null, gives null.
     */
    public static String trim(Object o) {
        String s;
        if ((o == null) || ((s = o.toString()) == null))
            return null;

        s = s.trim();
        int k = s.indexOf((char) 0);
        if (k != -1) {
            return s.substring(0, k);
        }
        return s;
    }

    /**
     * Keywords are checked case-insensitively before numeric parsing: max and maxint give
     * Integer.MAX_VALUE, min gives Integer.MIN_VALUE, novalue and default both give -999, and
     * variable gives -998. Any other text must be a plain decimal int for Integer.parseInt, so
     * "12.5" or " 7" with a leading space prints a parse error and returns def.
     */
    public static int toInt(String s, int def) {
        if (s == null)
            return def;

        if (s.equalsIgnoreCase("max"))
            return Integer.MAX_VALUE;
        if (s.equalsIgnoreCase("min"))
            return Integer.MIN_VALUE;
        if (s.equalsIgnoreCase("maxint"))
            return Integer.MAX_VALUE;
        // -999 marks "no value", -998 marks a varied value
        if (s.equalsIgnoreCase("novalue"))
            return -999;
        if (s.equalsIgnoreCase("variable"))
            return -998;

        if (s.equalsIgnoreCase("default"))
            return -999;

        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        parseError(s);
        return def;
    }

    /**
     * MIN maps to Double.MIN_VALUE, the smallest positive double rather than the most negative
     * one, so "min" gives about 4.9e-324. Other text goes through Double.valueOf, which accepts
     * forms such as "1e3".
     */
    public static double toDouble(String s, double def) {
        if (s == null) {
            return def;
        }

        double result = def;
        try {
            if (s.equalsIgnoreCase("MAX"))
                result = Double.MAX_VALUE;
            else if (s.equalsIgnoreCase("MIN"))
                result = Double.MIN_VALUE;
            else if (s.equalsIgnoreCase("INFINITY"))
                result = Double.POSITIVE_INFINITY;
            else
                result = Double.valueOf(s).doubleValue();
            return result;
        } catch (Exception e) {
        }
        parseError(s);
        return def;
    }

    /**
     * Boolean.valueOf does not throw, so any text other than a case-insensitive "true" yields
     * false rather than def; def is returned only for null.
     */
    public static boolean toBoolean(String s, boolean def) {
        if (s == null)
            return def;

        try {
            return Boolean.valueOf(s).booleanValue();
        } catch (Exception e) {
        }
        parseError(s);
        return def;
    }

    public static String[] toStringList(String s) {
        return toStringList(s, ',');
    }

    public static String[] toStringList(String s, char delim) {
        return toStringList(s, delim, true);
    }

    /**
     * trim (true/false) indicates if each token should be trimmed to remove excess whitespace
     */

    public static String[] toStringList(String s, char delim, boolean trim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s, false);
        // The array is sized from countTokens before the loop, so the loop relies on nextToken
        // yielding exactly that many tokens.
        String[] list = new String[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String next = string.nextToken(delim);
            // A null token becomes an empty string so that trim has text to work on. With trim
            // false, the token is stored as the tokenizer returned it, keeping any surrounding
            // spaces.
            if (next == null)
                next = "";
            String trimmed = next.trim();
            if (trimmed == null)
                trimmed = "";
            list[i++] = trim ? trimmed : next;
        }
        return list;
    }

    /**
     * Each delim-separated token must hold an x,y pair of decimal ints. Tokens that lack a second
     * part or fail to parse are dropped without any message, so the result can be shorter than the
     * token count.
     */
    public static Point[] toPointList(String s, char delim) {
        if (s == null)
            return null;
        JCStringTokenizer strTok = new JCStringTokenizer(s);
        ArrayList list = new ArrayList();
        while (strTok.hasMoreTokens()) {
            String s1 = strTok.nextToken(delim);
            if (s1 == null)
                continue;
            JCStringTokenizer tok = new JCStringTokenizer(s1);
            String sx = tok.nextToken(',');
            String sy = tok.nextToken(',');
            if (sx != null && sy != null) {
                try {
                    int x = Integer.parseInt(sx);
                    int y = Integer.parseInt(sy);
                    list.add(new Point(x, y));
                } catch (NumberFormatException e) {
                }
            }
        }
        // The points are collected into a typed array; input with no valid pairs gives an empty
        // array, not null.
        return (Point[]) list.toArray(new Point[0]);
    }

    public static String fromStringList(String[] slist) {
        return fromStringList(slist, ',');
    }

    /**
     * Puts delim between elements only, with no trailing delimiter. A null element is appended by
     * StringBuffer as the text "null", and an empty array gives "".
     */
    public static String fromStringList(String[] slist, char delim) {
        if (slist == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < slist.length; i++) {
            sb.append(slist[i]);
            if (i != slist.length - 1)
                sb.append(delim);
        }
        return sb.toString();
    }

    public static String fromStringList(List slist) {
        return fromStringList(slist, ',');
    }

    /**
     * Joins the list the same way as the array form, appending each element's string form.
     */
    public static String fromStringList(List slist, char delim) {
        if (slist == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < slist.size(); i++) {
            sb.append(slist.get(i));
            if (i != slist.size() - 1)
                sb.append(delim);
        }
        return sb.toString();
    }

    /**
     * Unlike the string joiners, this writes delim after every point, including the last, and it
     * skips null entries. For example, (1,2) and (3,4) with ';' give "1,2;3,4;". An empty array
     * gives "".
     */
    public static String fromPointList(Point[] parray, char delim) {
        if (parray == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parray.length; i++) {
            if (parray[i] == null)
                continue;
            sb.append(Integer.toString(parray[i].x));
            sb.append(',');
            sb.append(Integer.toString(parray[i].y));
            sb.append(delim);
        }
        return sb.toString();
    }

    /**
     * Each token is trimmed and passed to toInt with fallback 0, so keywords such as max are
     * honored and bad entries become 0 after a parse message.
     */
    public static int[] toIntList(String s, char delim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s);
        int[] list = new int[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            token = token.trim();
            list[i] = toInt(token, 0);
            i++;
        }
        return list;
    }

    /**
     * Parses the text the same way as toIntList, but boxes each value.
     */
    public static Integer[] toIntegerList(String s, char delim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s);
        Integer list[] = new Integer[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            token = token.trim();
            list[i] = new Integer(toInt(token, 0));
            i++;
        }
        return list;
    }

    public static Double[] toDoubleList(String s, char delim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s);
        Double list[] = new Double[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            token = token.trim();
            list[i] = new Double(toDouble(token, 0));
            i++;
        }
        return list;
    }

    public static double[] toPrimitiveDoubleList(String s, char delim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s);
        double list[] = new double[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            token = token.trim();
            list[i] = new Double(toDouble(token, 0)).doubleValue();
            i++;
        }
        return list;
    }

    public static float[] toPrimitiveFloatList(String s, char delim) {
        if (s == null)
            return null;

        JCStringTokenizer string = new JCStringTokenizer(s);
        float list[] = new float[string.countTokens(delim)];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            token = token.trim();
            // The token is parsed as a double and then narrowed to float. Values beyond float
            // range, such as "MAX", become float infinity.
            list[i] = new Double(toDouble(token, 0)).floatValue();
            i++;
        }
        return list;
    }

    /**
     * The fallback applies only when s is null, since the two-argument form returns an array,
     * possibly empty, for any non-null string.
     */
    public static int[] toIntList(String s, char delim, int[] def) {
        int[] list = toIntList(s, delim);
        return list != null ? list : def;
    }

    public static Integer[] toIntegerList(String s, char delim, Integer[] def) {
        Integer[] list = toIntegerList(s, delim);
        return list != null ? list : def;
    }

    public static Double[] toDoubleList(String s, char delim, Double[] def) {
        Double[] list = toDoubleList(s, delim);
        return list != null ? list : def;
    }

    /**
     * Turns each two-character sequence of backslash and n into a real newline and copies other
     * backslashes unchanged. The output can only shrink, so a buffer of the input length is enough
     * and k counts the chars written; for example, "a\nb" (4 chars) gives a, newline, b (3 chars).
     */
    public static String toNewLine(String string) {
        if ((string == null) || (string.indexOf("\\n") == -1))
            return string;

        char s[] = new char[string.length()];
        int k = 0;
        for (int i = 0; i < s.length; i++) {
            // The i < length-1 check keeps a lone trailing backslash from reading past the end.
            if (string.charAt(i) == '\\' && i < (s.length - 1) && string.charAt(i + 1) == 'n') {
                s[k] = '\n';
                i++;
            } else
                s[k] = string.charAt(i);
            k++;
        }
        return new String(s, 0, k);
    }

    /**
     * Reverses toNewLine. The first pass counts newlines so the buffer can hold one extra char for
     * each, since every newline expands to a backslash followed by n.
     */
    public static String fromNewLine(String s) {
        if ((s == null) || (s.indexOf('\n') == -1))
            return s;

        int total = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n')
                total++;
        }
        char c[] = new char[s.length() + total];
        int k = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                c[k++] = '\\';
                c[k] = 'n';
            } else
                c[k] = s.charAt(i);
            k++;
        }
        return new String(c, 0, k);
    }

    /**
     * Tokens are stored as returned, without trimming or conversion; the Vector capacity is only
     * an initial size hint.
     */
    public static Vector toVector(String s, char delim) {
        if (s == null)
            return null;
        JCStringTokenizer string = new JCStringTokenizer(s);
        Vector list = new Vector(string.countTokens(delim));
        string.strip_esc = false; // keep escapes in the tokens to avoid
        // double-stripping escaped values later
        while (string.hasMoreTokens()) {
            String token = string.nextToken(delim);
            list.addElement(token);
        }
        return list;
    }

    /**
     * def is returned only when s is null.
     */
    public static Vector toVector(String s, char delim, Vector def) {
        Vector v = toVector(s, delim);
        return v != null ? v : def;
    }

    // enum support
    public static int toEnum(String string, String type, String param, String strings[][],
            int values[][], int def) {
        // strings is a table whose rows start with a type name followed by that type's names. Row
        // r of values holds the matching values shifted by one, so strings[r][i] maps to
        // values[r][i-1]. For example, with row {"Align","left","right"} and values {{0,1}},
        // "RIGHT" matches at i=2 and returns values[r][1], which is 1. param only names the target
        // in messages and falls back to type.
        if (param == null)
            param = type;

        int index = 0;
        for (index = 0; index < strings.length; index++) {
            if (strings[index][0].equalsIgnoreCase(type))
                break;
        }
        // No row starts with the type name, so the failure is reported and def is returned.
        if (index == strings.length) {
            error("Error converting '" + string + "' to " + param);
            return def;
        }
        string = string.trim();
        for (int i = 1; i < strings[index].length; i++) {
            if (string.equalsIgnoreCase(strings[index][i]))
                return values[index][i - 1];
        }

        // Text that matches no name is still accepted if it is a plain integer, so "3" returns 3
        // even when 3 is not among the values.
        try { // handle numerical enum values
            return Integer.parseInt(string);
        } catch (Exception e) {
        }
        error("Error converting '" + string + "' to " + param);
        return def;
    }

    /**
     * Matches s case-insensitively against the parallel strings/values arrays, and the first match
     * wins. Unmatched text falls back to Integer.parseInt and then to def, with a message naming
     * type.
     */
    public static int toEnum(String s, String type, String strings[], int values[], int def) {
        if (s == null)
            return def;

        s = s.trim();
        for (int i = 0; i < strings.length; i++) {
            if (s.equalsIgnoreCase(strings[i]))
                return values[i];
        }
        try { // handle numerical enum values
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        error("Error converting '" + s + "' to " + type);
        return def;
    }

    /**
     * Long counterpart of the int lookup, with Long.parseLong as the numeric fallback.
     */
    public static long toEnum(String s, String type, String strings[], long values[], long def) {
        if (s == null)
            return def;

        s = s.trim();
        for (int i = 0; i < strings.length; i++) {
            if (s.equalsIgnoreCase(strings[i]))
                return values[i];
        }
        try { // handle numerical enum values
            return Long.parseLong(s);
        } catch (Exception e) {
        }
        error("Error converting '" + s + "' to " + type);
        return def;
    }

    /**
     * Unlike the other lookups, this form has no numeric fallback and prints no message: anything
     * unmatched returns def.
     */
    public static int toEnum(String s, String strings[], int values[], int def) {
        if (s == null)
            return def;

        s = s.trim();
        for (int i = 0; i < strings.length; i++) {
            if (s.equalsIgnoreCase(strings[i]))
                return values[i];
        }
        return def;
    }

    public static int[] toEnumList(String s, String type, String strings[], int values[],
            int def[]) {
        // Splits on commas only, whatever delimiter other methods use. Each entry is converted
        // with toEnum, using def[i] as that entry's fallback, or 0 when def is null or shorter
        // than the list. Null s returns the def array itself.
        if (s == null)
            return def;
        JCStringTokenizer string = new JCStringTokenizer(s);
        int list[] = new int[string.countTokens(',')];
        int i = 0;
        while (string.hasMoreTokens()) {
            String token = string.nextToken(',');
            token = token.trim();
            int def_value = (def == null || i >= def.length) ? 0 : def[i];
            list[i] = toEnum(token, type, strings, values, def_value);
            i++;
        }
        return list;
    }

    /**
     * Reverse lookup: the first index whose value equals value gives the name at the same index,
     * skipping indexes beyond the end of strings. No match gives null.
     */
    public static String fromEnum(int value, String strings[], int values[]) {
        String result = null;
        if (values == null || strings == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (value == values[i] && i < strings.length) {
                result = strings[i];
                break;
            }
        }
        return result;
    }

    public static String fromEnum(long value, String strings[], long values[]) {
        String result = null;
        if (values == null || strings == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (value == values[i] && i < strings.length) {
                result = strings[i];
                break;
            }
        }
        return result;
    }

    /**
     * Finds the row for type the same way toEnum does, then scans values[index] and returns the
     * name one slot later in the row. A value that is absent yields its decimal text, so 7 gives
     * "7". An unknown type gives null.
     */
    public static String fromEnum(int value, String param, String type, String strings[][],
            int values[][], String def) {
        int index = 0;
        for (index = 0; index < strings.length; index++) {
            if (strings[index][0].equalsIgnoreCase(type))
                break;
        }
        if (index == strings.length) {
            return null;
        }
        for (int i = 0; i < values[index].length; i++) {
            if (values[index][i] == value)
                return strings[index][i + 1];
        }
        try { // handle numerical enum values
            String val = String.valueOf(value);
            return val;
        } catch (Exception e) {
        }
        error("Error converting '" + value + "' to " + param);
        return def;
    }

    /**
     * Values are matched by reference identity (==), not equals, so an equal but distinct object
     * finds no name.
     */
    public static String fromMatchListObject(Object value, String strings[], Object values[]) {
        String result = null;
        if (values == null || strings == null) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            if (value == values[i] && i < strings.length) {
                result = strings[i];
                break;
            }
        }
        return result;
    }

    /**
     * This direction matches names with exact, case-sensitive equals, unlike the enum lookups.
     */
    public static Object toMatchListObject(String value, String strings[], Object values[]) {
        Object result = null;
        if (value == null || values == null || strings == null) {
            return null;
        }
        for (int i = 0; i < strings.length; i++) {
            if (value.equals(strings[i]) && i < values.length) {
                result = values[i];
                break;
            }
        }
        return result;
    }

    /**
     * Returns normally on the first matching value. Otherwise it throws IllegalArgumentException,
     * with param and the value in the message.
     */
    public static void checkEnum(int value, String param, int values[]) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                return;
        }
        throw new IllegalArgumentException("invalid " + param + ": " + value);
    }

    /**
     * Vectors are flattened recursively into comma-joined text, including nested vectors. Any
     * other object has its newlines escaped through fromNewLine, and null becomes an empty string.
     * The StringBuffer size argument is only a starting capacity.
     */
    public static String toString(Object o) {
        if (!(o instanceof Vector))
            return fromNewLine((o != null) ? o.toString() : "");
        Vector v = (Vector) o;
        StringBuffer s = new StringBuffer(v.size());
        int size = v.size();
        for (int k = 0; k < size; k++) {
            s.append(toString(v.elementAt(k)));
            if (k < size - 1)
                s.append(',');
        }
        return new String(s);
    }

    /**
     * Drops each backslash and keeps the char after it, except that backslash followed by n
     * becomes a newline; for example, "a\,b" gives "a,b".
     */
    public static String removeEscape(String s) {
        if (s == null || s.indexOf('\\') == -1)
            return s;

        int k = 0, i = 0, len = s.length();
        char token[] = new char[len];
        while (i < len) {
            char c = s.charAt(i);
            // The bounds check keeps a final backslash from consuming a next char that does not
            // exist, so a lone trailing backslash is copied as is.
            if ((i + 1) < len && c == '\\') {
                i++;
                if (s.charAt(i) == 'n')
                    token[k] = '\n';
                else
                    token[k] = s.charAt(i);
            } else {
                token[k] = c;
            }
            i++;
            k++;
        }
        return (k > 0 ? new String(token, 0, k) : null);
    }
}

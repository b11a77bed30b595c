package com.raldaro.jclass.swt.util;

/**
 * The JCNumberUtil class provides basic numeric calculations
 * useful for axes and maps.
 *
 */
public class JCNumberUtil extends JCGraphicsUtil {

    /**
     * Various useful constants
     */
    public static final double M_PI= 3.14159265358979323846;
    public static final double M_PI_2= 1.57079632679489661923;
    public static final double M_2PI= 6.28318530717958647693;
    public static final double M_SQRT2= 1.41421356237309504880;
    public static final double DEFAULT_FLOAT= Double.MAX_VALUE;

    /**
     * Natural log of 10 cut to 12 decimals, so log10 can differ in its last digits.
     */
    public static final double LOG_TEN_BASE_E= 2.302585092994; //constant for log10

    /**
     * Cached radix character, determined on first use
     *
     */
    public static char DECIMAL= '\0';

    /**
     * '\0' means not yet computed. Double.toString ignores the locale, so index 1 of "5.5" is
     * always '.'.
     */
    public static char getDecimalPointChar() {
        if (DECIMAL != '\0') {
            return DECIMAL;
        }
        return (DECIMAL= Double.toString(5.5).charAt(1));
    }

    /**
     * Clamps a value to fall within a range
     * @param x value to clamp
     * @param lo lower limit
     * @param hi upper bound
     * @return clamped value
     */
    public static int clamp(int x, int lo, int hi) {
        // The upper bound is tested first, so with lo > hi the result is hi: clamp(5, 10, 3) gives
        // 3.
        return x > hi ? hi : x < lo ? lo : x;
    }

    public static double clamp(double x, double lo, double hi) {
        return x > hi ? hi : x < lo ? lo : x;
    }

    public static long clamp(long x, long lo, long hi) {
        return x > hi ? hi : x < lo ? lo : x;
    }

    /**
     * Rounds a value to the next nearest integer.
     * @param double val - value to round
     * @return int the rounded value
     */
    public static int iceil(double val) {
        int i= 0;
        // iceil(-2.5) = -ifloor(2.5) = -2. Each side recurses only on a negative and passes a
        // positive, so the pair ends.
        if (val < 0) {
            i= -ifloor(-val);
        }
        else {
            i= (int)Math.ceil(val);
        }
        return i;
    }

    /**
     * Rounds a value to the next nearest lowest integer.
     * @param double val - value to round
     * @return int the rounded value
     */
    public static int ifloor(double val) {
        int i= 0;
        // Through iceil this would give -Integer.MAX_VALUE; it returns 0 instead.
        if (val == Double.NEGATIVE_INFINITY) {
            return i;
        }
        // ifloor(-2.5) = -iceil(2.5) = -3; for non-negatives the cast truncates, which equals
        // floor.
        if (val < 0) {
            i= -iceil(-val);
        }
        else {
            i= (int)val;
        }
        return i;
    }

    /**
     * Finds the whole remainder and gives the fractional remainder of the division
     * of one number by another. Double version.
     */
    public static double fmod(double v1, double v2) {
        // Floored division, so the result takes the sign of v2: fmod(-1, 3) = 2, where -1 % 3 is
        // -1. A zero divisor yields 2147483647.
        double remainder= 2147483647;
        if (v2 != 0) {
            int n= ifloor(v1 / v2);
            remainder= v1 - (v2 * n);
        }
        return remainder;
    }

    /**
     * Determines if the value passed represents a valid unit type
     */
    public static boolean validUnit(int unit) {
        if (unit != RADIANS && unit != DEGREES && unit != GRADS) {
            return false;
        }
        return true;
    }

    /**
     * Bounds an angle to within one full turn, keeping its sign
     * @param int unit - unit type
     * @param double angle - angle to bound
     * @return double, the bounded angle
     */
    public static double boundAngle(int unit, double angle) {
        double circum;
        // The sign is set aside and restored: -370 degrees gives -10, and exact multiples of a
        // turn give plain 0. Unknown units count as radians.
        boolean negative= angle < 0;
        switch (unit) {
            case DEGREES:
                circum= 360.0;
                break;
            case GRADS:
                circum= 400.0;
                break;
            default:
                circum= M_2PI;
                break;
        }
        double boundAngle= fmod(Math.abs(angle), circum);
        if (negative && boundAngle != 0.0) {
            boundAngle=-boundAngle;
        }
        return boundAngle;
    }

    /**
     * Finds the index of the decimal place in a string. If none, returns -1.
     */
    private static int findDecimal(String str) {
        if (str == null) {
            return -1;
        }
        return str.indexOf(getDecimalPointChar());
    }

    /**
     * 10 raised to n, n can be negative
     */
    static double[] tens_val= {
        1e-12, 1e-11, 1e-10, 1e-09, 1e-08, 1e-07, 1e-06, 1e-05,
        0.0001, 0.001, 0.01, 0.1, 1.0, 10.0, 100.0, 1e3,
        1e4, 1e5, 1e6, 1e7, 1e8, 1e9, 1e10, 1e11, 1e12
    };

    public static double pow10(int x) {
        // The table covers exponents -12 to 12 at index x + 12, so pow10(-3) reads index 9; others
        // use Math.pow.
        x+= 12;
        if ((x < 0) || (x >= tens_val.length)) {
            return Math.pow(10.0, x-12);
        }
        return tens_val[x];
    }

    /**
     * Corrects value for the precision.
     * Positive precision means how many digits to right of decimal place to include
     * (0 is to nearest 1, -1 is to nearest 10, etc)
     * Negative values will be rounded after the 0.
     * @param prec (int) the precision.
     * @param value (double) the value.
     * @return value rounded in accordance with precision.
     */
    public static double precCorrect(int prec, double value) {
        // Negative infinity gives 0. Halves round upward: precision 1 turns 2.25 into 2.3 but
        // -2.25 into -2.2.
        if (value == Double.NEGATIVE_INFINITY) {
            return 0;
        }
        if (prec >= 0) {
            double tens= pow10(prec);
            return Math.floor(value * tens + 0.5) / tens;
        }
        double tens= pow10(-prec);
        return Math.floor(value / tens + 0.5) * tens;
    }

    /**
     * Returns the maximum of two double numbers.
     */
    public static double max(double a, double b) {
        return a > b ? a : b;
    }

    /**
     * Returns the minimum of two double numbers.
     */
    public static double min(double a, double b) {
        return a < b ? a : b;
    }

    /**
     * Returns the absolute value of a number.
     */
    public static double abs(double a) {
        return a > 0 ? a : -a;
    }
    public static int abs(int a) {
        return a > 0 ? a : -a;
    }

    /**
     * Returns format of log values for tick labels, requires the power of 10.
     *
     * @param exponent (int) exp of 10 for the number we want to format.
     * @return formatted string value of the number specified by the exponent.
     */
    public static String logFormat(int exponent) {
        double value= pow10(exponent);
        return format(value, -exponent);
    }

    /**
     * Rounds a double to n decimal places.
     * Positive ndigit, # of digits to right of decimal place to include.
     * (1 is to nearest 0.1, 0 nearest 1, -1 nearest 10, etc)
     * Negative ndigit will represent rounding after 0.
     *
     * @param v (double) The value to round
     * @param ndigit (int) Number of digits to the right of the decimal point
     * @return (String) String representation for the value
     */
    public static String format(double v, int ndigit) {
        // Double.toString uses E notation below 1e-3 and from 1e7 up; such text is returned
        // unpadded.
        double value= precCorrect(ndigit, v);
        String s= String. valueOf(value);
        /* Did we end up with an 'E' */
        if ((s.indexOf('e') != -1) || (s.indexOf('E') != -1)) {
            return s;
        }
        /* If there is a decimal, has right number of digits? */
        int decLocation= findDecimal(s);
        
        // For ndigit > 0 the fraction is padded or cut to exactly ndigit digits: format(2.5, 3)
        // gives "2.500".
        if (ndigit > 0) {
            if (decLocation < 0) {
                StringBuffer sb= new StringBuffer(s);
                sb.append(getDecimalPointChar());
                for (int i= 0; i < ndigit; i++) {
                    sb.append('0');
                }
                s= new String(sb);
                return s;
            }
            int numDec= s.length() - decLocation - 1;
            int extraZeroes= numDec - ndigit;
            if (extraZeroes < 0) {
                StringBuffer sb= new StringBuffer(s);
                for (int i= 0; i > extraZeroes; i--) {
                    sb.append('0');
                }
                s= new String(sb);
                return s;
            }
            if (extraZeroes > 0) {
                s= s.substring(0, s.length() - extraZeroes);
            }
        }
        else if (ndigit < 0) {
            // The fraction is dropped and the last -ndigit integer digits become zeros: 1234.5 at
            // -2 prints "1200".
            int end= (decLocation < 0) ? s.length() : decLocation;
            int numCutoff= end + ndigit;
            
            // Case: Value rounded to single digit only 
            // when ndigit would cut all digits except for "0"        
            if (numCutoff < 0) {
                s= "0";
                return s;
            }
            StringBuffer sb= new StringBuffer(s.substring(0, numCutoff));
            for (int i= 0; i < (end - numCutoff); i++) {
                sb.append('0');
            }
            s= new String(sb);
            return s;
        }
        else if (decLocation >= 0) {
            s= s.substring(0, decLocation);
        }
        return s;
    }

    /**
     * Returns log base 10 of the number
     *
     * @param  a (double) The number.
     * @return Log base 10.
     */
    public static double log10(double a) {
        double baseE= Math.log(a);
        return baseE / LOG_TEN_BASE_E; //using log10(x)= log(x)/log(10)
    }

    /**
     * Returns log base 10 of the number, truncated to an integer
     * @param  a (double) The number.
     * @return Integer part of Log base 10.
     */
    public static int intLog10(double a) {
        // Rounding to one decimal first makes 999, log 2.9996, give 3. The cast truncates toward
        // zero, so 0.05 gives -1.
        return (int)precCorrect(1, log10(a));
    }

    /**
     * Optimum precision depends on given range.
     * The precision is the negative exponent of the next smaller power of 10 from range,
     * plus one when the range divided by that power of 10 is less than 3.
     *
     * @param double range, displayed min. to max. length
     * @return precision for the range length
     */
    public static int nicePrecision(double range) {
        if (range <= 0) {
            return 0;
        }
        // Range 250: exponent 2, 2.5 < 3, precision -2 + 1 = -1. Range 500 gives -2; range 0.25
        // gives 2.
        int exp= (int)Math.floor(log10(range));
        double f= range / pow10(exp);
        int extra= ((f < 3) ? 1 : 0);
        return (int)(-Math.floor(log10(range)) + extra);
    }

    /**
     * Calculates the precision such that 2.03 and 2.05 are not rounded to the same value.
     *
     * @param numsp (double) The value to be printed out.
     * @return The precision with which to print the axis values.
     */
    public static int tickBasedPrecision(double numsp) {
        if (numsp <= 0) {
            return 0;
        }
        // Counts fraction digits left after trailing zeros: 0.25 gives 2. With none, trailing
        // integer zeros give a negative result: 500 gives -2.
        String numspString= new Double(numsp).toString();
        int decPos= numspString.indexOf('.');
        int numDecimals= -1;
        if (decPos >= 0) {
            numDecimals= numspString.length() - decPos - 1;
            int i= numspString.length() - 1;
            while (i > decPos) {
                if (numspString.charAt(i) == '0') {
                    numDecimals--;
                    i--;
                }
                else {
                    i= decPos;
                }
            }
            if (numDecimals > 0) {
                return numDecimals;
            }
        }
        else {
            decPos= numspString.length();
        }
        // Look at trailing zeros before decPos
        int numZeroes= 0;
        int i= decPos - 1;
        while (i >= 0) {
            if (numspString.charAt(i) == '0') {
                numZeroes++;
                i--;
            }
            else {
                i= -1;
            }
        }
        return -numZeroes;
    }

    public static double calcError(int base) {
        return 0.5 * pow10(-base - 1);
    }

    public static double precFloor(int prec, double value) {
        double rval= value;
        // Negatives are mirrored through precCeil. Otherwise one extra digit is formatted and
        // zeroed: 2.37 at precision 1 reads "2.30".
        if (rval < 0.0) {
            rval= -precCeil(prec, -rval);
        }
        else if (prec >= 0) {
            String buffer= internalFormat(rval, prec + 1);
            int sz= buffer.length();
            int dec= findDecimal(buffer);
            if (sz >= 1 && dec >= 0 && sz - dec - 1 == prec + 1) {
                StringBuffer sb= new StringBuffer(buffer);
                sb.setCharAt(sz - 1, '0');
                buffer= new String(sb);
            }
            double old_value= rval;
            rval= (Double.valueOf(buffer)).doubleValue();
            // format rounds, so the text can exceed the value: 2.399 gives "2.40", and one unit is
            // taken off, giving 2.3.
            if (rval > old_value) {
                rval-= pow10(-prec);
            }
        }
        else // prec < 0
        {
            double tens= pow10(-prec);
            rval= tens * Math.floor(rval / tens);
        }
        return rval;
    }

    /**
     * Rounds numbers up to prec precision.
     */
    public static double precCeil(int prec, double value) {
        double rval= value;
        // Negatives are mirrored through precFloor. A nonzero extra digit is zeroed and 1 carried
        // leftward past the point and any 9s: 2.31 gives "2.40".
        if (rval < 0.0) {
            rval= -precFloor(prec, -rval);
        }
        else if (prec >= 0) {
            char[] buffer= internalFormat(rval, prec + 1).toCharArray();
            int i= buffer.length - 1;
            int dec= findDecimal(new String(buffer));
            if (buffer[i] != '0' && dec >= 0 && buffer.length - dec - 1 == prec + 1) {
                buffer[i]='0';
                for (i--; i >= 0; i--) {
                    if (buffer[i] == getDecimalPointChar()) {
                        continue; // skip dec point
                    }
                    if (buffer[i] != '9') {
                        buffer[i]++;
                        break;
                    }
                    buffer[i]='0';
                }
                // The carry passed the first digit: 9.96 becomes "0.00", then "10.00".
                if (i < 0) // 99, round to 100
                {
                    char[] oldbuff= buffer;
                    buffer= new char[oldbuff. length + 1];
                    for (i= oldbuff. length; i > 0; i--) {
                        buffer[i]= oldbuff[i - 1];
                    }
                    buffer[0]='1';
                }
            }
            double old_value= rval;
            rval= (Double.valueOf(new String(buffer))).doubleValue();
            // format rounds, so the text can fall below the value: 2.3001 gives "2.30", and one
            // unit is added, giving 2.4.
            if (rval < old_value) {
                rval+= pow10(-prec);
            }
        }
        else // prec < 0
        {
            double tens= pow10(-prec);
            rval= tens * Math.ceil(rval / tens);
        }
        return rval;
    }

    /**
     * Returns a formatted value corresponding to the formatting used for
     * tick labels.
     * @param v (double) value to format
     * @param ndigit (int) accuracy of formatting
     * @return (String) formatted value
     */
    public static String internalFormat(double v, int ndigit) {
        String s= format(v, ndigit);
        if ((s.indexOf('e') != -1) || (s.indexOf('E') != -1)) {
            return convertFromSN(s);
        }
        return s;
    }

    /**
     * Reformats strings returned in scientific notation.
     * @param s (String) string to format
     * @return (String) the resulting string
     */
    public static String convertFromSN(String s) {
        // Expects one mantissa digit before the point, so index 2 starts the fraction: "1.5E-4"
        // gives "0.00015".
        int tens= 0;
        int indx= s.indexOf('e');
        if (indx < 0) { // not found, try uppercase
            indx= s.indexOf('E');
        }
        if (indx < 0) { // still not found, return what we were given.
            return s;
        }
        if (indx + 1 < s.length()) {
            String tTens= s.substring(indx + 1);
            if (tTens.charAt(0) == '+') {
                tens= 0;
                if (tTens.length() > 1) {
                    tens= (Integer.valueOf(tTens.substring(1))).intValue();
                }
            }
            else {
                tens= (Integer.valueOf(tTens)).intValue();
            }
        }
        String num= s.substring(0, indx);
        if (tens == 0) {
            return num;
        }
        StringBuffer rval= new StringBuffer();
        char c= num.charAt(0);
        // '-' is copied, then falls through so either sign is cut from the mantissa.
        switch (c) {
            case '-':
                rval.append('-');
            case '+':
                num= num.substring(1);
        }
        int i; // shared by the loops below
        if (tens < 0) {
            rval.append("0.");
            for (i= -1; i > tens; i--) {
                rval.append('0');
            }
            rval.append(num.charAt(0));
            for (int j= 2; j < num.length(); j++) {
                rval.append(num.charAt(j));
            }
        }
        else {
            rval.append(num.charAt(0));
            for (i= 0; i < tens; i++) {
                if (i + 2 < num.length()) {
                    rval.append(num.charAt(i + 2));
                }
                else {
                    rval.append('0');
                }
            }
            if (i + 2 < num.length()) {
                rval.append(getDecimalPointChar());
                for (; i + 2 < num.length(); i++) {
                    rval.append(num.charAt(i + 2));
                }
            }
        }
        return new String(rval);
    }
}

package com.dratafen.util.performance;

import java.text.DecimalFormat;

/**
 * Formatting holder for formatting of metric values.
 *
 */

public class MetricFormat {

    protected DecimalFormat numberFormat = (DecimalFormat)DecimalFormat.getInstance();

    protected int timeDigits;
    protected int timeUnit;

    /**
     * Constructor of metric format object.
     *
     * @param defaultDigits number of fraction digits
     * @param defaultUnit time unit
     */
    public MetricFormat(int defaultDigits, int defaultUnit) {
        numberFormat.setMinimumIntegerDigits(1);

        setTimeDigits(defaultDigits);

        timeUnit = defaultUnit;
    }

    /**
     * Returns number of fraction digits.
     *
     * @return number of fraction digits
     */
    public int getTimeDigits() { return timeDigits; }

    /**
     * Returns time unit for the metric
     *
     * @return time unit
     */
    public int getTimeUnit() { return timeUnit; }

    /**
     * This method sets the time unit used in metric display
     * @param unit time unit
     */
    public void setTimeUnit(int unit) {
        timeUnit = unit;
    }

    /**
     * Sets the amount of digits in the fractional part of metric.
     *
     * @param numDigits number of fraction digits
     */
    public void setTimeDigits(int numDigits) {
        // Minimum and maximum are set equal so trailing zeros are kept and every value shows
        // exactly numDigits fraction digits.
        numberFormat.setMaximumFractionDigits(numDigits);
        numberFormat.setMinimumFractionDigits(numDigits);
        timeDigits = numDigits;
    }

    /**
     * Formats metric value.
     *
     * @param time value to format
     * @return formatted string
     */
    public String formatTime(long time) {
        // Multiplying by 1.0 keeps the fraction; with unit 1000 and 2 digits, 2500 formats as
        // 2.50. A zero unit gives infinity or NaN, not an exception.
        return numberFormat.format(1.0 * time / timeUnit);
    }
}

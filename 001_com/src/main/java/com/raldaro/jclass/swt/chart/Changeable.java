package com.raldaro.jclass.swt.chart;

/**
 * The chart's name for the change-tracking contract of <code>com.klg.jclass.util.Changeable</code>.
 */
public interface Changeable extends com.klg.jclass.util.Changeable {
}

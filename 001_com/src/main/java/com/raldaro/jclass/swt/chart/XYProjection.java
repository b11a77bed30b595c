/*
 * Serializable holder for the coordinates x1, y1, x2 and y2, all starting at zero.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

public class XYProjection implements Serializable{

        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double y2 = 0;
}

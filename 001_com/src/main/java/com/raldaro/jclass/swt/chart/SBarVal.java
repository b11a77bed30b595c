/*
 * Mutable holder of a series index with one top point and two side points, all starting at the
 * origin.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.geometry.Point;

public class SBarVal {

        public int nset_index = 0;
        protected Point top_point  = new Point(0, 0);
        protected Point side_point0 = new Point(0, 0);
        protected Point side_point2 = new Point(0, 0);

    SBarVal() {
    }
}

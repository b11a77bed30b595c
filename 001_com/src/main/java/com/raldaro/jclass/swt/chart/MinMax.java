/*
 * Keeps a running minimum and maximum of double values. Values equal to a no-data marker are
 * skipped, and so are non-positive values when range mode is on. Bounds from other instances can
 * be merged with union or copied with reset.
 */
package com.raldaro.jclass.swt.chart;

import java.io.Serializable;

/**
 * Class for min/max computation.
 * Maintains a min and a max.
 */
public class MinMax implements Serializable {
    /**
     * With min at MAX_VALUE and max at -MAX_VALUE, the first accepted value sets both. If nothing
     * is accepted, min stays above max.
     */
    public double min = Double.MAX_VALUE;
    public double max = -min;

    MinMax(double[] ar, double NO_DATA) {
        setMinMax(ar, NO_DATA);
    }

    MinMax() {
    }

    MinMax(MinMax source) {
        this.min = source.min;
        this.max = source.max;
    }

    MinMax(double nmin, double nmax) {
        min = nmin;
        max = nmax;
    }

    void setMinMax(double ar[], double NO_DATA) {
        setMinMax(ar, NO_DATA, false);
    }

    void setMinMax(double ar[], double NO_DATA, boolean dorange) {
        if (ar == null) {
            return;
        }
        for (int i = 0; i < ar.length; i++) {
            setMinMax(ar[i], NO_DATA, dorange);
        }
    }

    void setMinMax(double val, double NO_DATA) {
        setMinMax(val, NO_DATA, false);
    }

    void setMinMax(double val, double NO_DATA, boolean dorange) {
        // The comparison is exact, so only values equal to NO_DATA are skipped. With dorange, zero
        // and negative values are excluded too.
        if (val == NO_DATA || (dorange && val <= 0)) {
            return;
        }
        if (val < min) {
            min = val;
        }
        if (val > max) {
            max = val;
        }
    }

    /**
     * Widens this range to cover both ranges, whereas reset replaces it outright.
     */
    void union(MinMax mm) {
        min = Math.min(min, mm.min);
        max = Math.max(max, mm.max);
    }

    void reset(MinMax mm) {
        min = mm.min;
        max = mm.max;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("min= ");
        sb.append(min);
        sb.append(" max=");
        sb.append(max);
        return sb.toString();
    }
}

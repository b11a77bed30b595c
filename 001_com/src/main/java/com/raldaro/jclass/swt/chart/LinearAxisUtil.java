/*
 * Static helpers that round an axis's bounds. They snap data extremes to the axis precision, widen
 * default bounds to include the origin, align bounds to an increment grid, and write back only the
 * bounds left at their defaults.
 */
package com.raldaro.jclass.swt.chart;

public class LinearAxisUtil {

    static double calcMaxUsed(JCAxis parent, final double dataMaxValue, double origin) {
        double lmax = JCChartUtil.precCeil(parent.getPrecision(), dataMaxValue);
        lmax = parent.max.isDefault ? lmax : parent.max.value;

        return parent.max.isDefault ? JCChartUtil.max(lmax, origin) : lmax;
    }

    static double calcMinUsed(JCAxis parent, final double dataMinValue, double origin) {
        double lmin = JCChartUtil.precFloor(parent.getPrecision(), dataMinValue);
        lmin = parent.min.isDefault ? lmin : parent.min.value;

        return parent.min.isDefault ? JCChartUtil.min(lmin, origin) : lmin;
    }

    static void setAxisMinMax(JCAxis parent, double lmin, double lmax, double minReal, double maxReal ) {
        // Visible axes, and invisible ones with usePrecisionCalculatedBoundsForInvisibleAxis set,
        // take the rounded bounds; all other axes keep the real data bounds.
        if (parent.visible || parent.usePrecisionCalculatedBoundsForInvisibleAxis) {
            if (parent.min.isDefault) parent.min.value = lmin;
            if (parent.max.isDefault) parent.max.value = lmax;
        } else {
            if (parent.min.isDefault) parent.min.value = minReal;
            if (parent.max.isDefault) parent.max.value = maxReal;
        }
    }

    /**
     * Snaps to the grid of origin plus a multiple of inc, and an off-grid value drops one step
     * past the floor: with origin 0 and inc 10, 25 gives 10 but 20 stays 20. An inc of 0 returns
     * lmin unchanged.
     */
    static double updateMinValue(double lmin, final double origin, final double inc) {
        
        if (inc != 0.0) {
            double tmp = (lmin - origin) / inc;
            if (tmp != Math.floor(tmp)) {
                lmin = origin + Math.floor(tmp - 1.0) * inc;
            } else {
                lmin = origin + Math.floor(tmp) * inc;
            }
        }
        return lmin;
    }

    /**
     * An off-grid value rounds up to the next step: with origin 0 and inc 10, 25 gives 30.
     */
    static double updateMaxValue(double lmax, final double origin, final double inc) {
        if (inc != 0.0) {
            double tmp = (lmax - origin) / inc;
            if (tmp != Math.floor(tmp)) {
                lmax = origin + Math.floor(tmp + 1.0) * inc;
            } else {
                lmax = origin + Math.floor(tmp) * inc;
            }
        }
        return lmax;
    }
}

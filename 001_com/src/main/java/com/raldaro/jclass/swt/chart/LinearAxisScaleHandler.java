/*
 * Supplies linear-axis behavior on top of BaseAxisScaleHandler and works on the shared parent
 * axis. calcPrecision sets each annotation's default precision. makeTickLabels appends a
 * JCValueLabel for each tick value between an annotation's start and stop. range, translate and
 * format read or shift the axis bounds and format values.
 */
package com.raldaro.jclass.swt.chart;

import java.util.Iterator;
import java.util.List;

class LinearAxisScaleHandler extends BaseAxisScaleHandler {

    public void calcPrecision() {
        if(parent == null || parent.getAnnotationList() == null) {
            return;
        }
        if(parent.chartType == JCChart.POLAR && !parent.i_vertical) {
            return;
        }
        // Default bounds fall back to the data limits when these are known. When max does not
        // exceed min, delta is max itself: a range of 0 to 50 gives 50, but 5 to 5 gives 5.
        double lmin = (parent.min.isDefault && parent.dataLimits != null) ? 
            parent.dataLimits.min : parent.min.value;
        double lmax = (parent.max.isDefault && parent.dataLimits != null) ? 
            parent.dataLimits.max : parent.max.value;
        double delta = (lmax <= lmin) ? lmax : lmax - lmin;

        int prec = JCChartUtil.nicePrecision(delta);

        JCAnno tickObj = null;
        for(Iterator iterator = parent.getAnnotationList().iterator(); iterator.hasNext(); ) {
            tickObj = (JCAnno) iterator.next();
            if(tickObj != null) {
                // An explicit increment sets precision from its own step; only a default increment
                // uses the range-based value, clamped to the axis's precision limits.
                if(!tickObj.getIncrementIsDefault()) {
                    tickObj.defPrecision = JCChartUtil.
                        tickBasedPrecision(tickObj.getIncrementValue());
                }
                else {

                    tickObj.defPrecision = JCChartUtil.clamp(prec,
                                                             parent.getMinPrecision(),
                                                             parent.getMaxPrecision());
                }
                if(tickObj.getPrecisionIsDefault()) {
                    tickObj.precision.value = tickObj.defPrecision;
                }
            }
        }
    }

    public void updateAnnoObject(JCAnno anno) {
        if(anno != null) {
            int type = anno.getType();
            // Type 10 takes numSpacing; any other type takes tickSpacing.
            double increment = (type == 10) ?
                parent.numSpacing.value : parent.tickSpacing.value;
            updateAnnoObject(anno, parent.min.value, parent.max.value, increment);
        }
    }

    public void makeTickLabels(JCAnno anno) {
        if(anno == null) {
            return;
        }

        List valueLabels = parent.getAnnotations();
        double increment = anno.getIncrementValue();

        if(anno.getStartValueIsDefault()) {
            double firstInc = parent.firstInc(increment);
            anno.startValue.value = firstInc;
        }

        double startValue = anno.getStartValue();
        double stopValue = anno.getStopValue();
        double err = JCChartUtil.calcError(anno.getPrecision());
        if(JCChartUtil.abs(increment) <= err) {
            return;
        }
        JCValueLabel tickLabel = null;

        // Stops when adding the increment cannot change the value in floating point, as with 1e20
        // plus 1, because the loop would never advance.
        if(startValue + increment == startValue) {
            return;
        }

        // Caps the number of labels relative to the axis length in pixels.
        int maxTicks = 2 * parent.pixelLength();
        int count = 0;

        // The err tolerance keeps the last tick despite rounding: stepping 0.1 from 0 reaches
        // about 0.9999999999999999, which still passes against a stop of 1.0. When the direction
        // does not match the increment's sign, no labels are made.
        if((startValue <= stopValue) && (increment > 0.0)) {
            for(double d = startValue; (d <= stopValue + err) && (count < maxTicks);
                d += increment, count++) {
                // Skipped duplicates still count toward maxTicks.
                if(!isDuplicateLabel(anno, d)) {
                    tickLabel = new JCValueLabel(anno, d);
                    valueLabels.add(tickLabel);
                }
            }
        }
        else if((startValue >= stopValue) && (increment < 0.0)) {
            for(double d = startValue; (d >= stopValue - err) && (count < maxTicks);
                d += increment, count++) {
                if(!isDuplicateLabel(anno, d)) {
                    tickLabel = new JCValueLabel(anno, d);
                    valueLabels.add(tickLabel);
                }
            }
        }
    }

    public double range() {
        double r = Double.MAX_VALUE;
        if(parent != null) {
            r = parent.max.value - parent.min.value;
        }
        return r;
    }

    /**
     * Moves both bounds so the range is kept; a reversed axis shifts the other way, so t of 5
     * turns 0..100 into -5..95.
     */
    public void translate(double t) {
        if(parent == null) {
            return;
        }
        if(parent.reversed) {
            t = -t;
        }
        parent.min.value += t;
        parent.max.value += t;
    }

    public String format(double value, int precision) {
        return JCChartUtil.format(value, precision);
    }
}

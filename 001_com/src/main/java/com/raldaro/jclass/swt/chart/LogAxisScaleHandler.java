/*
 * Adapts the base axis scale handler to a logarithmic axis by working in log10 space. fixBounds
 * resets user-set bounds that are zero or negative, or where max does not exceed min, back to
 * default; the log10 calls in the other methods need positive bounds. calcPrecision then sets and
 * clamps precision, and makeTickLabels adds labels at each power of ten or at its 1–9 multiples.
 * range and translate measure and shift the axis in whole or fractional decades. Every method
 * reads or writes the shared parent axis's min, max and precision.
 */
package com.raldaro.jclass.swt.chart;

import java.util.List;

class LogAxisScaleHandler extends BaseAxisScaleHandler {

    @Override
    public boolean fixBounds() {
        boolean modified = super.fixBounds();
        // A user-set max of zero or below has no logarithm, so it falls back to default and the
        // change is reported through the return value.
        if (!parent.max.isDefault && parent.max.value <= 0) {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key104", parent.locale);
            s += JCChartBundle.string("com.klg.jclass.chart.Key130", parent.locale);
            s += JCChartBundle.string("com.klg.jclass.chart.Key130", parent.locale);
            JCChart chart = (parent != null) ? parent.getParentChart() : null;
            parent.max.isDefault = true;
            modified = true;
        }
        // The same rule holds for a user-set min of zero or below.
        if (!parent.min.isDefault && parent.min.value <= 0) {
            String s = JCChartBundle.string("com.klg.jclass.chart.Key106", parent.locale);
            s += JCChartBundle.string("com.klg.jclass.chart.Key132", parent.locale);
            JCChart chart = (parent != null) ? parent.getParentChart() : null;
            parent.min.isDefault = true;
            modified = true;
        }

        // With both bounds user-set, a log difference below Double.MIN_VALUE means max does not
        // exceed min (min 100, max 10 gives 1 - 2 = -1), so max reverts to default.
        if (!parent.min.isDefault && !parent.max.isDefault) {
            double amin = JCChartUtil.log10(parent.min.value);
            double amax = JCChartUtil.log10(parent.max.value);

            if (amax - amin < Double.MIN_VALUE) {
                String s = JCChartBundle.string("com.klg.jclass.chart.Key7", parent.locale);
                s += JCChartBundle.string("com.klg.jclass.chart.Key130", parent.locale);

                JCChart chart = (parent != null) ? parent.getParentChart() : null;

                parent.max.isDefault = true;
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public void calcPrecision() {
        if (parent == null) {
            return;
        }
        // Only a default precision is recomputed, and it becomes 0 in both branches. Any
        // precision, default or user-set, is then clamped to the axis's min and max precision.
        if (parent.precision.isDefault) {
            if (parent.annotationMethod != JCAxis.TIME_LABELS
                    && parent.dataLimits != null) {
                int prec = 0;
                parent.precision.value = prec;
                parent.updateAnnoDefPrecision(prec);
            } else {
                parent.precision.value = 0;
                parent.getDefaultLabels().precision.value = 0;
            }
        }
        int prec = JCChartUtil.clamp(
                parent.getPrecision(),
                parent.getMinPrecision(),
                parent.getMaxPrecision());
        parent.setPrecisionInternal(prec);
    }

    @Override
    public void updateAnnoObject(JCAnno anno) {
        updateAnnoObject(anno, parent.min.value, parent.max.value, 0.0);
    }

    /**
     * make the absolute static text for log labels.
     */
    @Override
    public void makeTickLabels(JCAnno anno) {
        double amin, amax, log10_amin, log10_amax;

        if (anno == null) {
            return;
        }
        List valueLabels = parent.getAnnotations();

        // An explicit start or stop value on the annotation overrides the axis bound.
        amax = anno.getStopValueIsDefault() ? parent.max.value : anno.getStopValue();
        amin = anno.getStartValueIsDefault() ? parent.min.value : anno.getStartValue();
        // check computed values (we can't do range limiting here).
        if (amax <= 0) {          // bad stop value
            // A stop value of 1 and a start value of .1 give a single decade.
            amax = 1;
            amin = .1;
        } else if (amin < 0) { // min might be computed value
            // A negative start becomes one decade below the stop, e.g. stop 500 gives start 50.
            amin = amax / 10;
        }

        log10_amin = JCChartUtil.precCorrect(10, JCChartUtil.log10(amin));
        log10_amax = JCChartUtil.precCorrect(10, JCChartUtil.log10(amax));

        // Flooring and ceiling widen the span to whole decades. Start 50 and stop 500 give logs
        // 1.699 and 2.699, so i runs from 1 to 3.
        int ilog1 = JCChartUtil.ifloor(log10_amin);
        int ilog2 = JCChartUtil.iceil(log10_amax);
        JCValueLabel tickLabel = null;
        for (int i = ilog1; i <= ilog2; i++) {
            double pnum = JCChartUtil.pow10(i);
            // For any type other than 10, labels go at j * 10^i for j = 1..9 (for i = 1: 10, 20,
            // ..., 90). Values outside the axis min/max or already labelled are skipped.
            if (anno.getType() != 10) {
                for (int j = 1; j < 10; j++) {
                    double val = j * pnum;
                    if (val < parent.min.value || val > parent.max.value
                            || isDuplicateLabel(anno, val)) {
                        continue;
                    }

                    tickLabel = new JCValueLabel(anno, val);
                    valueLabels.add(tickLabel);
                }
            } else {
                // labels at each power of ten
                if (!isDuplicateLabel(anno, pnum)) {
                    // This label is built from the exponent i rather than the value, with no check
                    // against the axis bounds.
                    tickLabel = new JCValueLabel(parent, i, anno.getPrecision());
                    tickLabel.setAnno(anno);
                    valueLabels.add(tickLabel);
                }
            }
        }
    }

    /*
     * Overridable methods
     */
    @Override
    public double range() {
        // Without a parent axis, the range counts as unbounded.
        if (parent == null) {
            return Double.MAX_VALUE;
        }
        // The range is counted in whole decades: min 5 and max 2000 give floor(0.699) = 0 and
        // ceil(3.301) = 4, so the range is 4.
        int min = JCChartUtil.ifloor(JCChartUtil.log10(parent.min.value));
        int max = JCChartUtil.iceil(JCChartUtil.log10(parent.max.value));
        return ((double) max - (double) min);
    }

    @Override
    public void translate(double t) {
        if (parent == null) {
            return;
        }
        double lmin = JCChartUtil.log10(parent.min.value);
        double lmax = JCChartUtil.log10(parent.max.value);
        // A reversed axis shifts in the opposite direction.
        if (parent.reversed) {
            t = -t;
        }
        // Shifting by t decades multiplies both bounds by 10^t, so t = 1 turns 2..50 into 20..500.
        parent.min.value = Math.pow(10., lmin + t);
        parent.max.value = Math.pow(10., lmax + t);
    }

    @Override
    public String format(double value, int precision) {
        // The precision is ignored, and the value is cut to an int before formatting.
        return JCChartUtil.logFormat((int) value);
    }
}

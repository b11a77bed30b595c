/*
 * Builds, places, thins and measures the tick annotations of one chart axis. makeAnnotations fills
 * valueLabels according to the axis's annotation method: time labels, sorted user value labels,
 * point labels, or numeric ticks made by the axis itself. layout places each label's ChartText
 * beside its tick pixel, using the anchor last set by calcAnchor. checkAnnotations hides labels
 * that collide or fall outside the axis range, calcAnnotationExtents measures how far labels reach
 * past the axis ends and across it, and draw paints what stays visible. Everything reads the
 * parent JCAxis, and time axes convert between data values and Dates through dataToTime and
 * timeToData.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.calendar.ICalendar;
import com.raldaro.jclass.swt.util.legend.JCLegend;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Serializable, but the date formatter is transient, so after deserialization it is null until
 * getDateFormatter rebuilds it.
 */
public class AnnotationHandler implements Serializable {

    /** Internal: helper vector */
    protected Vector valueLabels = new Vector();
    /** Internal: helper vector */
    protected Vector userValueLabels = new Vector();
    /** Internal: axis dimensions */
    protected Extents extents = new Extents();
    /** Internal: placement actually used (placement 0 is treated as 1) */
    protected int realPlacement = JCAxis.MIN;
    /**
     * Internal: where to anchor annotation relative to tick (1 or 2 for vertical axes, 16 or 32
     * for horizontal axes)
     */
    protected int anchor = JCLegend.NORTH;
    /** The axis this handler annotates */
    protected JCAxis parent = null;
    /** Annotation visibility */
    protected boolean annotationVisible = true;

    /**
     * When true, checkRotatedValueLabels hides labels in rounds until no neighbours touch, instead
     * of doing the pixel-count check.
     */
    protected boolean dropOverlappingLabels = false;
    /**
     * Created lazily by getDateFormatter; never read directly elsewhere in this class.
     */
    private transient JCChartDateFormat dateFormatter = null;

    /**
     * Half-width, pi/18 or 10 degrees, of the narrow sectors that the rotation-limit tables cut
     * out around the quarter-turn angles.
     */
    private static final double angleCenteredLabel = Math.PI / 18;

    public AnnotationHandler(JCAxis ax) {
        this.parent = ax;
    }

    /**
     * The user label vector and extents object are shared by reference with the source handler, so
     * later changes to one are seen by the other; valueLabels starts empty.
     */
    public AnnotationHandler(AnnotationHandler annoHandler) {
        this.parent = annoHandler.parent;
        this.anchor = annoHandler.anchor;
        this.userValueLabels = annoHandler.userValueLabels;
        this.annotationVisible = annoHandler.annotationVisible;
        this.dropOverlappingLabels = annoHandler.dropOverlappingLabels;
        this.realPlacement = annoHandler.realPlacement;
        this.extents = annoHandler.extents;
    }

    /**
     * Creates the formatter on first use, so every later call returns the same instance.
     */
    public JCChartDateFormat getDateFormatter() {
        if (dateFormatter == null)
            this.dateFormatter = new JCChartDateFormat();
        return dateFormatter;
    }

    /**
     * compute the largest annotation extents over all the given ticks
     */
    protected void calcAnnotationExtents(List tickList) {
        // extents, fieldExtents and this.extents are the same object, so the three assignments
        // below reset all three components of the shared extents to zero.
        Extents extents = this.extents;
        Extents fieldExtents = this.extents;
        this.extents.ortho = 0;
        fieldExtents.minor = 0;
        extents.major = 0;

        // A null list leaves all extents at zero.
        if (tickList == null)
            return;

        int nTicks = tickList.size();
        Extents ext;
        for (int i = 0; i < nTicks; i++) {
            JCAnno tickObj = (JCAnno) tickList.get(i);
            // Under the VALUE method only ticks that draw labels are measured; under any other
            // method every non-null tick is measured.
            if (tickObj != null && (tickObj.getDrawLabels() || parent.annotationMethod != JCAxis.VALUE)) {
                ext = calcAnnotationExtents(tickObj);
                // Each component takes its own maximum, so the result can combine components from
                // different ticks; a null result (hidden axis) is skipped.
                if (ext != null) {
                    this.extents.minor = Math.max(this.extents.minor, ext.minor);
                    this.extents.major = Math.max(this.extents.major, ext.major);
                    this.extents.ortho = Math.max(this.extents.ortho, ext.ortho);
                }
            }
        }
    }

    /** check the extents of the annotation */
    protected Extents calcAnnotationExtents(JCAnno tickObj) {
        // Measures the label space around the axis from all of valueLabels, taking only the label
        // extent from the given tick. A hidden axis yields null, which the list form skips.
        if (!parent.visible) {
            return null;
        }

        Extents extents = new Extents();
        // When annotations are hidden or the tick is null, the label extents stay zero but the
        // title space below is still added.
        if (annotationVisible && tickObj != null) {
            // Arbitrary rotation on a cartesian axis uses the rotated-box geometry; the other
            // branch handles upright and quarter-turn labels.
            if (parent.getAnnotationRotation() == JCAxis.ROTATE_OTHER && !parent.isPolar() && !parent.isRadar()) {
                AxisHandler axisHandler = parent.getAxisHandler();
                // The rotated extent methods call toPixel, so the axis transformation must exist
                // before they run.
                if (!axisHandler.transformComputed)
                    axisHandler.calcTransformation();

                // Normalises the angle into 0..2pi for the case tables, for example -pi/4 becomes
                // 7pi/4.
                double theta = parent.getAnnotationRotationAngle(2);
                if (theta < 0) {
                    theta += 2 * Math.PI;
                }

                extents.minor = getRotatedAnnoMinorExtent(theta, tickObj.getLabelExtent());
                // The major extent takes the minor extent as input because vertical, non-reversed
                // offsets are measured from it.
                extents.major = getRotatedAnnoMajorExtent(extents.minor, theta, tickObj.getLabelExtent());
                extents.ortho = getRotatedAnnoOrthoExtent(theta, tickObj.getLabelExtent());
            } else {
                // These return Integer.MAX_VALUE when no label qualifies, so the range check below
                // skips the half-label overhang.
                int minVisibleIndex = getMinVisibleLabel();
                int maxVisibleIndex = getMaxVisibleLabel();

                if (minVisibleIndex >= 0 && minVisibleIndex < valueLabels.size() && maxVisibleIndex >= 0
                        && maxVisibleIndex < valueLabels.size()) {
                    JCValueLabel minVisibleLabel = (JCValueLabel) valueLabels.elementAt(minVisibleIndex);
                    JCValueLabel maxVisibleLabel = (JCValueLabel) valueLabels.elementAt(maxVisibleIndex);
                    minVisibleLabel.label.recalc();
                    maxVisibleLabel.label.recalc();

                    // The end labels overhang by half their size plus one pixel. On a vertical
                    // axis the largest value sets the minor end and the smallest sets the major
                    // end; on a horizontal axis it is the reverse. For example, a 40-pixel-wide
                    // minimum label on a horizontal axis gives minor = 21.
                    if (parent.i_vertical) {
                        extents.minor = (maxVisibleLabel.label.getHeight() / 2) + 1;
                        extents.major = (minVisibleLabel.label.getHeight() / 2) + 1;
                    } else {
                        extents.minor = (minVisibleLabel.label.getWidth() / 2) + 1;
                        extents.major = (maxVisibleLabel.label.getWidth() / 2) + 1;
                    }
                }

                // These indexes are valueLabels.size() and -1 when nothing is visible, which the
                // range check rejects.
                int first = firstVisibleLabel();
                int last = lastVisibleLabel();
                if (first >= 0 && first < valueLabels.size() && last >= 0 && last < valueLabels.size()) {
                    int newOrth;
                    for (int i = first; i <= last; i++) {
                        JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
                        vl.label.recalc();
                        // The across-axis thickness is the label's size across the axis plus the
                        // tick's label extent plus one. For example, a 30-pixel-wide label on a
                        // vertical axis with extent 5 gives 36.
                        newOrth = (parent.i_vertical ? vl.label.getWidth() : vl.label.getHeight());
                        newOrth += tickObj.getLabelExtent() + 1;

                        if (newOrth > extents.ortho) {
                            extents.ortho = newOrth;
                        }
                    }
                }
            }
        }

        // On a reversed axis the value ends swap screen ends, so upright labels exchange minor and
        // major; the rotated branch is not swapped.
        if (parent.reversed && parent.getAnnotationRotation() != JCAxis.ROTATE_OTHER) {
            int temp = extents.minor;
            extents.minor = extents.major;
            extents.major = temp;
        }

        // Adds room for a visible title. On a vertical axis, side titles widen the across extent,
        // while corner titles lengthen the minor or major end and make the across extent at least
        // the title width plus one. On a horizontal axis only north and south titles count.
        if (parent.title.visible) {
            if (parent.i_vertical) {
                switch (parent.title.getEffectivePlacement()) {
                case JCLegend.EAST:
                case JCLegend.WEST:
                    extents.ortho += parent.title.getWidth() + 1;
                    break;
                case JCLegend.NORTHEAST:
                case JCLegend.NORTHWEST:
                    extents.minor += parent.title.getHeight() + 1;
                    extents.ortho = Math.max(parent.title.getWidth() + 1, extents.ortho);
                    break;
                case JCLegend.SOUTHEAST:
                case JCLegend.SOUTHWEST:
                    extents.major += parent.title.getHeight() + 1;
                    extents.ortho = Math.max(parent.title.getWidth() + 1, extents.ortho);
                    break;
                }
            } else {
                switch (parent.title.getEffectivePlacement()) {
                case JCLegend.NORTH:
                case JCLegend.SOUTH:
                    extents.ortho += parent.title.getHeight() + 1;
                    break;
                }
            }
        }

        return extents;
    }

    /** calculate anchor position based on placement */
    protected void calcAnchor() {
        // AUTOMATIC placement is treated as MIN.
        realPlacement = parent.placement.value;
        if (realPlacement == JCAxis.AUTOMATIC) {
            realPlacement = JCAxis.MIN;
        }

        boolean orgNearerMax = false;
        if (parent.otherAxis != null) {
            // True when the other axis's origin is closer to its max than to its min. For example,
            // with min 0, max 10 and origin 8, 8 > 2 gives true.
            orgNearerMax = (((parent.otherAxis.origin.value - parent.otherAxis.min.value) > (parent.otherAxis.max.value - parent.otherAxis.origin.value)));
        }

        // Vertical axes put labels east when placed at MAX, or at ORIGIN with the origin nearer
        // the max, and west otherwise; a reversed other axis swaps the sides.
        if (parent.i_vertical) {
            if (realPlacement == JCAxis.MAX || (realPlacement == JCAxis.ORIGIN && orgNearerMax)) {
                anchor = JCLegend.EAST;
            } else {
                anchor = JCLegend.WEST;
            }
            if (parent.otherAxis != null && parent.otherAxis.reversed == true) {
                switch (anchor) {
                case JCLegend.EAST:
                    anchor = JCLegend.WEST;
                    break;
                case JCLegend.WEST:
                    anchor = JCLegend.EAST;
                    break;
                }
            }
        } else {
            // Horizontal axes use the same rule with north and south.
            if (realPlacement == JCAxis.MAX || (realPlacement == JCAxis.ORIGIN && orgNearerMax)) {
                anchor = JCLegend.NORTH;
            } else {
                anchor = JCLegend.SOUTH;
            }
            if (parent.otherAxis != null && parent.otherAxis.reversed == true) {
                switch (anchor) {
                case JCLegend.NORTH:
                    anchor = JCLegend.SOUTH;
                    break;
                case JCLegend.SOUTH:
                    anchor = JCLegend.NORTH;
                    break;
                }
            }
        }
    }

    /**
     * Dispatch to the proper check method according to annotationMethod
     */
    protected void checkAnnotations() {
        // Nothing is checked when annotations are hidden or no labels exist.
        if (!annotationVisible) {
            return;
        }
        if (valueLabels == null || valueLabels.size() < 1) {
            return;
        }
        // VALUE goes to checkValueAnnotations and TIME_LABELS to checkTimeAnnotations; every other
        // method, including value and point labels, goes to the greedy user-label check.
        if (parent.annotationMethod == JCAxis.VALUE) {
            checkValueAnnotations();
        } else if (parent.annotationMethod == JCAxis.TIME_LABELS) {
            checkTimeAnnotations();
        } else {
            checkUserProvidedAnnotations();
        }

    }

    /**
     * For each value label, find out where it will be positioned and pass that
     * information to the render function
     */
    protected void layout() {

        // Polar and radar axes place their labels elsewhere, so nothing is positioned here.
        if (parent.isPolarRadar()) {
            return;
        }

        JCAnno annoObj;
        int arraySize = valueLabels.size();
        for (int i = 0; i < arraySize; i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            // On a log axis a value of zero or below has no pixel position, so that label is left
            // where it was.
            if (parent.isLogarithmic() && (vl.value <= 0))
                continue;
            int offset = parent.toPixel(vl.value);
            annoObj = vl.getAnno();
            // Labels without a tick object use a 3-pixel label extent.
            int labelExtent = 3;
            if (annoObj != null)
                labelExtent = annoObj.getLabelExtent();
            layout(vl.label, offset, labelExtent);
        }
    }

    /** Convert data double value into a date. */
    protected Date dataToTime(double value, long unit) {
        // Units are milliseconds (they scale the base's millisecond time). Below a day the mapping
        // is linear: a value of 1.5 with an hour unit gives the base plus 90 minutes.
        Date base = parent.timeBase;
        if (unit < JCAxis.DAYS) {
            return new Date(base.getTime() + (long) (value * unit));
        }
        // Day and longer units are added on the calendar: the whole part goes through addToUnit,
        // with week-range units passing seven times the count.
        Date t = new Date(base.getTime());
        boolean weekly = (unit >= JCAxis.WEEKS && unit < JCAxis.MONTHS);
        long ix = (long) value;
        double f = value - ix;
        long inc = weekly ? ix * 7 : ix;
        getDateFormatter().addToUnit(t, unit, (int) inc);
        try {
            // If adding moved the date the wrong way from the base, the value cannot be
            // represented, so null is returned; callers treat null as unconvertible.
            if (value < 0 && t.after(base)) {
                return null;
            }
            if (value > 0 && t.before(base)) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Skips interpolation when the fraction is too small to change a double near 10.
        if (10 + f != 10) {
            // Interpolates linearly between the whole-unit date and the next one away from the
            // base. For example, 2.5 months gives halfway between base+2 and base+3 months. For
            // -2.5, truncation gives ix = -2 and f = -0.5; ix becomes -3 and f becomes 0.5, which
            // again gives the midpoint.
            Date t1 = new Date(base.getTime());
            if (value < 0) {
                ix--;
                f = -f;
            } else {
                ix++;
            }
            inc = weekly ? ix * 7 : ix;
            getDateFormatter().addToUnit(t1, unit, (int) inc);
            Date t0 = t;
            t = new Date(t0.getTime() + (long) (f * (t1.getTime() - t0.getTime())));
        }
        return t;
    }

    /** Convert data time to double value. */
    protected double timeToData(Date value, long unit) {

        // Inverse of dataToTime: turns a Date into a data value in the given unit; null maps to 0.
        double d_unit = (double) unit;

        //
        // Sometimes we can get a null value.
        //
        if (value == null) {
            return (double) 0;
        }

        // Dates outside the formatter's supported range clamp to the value of the nearest limit.
        long base = parent.timeBase.getTime();
        Date minT = JCChartDateFormat.getMinTime();
        Date maxT = JCChartDateFormat.getMaxTime();
        if (value.before(minT)) {
            return ((minT.getTime() - base) / d_unit);
        }
        if (value.after(maxT)) {
            return ((maxT.getTime() - base) / d_unit);
        }

        /**
         * Start from an approximation and refine it with a binary search.
         */
        double approx, mid, lo, hi;
        // Starts from the linear estimate, which is exact for units below a day because dataToTime
        // is linear there.
        approx = mid = ((value.getTime() - base) / d_unit);
        if (unit < JCAxis.DAYS) {
            return mid;
        }

        // Calendar units are not uniform in length, so a ±2-unit bracket is tried and widened to
        // the whole supported range if it does not enclose the date.
        lo = mid - 2;
        hi = mid + 2;

        Date t0 = dataToTime(lo, unit);
        Date t1 = dataToTime(hi, unit);
        if (t0 == null || t0.after(value)) {
            lo = ((minT.getTime() - base) / d_unit);
            t0 = dataToTime(lo, unit);
        }
        if (t1 == null || t1.before(value)) {
            hi = ((maxT.getTime() - base) / d_unit);
            t1 = dataToTime(hi, unit);
        }

        // Bisects down to a width of 1e-6 units; an exact hit returns at once, and a midpoint that
        // cannot be converted falls back to the linear estimate.
        while ((hi - lo) > .000001) {
            mid = (lo + hi) / 2;
            Date t = dataToTime(mid, unit);
            if (t == null) {
                return approx;
            }
            // A null bound means that end could not be converted, so the search moves that end to
            // the midpoint whatever the comparison says.
            if (t.before(value) || t0 == null) {
                lo = mid;
                t0 = t;
            } else if (t.after(value) || t1 == null) {
                hi = mid;
                t1 = t;
            } else {
                return mid;
            }
        }
        return mid;

    }

    /**
     * Check for overlaps in the list of valueAnnoations and implement some resolution if it is
     * required
     */
    protected void checkValueAnnotations() {
        // Value annotations only get the rotated/pixel-density check.
        checkRotatedValueLabels();
    }

    /** check and adjust time stamps. */
    private void checkTimeAnnotations() {

        // Hides time labels so that the kept ones are spaced at least one label size plus two gaps
        // apart, and hides upright labels whose centre lies off the axis.
        double range = parent.max.value - parent.min.value;

        int nlabels = valueLabels.size();
        
        // Resets visibility to the in-range, drawable labels first, so hiding from an earlier pass
        // does not carry over.
        makeAllInRangeLabelsVisible();
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();

        Dimension ext = new Dimension(0, 0);
        // ext receives the pixel size of the longest label text.
        timeLabelExtents(ext);

        // The GAP-tick spacing in pixels
        int labelSpace = 0;
        int span = parent.i_vertical ? parent.getHeight() : parent.getWidth(); 
    
        if (nlabels >= 2) {
            JCValueLabel vl1;
            JCValueLabel vl2;

            // Pixel spacing comes only from the first adjacent pair where both labels are drawn:
            // span × |Δvalue| / range. For example, 600 pixels, a 30-day range and 1-day steps
            // give 20.
            for (int i = 0; i < (valueLabels.size() - 1); i++) {
                vl1 = (JCValueLabel) valueLabels.elementAt(i);
                vl2 = (JCValueLabel) valueLabels.elementAt(i + 1);
                
                // if either if not to be drawn, skip to next iter
                if (!vl1.drawLabel || !vl2.drawLabel) {
                    continue;
                }
                
                double value1 = vl1.value;
                double value2 = vl2.value;
                // With weekends skipped, both values are moved to their weekend-free,
                // daylight-saving-corrected positions so the spacing matches the plotted pixels.
                if (parent.skipWeekends()) {
                    double axisMin = parent.min.value;
                    long unit = parent.timeUnit;
                    AxisHandler axisHandler = parent.getAxisHandler();
                    double DSTcorrection = axisHandler.getDaylightSavingsTimeCorrection(axisMin, value1, unit, true);
                    value1 = axisHandler.adjustValueForSkippedWeekends(axisMin, value1, true);
                    value1 += DSTcorrection;
                    DSTcorrection = axisHandler.getDaylightSavingsTimeCorrection(axisMin, value2, unit, true);
                    value2 = axisHandler.adjustValueForSkippedWeekends(axisMin, value2, true);
                    value2 += DSTcorrection;
                }
                
                double adjValue = (span * (Math.abs(value2 - value1) / range));
                labelSpace = (int) JCChartUtil.precCorrect(0, adjValue);
                break;
            }
            labelSpace = Math.max(labelSpace, 1);  // don't divide by zero!
        } else {
            // the max and min have to have labels so if
            // there are less than 2 then there have not been created yet
            labelSpace = 1;
        }

        // The amount of space the full ANNO takes up in pixels
        int sz = (parent.i_vertical ? ext.height : ext.width);
        // For example, a 50-pixel label with gap 2 over 20-pixel spacing gives (50+4)/20 = 2, so
        // skip is set and nskip becomes 3: every third label from the first is kept. A result of 0
        // means labels fit and nothing is skipped.
        int nskip = (sz + (parent.gap * 2)) / labelSpace;

        boolean skip = (nskip >= 1);
        nskip++;

        // first equals valueLabels.size() when nothing is visible, so there is nothing to thin.
        if (first < 0) {
            return;
        }

        JCValueLabel vl;
        for (int i = first; i <= last; i++) {
            vl = (JCValueLabel) valueLabels.elementAt(i);
            // Only upright or quarter-turn labels get the off-axis check; labels hidden by it
            // still count in the modulo, so the skip pattern stays anchored to first.
            if (parent.annotationRotation != JCAxis.ROTATE_OTHER) {
                ChartText ct = vl.getChartText();
                ct.visible = checkLocation(vl);
                if (!ct.visible) {
                    continue;
                }
            }
            if (skip) {
                vl.getChartText().visible = ((i - first) % nskip == 0);
            }
        }
    }

    /**
     * True when the label's centre lies within the axis span along its direction, bounds included;
     * null counts as off the axis.
     */
    private boolean checkLocation(JCValueLabel vl) {
        if (vl == null) {
            return false;
        }
        ChartText ct = vl.getChartText();

        if (parent.i_vertical) {
            int middle = ct.getTop() + ct.getHeight() / 2;
            return (middle >= parent.getTop() && middle <= parent.getTop() + parent.getHeight());
        } else {
            int middle = ct.getLeft() + ct.getWidth() / 2;
            return (middle >= parent.getLeft() && middle <= parent.getLeft() + parent.getWidth());
        }
    }

    /** drop unskippable labels. */
    private void dropLabels(int nSkip) {
        // Keeps the first visible label and every (nSkip+1)-th after it, hiding the rest. The
        // inner loop advances i itself, and the outer i++ then steps over one kept label. For
        // example, nSkip 1 hides first+1 and first+3 and keeps first+2; nSkip 2 keeps first+3 and
        // first+6.
        if (valueLabels == null || valueLabels.size() < 1)
            return;

        int firstLabel = firstVisibleLabel();
        int lastLabel = lastVisibleLabel();

        for (int i = firstLabel + 1; i <= lastLabel; i++) {
            for (int j = 0; j < nSkip && i <= lastLabel; i++, j++) {
                JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
                ChartText ct = vl.getChartText();
                ct.visible = false;
            }
        }
    }

    /** Does any visible label still overlap the next visible label? */
    private boolean labelsOverlap() {

        // Compares each visible label only with the next visible one, because of the break after
        // the first visible k, using gap-padded rectangles; returns true at the first pair that
        // touches.
        int firstLabel = firstVisibleLabel();
        int lastLabel = lastVisibleLabel();

        for (int j = firstLabel; j <= lastLabel; j++) {
            JCValueLabel vl1 = (JCValueLabel) valueLabels.elementAt(j);
            ChartText ct1 = vl1.getChartText();
            if (ct1.visible) {
                for (int k = j + 1; k <= lastLabel; k++) {
                    JCValueLabel vl2 = (JCValueLabel) valueLabels.elementAt(k);
                    ChartText ct2 = vl2.getChartText();
                    if (ct2.visible) {
                        Rectangle rect1 = getTextBoundingRectangle(ct1);
                        Rectangle rect2 = getTextBoundingRectangle(ct2);
                        if (rect1.touches(rect2)) {
                            return true;
                        }
                        break;
                    }
                }
            }
        }

        return false;
    }

    protected void makeAllInRangeLabelsVisible() {
        // A label is visible only when it is drawn and within [min, max]; a label past max is also
        // allowed when it is the weekday after a weekend axis maximum.
        for (int i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText ct = vl.getChartText();
            boolean includeThisLabel = isLastTimeLabel(vl.value);
            ct.visible = (vl.value >= parent.min.value && (vl.value <= parent.max.value || includeThisLabel) && vl.drawLabel);
        }
    }

    /** check if this is the last time label - to be generalized for numeric axis. */
    protected boolean isLastTimeLabel(double value) {
        // Only applies when weekends are skipped and the axis maximum falls on a weekend;
        // otherwise false.
        boolean isThis = false;
        if (parent.skipWeekends() && parent.isWeekend(parent.max.value)) {
            isThis = isNextWeekday(value, parent.max.value);
        }
        return isThis;
    }

    /** check if this is the nextWeekday. */
    protected boolean isNextWeekday(double value, double axisMax) {
        // Moves the axis maximum forward one day at a time off the weekend, sets it to the start
        // of that day, and compares it exactly with the label's date.
        long unit = parent.timeUnit;
        Date date = dataToTime(value, unit);

        ICalendar cal = parent.getAxisHandler().gCalendar;
        Date max = dataToTime(axisMax, unit);
        cal.setTime(max);
        if (cal.isWeekend()) {
            while (cal.isWeekend()) {
                cal.add(5, 1); // one day forward
            }
            JCChartUtil.setToStartOfDay(cal);
        }
        return (cal.getTime().equals(date));
    }

    /**
     * Checks value labels, which may be rotated: either drops overlapping labels or, if there are
     * more labels than pixels, rebuilds one label per pixel.
     */
    private void checkRotatedValueLabels() {
        // Returns without change for hidden annotations, an empty list, or polar and radar axes.
        if (!annotationVisible) {
            return;
        }
        if (valueLabels == null || valueLabels.size() < 1) {
            return;
        }
        if (parent.isPolarRadar()) {
            return;
        }
        if (dropOverlappingLabels) {
            makeAllInRangeLabelsVisible();
            int nSkip = 0;
            // Each round restores in-range visibility, then drops with one more skip (every 2nd,
            // then every 3rd, and so on) until no neighbouring visible labels touch. The first
            // round skips the restore because the labels were just made visible.
            while (labelsOverlap()) {
                if (nSkip > 0) {
                    makeAllInRangeLabelsVisible();
                }
                nSkip++;
                dropLabels(nSkip);
            }
            return;
        }
        // Counts the pixels between the axis min and max to detect more labels than pixels.
        int minPix = parent.toPixel(parent.min.value);
        int maxPix = parent.toPixel(parent.max.value);
        int npixels = JCChartUtil.abs(maxPix - minPix);
        int nlabels = valueLabels.size();

        // check for weird case of more valueLabels than pixels

        if (nlabels > npixels) {
            // we should have one label per pixel
            nlabels = npixels;
            // Replaces the labels with one per pixel, each valued at its pixel's data value
            // corrected to the axis precision, then lays them out again. For example, 100 labels
            // over 40 pixels become 40.
            valueLabels = new Vector();
            JCValueLabel vl;
            int prec = parent.getPrecision();
            for (int i = 0; i < nlabels; i++) {
                double val = parent.toData(minPix + i);
                val = JCChartUtil.precCorrect(prec, val);
                vl = new JCValueLabel(parent, val, prec);
                valueLabels.addElement(vl);
            }
            layout();
        }
    }

    protected boolean skipToNext(JCValueLabel vl) {
        // Hides a label below the axis minimum and tells the caller to skip it.
        boolean retVal = false;

        // maybe this condition should count for some hysteresis
        if (vl.value < parent.min.value) {
            ChartText cl = vl.getChartText();
            cl.visible = false;
            retVal = true;
        }

        return retVal;
    }

    protected boolean jumpToNext(JCValueLabel vl) {
        // Hides a label above the axis maximum and tells the caller to skip it.
        boolean retVal = false;

        // maybe this should count for hysteresis
        if (vl.value > parent.max.value) {
            ChartText cl = vl.getChartText();
            cl.visible = false;
            retVal = true;
        }

        return retVal;
    }

    /**
     * Bounding rectangle of the text including the gap, with a minimum of 1 pixel size
     */
    protected Rectangle getTextBoundingRectangle(ChartText ct) {
        // Pads the text box by the axis gap, with a minimum of 1 pixel on each side, so even empty
        // text has an area for touches.
        int rectWidth = ct.getWidth() + parent.gap;
        if (rectWidth < 1) {
            rectWidth = 1;
        }
        int rectHeight = ct.getHeight() + parent.gap;
        if (rectHeight < 1) {
            rectHeight = 1;
        }
        return new Rectangle(ct.getLeft(), ct.getTop(), rectWidth, rectHeight);
    }

    protected void checkUserProvidedLabels() {
        // Greedy thinning: the first drawable label at or above min is shown, and each later one
        // is shown only if its padded box does not touch the last shown box.
        if (!annotationVisible) {
            return;
        }
        if (valueLabels == null || valueLabels.size() < 1) {
            return;
        }

        Rectangle c;
        Rectangle last = null;

        int i;

        // This loop leaves i at the first shown label, so the second loop continues after it.
        for (i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            if (skipToNext(vl)) {
                continue;
            }
            if (!vl.drawLabel) {
                continue;
            }
            ChartText cl = vl.getChartText();
            cl.visible = true;
            last = getTextBoundingRectangle(cl);
            break;
        }

        // When no label qualifies, the later labels keep their visibility unchanged.
        if (last == null) {
            return;
        }

        for (i = i + 1; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            if (jumpToNext(vl)) {
                continue;
            }
            if (!vl.drawLabel) {
                continue;
            }
            ChartText cl = vl.getChartText();
            c = getTextBoundingRectangle(cl);
            if (last.touches(c)) {
                cl.visible = false;
                // Optionally hides the tick of a label hidden for overlap as well.
                if (parent.dropTicksForHiddenLabels) {
                    vl.drawTick = false;
                }
            } else {
                cl.visible = true;
                last = c;
            }
        }
    }

    /**
     * This automatically calls checkUserProvidedLabels
     */
    protected void checkUserProvidedAnnotations() {
        // Nothing runs when annotations are hidden.
        if (!annotationVisible) {
            return;
        }
        checkUserProvidedLabels();
    }

    // Class representation of x-y projection lengths:
    protected XYProjection getXYProjection(int width, int height, double theta) {
        // Projects the rotated label edges onto the axes: x1 and y1 from the height, x2 and y2
        // from the width, so the rotated box is (x1+x2) by (y1+y2). For example, a 40×10 label at
        // pi/6 gives x1 = 5, y1 ≈ 8.66, x2 ≈ 34.64 and y2 = 20.
        XYProjection projection = new XYProjection();
        projection.x1 = Math.abs(height * Math.sin(theta));
        projection.y1 = Math.abs(height * Math.cos(theta));
        projection.x2 = Math.abs(width * Math.cos(theta));
        projection.y2 = Math.abs(width * Math.sin(theta));
        return projection;
    }

    // Xy project lengths for a Text
    private XYProjection getXYProjection(ChartText cl, double theta) {
        // Same projection using the label's current width and height values.
        return getXYProjection(cl.width.value, cl.height.value, theta);
    }

    // Cases for Vertical Axes:
    private static final double vertAxisAnnoRotationLimit[] = {
            Math.PI / 2 - angleCenteredLabel, Math.PI / 2, Math.PI / 2 + angleCenteredLabel, Math.PI,
            3 / 2.0 * Math.PI - angleCenteredLabel, 3 / 2.0 * Math.PI, 3 / 2.0 * Math.PI + angleCenteredLabel,
            2 * Math.PI };

    // Cases for Horizontal axes
    private static final double horizAxisAnnoRotationLimit[] = {
            angleCenteredLabel, Math.PI / 2, Math.PI - angleCenteredLabel, Math.PI, Math.PI + angleCenteredLabel,
            3 / 2.0 * Math.PI, 2 * Math.PI - angleCenteredLabel, 2 * Math.PI };

    // Determine which rotation case we are using:
    private int getAnnoRotationCase(boolean fVertical, double theta) {
        // Returns the 1-based index of the first limit at or above theta. For example, pi/4 on a
        // horizontal axis passes pi/18 and stops at pi/2, giving 2. An angle above 2pi gives 9,
        // which every caller's default branch rejects with an exception.
        double[] angleArray = fVertical ? vertAxisAnnoRotationLimit : horizAxisAnnoRotationLimit;
        int i;
        for (i = 0; i < angleArray.length; i++) {
            if (theta <= angleArray[i]) {
                break;
            }
        }
        i++;
        return i;
    }

    // Translation Class representation:
    // A translation is composed of the label translation with respect to it's
    // center,
    // and the translation of label to its rotated form.
    private class Translation {
        /**
         * Pixel offset from the tick point on the axis line to the label's location.
         */
        int dx = 0;
        int dy = 0;
    }

    // Get the translation of a text based on the rotation angle theta and it's
    // case
    private Translation getTranslation(XYProjection xyP, double theta, int labelExtent) {

        // keep the angle between 0 and 2*PI
        if (theta < 0) {
            theta += 2 * Math.PI;
        }

        // Chooses the offset by sector and anchor from the projected sizes, the label extent and
        // 1–2-pixel margins. WEST always gives a negative dx and NORTH always gives a negative dy,
        // which puts the label on that side of the line.
        Translation trans = new Translation();
        if (parent.i_vertical) {
            switch (getAnnoRotationCase(true, theta)) {
            case 1:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(labelExtent + xyP.x2);
                    trans.dy = (int) Math.round(-xyP.y1 / 2 - xyP.y2 - 1);
                } else {
                    trans.dx = (int) Math.round(xyP.x1 + labelExtent + 1);
                    trans.dy = (int) Math.round(-xyP.y1 / 2) - 1;
                }
                break;
            case 2:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(labelExtent + xyP.x2);
                    trans.dy = 1 - (int) Math.round((xyP.y1 + xyP.y2) / 2 - xyP.y1);
                } else {
                    trans.dx = (int) Math.round(xyP.x1 + xyP.x2 + labelExtent + 1);
                    trans.dy = 1 - (int) Math.round((xyP.y1 + xyP.y2) / 2 - xyP.y1);
                }
                break;
            case 3:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -Math.round(labelExtent);
                    trans.dy = 1 - (int) Math.round((xyP.y1 + xyP.y2) / 2);
                } else {
                    trans.dx = (int) Math.round(xyP.x1 + xyP.x2 + labelExtent + 1);
                    trans.dy = (int) Math.round((xyP.y1 - xyP.y2) / 2);
                }
                break;
            case 4:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -Math.round(labelExtent + 1);
                    trans.dy = (int) Math.round(xyP.y1 / 2);
                } else {
                    trans.dx = (int) Math.round(xyP.x1 + xyP.x2 + labelExtent);
                    trans.dy = (int) Math.round((1 - xyP.y2 + xyP.y1 / 2));
                }
                break;
            case 5:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(xyP.x1 + labelExtent + 1);
                    trans.dy = (int) Math.round(xyP.y1 / 2) + 1;
                } else {
                    trans.dx = (int) Math.round(xyP.x2 + labelExtent + 1);
                    trans.dy = (int) Math.round(xyP.y2 + xyP.y1 / 2) + 1;
                }
                break;
            case 6:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(xyP.x1 + labelExtent + 1);
                    trans.dy = (int) Math.round((xyP.y1 + xyP.y2) / 2 - xyP.y1);
                } else {
                    trans.dx = Math.round(labelExtent + 1);
                    trans.dy = (int) Math.round((xyP.y1 + xyP.y2) / 2 - xyP.y1) + 1;
                }
                break;
            case 7:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(labelExtent + xyP.x1 + xyP.x2);
                    trans.dy = (int) Math.round((xyP.y1 + xyP.y2) / 2);
                } else {
                    trans.dx = Math.round(labelExtent);
                    trans.dy = (int) Math.round((xyP.y2 + xyP.y1) / 2);
                }
                break;
            case 8:
                if (anchor == JCLegend.WEST) {
                    trans.dx = -(int) Math.round(labelExtent + xyP.x1 + xyP.x2);
                    trans.dy = (int) Math.round(xyP.y2 - xyP.y1 / 2 - 1);
                } else {
                    trans.dx = Math.round(labelExtent + 1);
                    trans.dy = -(int) Math.round(xyP.y1 / 2 + 1);
                }
                break;
            default:
                throw new RuntimeException("Invalid rotation case for vertical axis");
            }
        } else {
            switch (getAnnoRotationCase(false, theta)) {
            case 1:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = 1 - (int) Math.round((xyP.x1 + xyP.x2) / 2);
                    trans.dy = -(int) Math.round(xyP.y1 + xyP.y2 + labelExtent + 2);
                } else {
                    trans.dx = 1 - (int) Math.round((xyP.x1 + xyP.x2) / 2);
                    trans.dy = Math.round(labelExtent + 1);
                }
                break;
            case 2:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = 1 - (int) Math.round((xyP.x2 - xyP.x1 / 2));
                    trans.dy = -(int) Math.round(xyP.y1 + xyP.y2 + labelExtent + 2);
                } else {
                    trans.dx = (int) Math.round((xyP.x1 / 2 + 1));
                    trans.dy = Math.round(labelExtent + 1);
                }
                break;
            case 3:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = (int) Math.round(xyP.x2 + xyP.x1 / 2);
                    trans.dy = -(int) Math.round(xyP.y2 + labelExtent + 1);
                } else {
                    trans.dx = (int) Math.round(xyP.x1 / 2);
                    trans.dy = (int) Math.round(xyP.y1 + labelExtent + 2);
                }
                break;
            case 4:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = (int) Math.round((xyP.x1 + xyP.x2) / 2 - xyP.x1);
                    trans.dy = -(int) Math.round(xyP.y2 + labelExtent + 1);
                } else {
                    trans.dx = (int) Math.round((xyP.x1 + xyP.x2) / 2 - xyP.x1);
                    trans.dy = (int) Math.round(xyP.y1 + labelExtent + 2);
                }
                break;
            case 5:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = (int) Math.round((xyP.x2 - xyP.x1) / 2);
                    trans.dy = -Math.round(labelExtent + 1);
                } else {
                    trans.dx = (int) Math.round((xyP.x2 - xyP.x1) / 2);
                    trans.dy = (int) Math.round(xyP.y1 + xyP.y2 + labelExtent + 2);
                }
                break;
            case 6:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = -(int) Math.round(xyP.x1 / 2 + 1);
                    trans.dy = -Math.round(labelExtent + 1);
                } else {
                    trans.dx = (int) Math.round(-xyP.x1 / 2 + xyP.x2) - 1;
                    trans.dy = (int) Math.round(xyP.y1 + xyP.y2 + labelExtent + 1);
                }
                break;
            case 7:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = -(int) Math.round(xyP.x1 / 2 + 1);
                    trans.dy = -(int) Math.round(xyP.y1 + labelExtent + 2);
                } else {
                    trans.dx = -(int) Math.round(xyP.x2 + xyP.x1 / 2);
                    trans.dy = (int) Math.round(xyP.y2 + labelExtent);
                }
                break;
            case 8:
                if (anchor == JCLegend.NORTH) {
                    trans.dx = -(int) Math.round((xyP.x1 + xyP.x2) / 2);
                    trans.dy = -(int) Math.round(xyP.y1 + labelExtent + 2);
                } else {
                    trans.dx = -(int) Math.round((xyP.x1 + xyP.x2) / 2);
                    trans.dy = (int) Math.round(xyP.y2 + labelExtent);
                }
                break;
            default:
                throw new RuntimeException("Invalid rotation case for horizontal axis");
            }
        }
        return trans;
    }

    // Determine the rotated annotation extent beyond the minor end of the axis.
    private int getRotatedAnnoMinorExtent(double theta, int labelExtent) {
        // Largest distance by which a visible, in-range rotated label reaches past the minor end,
        // with a floor of 0. Labels whose tick offset from the axis start is negative are skipped,
        // and each sector adds the projection lying on the minor side.
        int maxExtent = 0;
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();
        int offset;

        for (int i = first; i <= last; i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText cl = vl.getChartText();
            cl.recalc();
            double value = vl.getValue();
            if (!cl.isVisible() || value < parent.getMin() || value > parent.getMax()) {
                continue;
            }

            XYProjection xyP = getXYProjection(cl.width.value, cl.height.value, theta);
            Translation trans = getTranslation(xyP, theta, labelExtent);
            int extent;

            if (parent.i_vertical) {
                // Vertical axes measure the offset as toPixel plus pixelStart; horizontal axes
                // measure it as toPixel minus pixelStart.
                offset = (parent.toPixel(value) + parent.pixelStart());
                if (offset < 0) {
                    continue;
                }
                switch (getAnnoRotationCase(true, theta)) {
                case 1:
                case 2:
                    extent = Math.round(-trans.dy) - offset;
                    break;
                case 3:
                case 4:
                    extent = (int) Math.round(-trans.dy + xyP.y1) - offset;
                    break;
                case 5:
                case 6:
                    extent = (int) Math.round(-trans.dy + xyP.y1 + xyP.y2) - offset;
                    break;
                case 7:
                case 8:
                    extent = (int) Math.round(-trans.dy + xyP.y2) - offset;
                    break;
                default:
                    throw new RuntimeException("Invalid annotation rotation case for vertical axis");
                }
            } else { // !i_vertical (horizontal axis)
                offset = parent.toPixel(value) - parent.pixelStart();
                if (offset < 0) {
                    continue;
                }
                switch (getAnnoRotationCase(false, theta)) {
                case 1:
                case 2:
                    extent = (int) Math.round(-trans.dx + xyP.x1) - offset;
                    break;
                case 3:
                case 4:
                    extent = (int) Math.round(-trans.dx + xyP.x1 + xyP.x2) - offset;
                    break;
                case 5:
                case 6:
                    extent = (int) Math.round(-trans.dx + xyP.x2) - offset;
                    break;
                case 7:
                case 8:
                    extent = Math.round(-trans.dx) - offset;
                    break;
                default:
                    throw new RuntimeException("Invalid annotation rotation case for horizontal axis");
                }
            }
            maxExtent = Math.max(extent, maxExtent);
        }
        return maxExtent;
    }

    // Determine the rotated annotation extent beyond the major end of the axis.
    private int getRotatedAnnoMajorExtent(int minorExtent, double theta, int labelExtent) {
        // Largest distance by which a visible, in-range rotated label reaches past the major end,
        // with a floor of 0. Vertical offsets count back from the major end; horizontal ones
        // compare the label's far edge with pixelLength.
        int maxExtent = 0;
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();
        int offset;

        for (int i = first; i <= last; i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText cl = vl.getChartText();
            cl.recalc();
            double value = vl.getValue();
            if (!cl.isVisible() || value < parent.getMin() || value > parent.getMax()) {
                continue;
            }

            XYProjection xyP = getXYProjection(cl.width.value, cl.height.value, theta);
            Translation trans = getTranslation(xyP, theta, labelExtent);
            int extent;

            if (parent.i_vertical) {
                // offset from major end of axis
                if (parent.reversed) {
                    // On a reversed vertical axis the major end is found from pixelStart;
                    // otherwise it is found from the minor extent passed in.
                    offset = (-parent.pixelStart() + parent.pixelLength() - parent.toPixel(value));
                } else {
                    offset = (minorExtent + parent.pixelLength() - parent.toPixel(value));
                }

                if (offset < 0) {
                    continue;
                }
                switch (getAnnoRotationCase(true, theta)) {
                case 1:
                case 2:
                    extent = (int) Math.round(trans.dy + xyP.y1 + xyP.y2) - offset;
                    break;
                case 3:
                case 4:
                    extent = (int) Math.round(trans.dy + xyP.y2) - offset;
                    break;
                case 5:
                case 6:
                    extent = Math.round(trans.dy) - offset;
                    break;
                case 7:
                case 8:
                    extent = (int) Math.round(trans.dy + xyP.y1) - offset;
                    break;
                default:
                    throw new RuntimeException("Invalid annotation rotation case for horizontal axis");
                }
            } else { // !parent.i_vertical (horizontal axis)
                offset = parent.toPixel(vl.getValue()) - parent.pixelStart();
                if (offset < 0) {
                    continue;
                }
                switch (getAnnoRotationCase(false, theta)) {
                case 1:
                case 2:
                    extent = (int) Math.round(offset + trans.dx + xyP.x2) - parent.pixelLength();
                    break;
                case 3:
                case 4:
                    extent = Math.round(offset + trans.dx) - parent.pixelLength();
                    break;
                case 5:
                case 6:
                    extent = (int) Math.round(offset + trans.dx + xyP.x1) - parent.pixelLength();
                    break;
                case 7:
                case 8:
                    extent = (int) Math.round(offset + trans.dx + xyP.x1 + xyP.x2) - parent.pixelLength();
                    break;
                default:
                    throw new RuntimeException("Invalid annotation rotation case for vertical axis");
                }

            }
            maxExtent = Math.max(extent, maxExtent);
        }
        return maxExtent;
    }

    // Determine the rotated annotation extent orthogonal to the axis.
    protected int getRotatedAnnoOrthoExtent(double theta, int labelExtent) {
        // Across-axis room per label: label extent + 1 + the rotated box size across the axis. For
        // example, a 40×10 label at pi/6 on a horizontal axis with extent 5 gives
        // round(5+1+8.66+20) = 35.
        int maxExtent = 0;
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();

        for (int i = first; i <= last; i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText cl = vl.getChartText();
            cl.recalc();
            double value = vl.getValue();
            if (!cl.isVisible() || value < parent.getMin() || value > parent.getMax()) {
                continue;
            }

            XYProjection xyP = getXYProjection(cl.width.value, cl.height.value, theta);
            int extent;
            if (parent.i_vertical) {
                extent = (int) Math.round(labelExtent + 1 + xyP.x1 + xyP.x2);
            } else {
                extent = (int) Math.round(labelExtent + 1 + xyP.y1 + xyP.y2);
            }
            maxExtent = Math.max(extent, maxExtent);
        }
        return maxExtent;
    }

    /**
     * Determines the maximum bounding box dimensions required by the visible rotated annotations.
     * 
     * @return The maximum width and height.
     */
    protected Dimension getMaxRotatedAnnoDimensions() {
        // Along the axis it uses the rotated spacing; across the axis it uses the full projected
        // box, taking maxima over visible, in-range labels.
        int maxWidth = 0;
        int maxHeight = 0;

        double theta = parent.getAnnotationRotationAngle(2);
        if (theta < 0) {
            theta += 2 * Math.PI;
        }
        int first = firstVisibleLabel();
        int last = lastVisibleLabel();

        for (int i = first; i <= last; i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText cl = vl.getChartText();
            cl.recalc();
            double value = vl.getValue();
            if (!cl.isVisible() || value < parent.getMin() || value > parent.getMax()) {
                continue;
            }

            XYProjection xyP = getXYProjection(cl.width.value, cl.height.value, theta);
            int width = (parent.i_vertical) ? (int) Math.round(xyP.x1 + xyP.x2) : calcRotatedAnnoSpacing(
                    cl.width.value, cl.height.value, theta);

            int height = (parent.i_vertical) ? calcRotatedAnnoSpacing(cl.width.value, cl.height.value, theta)
                    : (int) Math.round(xyP.y1 + xyP.y2);

            maxWidth = Math.max(width, maxWidth);
            maxHeight = Math.max(height, maxHeight);
        }

        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Pitch between labels along a vertical axis: the height projection plus the width projection
     * divided by the tangent of the angle.
     */
    private int calcVertRotatedAnnoSpacing(XYProjection xyP, double angle) {
        int spacing;
        try {
            spacing = (int) Math.round(xyP.y1 + (xyP.x1 / Math.tan(angle)));
        } catch (ArithmeticException e) {
            spacing = (int) Math.round(xyP.y1);
        }
        return spacing;
    }

    /**
     * Horizontal counterpart: x1 plus y1 divided by the tangent of the angle.
     */
    private int calcHorizRotatedAnnoSpacing(XYProjection xyP, double angle) {
        int spacing;
        try {
            spacing = (int) Math.round(xyP.x1 + (xyP.y1 / Math.tan(angle)));
        } catch (ArithmeticException e) {
            spacing = (int) Math.round(xyP.x1);
        }
        return spacing;
    }

    /**
     * Along-axis pixel pitch that labels of this size need at theta, capped at the full projected
     * length. Sectors next to the quarter turns use the full length. For example, a 40×10 label at
     * pi/4 on a horizontal axis is case 2: 7.07 + 7.07/1 ≈ 14, below the cap of 35.
     */
    protected int calcRotatedAnnoSpacing(int width, int height, double theta) {
        if (theta < 0) {
            theta += 2 * Math.PI;
        }
        XYProjection xyP = getXYProjection(width, height, theta);
        int spacing;
        int maxSpacing = (parent.i_vertical) ? (int) Math.round(xyP.y1 + xyP.y2) : (int) Math.round(xyP.x1 + xyP.x2);

        if (parent.i_vertical) {
            switch (getAnnoRotationCase(true, theta)) {
            case 1:
                spacing = calcVertRotatedAnnoSpacing(xyP, Math.PI / 2 - theta);
                break;
            case 2:
            case 3:
                spacing = maxSpacing;
                break;
            case 4:
                spacing = calcVertRotatedAnnoSpacing(xyP, theta - Math.PI / 2);
                break;
            case 5:
                spacing = calcVertRotatedAnnoSpacing(xyP, 3 / 2.0 * Math.PI - theta);
                break;
            case 6:
            case 7:
                spacing = maxSpacing;
                break;
            case 8:
                spacing = calcVertRotatedAnnoSpacing(xyP, theta - 3 / 2.0 * Math.PI);
                break;
            default:
                throw new RuntimeException("Invalid rotational case for vertical axis");
            }
        } else {
            switch (getAnnoRotationCase(false, theta)) {
            case 1:
                spacing = maxSpacing;
                break;
            case 2:
                spacing = calcHorizRotatedAnnoSpacing(xyP, theta);
                break;
            case 3:
                spacing = calcHorizRotatedAnnoSpacing(xyP, Math.PI - theta);
                break;
            case 4:
            case 5:
                spacing = maxSpacing;
                break;
            case 6:
                spacing = calcHorizRotatedAnnoSpacing(xyP, theta - Math.PI);
                break;
            case 7:
                spacing = calcHorizRotatedAnnoSpacing(xyP, 2 * Math.PI - theta);
                break;
            case 8:
                spacing = maxSpacing;
                break;
            default:
                throw new RuntimeException("Invalid rotational case for horizontal axis");
            }
        }

        if (spacing > maxSpacing) {
            spacing = maxSpacing;
        }
        return spacing;
    }

    /**
     * Rotated labels sit at the axis line plus the translation. Upright vertical labels are
     * centred on the tick: EAST starts at the left edge plus extent + 1, and WEST is
     * right-aligned. Horizontal NORTH labels are bottom-aligned and all others go below. A
     * vertical axis whose anchor is neither EAST nor WEST leaves the position unchanged.
     */
    private void layout(ChartText cl, int offset, int labelExtent) {
        cl.recalc();
        if (parent.getAnnotationRotation() == JCAxis.ROTATE_OTHER) {
            double theta = parent.getAnnotationRotationAngle(2);
            XYProjection xyP = getXYProjection(cl, theta);
            Translation trans = getTranslation(xyP, theta, labelExtent);
            if (parent.i_vertical) {
                cl.setLocation(parent.linePosition() + trans.dx, offset + trans.dy);
            } else {
                cl.setLocation(offset + trans.dx, parent.linePosition() + trans.dy);
            }
            return;
        }

        if (parent.i_vertical) {
            switch (anchor) {
            case JCLegend.EAST:
                cl.setLocation(parent.getLeft() + labelExtent + 1, offset - cl.getHeight() / 2);
                break;
            case JCLegend.WEST:
                cl.setLocation(parent.getLeft() + parent.getWidth() - cl.getWidth() - labelExtent - 1, offset
                        - cl.getHeight() / 2);
                break;
            }
        } else {
            switch (anchor) {
            case JCLegend.NORTH:
                cl.setLocation(offset - cl.getWidth() / 2, parent.getTop() + parent.getHeight()
                        - cl.getHeight() - labelExtent - 1);
                break;
            default:
                cl.setLocation(offset - cl.getWidth() / 2, parent.getTop() + labelExtent + 1);
                break;
            }
        }

    }

    /** check all visible labels and draw them */
    protected void draw(Graphics gc) {
        // Draws from the first to the last visible label, but only those with drawLabel set. The
        // mapper gets each label's data index just before it is drawn. An exception is printed and
        // the remaining labels are still drawn.
        if (!annotationVisible) {
            return;
        }

        int first = firstVisibleLabel();
        int last = lastVisibleLabel();

        if (first >= 0 && first <= valueLabels.size() && last >= 0 && last < valueLabels.size()) {
            for (int i = first; i <= last; i++) {
                try {
                    JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
                    if (vl != null && vl.drawLabel) {
                        Mapper mapper = parent.getMapper();
                        if (mapper != null)
                            mapper.setDataIndex(vl.getDataIndex());

                        vl.label.draw(gc);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        }
    }

    /** make value annotations given the data. */
    protected void makeValueAnnotations(ChartDataView dv) {
        // Starts from an empty list, which the axis's makeTickLabels fills.
        valueLabels = new Vector();
        /**
         * Ticks are also used as annotations for value annotation, so the parent's
         * makeTickLabels does the work
         */
        parent.makeTickLabels();
    }

    /** make annotations based on the annotation method and the data. */
    protected void makeAnnotations() {
        // Returns early with the old labels kept when annotations are hidden; any method other
        // than the four listed also leaves valueLabels unchanged.
        if (!annotationVisible) {
            return;
        }

        /** Make labels according to the given data view */
        ChartDataView dv = ((JCChart) parent.chartArea.getParent()).findData(parent);

        if (parent.annotationMethod == JCAxis.TIME_LABELS) {
            makeTimeLabels();
        } else if (parent.annotationMethod == JCAxis.VALUE_LABELS) {
            sortValueLabels();
            makeValueLabels(dv);
        } else if (parent.annotationMethod == JCAxis.POINT_LABELS) {
            makePointLabels(dv);
        } else if (parent.annotationMethod == JCAxis.VALUE) {
            makeValueAnnotations(dv);
        }
    }

    /** Return the first label that is visible. */
    protected int firstVisibleLabel() {
        // Returns valueLabels.size() when no label is visible with text.
        int i;
        for (i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText ct = vl.getChartText();
            if (ct.visible && ct.text != null) {
                break;
            }
        }
        return i;
    }

    /** Return the index of the last visible valueLabel. */
    protected int lastVisibleLabel() {
        // Returns -1 when no label is visible with text.
        int i;
        for (i = valueLabels.size() - 1; i >= 0; i--) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText ct = vl.getChartText();
            if (ct.visible && ct.text != null) {
                break;
            }
        }
        return i;
    }

    // returns the min visible label which is between the min and max points
    protected int getMinVisibleLabel() {
        // Finds the visible, non-empty label with the smallest value not below min, comparing at 6
        // decimal places so values rounding to min count; returns Integer.MAX_VALUE when none
        // qualifies.
        int indexMinValue = Integer.MAX_VALUE;
        double minValue = Double.MAX_VALUE;
        for (int i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText ct = vl.getChartText();
            if (ct.visible && ct.text != null && !ct.text.equals("")
                    && JCChartUtil.precCorrect(6, vl.value) >= JCChartUtil.precCorrect(6, parent.min.value)
                    && vl.value < minValue) {
                minValue = vl.value;
                indexMinValue = i;
            }
        }
        return indexMinValue;
    }

    // returns the max visible label which is between the min and max points
    protected int getMaxVisibleLabel() {
        // Same search for the largest value not above max; Integer.MAX_VALUE also means none was
        // found.
        int indexMaxValue = Integer.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        for (int i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            ChartText ct = vl.getChartText();
            if (ct.visible && ct.text != null && !ct.text.equals("")
                    && JCChartUtil.precCorrect(6, vl.value) <= JCChartUtil.precCorrect(6, parent.max.value)
                    && vl.value > maxValue) {
                maxValue = vl.value;
                indexMaxValue = i;
            }
        }
        return indexMaxValue;
    }

    /** Helper routine for Value Labels */
    void sortValueLabels() {
        /** Sort the user value labels in increasing order of value (insertion sort) */

        Vector oldLabels = userValueLabels;
        // Insertion sort into a new vector: each label goes before the first label with a strictly
        // larger value, so equal values keep their order.
        userValueLabels = new Vector();

        int i;
        int j;
        JCValueLabel vl, nvl;
        try {
            for (i = 0; i < oldLabels.size(); i++) {
                vl = (JCValueLabel) oldLabels.elementAt(i);
                /** Find position of this in newlist */
                for (j = 0; j < userValueLabels.size(); j++) {
                    nvl = (JCValueLabel) userValueLabels.elementAt(j);
                    if (vl.value < nvl.value) {
                        break;
                    }
                }
                userValueLabels.insertElementAt(vl, j);
            }

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /** make value labels according to the data provided */
    private void makeValueLabels(ChartDataView dv) {
        // Copies each user label into a new label carrying the axis rotation, the user's colours
        // and font, and its tick, label and grid flags.
        int firstPoint = 0;
        int lastPoint = userValueLabels.size() - 1;

        if (dv != null && parent.isRadar() && !parent.i_vertical) {
            // get first and last points
            int[] limits = ChartDataView.getFirstLastPoints(dv);
            // Without limits it returns before the reset, so the previous valueLabels remain.
            if (limits == null)
                return;

            firstPoint = limits[0];
            lastPoint = limits[1];
        }

        valueLabels = new Vector();
        if (parent.useAnnoTicks) {
            parent.makeTickLabels();
        }

        JCValueLabel vl, nvl;
        try {
            // Indexes outside the user list are skipped, and positions are shifted by firstPoint
            // so a radar range starts at 0.
            for (int i = firstPoint; i <= lastPoint; i++) {
                if (i < 0 || i >= userValueLabels.size())
                    continue;
                vl = (JCValueLabel) userValueLabels.elementAt(i);
                nvl = new JCValueLabel(vl.value, vl.label.text, parent, vl.drawTick, vl.drawLabel, vl.drawGrid);
                nvl.label.setRotation(parent.annotationRotation);

                nvl.label.setBackground(vl.label.background);
                nvl.label.setForeground(vl.label.foreground);
                nvl.label.setFont(vl.label.font);

                // Without annotation ticks, each label gets the axis's default ticks.
                if (!parent.useAnnoTicks) {
                    nvl.anno = parent.getDefaultTicks();
                }
                nvl.setParent(parent);
                valueLabels.insertElementAt(nvl, i - firstPoint);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /** make value labels according to the point labels provided with the data */
    protected void makePointLabels(ChartDataView dv) {

        // Makes a label at the x value of point i in series 0 for each non-empty point label, and
        // tags it with that point's data index.
        valueLabels = new Vector();
        ChartDataViewSeries series;
        if (dv == null) {
            return;
        }
        try {
            series = dv.getSeries(0);
        } catch (IllegalArgumentException e) {
            // no data so don't bother
            return;
        }

        if (series == null) {
            return;
        }
        // the number of point labels may be larger or smaller than seriesl so
        // take into account both
        int firstPoint = 0;
        // Bounded by both counts: for example, 10 point labels and maxXIndex 7 give lastPoint 6.
        int lastPoint = Math.min(dv.getPointLabels().size(), series.maxXIndex()) - 1;

        if (parent.useAnnoTicks) {
            parent.makeTickLabels();
        }

        JCValueLabel vl;
        String label;
        for (int i = firstPoint; i <= lastPoint; i++) {
            label = (String) dv.getPointLabels().get(i);
            if (label == null || label.equals("")) {
                continue;
            }
            vl = new JCValueLabel(series.getX(i), label, parent);
            vl.setDataIndex(new JCDataIndex(dv, null, -1, i));
            if (!parent.useAnnoTicks) {
                vl.anno = parent.getDefaultTicks();
            }
            vl.label.setRotation(parent.annotationRotation);
            vl.setParent(parent);
            valueLabels.addElement(vl);
        }
    }

    private long getOffsetAdjustment(Date baseDate, Date adjustedDate) {
        // Millisecond correction between two dates. It subtracts one day when the base year is a
        // leap year, the base month index is 2 or more and the adjusted month index is 1 or less.
        // It adds an hour when the adjusted date's DST offset is smaller, and subtracts one when
        // it is larger.
        ICalendar gregCal = parent.getAxisHandler().gCalendar;
        gregCal.setTime(baseDate);
        int baseYear = gregCal.get(1); // year
        int baseMonth = gregCal.get(2); // month
        int baseDST = gregCal.get(16); // DST offset

        gregCal.setTime(adjustedDate);
        int roundMonth = gregCal.get(2);
        int roundDST = gregCal.get(16);

        long timeOffset = 0;
        if (gregCal.isLeapYear(baseYear) && baseMonth >= 2 && roundMonth <= 1) {
            timeOffset -= JCAxis.DAYS;
        }
        if (roundDST < baseDST) {
            timeOffset = timeOffset + JCAxis.HOURS;
        } else if (roundDST > baseDST) {
            timeOffset = timeOffset - JCAxis.HOURS;
        }
        return timeOffset;
    }

    /** Creates the labels (ValueLabels) and axis (major and minor tick marks) */
    private void makeTimeLabels() {
        // Picks a default time format for the range when none is set, then measures the largest
        // possible label, works out how many labels fit, chooses a rounded increment, and steps
        // through the axis creating time labels. It ends with an optional warning if steps fell
        // outside the supported time range.
        valueLabels = new Vector();
        if (parent.useAnnoTicks) {
            parent.makeTickLabels();
        }
        if (parent.timeBase == null) {
            parent.timeBase = new Date();
        }

        long unit = parent.timeUnit;
        // Axis span in milliseconds, because time units are milliseconds per unit.
        double range = (parent.max.value - parent.min.value) * unit;

        JCChartDateFormat dateFormatter = getDateFormatter();
        String tf;
        if (parent.getTimeFormatIsDefault() || parent.getTimeFormat() == null || parent.getTimeFormat().equals("")) {
            parent.setTimeFormat(JCChartDateFormat.getDefaultTimeFormat(range), false);
            parent.setTimeFormatIsDefault(true, false);
        }

        tf = parent.getTimeFormat();
        String tl = dateFormatter.getLargestTimeLabel(tf);

        boolean initialNumberLocalization = parent.getNumberLocalization();
        parent.setNumberLocalization(false);  // time labels are created without number localization
        JCValueLabel test = new JCValueLabel(0, tl, parent);
        // Number localization is switched back on only if it was on before.
        if (initialNumberLocalization) {
            parent.setNumberLocalization(true);
        }
                
        int rot = parent.annotationRotation;
        test.label.setRotation(rot);
        test.setParent(parent);

        Dimension testD;
        // Rotation code 4 measures the label with the rotated-spacing rule; 0 and 2 keep the size,
        // and the remaining codes swap width and height.
        if (rot == 4) {
            testD = new Dimension();
            calcOtherAngleAnnoSpacing(test.label, testD);
        } else {
            testD = test.label.calcSize();
        }

        Dimension ext;
        if (rot == 4) {
            ext = new Dimension(testD);
        } else if (rot == 0 || rot == 2) {
            ext = new Dimension(testD.width, testD.height);
        } else { // vertical text
            ext = new Dimension(testD.height, testD.width);
        }

        int gap = parent.gap * 2; // gap on both sides of label
        // Labels that fit: for example, a 600-pixel axis with 50-pixel labels and a doubled gap of
        // 4 gives 11, never fewer than 2. Next, tik is the span divided by that count, and half of
        // it is rounded by niceInc; nlabels is then recomputed from the chosen step, plus 2 so
        // both ends are covered.
        int nlabels = parent.i_vertical ? parent.getHeight() / (ext.height + gap) : parent.getWidth()
                / (ext.width + gap);
        nlabels = Math.max(nlabels, 2);

        // coarse estimate of how big to make the increment
        long tik = (long) (range / nlabels);

        // now, adjust to niceInc time value
        tik = dateFormatter.niceInc(tik/2, tf);

        // now, nlabels needs to be fixed accordingly
        nlabels = (int) (range / tik) + 2;

        Date timeBase = parent.timeBase;

        long minT = JCChartDateFormat.getMinTime().getTime();
        long maxT = JCChartDateFormat.getMaxTime().getTime();
        // Clamps the axis's own base Date in place into the supported range.
        timeBase.setTime(JCChartUtil.clamp(timeBase.getTime(), minT, maxT));

        // round down to the nearest appropriate time value
        Date xtime = new Date(timeBase.getTime());
        dateFormatter.roundTime(xtime, tik, false);
        // How far the base lies past its rounded time, plus the leap and DST correction; a
        // negative result is raised by an hour. Each generated time is shifted back by this
        // amount.
        long timeOffset = timeBase.getTime() - xtime.getTime();
        timeOffset += getOffsetAdjustment(timeBase, xtime);
        if (timeOffset < 0) {
            timeOffset += JCAxis.HOURS;
        }

        ICalendar gregCal = JCChartUtil.getGregorianCalendar(parent.skipWeekends(), parent.getTimeZone(), parent.getLocale());
        gregCal.setTime(timeBase);
        int baseDay = gregCal.get(5); // retrieve day from base (baseDate) rather than rounded date

        long annoUnit = JCChartDateFormat.timeIncUnits(tik);

        // Step size in annotation units. The start is the axis min converted to those units and
        // floored to a multiple of the step: with a step of 6 and a start of 15.2, it becomes 12.
        double xinc = (double) tik / annoUnit;
        xtime = dataToTime(parent.min.value, unit);
        double xanno = timeToData(xtime, annoUnit);
        long tval = (long) (xanno / xinc);
        xanno = xinc * tval; // set current to next lowest time value

        //
        // Limit the labels to the rounded axis minimum and maximum.
        //
        long tempT;
        // Default bounds are the full supported range; they become the axis min rounded down and
        // the axis max rounded up when those convert, and stay at the defaults after an exception.
        long axisMinT = minT;
        long axisMaxT = maxT;
        Date temp;
        Date temp2;
        try {
            temp = dataToTime(parent.min.value, unit);
            if (temp != null) {
                temp2 = new Date(temp.getTime());
                dateFormatter.roundTime(temp2, tik, false);
                tempT = temp2.getTime();
                tempT = tempT - getOffsetAdjustment(temp, temp2);
                axisMinT = tempT;
            }
        } catch (Exception e) {
        }

        try {
            temp = dataToTime(parent.max.value, unit);
            if (temp != null) {
                temp2 = new Date(temp.getTime());
                dateFormatter.roundTime(temp2, tik, true);
                tempT = temp2.getTime();
                axisMaxT = tempT;
            }
        } catch (Exception e) {
        }

        int beginDay;
        boolean outOfRange = false;
        //  reuse and avoid new allocations
        Date tempTime = new Date();

        // Each step uses up one label slot, whether it is kept or dropped, because dropping
        // decrements both nlabels and i. A weekend step increments nlabels, so it does not use up
        // a slot.
        for (int i = 0; i < nlabels; i++, xanno += xinc) {
            String label;
            try {
                xtime = dataToTime(xanno, annoUnit);
                if (xtime == null) {
                    continue;
                }
                tempT = xtime.getTime() - timeOffset;
                

                gregCal.setTime(xtime);
                beginDay = gregCal.get(5);

                // For monthly labels, push the date forward within the month to the
                // base day when the rounded date fell on an earlier day.
                if( (annoUnit == JCAxis.MONTHS) && (baseDay != beginDay) && (baseDay > beginDay) ) {
                    // For example, a base day of 15 and a rounded day of 1 add 14 days.
                    tempT = tempT + ((baseDay - beginDay) * JCAxis.DAYS);
                }
                
                tempTime.setTime(tempT);
                tempT = tempT + getOffsetAdjustment(xtime, tempTime);

                // A time outside the supported range is dropped and triggers the warning after the
                // loop.
                if (minT > tempT || maxT < tempT) {
                    outOfRange = true;
                    nlabels--;
                    i--;
                    continue;
                }
                if (axisMinT > tempT || axisMaxT < tempT) {
                    nlabels--;
                    i--;
                    continue;
                }

                xtime.setTime(tempT);
                
                // Weekend dates are skipped when the axis skips weekends.
                if (parent.skipWeekends && gregCal.isWeekend(xtime)) {
                    nlabels++;
                    continue;
                }
                label = dateFormatter.timeLabel(tf, xtime);
            } catch (Exception e) {
                // After an exception the label text falls back to a bundle string and the label is
                // still created.
                e.printStackTrace(System.out);
                label = JCChartBundle.string("com.klg.jclass.chart.Key31", parent.locale);
            }

            // The label value is converted back into axis units.
            double value = timeToData(xtime, unit);
            parent.setNumberLocalization(false);
            JCValueLabel vl = new JCValueLabel(value, label, parent);
            if (initialNumberLocalization) {
                parent.setNumberLocalization(true);
            }
            vl.label.setRotation(rot);
            if (!parent.useAnnoTicks) {
                vl.anno = parent.getDefaultTicks();
            }
            vl.setParent(parent);
            valueLabels.addElement(vl);
        }

        // some label times fell outside the supported time range: warn if the chart allows it
        if (outOfRange) {
            JCChart chart = null;
            if (parent != null) {
                chart = parent.getParentChart();
            }
            if (chart != null) {
                // No dialog is shown when the chart has warning dialogs turned off.
                if(chart.isWarningDialog() == false ) return;

                MessageDialog.openError(chart.parentControl.getShell(), JCChartBundle.string("com.klg.jclass.chart.Key31", parent.locale),
                        JCChartBundle.string("com.klg.jclass.chart.Key118", parent.locale));
            }
        }

    } // end of make Time Labels

    /** find the biggest label to determine the largest extent. */
    private JCValueLabel findBiggestLabel() {
        // Picks the label with the most characters, not the most pixels; the first of equal
        // lengths wins, and null means no label has text.
        JCValueLabel biggestLabel = null;
        int biggest = 0;

        for (int i = 0; i < valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) valueLabels.elementAt(i);
            String labelText = vl.getChartText().getText();
            if (labelText == null) {
                continue;
            }
            int l = labelText.length();
            if (l > biggest) {
                biggest = l;
                biggestLabel = vl;
            }
        }
        return biggestLabel;
    }

    /** find the largest label extents. */
    private void timeLabelExtents(Dimension ext) {

        if (parent.annotationRotation == JCAxis.ROTATE_OTHER && !parent.isPolar() && !parent.isRadar()) {
            // The "Other Angle" case must consider multiple large labels
            // (due to rotation), so must consider all case.
            otherAngleLabelExtents(ext);
        } else {
            // For any of these cases, consider just the largest label.
            verticalHorizontalLabelExtents(ext);
        }
    }

    /** find the largest labels according to angles. */
    private void calcOtherAngleAnnoSpacing(ChartText chartText, Dimension ext) {
        // Fills only the along-axis component with the rotated pitch; the other component is left
        // unchanged.
        double theta = parent.getAnnotationRotationAngle(2);
        Dimension t = chartText.calcSize();
        int minPixelSpacing = calcRotatedAnnoSpacing(t.width, t.height, theta);
        if (parent.i_vertical) {
            ext.height = minPixelSpacing;
        } else {
            ext.width = minPixelSpacing;
        }
    }

    /** calculate largest label extent. */
    private void otherAngleLabelExtents(Dimension ext) {
        // Without any label text, ext stays as it was.
        JCValueLabel biggestLabel = findBiggestLabel();
        if (biggestLabel != null) {
            calcOtherAngleAnnoSpacing(biggestLabel.getChartText(), ext);
        }
    }

    /** caluclate largest label extents. */
    private void verticalHorizontalLabelExtents(Dimension ext) {
        // For 90 and 270 rotations the text box is swapped so that width is measured across the
        // rotated text.
        JCValueLabel biggestLabel = findBiggestLabel();
        if (biggestLabel == null) {
            return;
        }

        Dimension t = biggestLabel.getChartText().calcSize();

        boolean rotated = (parent.annotationRotation == JCAxis.ROTATE_90 || parent.annotationRotation == JCAxis.ROTATE_270);

        if (rotated) {
            ext.width = t.height;
            ext.height = t.width;
        } else {
            ext.width = t.width;
            ext.height = t.height;
        }
    }

    /**
     * Gives all value labels and user value labels the given parent chart.
     */
    protected void setValueLabelParent(JCChart p) {

        // Sets the parent chart on the text of both label lists; a null list is skipped.
        JCValueLabel vl;
        if (valueLabels != null) {
            for (int i = 0; i < valueLabels.size(); i++) {
                vl = (JCValueLabel) valueLabels.elementAt(i);
                vl.getChartText().setParentChart(p);
            }
        }
        if (userValueLabels != null) {
            for (int i = 0; i < userValueLabels.size(); i++) {
                vl = (JCValueLabel) userValueLabels.elementAt(i);
                vl.getChartText().setParentChart(p);
            }
        }
    }

    /**
     * Returns the live vector, which the next make call replaces.
     */
    protected Vector getValueLabels() {
        return valueLabels;
    }
}

/*
 * Holds the settings for a pie chart: how small slices are grouped (threshold method and value,
 * minimum slice count), the label, style and image-map data of the grouped "other" slice, sort
 * order, exploded slices and their offset, and the start angle. Most setters return early when the
 * value is unchanged, validate where a range applies, and then call setChanged(true, code) on the
 * parent Changeable, with a code that depends on the property. getOtherLabel and getOtherStyle
 * build their values lazily and cache them, drawing on the parent when it is a ChartDataView.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ImageMapInfo;

import java.io.Serializable;
import java.util.Locale;

import org.eclipse.draw2d.geometry.Point;


public class JCPieChartFormat implements JCChartTypeFormat, Serializable {

    protected String otherLabel = null;

    protected JCChartStyle otherStyle = null;

    protected ImageMapInfo[] otherImageMapInfo = null;

    protected ImageMapInfo otherLegendImageMapInfo = null;

    /**
     * Holds SLICE_CUTOFF or PIE_PERCENTILE; setThresholdMethod rejects any other value.
     */
    protected int thresholdMethod = 0;

    /**
     * setThresholdValue keeps this between 0.0 and 100.0, both ends included.
     */
    protected double thresholdValue = 0.0;

    protected int sortOrder = 0;

    protected int minSlices = 1;

    /**
     * Passed by reference: setExplodeList stores the given array and getExplodeList returns that
     * same array.
     */
    protected Point[] explodeList;

    protected int explodeOffset = 10;

    /**
     * In degrees; setStartAngle accepts 0.0 through 360.0, both ends included.
     */
    protected double startAngle = 135.0;

    /**
     * Receives setChanged(true, code) after a change; when it is null, the setters only store the
     * value.
     */
    protected Changeable parent = null;

    public static final int SLICE_CUTOFF = 0;

    public static final int PIE_PERCENTILE = 1;

    public static final int DATA_ORDER = 0;

    public static final int ASCENDING_ORDER = 1;

    public static final int DESCENDING_ORDER = 2;

    public static final int OTHER_SLICE = -10;

    public static final int ALL = -20;


    public JCPieChartFormat() {
    }

    public JCPieChartFormat(Changeable cdv) {
        this.parent = cdv;
    }

    /**
     * Takes only a ChartDataView, while the constructor takes any Changeable; getOtherLabel and
     * getOtherStyle use view-specific data only when the parent is a ChartDataView.
     */
    public void setParent(ChartDataView cdv) {
        this.parent = cdv;
    }

    public int getThresholdMethod() {
        return thresholdMethod;
    }

    public void setThresholdMethod(int meth) {
        // The equality check runs before validation, so setting the current method again returns
        // without notifying the parent.
        if (meth == thresholdMethod) {
            return;
        }
        switch (meth) {
        case SLICE_CUTOFF:
        case PIE_PERCENTILE:
            thresholdMethod = meth;
            if (parent != null) {
                parent.setChanged(true, 34);
            }
            return;
        default:
            throw new IllegalArgumentException(
                    "Invalid value for ThresholdMethod in JCPieChartFormat.  Must be one of SLICE_CUTOFF or PIE_PERCENTILE");
        }
    }

    public double getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(double per) {
        if (per == thresholdValue) {
            return;
        }

        if ((per < 0.0) || (per > 100.0)) {
            throw new IllegalArgumentException(
                    "ThresholdValue must be between 0.0 and 100.0");
        }
        thresholdValue = per;
        if (parent != null) {
            parent.setChanged(true, 34);
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int order) {
        if (order == sortOrder) {
            return;
        }
        switch (order) {
        case DATA_ORDER:
        case ASCENDING_ORDER:
        case DESCENDING_ORDER:
            sortOrder = order;
            if (parent != null) {
                parent.setChanged(true, 2);
            }
            return;
        default:
            throw new IllegalArgumentException(
                    "Invalid value for SortOrder in JCPieChartFormat.  Must be one of ASCENDING_ORDER, DESCENDING_ORDER or DATA_ORDER");
        }
    }


    public int getMinSlices() {
        return minSlices;
    }

    /**
     * Any int is stored; no range check is applied here.
     */
    public void setMinSlices(int min) {

        if (minSlices == min) {
            return;
        }
        minSlices = min;
        if (parent != null) {
            parent.setChanged(true, 34);
        }
    }

    /**
     * Builds the label lazily from JCChartBundle under a fixed key, using the parent view's locale
     * or else the default locale, and caches it; setOtherLabel(null) clears the cache so the next
     * call builds it again.
     */
    public String getOtherLabel() {
        if (otherLabel == null) {
            Locale locale = Locale.getDefault();
            if (parent != null) {
                if (parent instanceof ChartDataView) {
                    ChartDataView cdv = (ChartDataView) parent;
                    locale = cdv.locale;
                }
            }
            otherLabel = JCChartBundle.string("com.klg.jclass.chart.Key3",
                    locale);
        }
        return otherLabel;
    }

    public void setOtherLabel(String label) {
        // Compares only when a label is already held, so while it is unset any call, even with
        // null, stores the value and notifies the parent.
        if ((otherLabel != null) && (otherLabel.equals(label))) {
            return;
        }
        otherLabel = label;

        if (parent != null) {
            parent.setChanged(true, 33);
        }
    }

    /**
     * Created on first use and cached: a ChartDataView parent gets JCChartStyle.makeDefault with
     * the view's own parent; any other parent, or no parent, gets a plain JCChartStyle.
     */
    public JCChartStyle getOtherStyle() {
        if (otherStyle == null) {
            if (parent != null) {
                if (parent instanceof ChartDataView) {
                    ChartDataView cdv = (ChartDataView) parent;
                    this.otherStyle = JCChartStyle.makeDefault(
                            cdv.getParent(), parent, true);
                } else {
                    this.otherStyle = new JCChartStyle();
                }
            } else {
                this.otherStyle = new JCChartStyle();
            }
        }
        return otherStyle;
    }

    public void setOtherStyle(JCChartStyle style) {
        // Null is ignored, so once a style is set, the lazily built default cannot be restored
        // through this setter.
        if (style == null) {
            return;
        }
        otherStyle = style;
        if (parent != null) {
            parent.setChanged(true, 17);
        }
    }

    public Point[] getExplodeList() {
        return explodeList;
    }

    /**
     * No equality check here: each call notifies the parent, even with the same array.
     */
    public void setExplodeList(Point[] pts) {
        explodeList = pts;

        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    public int getExplodeOffset() {
        return explodeOffset;
    }

    /**
     * Also notifies the parent on every call, whether or not the offset changed.
     */
    public void setExplodeOffset(int offset) {
        explodeOffset = offset;
        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    public double getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(double sa) {
        if (sa == startAngle) {
            return;
        }
        if ((sa < 0.0) || (sa > 360.0)) {
            throw new IllegalArgumentException(
                    "StartAngle must be between 0.0 and 360.0 degrees");
        }
        startAngle = sa;
        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }
    
    public ImageMapInfo[] getOtherImageMapInfo() {
        return otherImageMapInfo;
    }

    /**
     * The two image-map setters store their values without notifying the parent.
     */
    public void setOtherImageMapInfo(ImageMapInfo[] otherImageMapInfo) {
        this.otherImageMapInfo = otherImageMapInfo;
    }

    public ImageMapInfo getOtherLegendImageMapInfo() {
        return otherLegendImageMapInfo;
    }

    public void setOtherLegendImageMapInfo(ImageMapInfo otherLegendImageMapInfo) {
        this.otherLegendImageMapInfo = otherLegendImageMapInfo;
    }
}

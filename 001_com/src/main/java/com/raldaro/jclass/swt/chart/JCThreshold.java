package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.util.JCNumberUtil;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Allows displaying thresholds on a ChartArea which can mark OK
 * regions on a plot, for example.
 *
 * <p>JCThreshold supports the following features:</p>
 * <ul>
 * <li>x range or y range thresholds</li>
 * <li>start and end threshold values (such as 20 to 30 on a Y axis)</li>
 * <li>line styles for the threshold lines and a fill style to fill the affected
 * region</li>
 * <li>can be from a MIN value to a threshold value, a threshold value
 * to a MAX value, or a threshold value to another threshold value</li>
 * <li>clipped to axis bounds</li>
 * </ul>
 *
 * <p>A JCThreshold can either be associated with the X axis or the Y axis.</p>
 *
 * @see JCFillStyle
 */

public class JCThreshold extends JCAbstractThreshold
{
    /** 
     * Specifies a stepped limit type, which renders the limits rectangularly.
     * <p>Value is <b><code>0</code></b>. 
     */
    public static final int LIMIT_TYPE_STEPPED = 0;
    /** 
     * Specifies an envelope limit type, which follows the limits of the values
     * being thresholded.
     * <p>Value is <b><code>1</code></b>. 
     */
    public static final int LIMIT_TYPE_ENVELOPE = 1;
    
    /**
	 * The start constant threshold applied to the X or Y axis.
	 */
    protected double startValue = -Double.MAX_VALUE;
	
	/** 
	 * The end constant threshold applied to the X or Y axis.
	 */
	protected double endValue = Double.MAX_VALUE;
    
    /**
	 * The starting values of the threshold as an array of X-Y points.
	 * The action of the limit is controlled by the <code>limitType</code>
	 * combined with the <code>associatedWithYAxis</code> flag.
	 */
	protected JCDataCoord startValues[] = null;
    
    /**
     * Copy ordered by X that drawing and range adjustment read. It is the same array as
     * startValues when that was already in valid order.
     */
    protected JCDataCoord startValuesInternal[] = null;
	
	/**
	 * The ending values of the threshold as an array of X-Y points.
	 * The action of the limit is controlled by the <code>limitType</code>
	 * combined with the <code>associatedWithYAxis</code> flag.
	 */
	protected JCDataCoord endValues[] = null;
    
    /**
     * Copy ordered by X that drawing and range adjustment read. It is the same array as endValues
     * when that was already in valid order.
     */
    protected JCDataCoord endValuesInternal[] = null;
    
	/** 
     * Specifies the rendered style of the threshold limit. May be one of
     * the following values:
     * <dl>
     * <dt><code>LIMIT_TYPE_STEPPED</code></dt>
     * <dd>Threshold limit is rendered rectangularly</dd>
     * <dt><code>LIMIT_TYPE_ENVELOPE</code></dt>
     * <dd>Threshold limit follows the plot of the limit values</dd>
     * </dl>
     * <p>The default value of this property is 
     * <code>LIMIT_TYPE_ENVELOPE</code>.</p>
     */
	protected int limitType = JCThreshold.LIMIT_TYPE_ENVELOPE;
    
	/**
	 * Controls the axis the threshold is associated with. If
     * <code>true</code>, the threshold is associated with the Y
     * axis; otherwise it's associated with an X axis.
	 */
	protected boolean associatedWithYAxis = true;

    /** 
     * The line style used to draw the start of the threshold.
     */
    protected JCLineStyle startLineStyle = null;
    
    /** 
     * The line style used to draw the end of the threshold.
     */
    protected JCLineStyle endLineStyle = null;
    
    /**
     * Default constructor.
     */
    public JCThreshold()
    {
    }

    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis) {
        this(label, startValue, endValue, associatedWithYAxis, null);
    }

    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis, Color c) {
        // Only a non-null colour installs a custom fill. With null, chartStyleDefault stays set
        // and the default style is used.
        if (c != null) {
            JCFillStyle fStyle = new JCFillStyle(c, 1);
            chartStyle = new JCChartStyle();
            chartStyle.setFillStyle(fStyle);
            chartStyleDefault = false;
        }
        this.label = label;
        this.startValue = startValue;
        this.endValue = endValue;
        this.associatedWithYAxis = associatedWithYAxis;
    }

    public JCThreshold(String label, double startValue, double endValue, boolean associatedWithYAxis, JCFillStyle fillStyle, JCLineStyle startLineStyle, JCLineStyle endLineStyle, boolean visibleInLegend) {
        this.label = label;
        this.startValue = startValue;
        this.endValue = endValue;
        this.associatedWithYAxis = associatedWithYAxis;
        // As with the colour constructor, a null fillStyle keeps the default chart style.
        if (fillStyle != null) {
            chartStyle = new JCChartStyle();
            chartStyle.setFillStyle(fillStyle);
            chartStyleDefault = false;
        }
        this.startLineStyle = startLineStyle;
        this.endLineStyle = endLineStyle;
        this.visibleInLegend = visibleInLegend;
    }

    /**
     * Unlike the constant-value constructors, this one always clears chartStyleDefault, so a null
     * fillStyle leaves the region unfilled. startValue and endValue keep their open defaults and
     * are used for any list that is null.
     */
    public JCThreshold(String label, JCDataCoord[] startValues, JCDataCoord[] endValues, int limitType, boolean associatedWithYAxis, JCFillStyle fillStyle, JCLineStyle startLineStyle, JCLineStyle endLineStyle, boolean visibleInLegend) {
        this.label = label;
        this.startValues = startValues;
        // The internal list shares the caller's array when it is already in valid order. Otherwise
        // it is a sorted clone, so the caller's array keeps its order. Example: (3,5),(1,4),(2,6)
        // is kept as given and drawn from (1,4),(2,6),(3,5).
        this.startValuesInternal = startValues;
        // Sort the array
        if(!checkValues(this.startValues, true))
            this.startValuesInternal = sortArray(this.startValues);
        this.endValues = endValues;
        this.endValuesInternal = endValues;
        // Sort the array
        if(!checkValues(this.endValues, false))
            this.endValuesInternal = sortArray(this.endValues);
        this.limitType = limitType;
        this.associatedWithYAxis = associatedWithYAxis;
        if (fillStyle != null) {
            chartStyle = new JCChartStyle();
            chartStyle.setFillStyle(fillStyle);
        }
        chartStyleDefault = false;
        this.startLineStyle = startLineStyle;
        this.endLineStyle = endLineStyle;
        this.visibleInLegend = visibleInLegend;
        // A null list is accepted and falls back to the constant value. A list that still fails
        // after sorting is rejected, for example two points with the same X or fewer than two
        // counted points.
        if(this.startValuesInternal != null && !checkValues(this.startValuesInternal, true)) {
            String s = "Illegal start threshold limit list.  This list " +
                "must have at least two valid points and the X values " +
                "must be strictly increasing.  Using startValue instead.";
            throw new IllegalArgumentException(s);
        }
        
        if(this.endValuesInternal != null && !checkValues(this.endValuesInternal, false)) {
            String s = "Illegal end threshold limit list.  This list " +
                "must have at least two valid points and the X values " +
                "must be strictly increasing.  Using endValue instead.";
            throw new IllegalArgumentException(s);
        }
    }

    /**
     * Returns whether this threshold is visible in the chart's legend.
     */
    public boolean isVisibleInLegend() {
        return visibleInLegend;
    }

    /** 
     * Returns the start constant threshold applied to the X or Y axis.
     */
    public double getStartValue() {
        return startValue;
    }

    /**
     * Sets the start constant threshold applied to the X or Y axis.
     */
    public void setStartValue(double startValue) {
        this.startValue = startValue;
		if (parent != null)
            parent.setChanged(true, 34);
    }

    /** 
     * Returns the end constant threshold applied to the X or Y axis.
     */
    public double getEndValue() {
        return endValue;
    }

    /**
     * Sets the end constant threshold applied to the X or Y axis.
     */
    public void setEndValue(double endValue) {
        this.endValue = endValue;
		if (parent != null)
            parent.setChanged(true, 34);
    }

    /**
     * Returns the starting values of the threshold as an array of X-Y points.
     * The action of the limit is controlled by the <code>limitType</code>
     * combined with the <code>associatedWithYAxis</code> flag.
     */
    public JCDataCoord[] getStartValues() {
        return startValues;
    }
    
    /**
     * Sets the starting values of the threshold as an array of X-Y points.
     * The values are sorted by X if needed; the X values must then be
     * strictly increasing for the threshold to be valid.
     * @throws IllegalArgumentException if the start values are invalid
     * @see #getStartValues
     */
    public void setStartValues(JCDataCoord[] startValues) {
        // Both fields are assigned before validation. When this throws, the instance already holds
        // the rejected list and the parent has not been marked changed.
        this.startValues = startValues;
        this.startValuesInternal = startValues;
        // Sort the array
        if(!checkValues(this.startValues, true))
            this.startValuesInternal = sortArray(this.startValues);
        if(this.startValuesInternal != null && !this.checkValues(this.startValuesInternal, true)) {
            String s = "Illegal start threshold limit list.  This list " +
                "must have at least two valid points and the X values " +
                "must be strictly increasing.  Using startValue instead.";
            throw new IllegalArgumentException(s);
        }
		if (parent != null)
            parent.setChanged(true, 34);
    }
    
    /**
     * Returns the ending values of the threshold as an array of X-Y points.
     * The action of the limit is controlled by the <code>limitType</code>
     * combined with the <code>associatedWithYAxis</code> flag.
     */
    public JCDataCoord[] getEndValues() {
        return endValues;
    }
    
    /**
     * Sets the ending values of the threshold as an array of X-Y points.
     * The values are sorted by X if needed; the X values must then be
     * strictly increasing for the threshold to be valid.
     * @throws IllegalArgumentException if the end values are invalid
     * @see #getEndValues
     */
    public void setEndValues(JCDataCoord[] endValues) {
        // Same ordering and validation rules as setStartValues, with the fields assigned before
        // the exception.
        this.endValues = endValues;
        this.endValuesInternal = endValues;
        // Sort the array
        if(!checkValues(this.endValues, false))
            this.endValuesInternal = sortArray(this.endValues);
        if(this.endValuesInternal != null && !this.checkValues(this.endValuesInternal, false)) {
            String s = "Illegal end threshold limit list.  This list " +
                "must have at least two valid points and the X values " +
                "must be strictly increasing.  Using endValue instead.";
            throw new IllegalArgumentException(s);
        }
		if (parent != null)
            parent.setChanged(true, 34);
    }
    
    /**
     * Gets an array of points corresponding to the start or end limit of the threshold.
     *
     * @param startLimit specifies the start (<i>"true"</i>) or end limit (<i>"false"</i>) points
     * @param getConstant if true uses constant start or end value to describe limit
     */
    public JCDataCoord[] getPoints(boolean startLimit, boolean getConstant)
    {
        // Without getConstant this returns the lists as they were set, not the sorted internal
        // copies, and either may be null.
        if (!getConstant)
            return startLimit ? startValues : endValues;
            
        // calcValues refreshes the axes and clamped limits first. The result is a two-point line
        // at the limit spanning the opposite axis from its minimum to its maximum, or null when
        // either axis is missing. Example: a Y-associated start of 20 with an X axis of 0..10
        // gives (0,20) and (10,20).
        calcValues();
        if (axis == null || oppositeAxis == null)
            return null;
            
        double value = startLimit ? startValue : endValue;
        if (!isValid(value))
            value = startLimit ? adjStartValue : adjEndValue;
        double axisMin = oppositeAxis.getMin();
        double axisMax = oppositeAxis.getMax();
        JCDataCoord points[] = new JCDataCoord[2];
        points[0] = new JCDataCoord(associatedWithYAxis ? axisMin : value,
                                    associatedWithYAxis ? value : axisMin);
        points[1] = new JCDataCoord(associatedWithYAxis ? axisMax : value,
                                    associatedWithYAxis ? value : axisMax);
        return points;
    }
    
    /**
     * If this threshold is using constant limits, this function will give the start
     * or end limit for the threshold.
     */
    public double getConstantLimitValue(boolean startLimit)
    {
        // Unlike getPoints, this does not call calcValues. The fallback uses the clamped values
        // from the last draw, pick or range adjustment, and these are 0 before any of those has
        // run.
        double value = startLimit ? startValue : endValue;
        if (!isValid(value))
            value = startLimit ? adjStartValue : adjEndValue;
        return value;
    }
    
    /** 
     * Returns the rendered style of the threshold limit. May be one of
     * the following values:
     * <dl>
     * <dt><code>LIMIT_TYPE_STEPPED</code></dt>
     * <dd>Threshold limit is rendered rectangularly</dd>
     * <dt><code>LIMIT_TYPE_ENVELOPE</code></dt>
     * <dd>Threshold limit follows the plot of the limit values</dd>
     * </dl>
     * <p>The default value of this property is 
     * <code>LIMIT_TYPE_ENVELOPE</code>.</p>
     */
    public int getLimitType() {
        return limitType;
    }

    /**
     * Controls the rendered style of the threshold limit.
     * <p>For a list of valid values see <code>getLimitType</code>.</p>
     *
     * @see #getLimitType
     */
    public void setLimitType(int limitType) {
        this.limitType = limitType;
		if (parent != null)
            parent.setChanged(true, 34);
    }

    /**
     * Controls which axis the threshold is associated with. If
     * <code>true</code>, the threshold is associated with the Y
     * axis.
     */
    public boolean isAssociatedWithYAxis() {
        return associatedWithYAxis;
    }

    /**
     * Sets which axis the threshold is associated with. If
     * <code>true</code>, the threshold is associated with the Y
     * axis.
	 */
    public void setAssociatedWithYAxis(boolean associatedWithYAxis) {
        this.associatedWithYAxis = associatedWithYAxis;
		if (parent != null)
            parent.setChanged(true, 34);
    }

    /** 
     * Returns the fill style used to fill the threshold region.
     */
    public JCFillStyle getFillStyle() {
        // A default style is created lazily only while chartStyleDefault is set. Once the flag is
        // cleared, a null chart style means no fill.
        if (chartStyle == null && chartStyleDefault)
            chartStyle = calcDefaultChartStyle();
        return chartStyle == null ? null : chartStyle.getFillStyle();
    }
    
    /**
     * Sets the fill style used to fill the threshold region.<br>
     * If you set to <code>null</code>, no background fill is drawn. 
     *
     * @param fillStyle the fill style used to fill the threshold region.
     */
    public void setFillStyle(JCFillStyle fillStyle) {
        // Null discards the whole chart style. Otherwise the fill is set on the existing style, or
        // on a freshly computed default one. In both cases the default flag is cleared, so a later
        // default recalculation does not replace this choice.
        if (fillStyle == null)
            chartStyle = null;
        else {
            if (chartStyle == null) {
                chartStyle = calcDefaultChartStyle();
            }
            if(chartStyle != null)
                chartStyle.setFillStyle(fillStyle);
        }
        chartStyleDefault = false;
        if (parent != null) {
            parent.setChanged(true, 34);
        }
    }
    
    /**
     * Returns the default status of the fill style used to fill the threshold region.
     */
    public boolean isFillStyleDefault() {
        return chartStyleDefault;
    }

    /**
     * Controls the default status of the fill style used to fill the
     * threshold region.
     *
     * @param fillStyleDefault Defaults the fill style if <code>true</code>.
     */
    public void setFillStyleDefault(boolean fillStyleDefault) {
        // Turning the default on replaces any custom style with a recomputed one. Turning it off
        // keeps the current style as a custom one.
        if (chartStyleDefault == fillStyleDefault)
            return;
        chartStyleDefault = fillStyleDefault;
        if (chartStyleDefault) {
            chartStyle = calcDefaultChartStyle();
        }
        if (parent != null) {
            parent.setChanged(true, 34);
        }
    }

    /** 
     * Returns the line style used to draw the start of the threshold.
     */
    public JCLineStyle getStartLineStyle()
    {
        return startLineStyle;
    }
    
    /**
     * Controls the line style used to draw the start of the threshold.
     */
    public void setStartLineStyle(JCLineStyle startLineStyle)
    {
        this.startLineStyle = startLineStyle;
        if (parent != null)
            parent.setChanged(true, 34);
    }

    /** 
     * Returns the line style used to draw the end of the threshold.
     */
    public JCLineStyle getEndLineStyle()
    {
        return endLineStyle;
    }
    
    /**
     * Controls the line style used to draw the end of the threshold.
     */
    public void setEndLineStyle(JCLineStyle endLineStyle)
    {
        this.endLineStyle = endLineStyle;
        if (parent != null)
            parent.setChanged(true, 34);
    }

    /**
     * Returns the ImageMapInfo object for this threshold's legend item, if available.
     */
    public ImageMapInfo getLegendImageMapInfo()
    {
        return legendImageMapInfo;
    }
    
    /**
     * Sets the ImageMapInfo object for this threshold's legend item.
     */
    public void setLegendImageMapInfo(ImageMapInfo legendImageMapInfo)
    {
        this.legendImageMapInfo = legendImageMapInfo;
    }
    
    /**
     * Returns whether the value is a valid start or end limit.
     * A start limit must be neither the hole value nor
     * <code>Double.MAX_VALUE</code>; an end limit must be neither the
     * hole value nor <code>-Double.MAX_VALUE</code>.
     *
     * @param value the value of the limit.
     * @param isStart if true limit is the start limit otherwise it is the end limit
     */
    public boolean isValidLimit(double value, boolean isStart) {
        double holeValue = getHoleValue();
        if (isStart)
        {
            // When the hole value is itself -Double.MAX_VALUE, that value is still accepted as a
            // start limit, so a start running from the minimum stays usable; only Double.MAX_VALUE
            // is rejected.
            if (holeValue == -Double.MAX_VALUE)
            {
                if (value != Double.MAX_VALUE)
                    return true;
            }
            else if (value != holeValue && value != Double.MAX_VALUE)
                    return true;
        }
        else
        {
            // Mirror case for the end limit: a hole value of Double.MAX_VALUE does not block
            // Double.MAX_VALUE as an end limit; only -Double.MAX_VALUE is rejected.
            if (holeValue == Double.MAX_VALUE)
            {
                if (value != -Double.MAX_VALUE)
                    return true;
            }
            else if (value != holeValue && value != -Double.MAX_VALUE)
                    return true;
        }
        return false;
    }
    
    /**
     * Checks the start/end values for validity.
     */
    public boolean checkValues(JCDataCoord values[], boolean isStart) {
        // Only entries whose X passes isValid and whose Y passes isValidLimit are counted. Null
        // and invalid entries are skipped without resetting prevX, so order is checked only
        // between successive counted points. Example: (1,5), null, (3,7) passes, while (1,5),(1,7)
        // fails because X must strictly increase.
        if (values == null)
            return false;
        if (values.length < 2)
            return false;
            
        JCDataCoord value = values[0];
        // A null first entry is read as the hole value for both coordinates.
        double prevX = value == null ? getHoleValue() : value.getX();
        double prevY = value == null ? getHoleValue() : value.getY();
        boolean contents = isValid(prevX) && isValidLimit(prevY, isStart);
        int nValid = contents ? 1 : 0; 
        
        for (int x = 1; x < values.length; x++) {
            value = values[x];
            if (value == null)
                continue;
            double curX = value.getX();
            double curY = value.getY();
            if (isValid(curX) && isValidLimit(curY, isStart))
            {
                ++nValid;
                if (contents)
                {
                    if (prevX >= curX)
                        return false;
                }
                prevX = curX;
                contents = true;
            }
        }
        // Return true if we have at least two valid points in increasing X order.
        if (nValid >= 2)
            return true;
        return false;
    }
    
    /**
     * Sorts an array of values.
     */
    protected JCDataCoord[] sortArray(JCDataCoord values[]) {
        if(values == null || values.length < 2)
            return values;
        // Sorting works on a clone, so the caller's array keeps its order. Null arrays and arrays
        // shorter than two are returned unchanged.
        JCDataCoord valuesInternal[] = values.clone();
        Arrays.sort(valuesInternal, new DataSortAscending());
        return valuesInternal;
    }
    
    /**
     * Return the index of the first or last non-null point in the array.
     *
     */
    protected int getValidPointIndex(Point pnts[], boolean beginning) { 
        // Returns -1 for a null or empty array, or when every slot is null. The scan runs forward
        // or backward depending on beginning.
        if (pnts == null || pnts.length == 0)
            return -1;
            for (int n = beginning ? 0 : pnts.length - 1, nEnd = beginning ? pnts.length : -1, 
                 d = beginning ? 1 : -1; n != nEnd; n += d) {
            if (pnts[n] != null)
                return n;
        }
        return -1;
    }
    
    /**
     * Extends the axis data range to include the threshold limits.
     *
     * @param limits the current min and max values for the axis.
     * @param isYAxis true if the min/max values are for a Y axis
     */
    protected void adjustMinMax(MinMax limits, boolean isYAxis) {

        if (limits == null || parent == null)
            return;

        // call calcValues first to set up axis, etc
        calcValues();
        if(this.axis == null) {
            return;
        }

        // No adjustment of the X limits for a polar or radar chart.
        if((this.axis.isPolar() || this.axis.isRadar()) && !isYAxis) {
            return;
        }

        boolean isLogarithmic = axis.isLogarithmic();
        boolean polarRadar = area.isPolarRadar();
        // Point lists are ignored on polar and radar areas and for X-associated thresholds. This
        // matches drawing, where only Y-associated thresholds use them.
        boolean usingStartValues = !polarRadar && associatedWithYAxis && checkValues(startValuesInternal, true);
        boolean usingEndValues = !polarRadar && associatedWithYAxis && checkValues(endValuesInternal, false);
        // matchAxis is true when the range being adjusted belongs to the threshold's own axis.
        // Constant limits extend only that axis, while point lists extend both: X values for the X
        // range, Y values for the Y range.
        boolean matchAxis = !(isYAxis ^ associatedWithYAxis);
        double holeValue = getHoleValue();
        
        // Adjust the start threshold range
        if (usingStartValues) {
            for (int x = 0; x < startValuesInternal.length; x++) {
                JCDataCoord curValue = startValuesInternal[x];
                // Both coordinates must pass isValid here, which is stricter than isValidLimit. A
                // Y that is accepted as a limit but fails isValid therefore does not move the
                // range.
                if (curValue == null || !isValid(curValue.getX()) || !isValid(curValue.getY()))
                    continue;
                    
                double value = isYAxis ? curValue.getY() : curValue.getX();
                limits.setMinMax(value, holeValue, isLogarithmic);
            }
        } else if (isValid(startValue) && matchAxis)
            limits.setMinMax(startValue, holeValue, isLogarithmic);
        
        // Adjust the end threshold range
        if (usingEndValues) {
            for (int x = 0; x < endValuesInternal.length; x++) {
                JCDataCoord curValue = endValuesInternal[x];
                if (curValue == null || !isValid(curValue.getX()) || !isValid(curValue.getY()))
                    continue;
                    
                double value = isYAxis ? curValue.getY() : curValue.getX();
                limits.setMinMax(value, holeValue, isLogarithmic);
            }
        } else if (isValid(endValue) && matchAxis)
            limits.setMinMax(endValue, holeValue, isLogarithmic);
    }
    
    // Axes and clamped limits, updated by calcValues() before drawing,
    // picking and range adjustment.
    private JCChartArea area;
    private JCAxis axis, oppositeAxis;
    private double adjStartValue, adjEndValue;
    /**
     * With no parent nothing is updated. When an axis is missing, area and the clamped limits keep
     * their values from the previous call. For chart type 3 or 4, treated here as radar, an
     * X-associated threshold is clamped to 0..spoke count instead of the axis range. Example: with
     * 6 spokes, an end of 9 clamps to 6.
     */
    private void calcValues() {

        if (parent == null)
            return;
            
        // Get the chart style and calculate it if not set
        if (chartStyle == null && chartStyleDefault) {
            chartStyle = calcDefaultChartStyle();
        }
        
        axis = associatedWithYAxis ? parent.getYAxis() : parent.getXAxis();
        oppositeAxis = associatedWithYAxis ? parent.getXAxis() : parent.getYAxis();
        if (axis == null || oppositeAxis == null)
            return;
        
        area =  axis.getChartArea();
        int chartType = parent.getChartType();
        boolean isRadar = chartType == JCChart.RADAR || chartType == JCChart.AREA_RADAR;
        int nRadSpokes = !isRadar ? 0 : ChartDataView.getNumRadarSpokes(parent);
        double minValue = axis.getMin();
        double maxValue = axis.getMax();
        if (isRadar && !associatedWithYAxis) {
            minValue = 0;
            maxValue = nRadSpokes;
        }

        // used for clipping
        adjStartValue = JCNumberUtil.clamp(startValue, minValue, maxValue);
        adjEndValue = JCNumberUtil.clamp(endValue, minValue, maxValue);
    }

    /**
     * Transforms array of Points for the limit to pixel coordinates.
     */
    protected Point[] transformLimitArray(JCDataCoord values[], double adjustedValue, boolean isStart) {
        if (values == null)
            return null;
        
        // area, axis and oppositeAxis must already have been set by calcValues.
        boolean drawFront = !area.draw3D;
            
        // Allocate graphics points for upper points
        boolean stepped = limitType == JCThreshold.LIMIT_TYPE_STEPPED;
        
        // Stepped mode starts at slot 1 to keep slot 0 free; envelope mode fills from 0 with one
        // slot per value. Skipped or in-line values leave trailing slots null, so every reader of
        // these arrays must skip nulls.
        int nCurPoint = stepped ? 1 : 0;
        // Stepped paths get 2n+1 slots. Slot 0 stays empty for the start corner that
        // processRectangular may add. Each point after the first can add an orthogonal step point,
        // and the last slot stays spare for the closing corner. Example: for (1,10),(2,20) the
        // slots are empty, (x1,y10), (x2,y10), (x2,y20), empty.
        Point gpPoints[] = new Point[stepped ? (2 * values.length + 1) : values.length];
        // Compute the points
        for (int nPoint = 0; nPoint < values.length; ++nPoint) {
            JCDataCoord sValue = values[nPoint];
            if (sValue == null)
                continue;
                
            double xValue = sValue.getX();
            double yValue = sValue.getY();
            if (!isValid(xValue) || !isValidLimit(yValue, isStart)) {
                continue;
            }
            
            if (!isValid(yValue))
                yValue = adjustedValue; /* Adjust to the appropriate axis min/max */
            int lWX = transform(xValue, oppositeAxis, drawFront);
            int lWY = transform(yValue, axis, drawFront);
            boolean addPoint = true;
            // If stepped, add an orthogonal point to the previous value
            if (stepped && gpPoints[nCurPoint - 1] != null) {
                Point ptPrev = gpPoints[nCurPoint - 1]; /* Get the previous point */
                // Add a point orthogonally displaced from the previous point
                gpPoints[nCurPoint] = axis.i_vertical ? 
                    new Point(lWX, ptPrev.y) : new Point(ptPrev.x, lWX);
                nCurPoint++;
                // Don't add a point if the points are in-line
                addPoint = axis.i_vertical ? lWY != ptPrev.y : lWY != ptPrev.x;
            }
            if (addPoint)
            {
                gpPoints[nCurPoint] = axis.i_vertical ?
                    new Point(lWX, lWY) : new Point(lWY, lWX);
                nCurPoint++;
            }
        }
        return gpPoints;
    }
    
    /**
     *  Converts start and end threshold values to pixel points on the axis.
     *
     * @param value the constant limit value
     * @param adjustedValue the clamped value used when <code>value</code> is not valid
     * @param plotAreaRect the plot area the limit line spans
     */
    protected Point[] transformLimit(double value, double adjustedValue, Rectangle plotAreaRect) {
        // A constant limit spans the whole plot rectangle. On a horizontal axis the limit becomes
        // an X position, with the bottom point first. Stepped mode allocates four slots with the
        // points in slots 1 and 2, keeping 0 and 3 for the corners processRectangular may add.
        boolean drawFront = !area.draw3D;
            
        boolean stepped = limitType == JCThreshold.LIMIT_TYPE_STEPPED;

        value = isValid(value) ? value : adjustedValue; 
        int lWY = transform(value, axis, drawFront);
        // Rectangular case. Threshold extends from edge to edge of the plot area.
        Point pGPPoints[] = new Point[stepped ? 4 : 2];
        // Add points in proper orientation
        int nCurPoint = stepped ? 1 : 0;

        if (axis.i_vertical) {
            pGPPoints[nCurPoint++] = new Point(plotAreaRect.x, lWY);
            pGPPoints[nCurPoint++] = new Point(plotAreaRect.x + plotAreaRect.width + 1, lWY);
        }
        else {
            pGPPoints[nCurPoint++] = new Point(lWY, plotAreaRect.y + plotAreaRect.height + 1);
            pGPPoints[nCurPoint++] = new Point(lWY, plotAreaRect.y);
        }
        return pGPPoints;
    }
    
    /**
     * These are set by draw. Before the first draw all flags are false, so processThreshold does
     * nothing.
     */
    private boolean isRectangular = false, isRadar = false, isWebbed = false, isCircular = false;
    private Rectangle plotAreaRect = null;
    /**
     * The flags and plot rectangle are kept in fields because processThreshold reads them. pick
     * reuses whatever the most recent draw stored.
     */
    protected void draw(Graphics gc, boolean isRectangular, boolean isRadar, boolean isWebbed, Rectangle plotAreaRect) {

        this.isRectangular = isRectangular; 
        this.isRadar = isRadar;
        this.isWebbed = isWebbed;
        // Every non-rectangular case except webbed radar is circular. Example: isRectangular
        // false, isRadar true, isWebbed false gives a circular threshold.
        isCircular = !isRectangular && (!isRadar || !isWebbed);
        this.plotAreaRect = plotAreaRect;

        calcValues();
        if (area == null || parent == null || axis == null)
            return;
        
        // Clip to make sure we don't write over other layers
        Rectangle oldClip = new Rectangle();
        gc.getClip(oldClip);
        Rectangle clip = area.clipForDrawing(0);
        gc.clipRect(new Rectangle(clip.x, clip.y, clip.width, clip.height));
        
        ProcessShape rShape = new RenderShape(gc, gc, parent.isUsingDoublePixels());
        rShape.setFillStyle(getFillStyle());
        processThreshold(rShape);
        gc.setClip(oldClip);
    }

    /**
     * Implementation of the pick function to check if a mouse event occurred on
     * a Threshold object.
     *
     * @param pt the cursor position in chart coordinates.
     */
    protected JCPickItem pick(Point pt) {

        calcValues();
        if (area == null || parent == null || axis == null ||
            (isRectangular && plotAreaRect == null))
            return null;

        // The cursor is made relative to the chart area's location before it is tested.
        Point location = area.getLocation();
        int x = pt.x - location.x;
        int y = pt.y - location.y;

        boolean inverted = associatedWithYAxis ^ axis.i_vertical;
        Picker picker = new Picker(x, y, 0);
        ProcessShape pShape = new PickShape(picker, false, inverted);
        pShape.setFillStyle(getFillStyle());
        processThreshold(pShape);
        JCPickItem pickItem = null;
        // A picker distance of zero or less counts as a hit on the threshold.
        if (picker.distance <= 0)
            pickItem = new JCPickItem(this, area, 0); 
        return pickItem;
    }

    protected void processThreshold(ProcessShape rShape) {

        if (rShape == null)
            return;
            
        if (isRectangular)
            processRectangular(rShape);
        else if (isRadar && isWebbed)
            processWebbed(rShape);
        else if (isCircular)
            processCircular(rShape);
    }

    protected void processRectangular(ProcessShape rShape) {

        if (plotAreaRect == null) {
            return;
        }
        
        JCFillStyle rFillStyle = getFillStyle();
        if (rFillStyle == null && startLineStyle == null && endLineStyle == null) {
            return;
        }
        
        // Point lists apply only to Y-associated thresholds. If a list fails checkValues, or the
        // threshold is X-associated, the constant startValue or endValue is drawn instead.
        boolean usingStartValues = associatedWithYAxis && checkValues(startValuesInternal, true);
        boolean usingEndValues = associatedWithYAxis && checkValues(endValuesInternal, false);

        // With two constant limits, an end that is not above the start after clamping leaves an
        // empty or inverted band, so nothing is drawn. Example: on a 0..100 axis, a start of 120
        // and an end of 150 both clamp to 100.
        if (!usingStartValues && !usingEndValues && adjEndValue <= adjStartValue)
            return;
        
        Polygon gpRegion = new Polygon();
                        
        // transformLimitArray replaces a Y that passes isValidLimit but fails isValid with the
        // value passed here: the axis minimum for the start path and the axis maximum for the end
        // path.
        Point startPathUnstepped[] = usingStartValues ?
            transformLimitArray(startValuesInternal, axis.getMin(), true) :
            transformLimit(startValue, adjStartValue, plotAreaRect);
                
        Point endPathUnstepped[] = usingEndValues ?
            transformLimitArray(endValuesInternal, axis.getMax(), false) : 
            transformLimit(endValue, adjEndValue, plotAreaRect);
                
        // Handle the end points, to make the boundaries multiples of the step edge
        // This logic works for both the constant and the points.
        if (limitType == JCThreshold.LIMIT_TYPE_STEPPED) {
            // Start both paths at the same corner of boundary of the stepped portion
            // Get the firstmost start item 
            int startStartIndex = getValidPointIndex(startPathUnstepped, true);
            int endStartIndex = getValidPointIndex(endPathUnstepped, true);
            // Both paths are made to begin at the same position along the opposite axis, so the
            // polygon's leading edge runs straight across. The corner is written to slot 0, which
            // every stepped path from transformLimitArray and transformLimit leaves empty, so no
            // real point is overwritten.
            if (startStartIndex >= 0 && endStartIndex >= 0)
            {
                Point startStartPoint = startPathUnstepped[startStartIndex];
                Point endStartPoint = endPathUnstepped[endStartIndex];
                // Vertical axis case
                if (axis.i_vertical)
                {
                    if (startStartPoint.x > endStartPoint.x)
                        startPathUnstepped[0] = new Point(endStartPoint.x, startStartPoint.y);
                    else if (startStartPoint.x < endStartPoint.x)
                        endPathUnstepped[0] = new Point(startStartPoint.x, endStartPoint.y);
                }
                else
                {
                    if (startStartPoint.y > endStartPoint.y)
                        endPathUnstepped[0] = new Point(endStartPoint.x, startStartPoint.y);
                    else if (startStartPoint.y < endStartPoint.y)
                        startPathUnstepped[0] = new Point(startStartPoint.x, endStartPoint.y);
                }
            }
            int startEndIndex = getValidPointIndex(startPathUnstepped, false);
            int endEndIndex = getValidPointIndex(endPathUnstepped, false);
            // The trailing edge is squared off the same way. The corner goes one past the last
            // valid point, into the spare slot each stepped path keeps at its end: index 3 of the
            // four slots from transformLimit, and at most index 2n of the 2n+1 slots from
            // transformLimitArray.
            if (startEndIndex >= 0 && endEndIndex >= 0)
            {
                Point startEndPoint = startPathUnstepped[startEndIndex];
                Point endEndPoint = endPathUnstepped[endEndIndex];
                // Vertical axis case
                if (axis.i_vertical)
                {
                    if (startEndPoint.x > endEndPoint.x)
                        endPathUnstepped[endEndIndex + 1] = new Point(startEndPoint.x, endEndPoint.y);
                    else if (startEndPoint.x < endEndPoint.x)
                        startPathUnstepped[startEndIndex + 1] = new Point(endEndPoint.x, startEndPoint.y);
                }
                else
                {
                    if (startEndPoint.y > endEndPoint.y)
                        startPathUnstepped[startEndIndex + 1] = new Point(startEndPoint.x, endEndPoint.y);
                    else if (startEndPoint.y < endEndPoint.y)
                        endPathUnstepped[endEndIndex + 1] = new Point(endEndPoint.x, startEndPoint.y);
                }
            }
        }
                
        // The region is the start path in order followed by the end path reversed, so the two
        // limits join into one closed outline. Null slots are left out.
        for (int n = 0; n < startPathUnstepped.length; ++n) {
            if (startPathUnstepped[n] != null)
                gpRegion.addPoint(new Point(startPathUnstepped[n].x, startPathUnstepped[n].y));
        }
        for (int n = endPathUnstepped.length - 1; n >= 0; --n) {
            if (endPathUnstepped[n] != null)
                gpRegion.addPoint(new Point(endPathUnstepped[n].x, endPathUnstepped[n].y));
        }
        
        // Fill the threshold region
        if (rFillStyle != null) {
            rFillStyle.updateAnchorRect(gpRegion.getBounds());
            rShape.fillPolygon(gpRegion.getPoints().toIntArray());
            rFillStyle.updateAnchorRect(null);
            }
        // Draw the lines bounding the regions
        if (usingStartValues || isValid(startValue))
            processThresholdLine(rShape, startPathUnstepped, true);
        if (usingEndValues || isValid(endValue))
            processThresholdLine(rShape, endPathUnstepped, false);
    }
    
    protected void processCircular(ProcessShape rShape) {
        JCAxis cAxis = parent.getXAxis();
        if (cAxis == null)
            return;
            
        // Fillstyle needed
        JCFillStyle cFillStyle = getFillStyle();
        if (cFillStyle == null && startLineStyle == null && endLineStyle == null)
            return;

        rShape.setFillStyle(cFillStyle);

        PolarAxisParams params = cAxis.polarAxisParams;            
        double xc = Math.round(params.xCenter);
        double yc = Math.round(params.yCenter);
        double radius = Math.round(params.radius);
        
        // A Y-associated threshold becomes a ring between two radii; an X-associated one becomes a
        // wedge between two angles.
        if (associatedWithYAxis) {
            if (adjEndValue <= adjStartValue)
                return;
            Point startPt = cAxis.toPixelPolar(0, adjStartValue, true);
            Point endPt = cAxis.toPixelPolar(0, adjEndValue, true);
            // Fill the region
            if (cFillStyle != null && cFillStyle.getPattern() != 0)
                rShape.fillArcRegion(startPt, endPt, xc, yc);
            // Draw the boundaries
            double endRadius = endPt.getDistance(new Point(xc, yc));            
            double startRadius = startPt.getDistance(new Point(xc, yc));  
            if (isValid(startValue) && startValue == adjStartValue) // If bounds valid & not clipped
                processCircularBoundingLine(rShape, cAxis, startLineStyle, startRadius);
            if (isValid(endValue) && endValue == adjEndValue) // If bounds valid & not clipped
                processCircularBoundingLine(rShape, cAxis, endLineStyle, endRadius);
        }
        else {
            // The region fill uses the complete fill properties.  If only the lines
            // are used, the fill is null
            processCircularRegion(rShape, cAxis, cFillStyle, xc, yc, radius);
        }
    }
    
    /**
     * Process (draw or pick) a wedge-shaped Threshold section between the
     * start and end X values.
     *
     * @param rShape Render or pick the threshold
     * @param cAxis Axis object used for drawing the wedge
     * @param cFillStyle the fill style used to fill the arc, or null for none.
     */
    protected void processCircularRegion(ProcessShape rShape, JCAxis cAxis, 
        JCFillStyle cFillStyle, double xc, double yc, double radius) {
        
        // If webbed, set clipping to webbed shape
        Rectangle clip = null;
        // In webbed mode the clip is narrowed to the bounds of the web polygon and put back at the
        // end of this method.
        if (isWebbed) {
            clip = rShape.getClipping();
            int numSpokes = ChartDataView.getNumRadarSpokes(parent);
            Polyline gp = cAxis.createWebbedShape(radius, numSpokes);
            rShape.setClipping(gp.getBounds());
        }        

        // Both limits clamped to the same axis bound: nothing to process
        if (adjStartValue == adjEndValue && adjStartValue != startValue && adjEndValue != endValue)
            return;

        if (cFillStyle != null) {
            double startVDeg = area.getAngleFromXValue(parent, adjStartValue, isRadar, 1);
            double endVDeg = area.getAngleFromXValue(parent, adjEndValue, isRadar, 1);
            int diameter = (int)Math.round(2.0 * radius);
            
            // Example: going from 350 to 10 degrees on a normal axis gives -340, which wraps to
            // +20, the short arc across 0.
            int angleExtent = (int)Math.round(endVDeg - startVDeg);
            // Wrap the extent by a full turn so it is positive for a normal axis
            // and negative for a reversed one
            boolean wrapExtent = angleExtent < 0 ^ cAxis.isReversed();
            if (wrapExtent)
                angleExtent += (angleExtent < 0 ? 360 : -360);
            // Fill the radar region, only if the pick/render point lies in the clip bounds.
            if (rShape.isWithinClip())
            {
                int x = (int)Math.round(xc - radius);
                int y = (int)Math.round(yc - radius);
                // The fill is anchored to the bounding square of the whole circle, not the wedge,
                // and the anchor is cleared after the fill.
                cFillStyle.updateAnchorRect(new Rectangle(x, y, diameter, diameter));
                rShape.fillArc(x, y, diameter, diameter, 
                    (int)Math.round(startVDeg), angleExtent);
                cFillStyle.updateAnchorRect(null);
            }
        }

        // Boundary lines
        processRadialThresholdLine(rShape, cAxis, adjStartValue, true);
        processRadialThresholdLine(rShape, cAxis, adjEndValue, false);
        
        // Reset clip area
        if (isWebbed)
            rShape.setClipping(clip);
    }
    
    protected void processWebbed(ProcessShape rShape) {
        JCAxis cAxis = parent.getXAxis();
        if (cAxis == null)
            return;
            
        // Fillstyle needed
        JCFillStyle cFillStyle = getFillStyle();
        if (cFillStyle == null && startLineStyle == null && endLineStyle == null)
            return;

        rShape.setFillStyle(cFillStyle);

        PolarAxisParams params = cAxis.polarAxisParams;
        double xc = Math.round(params.xCenter);
        double yc = Math.round(params.yCenter);    
        int numSpokes = ChartDataView.getNumRadarSpokes(parent);
        // Sanity check
        if (numSpokes <= 0)
            return;
        // The step between spokes is the angle returned for value 1.
        double dAngleDelta = JCChartUtil.getRadarAngle(2, numSpokes, 1, false);        
        double radius = Math.rint(cAxis.polarAxisParams.radius);            

        // A Y-associated threshold becomes a band between two web outlines. An X-associated one
        // reuses the wedge code, clipped to the web.
        if (associatedWithYAxis) {
            if (adjEndValue <= adjStartValue)
                return;
            // Get start and end point radius in pixels
            Point startPt = cAxis.toPixelPolar(0, adjStartValue, true);
            Point endPt = cAxis.toPixelPolar(0, adjEndValue, true);
            // Get the radii
            double endRadius = endPt.getDistance(new Point(xc, yc));            
            double startRadius = startPt.getDistance(new Point(xc, yc));            
            // Draw the polygons that compose the selected region
            if (cFillStyle != null) {
                Point prevPt0 = startPt;
                Point prevPt1 = endPt;
                // For each spoke, add the points
                for (int i = 0; i < numSpokes + 1; i++) {
                    double angle = i == numSpokes ? 0 : i * dAngleDelta;
                    Point curPt0 = cAxis.toPixelPolar(angle, startRadius, false);
                    Point curPt1 = cAxis.toPixelPolar(angle, endRadius, false);
                    Polygon gPolygon = new Polygon();
                    gPolygon.addPoint(new Point(prevPt0.x, prevPt0.y));
                    gPolygon.addPoint(new Point(prevPt1.x, prevPt1.y));
                    gPolygon.addPoint(new Point(curPt1.x, curPt1.y));
                    gPolygon.addPoint(new Point(curPt0.x, curPt0.y));
                    // Fill and outline the polygon
                    rShape.fillOutlinePolygon(gPolygon);
                    // Now that we've done the polygon, save the current and use next round
                    prevPt0 = curPt0;
                    prevPt1 = curPt1;
                 }
             }
             if (isValid(startValue) && startValue == adjStartValue) // If bounds valid & not clipped
                processWebLine(rShape, true, startRadius, numSpokes);
            if (isValid(endValue) && endValue == adjEndValue) // If bounds valid & not clipped
                processWebLine(rShape, false, endRadius, numSpokes);
        }
        else
            processCircularRegion(rShape, cAxis, cFillStyle, xc, yc, radius);
    }
    
    /**
     * Stepped paths hold null slots, so the polyline is built from non-null points only. A path
     * whose slots are all null draws nothing.
     */
    protected void processThresholdLine(ProcessShape rShape, Point pPoints[], boolean isStart)
    {
        JCLineStyle ls = isStart ? startLineStyle : endLineStyle;

        // Draw the lines bounding the regions
        if (ls != null && pPoints != null && pPoints.length > 1) {
            Polyline gp = new Polyline();
            int index = getValidPointIndex(pPoints, true);
            if (index < 0)
                return;// Nothing to draw
            gp.addPoint(pPoints[index]);
            for (int n = index + 1; n < pPoints.length; ++n) {
                if (pPoints[n] != null)
                    gp.addPoint(pPoints[n]);             
            }
            rShape.setLineStyle(ls);
            rShape.drawPolyLine(gp.getPoints().toIntArray());
        }
    }
    
    protected void processRadialThresholdLine(ProcessShape rShape, JCAxis cAxis, double value, boolean isStart) {

        JCLineStyle ls = isStart ? startLineStyle : endLineStyle;

        // Draw the lines bounding the regions
        if (ls == null || area == null)
            return;
            
        // Get the center of the polar axis
        PolarAxisParams params = cAxis.polarAxisParams;
        int xc = (int)Math.round(params.xCenter);
        int yc = (int)Math.round(params.yCenter);    

        double angle = 0;
        // On radar charts the angle is derived from the spoke count and the value. Other polar
        // charts convert the X value from the area's angle unit.
        if (isRadar) {
            int numSpokes = ChartDataView.getNumRadarSpokes(parent);
            angle = JCChartUtil.getRadarAngle(2, numSpokes, value, false);
        }
        else
            angle = JCChartUtil.convertAngle(area.getAngleUnit(), 2, value);

        // Get the line end point radius in pixels
        double rim = Math.round(cAxis.polarAxisParams.radius);
        // The line always runs from the centre to the rim at that angle.
        Point circlePt = cAxis.toPixelPolar(angle, rim, false);

        rShape.setLineStyle(ls);
        rShape.drawLine(xc, yc, circlePt.x, circlePt.y);    
    }
    
    protected void processWebLine(ProcessShape rShape, boolean isStart, double r, int numSpokes) {

        JCAxis cAxis = parent.getXAxis();
        if (cAxis == null)
            return;
            
        JCLineStyle ls = isStart ? startLineStyle : endLineStyle;

        if (ls == null)
            return;
        Polyline gp = cAxis.createWebbedShape(r, numSpokes);
        rShape.setLineStyle(ls);
        rShape.drawPolyLine(gp.getPoints().toIntArray());
    }

    protected void processCircularBoundingLine(ProcessShape rShape, JCAxis cAxis, JCLineStyle ls, double radius) {
        if (ls == null)
            return;
            
        PolarAxisParams params = cAxis.polarAxisParams;    
        double rim = Math.round(params.radius);
        // A radius outside the plot circle raises an exception instead of being clipped.
        if (radius < 0 || radius > rim)
            throw new IllegalArgumentException("Bounding line radius must be between 0 " +
                "and the plot area radius=" + rim);

        rShape.setLineStyle(ls);
        int diameter = (int)Math.round(2.0 * radius);
        rShape.drawArc((int)Math.round(params.xCenter - radius), (int)Math.round(params.yCenter - radius),
                diameter, diameter, 0, 360);
    }

    /**
     * Nulls sort after every point, so non-null data stays at the front. Equal X compares as 0 and
     * Arrays.sort keeps such entries in their given order; checkValues then rejects the
     * duplicates.
     */
    class DataSortAscending implements Comparator {
        
        public int compare(Object obj1, Object obj2) {
            if(obj1 == null)
                return 1;
            if(obj2 == null)
                return -1;
            if(((JCDataCoord)obj1).x > ((JCDataCoord)obj2).x)
                return 1;
            if(((JCDataCoord)obj1).x < ((JCDataCoord)obj2).x)
                return -1;
            return 0;
        }
    }
    
}

/*
 * Holds the settings of one chart axis and turns them into pixel mapping, layout and drawing.
 * Range, origin, placement, precision, spacing and time format are each kept as a value plus an
 * "is default" flag. Explicit setters clear the flag and mark the axis changed through setChanged.
 * calcAxisParams scans the chart's data views to learn the chart type, the paired otherAxis and
 * whether bars use this axis. The axis handler from getAxisHandler then computes the scale, and
 * the layout methods size and place the axis against the plot rectangle. draw must run before
 * drawAnnotationsAndTitle, because draw records in axisDrawn whether the line was actually drawn
 * and annotations are skipped otherwise. Value labels, the placement result and the anchor live in
 * the shared annotation handler; annotations and grids are kept in annoList and gridList.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;
import com.raldaro.jclass.swt.util.JCTypeConverter;
import com.raldaro.jclass.swt.util.legend.JCLegend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class JCAxis extends ChartInteriorRegion implements Serializable {

    protected int gap = 3;                     // space between axis and labels, ticks
    protected JCAxisTitle title = null;        // Properties for axis title (annotation)

    // minimum axis value
    protected DerivedDouble min = new DerivedDouble( 0.0, true);

    // maximum axis value
    protected DerivedDouble max = new DerivedDouble( 0.0, true); 

    // Location of origin value
    protected DerivedDouble origin = new DerivedDouble( 0.0, true); 

    // Used in axis alignment when OriginPlacementIsDefault==false
    protected DerivedInt originPlacement = new DerivedInt(AUTOMATIC, true);

    // Used in axis alignment
    protected DerivedInt placement = new DerivedInt(AUTOMATIC, true);
    /**
     * When false, drawGrid returns at once, so no grid object in gridList is drawn whatever its
     * own settings.
     */
    protected boolean gridVisible = false;      // Are there any grid lines?
    /**
     * Created lazily by getFormula; calcAxisParams treats the axis as related to another when the
     * formula has an originator, and then inspects the originator's data views instead of its own.
     */
    protected JCAxisFormula formula = null;
    protected boolean editable = true;         // Can the user edit axis prop. at runtime

    // Is it plotted as log of values (allows negative, zero)
    protected boolean logarithmic = false;
    protected boolean reversed = false;        // Are numbers increased to the top or bottom
    protected boolean vertical = false;        // Whether to draw drawVertical (or horiz) axis
    /**
     * vertical is the orientation the user asked for; i_vertical is the one every drawing, layout
     * and conversion method reads. setVertical changes both, setVerticalInternal changes only this
     * one.
     */
    protected boolean i_vertical = false;       // vertical property

    // rotation value of labels and annotations (0, 90, 180, 270, OTHER)
    protected int annotationRotation = ROTATE_NONE;

    // If Placement is AXIS, then this axis indicates which 
    protected JCAxis placementAxis = null;        // this Axis is drawn on
    /**
     * Read only when the placement resolves to VALUE_ANCHORED; layoutOrigin and
     * adjustForOrthoExtent convert it to a pixel on placementAxis.
     */
    protected double placementLocation = 0.0;    // location this axis is drawn on the 
    // placementAxis when AXIS+OTHER
    // is specified (ignored otherwise)
    protected JCLabelGenerator labelGenerator = null;

    /**
     * Only stored and returned here; nothing in this class reads it while drawing.
     */
    protected boolean decimalPadded = true;    // Whether decimal point is lined up when numbers
    // are drawn

    protected int savedXAxisAnnotationMethod;   // The value to reset the annotation method to 
    // (used by polar or radar)

    protected long timeUnit = SECONDS;         // Seconds, Minutes, Hours, Days, etc.
    /**
     * Starts as an empty string flagged as default; timeBaseToString applies it only when asked to
     * use the time format.
     */
    protected DerivedString timeFormat = new DerivedString("", true);
    /**
     * getTimeBase replaces a null value with the current date on first use, so after any read the
     * field is never null again.
     */
    protected Date timeBase = null;             // (Time axis only) Date to corr. to zero
    /**
     * Cleared by setTimeBase(null) without discarding the stored date, so the flag and the field
     * can disagree.
     */
    public boolean isTimeBaseSet = false;    // whether timeBase has been set in code
    /**
     * Rebuilt by preDrawCalc for 3D bar axes as five points, the last repeating the first, and
     * then filled by preDraw and outlined by the trough methods.
     */
    protected Polygon sideplane;                // For 3D (mostly bar), the parallelogram of the axis

    /**
     * Half of this, 2 pixels by default, is the floor that getMaxTickOuterExtent returns before
     * looking at the annotations.
     */
    protected int tickLength = 4;
    protected JCChartArea chartArea = null;
    protected Locale locale = Locale.getDefault();
    protected TimeZone timeZone = TimeZone.getDefault();
    /**
     * Only returned by getStep; no method here assigns it.
     */
    protected double step = 1.0;

    /**
     * Time units are in milliseconds, and setTimeUnit accepts only these seven. MONTHS is a fixed
     * 31 days (31 × 86400000 = 2678400000) and YEARS a fixed 365 days, so neither follows the
     * calendar. skipWeekends() applies only to units no larger than DAYS.
     */
    public static final long SECONDS = 1000L;
    public static final long MINUTES = 60000L;
    public static final long HOURS = 3600000L;
    public static final long DAYS = 86400000L;
    public static final long WEEKS = 604800000L;
    public static final long MONTHS = 2678400000L; // 31 days
    public static final long YEARS = 31536000000L; // 365 days

    /**
     * Built up by setLimits as the union of each view's limits; null means no valid range has been
     * collected yet, or the union came out inverted.
     */
    protected MinMax dataLimits = null;
    protected MinMax originalDataLimits = null;    // limits before min or max are set
    /**
     * Reset to false by clearLimits along with both limit objects.
     */
    protected boolean percent100;                 // value axis of a 100 % stacked view

    /**
     * Three precision slots exist because the theta axis of a polar chart keeps one per angle
     * unit; getPrecisionObject picks which one a read or write touches.
     */
    protected DerivedInt precision = new DerivedInt(1, true);
    protected DerivedInt radianPrecision = new DerivedInt(2, true);
    protected DerivedInt degreeGradPrecision = new DerivedInt(0, true);
    /**
     * Default bounds for the automatic precision, kept in minimumPrecision and maximumPrecision;
     * the setters below change those bounds without marking the axis changed.
     */
    protected static final int MIN_PRECISION = -14;
    protected static final int MAX_PRECISION = 14;
    protected int minimumPrecision = MIN_PRECISION;
    protected int maximumPrecision = MAX_PRECISION;

    /**
     * Both spacings are mirrored into the default label and tick annotations by their setters, so
     * the axis values and the annotation increments must be kept in step.
     */
    protected DerivedDouble numSpacing = new DerivedDouble(0.0, true);
    protected DerivedDouble tickSpacing = new DerivedDouble(0.0, true);

    /**
     * Codes for placement and originPlacement. AUTOMATIC also equals VALUE, the first annotation
     * method code, so both methods share one case in setAnnotationMethod.
     */
    public static final int AUTOMATIC = 0;
    public static final int MIN = 1;
    public static final int MAX = 2;
    public static final int ZERO = 3;
    public static final int VALUE_ANCHORED = 4;
    public static final int ORIGIN = 5;

    /**
     * Annotation method codes, stored in annotationMethod. Several methods test for AUTOMATIC,
     * which covers VALUE as well.
     */
    public static final int VALUE = 0;
    public static final int VALUE_LABELS = 1;
    public static final int TIME_LABELS = 2;
    public static final int POINT_LABELS = 3;
    protected int annotationMethod = AUTOMATIC;  // Axis Annotation method (AUTOMATIC,VALUE,TIME etc)

    protected double annotationRotationAngle = 0.0;

    /**
     * Rotation codes checked by setAnnotationRotation; any other value throws.
     */
    public static final int ROTATE_NONE = 0;
    public static final int ROTATE_90 = 1;
    public static final int ROTATE_180 = 2;
    public static final int ROTATE_270 = 3;
    public static final int ROTATE_OTHER = 4;

    /**
     * Set by calcAxisParams to the type of the first data view that uses this axis, or -1 when
     * none does; isPolar, isRadar and getAxisHandler all depend on it.
     */
    protected transient int chartType;
    /**
     * True only when the first matching view uses this axis as its X axis and the axis is not
     * formula related; postDrawOutlineTrough uses it to decide which sideplane edge is the top.
     */
    protected transient boolean isPrimary;
    /**
     * The partner axis from the first matching data view. Polar conversions on a theta axis borrow
     * its handler, and the side tests read its reversed flag.
     */
    protected transient JCAxis otherAxis;

    /**
     * Rebuilt on demand by getAxisHandler whenever its kind no longer matches the chart type or
     * the log setting; setLogarithmic nulls it so the next call creates a fresh one.
     */
    private transient AxisHandler axisHandler = null;  // scaling algorithm for axis
    protected AnnotationHandler annoHandler = null;             // holds and draws labels on axis
    /**
     * Written by draw and read by drawAnnotationsAndTitle, which draws nothing while it is false.
     */
    private boolean axisDrawn = false;
    /**
     * Shared by all instances; each init increments it to give the default name a running number,
     * so the third axis created is named with the number 3.
     */
    private static int axisNum = 0;           // Static axis counter
    private boolean hasBar = false;
    /**
     * Set in calcAxisParams to hasBar || !is3D(); the toPixel and toData overloads with a
     * drawFront flag shift by the 3D depth when the requested plane differs from this one.
     */
    boolean frontPlane = true;                // is axis non-stagger trough
    protected PolarAxisParams polarAxisParams = null;
    /**
     * Stored in the unit that setYAxisAngle converts to, code 2, and drawVertical draws the polar
     * radius axis along it.
     */
    protected double yAxisAngle = 0.0;               // in radians
    /**
     * Copied from each data view in turn by calcAxisParams, so the last view scanned decides; the
     * grid line methods then use toPixelDouble instead of toPixel.
     */
    protected boolean usingDoublePixels = false;

    /**
     * The default labels annotation (type 10) is kept at index 0 and the default ticks (type 20)
     * directly after it; see addDefaultLabels and addDefaultAnnotations.
     */
    protected List annoList = null;           // list of annotations for this axis
    /**
     * The grid spacing, default flag and style accessors look only at the first entry, so its
     * position matters.
     */
    protected List gridList = null;
    /**
     * True means grid lines follow the drawn labels; false means every grid object in gridList is
     * drawn with its own start, stop and increment.
     */
    protected boolean gridDefault = true;
    /**
     * Lets ticks and tick labels be generated when the annotation method is not AUTOMATIC;
     * setTickSpacing turns it on.
     */
    protected boolean useAnnoTicks = false;
    protected boolean dropTicksForHiddenLabels = false;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    protected Mapper mapper = null;
    /**
     * The requested setting; skipWeekends() combines it with the annotation method and time unit
     * to give the effective one.
     */
    protected boolean skipWeekends = false;    
    protected boolean usePrecisionCalculatedBoundsForInvisibleAxis = false;
    protected boolean showGridLinesOnInvisibleAxis = false;

    /**
     * Shared setup for all constructors; annoHandler must already exist because the title, name
     * and annotation setup reach it through setChanged and the annotation helpers. annoList is
     * created before makeDefaultAnnotations, which leaves the labels at index 0 and the ticks at
     * index 1. One default JCGrid is then added.
     */
    private void init() {
        setTitle(new JCAxisTitle());
        setName(JCChartBundle.string("com.klg.jclass.chart.Key6", locale) +
                " " + (++axisNum));

        if (chartArea != null) {
            polarAxisParams = chartArea.polarChartParams;
        }

        annoList = new ArrayList();
        makeDefaultAnnotations();
        gridList = new ArrayList();
        gridList.add(new JCGrid(this));
    }

    /**
     * Create a new JCAxis.  vert indicates whether the axis run vertically.
     * 
     * @param parent the parent coordinate system
     * @param vert true if vertical
     * @param meth the annotation method
     */
    public JCAxis(JCChartArea parent, boolean vert, int meth) {
        // The annotation handler is created before setLocale, because setLocale updates its date
        // formatter. parent must be non-null, since its chart's locale is read right away.
        super();
        vertical = vert;
        i_vertical = vert;
        annotationMethod = meth;
        chartArea = parent;
        createAnnoHandler();

        // setLocale also calls getAxisHandler, which may build the first axis handler while
        // chartType is still its initial value.
        setLocale(chartArea.chart.getLocale());

        init();

    }

    public JCAxis() {
        super();
        createAnnoHandler();
        init();
    }

    public JCAxis(Locale locale) {
        super();
        createAnnoHandler();
        this.setLocale(locale);
        init();
    }

    /**
     * Chooses the circular handler when isPolarRadar() reports a polar or radar chart type,
     * otherwise the rectangular one.
     */
    private void createAnnoHandler() {
        annoHandler = isPolarRadar() ? new CircularChartAnnoHandler(this)
        : new AnnotationHandler(this);
    }

    /**
     * Swaps the annotation handler kind when the chart type moves between polar/radar and
     * rectangular, passing the old handler to the new one's constructor. When the kind already
     * matches, the handler is left alone.
     */
    protected void updateAnnoHandler(int type) {
        if ((annoHandler instanceof CircularChartAnnoHandler)
                && !isPolarRadar(type)) {
            annoHandler = new AnnotationHandler(annoHandler);
        }
        else if (!(annoHandler instanceof CircularChartAnnoHandler)
                && isPolarRadar(type)) {
            annoHandler = new CircularChartAnnoHandler(annoHandler);
        }
    }

    /**
     * Sets the parent chart for this object.
     */
    public void setParentChart(JCChart p) {
        // Re-parenting to the same chart returns early, so the locale and polar parameters are not
        // refreshed again.
        if (parentChart == p) {
            return;
        }
        super.setParentChart(p);
        // A null parent keeps the previous chart area and locale; only a real chart supplies new
        // ones.
        if (p != null) {
            chartArea = p.getChartArea();
            setLocale(p.getLocale());
        }
        // The title is re-pointed at this axis, the chart and the chart area so it follows the
        // axis into its new chart.
        if (chartArea != null) {
            polarAxisParams = chartArea.polarChartParams;
        }
        setParentRegion(chartArea);
        if (title != null) {
            title.setParentAxis(this);
            title.setParentChart(p);
            title.setParentRegion(chartArea);
        }
        if (annoHandler != null) {
            annoHandler.setValueLabelParent(p);
        }
    }

    public void setLocale(Locale locale) {
        // A null locale falls back to the platform default instead of being stored.
        if (locale == null) {
            locale = Locale.getDefault();
        }

        this.locale = locale;
        // The new locale is pushed to the number formatter, the date formatter and the handler's
        // calendar before the axis is marked changed, so the next layout formats with it.
        this.getNumberFormatter().setNumberFormatterLocale(locale);

        // Reset the date formatter, the time labels will be adjusted at draw time
        this.getAnnotationHandler().getDateFormatter().setLocale(locale);

        this.getAxisHandler()
        .updateCalendarObject(skipWeekends);

        setChanged(true, 1);
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setTimeZone(TimeZone timeZone) {
        // A null zone falls back to the platform default; only the date formatter and the calendar
        // need it.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }


        this.timeZone = timeZone;

        // The time zone has no effect on the number formatter, so the number formatter does not need
        // to be reset.

        // Reset the date formatter, the time labels will be adjusted at draw time
        this.getAnnotationHandler().getDateFormatter().setTimeZone(timeZone);

        this.getAxisHandler()
        .updateCalendarObject(skipWeekends);

        setChanged(true, 1);
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * Returns whether or not the annotation is visible.
     */
    public boolean isAnnotationVisible() {
        return annoHandler.annotationVisible;
    }

    /**
     * Sets whether or not the annotation is visible.
     */
    public void setAnnotationVisible(boolean visible) {
        annoHandler.annotationVisible = visible;
    }

    /**
     * Specifies if grid lines are visible along this axis.
     * 
     * @see #setGridVisible
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Specifies if grid lines are visible along this axis.
     * 
     * @see #isGridVisible
     */
    public void setGridVisible(boolean isGridVisible) {
        // Returning when nothing changed avoids a needless setChanged and relayout; the same
        // pattern recurs in most setters below.
        if (isGridVisible == gridVisible) {
            return;
        }
        gridVisible = isGridVisible;
        setChanged(true, 2);
    }

    /**
     * Whether the increment for the grid will be the same as the axis Increment.
     */
    public void setGridDefault(boolean isDefault) {
        if (gridDefault == isDefault) {
            return;
        }
        gridDefault = isDefault;
        setChanged(true, 2);
    }

    /**
     * Whether the increment for the grid will be the same as the axis Increment.
     */
    public boolean isGridDefault() {
        return gridDefault;
    }

    /**
     * Get the space between grid lines, in axis units.    
     */
    public double getGridSpacing() {
        // Reads only the first grid; with an empty list or a null first entry it returns 0.
        double gridSpacing = 0;
        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                gridSpacing = gridObj.getIncrementValue();
            }
        }
        return gridSpacing;
    }

    /**
     * Set the space between grid lines, in axis units. If the grid increment is  
     * set by the user it becomes the grid spacing.  
     * 
     * @see #setTickSpacing
     * 
     * @see #setMaxPrecision
     */
    public void setGridSpacing(double space) {
        // Setting a spacing also clears gridDefault, which switches drawGrid from label-aligned
        // lines to linear lines. With no grid object the call does nothing.
        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                if (gridObj.getIncrementValue() == space) {
                    return;
                }
                gridObj.setIncrementValue(space);
                gridDefault = false;
                setChanged(true, 2);
            }
        }
    }

    /**
     * Whether the increment for the grid is calculated automatically.  Setting
     * its value (using GridSpacing) will set IsGridDefault to false.
     */
    public void setGridSpacingIsDefault(boolean useDef) {
        // gridDefault is updated before the grid check, so it changes even when the list is empty
        // or the grid flag already matches, and in those cases setChanged is not called.
        gridDefault = useDef;

        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                if (gridObj.getIncrementIsDefault() == useDef) {
                    return;
                }
                gridObj.setIncrementIsDefault(useDef);
                setChanged(true, 2);
            }
        }
    }

    /**
     * Whether the increment for the grid is calculated automatically.
     */
    public boolean getGridSpacingIsDefault() {
        // Reports false when there is no first grid object.
        boolean isDefault = false;
        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                isDefault = gridObj.getIncrementIsDefault();
            }
        }
        return isDefault;
    }

    /**
     * When there is no first grid or it has no style, a new one-pixel line style in the axis
     * foreground is built and returned without being stored, so changes to it do not persist.
     */
    public JCChartStyle getGridStyle() {
        JCChartStyle gridStyle = null;
        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                gridStyle = gridObj.getGridStyle();
            }
        }
        if (gridStyle == null) {
            gridStyle = new JCChartStyle();
            gridStyle.setLineStyle(new JCLineStyle(1, getForeground(), 1));
            gridStyle.addParent(this);
        }
        return gridStyle;
    }

    /**
     * The new style is compared with the first grid's current style by equals, and nothing is
     * marked changed when they match.
     */
    public void setGridStyle(JCChartStyle style) {
        if (gridList.size() > 0) {
            JCGrid gridObj = (JCGrid) gridList.get(0);
            if (gridObj != null) {
                if (gridObj.getGridStyle().equals(style)) {
                    return;
                }
                gridObj.setGridStyle(style);
                setChanged(true, 2);
            }
        }        
    }

    /**
     * Whether the axis is plotted logarithmically.
     */
    public void setLogarithmic(boolean log) {
        // Nulling the handler makes the next getAxisHandler build a log or linear handler to match
        // the flag.
        if (logarithmic == log) {
            return;
        }
        logarithmic = log;
        axisHandler = null;
        setChanged(true, 2);
    }

    public boolean isLogarithmic() {
        return logarithmic;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setDecimalPadded(boolean b) {
        decimalPadded = b;
    }

    public boolean isDecimalPadded() {
        return decimalPadded;
    }

    /**
     * Unlike the IsDefault setters, setMin and setMax mark the axis changed even when the value is
     * unchanged.
     */
    public void setMin(double nmin) {
        min.value = nmin;
        min.isDefault = false;
        setChanged(true, 2);
    }

    public double getMin() {
        return min.value;
    }

    public void setMinIsDefault(boolean useDef) {
        if (min.isDefault == useDef) {
            return;
        }
        min.isDefault = useDef;
        setChanged(true, 2);
    }

    public boolean getMinIsDefault() {
        return min.isDefault;
    }

    public void setMax(double nmax) {
        max.value = nmax;
        max.isDefault = false;
        setChanged(true, 2);
    }

    public double getMax() {
        return max.value;
    }

    /**
     * When this is true, the axis will choose the maximum data value that
     * is appropriate and will fill the rest of the axis.
     * Setting the value (using Max) will set MaxIsDefault to false.
     *
     * @see #setMax
     */
    public void setMaxIsDefault(boolean useDef) {
        if (max.isDefault == useDef) {
            return;
        }
        max.isDefault = useDef;
        setChanged(true, 2);
    }

    /**
     * When this is true, the axis will choose the maximum data value that
     * is appropriate and will fill the rest of the axis.
     */
    public boolean getMaxIsDefault() {
        return max.isDefault;
    }

    /**
     * @see #setOriginIsDefault
     */
    public void setOrigin(double oval) {
        origin.value = oval;
        origin.isDefault = false;
        setChanged(true, 2);
    }

    /**
     * @see #setOriginIsDefault
     */
    public double getOrigin() {
        return origin.value;
    }

    /**
     * Whether the origin is chosen automatically.
     * 
     *Setting the value (using Origin) will set OriginIsDefault to false. 
     *
     * @see #setOriginPlacement
     * @see #setOrigin
     * @see #setPlacementIsDefault
     * 
     */
    public void setOriginIsDefault(boolean useDef) {
        if (origin.isDefault == useDef) {
            return;
        }
        origin.isDefault = useDef;
        setChanged(true, 2);
    }

    public boolean getOriginIsDefault() {
        return origin.isDefault;
    }

    /**
     * Where the origin is placed.  Allowable values are 
     * AUTOMATIC, MIN, MAX, ZERO.
     */
    public void setOriginPlacement(int place) {
        // Accepts only AUTOMATIC, MIN, MAX and ZERO; VALUE_ANCHORED and ORIGIN, valid for
        // setPlacement, throw here. The equality test comes first, so passing the current value
        // never throws.
        if (originPlacement.value == place) {
            return;
        }
        switch (place) {
        case AUTOMATIC:
        case MIN:
        case MAX:
        case ZERO:
            originPlacement.value = place;
            originPlacement.isDefault = false;
            setChanged(true, 2);
            break;
        default:
            throw new IllegalArgumentException("Invalid OriginPlacement in JCAxis");
        }
    }

    /**
     * Where the origin is placed.  Allowable values are 
     * AUTOMATIC, MIN, MAX, ZERO.
     */
    public int getOriginPlacement() {
        return originPlacement.value;
    }

    /**
     * Whether the origin placement is chosen automatically. Setting the origin
     * placement will set OriginPlacementIsDefault to false.
     *
     * @see #getOriginPlacementIsDefault()
     * @see #setOriginPlacement
     */
    public void setOriginPlacementIsDefault(boolean useDef) {
        // Turning the default back on also resets the stored placement to AUTOMATIC, so the old
        // explicit choice is lost.
        if (originPlacement.isDefault == useDef) {
            return;
        }
        originPlacement.isDefault = useDef;
        if (useDef == true) {
            originPlacement.value = AUTOMATIC;
        }
        setChanged(true, 2);
    }

    public boolean getOriginPlacementIsDefault() {
        return originPlacement.isDefault;
    }


    /**
     * Title is the title/caption that runs up the middle of an axis.
     */
    public JCAxisTitle getTitle() {
        // Created lazily and wired to this axis, chart and chart area, so callers never get null.
        if (title == null) {
            title = new JCAxisTitle();
            title.setParentAxis(this);
            title.setParentChart(parentChart);
            title.setParentRegion(chartArea);
        }
        return title;
    }

    /**
     * Title is the title/caption that runs up the middle of an axis.
     */
    public void setTitle(JCAxisTitle props) {
        // A null title is ignored, so the current title cannot be removed this way.
        if (props == null) {
            return;
        }
        title = props;
        title.setParentAxis(this);
        title.setParentChart(parentChart);
        title.setParentRegion(chartArea);
        setChanged(true, 2);
    }


    /**
     * Marks the axis changed even when the flag does not change.
     */
    public void setReversed(boolean rev) {
        reversed = rev;
        setChanged(true, 2);
    }

    /**
     * Whether numbers on the axis increase from top to bottom or right to left.
     */
    public boolean isReversed() {
        return reversed;
    }

    public JCAxisFormula getFormula() {
        if (formula == null) {
            formula = new JCAxisFormula(this);
        }
        return formula;
    }

    /**
     * Rotation value of labels and annotations (ROTATE_NONE, ROTATE_90, 
     * ROTATE_180, ROTATE_270, ROTATE_OTHER).
     */
    public void setAnnotationRotation(int rot) {
        if (rot==annotationRotation) return;

        switch (rot) {
        case ROTATE_NONE:
        case ROTATE_90:
        case ROTATE_180:
        case ROTATE_270:
        case ROTATE_OTHER:
            annotationRotation = rot;
            setChanged(true, 2);
            break;
        default:
            throw new IllegalArgumentException("Invalid AnnotationRotation value in JCAxis: " + rot);
        }
    }

    public int getAnnotationRotation() {
        return annotationRotation;
    }

    /**
     * The unit must map to a name in the angle unit enum, or the call throws. The angle is then
     * bounded by JCChartUtil.boundAngle and rejected unless, converted with unit code 1, it lies
     * within -360 to 360. It is stored in unit code 2, the same unit getAnnotationRotationAngle
     * converts from.
     */
    public void setAnnotationRotationAngle(int angleUnit, double rotationAngle) {
        String unit = JCTypeConverter.fromEnum(angleUnit, JCChartEnumMappings.angleUnit_strings, JCChartEnumMappings.angleUnit_values);
        if (unit == null)
            throw new IllegalArgumentException("Invalid angle unit: " + angleUnit);

        double boundAngle = JCChartUtil.boundAngle(angleUnit, rotationAngle);
        if (!isBoundAngle(angleUnit, boundAngle)) {
            throw new IllegalArgumentException("Unable to normalize input angle " + rotationAngle + " " + unit);
        }
        annotationRotationAngle = JCChartUtil.convertAngle(angleUnit, 2, boundAngle);
        setChanged(true, 2);  
    }

    /**
     * The bounds check is inclusive, so exactly ±360 in unit code 1 passes.
     */
    private boolean isBoundAngle(int angleUnit, double angle) {
        double degrees = JCChartUtil.convertAngle(angleUnit, 1, angle); 
        if (-360 <= degrees && degrees <= 360) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Validates the target unit, then converts the stored unit code 2 value into it.
     */
    public double getAnnotationRotationAngle(int angleUnit) {
        if (!JCChartUtil.validUnit(angleUnit))
            throw new IllegalArgumentException("Invalid angle unit: " + angleUnit);

        return JCChartUtil.convertAngle(2, angleUnit, annotationRotationAngle); 
    }

    /**
     * The placement of this axis.  Allowable values are 
     * AUTOMATIC, MIN, MAX, VALUE_ANCHORED, ORIGIN.
     * 
     * 
     * @see #setPlacementAxis
     * @see #setPlacementLocation
     * 
     */
    public void setPlacement(int place) {
        // Accepts AUTOMATIC, MIN, MAX, VALUE_ANCHORED and ORIGIN; ZERO, allowed for origin
        // placement, throws here. Setting an explicit value clears PlacementIsDefault.
        if (placement.value == place) {
            return;
        }
        switch (place) {
        case AUTOMATIC:
        case MIN:
        case MAX:
        case VALUE_ANCHORED:
        case ORIGIN:
            placement.value = place;
            placement.isDefault = false;
            setChanged(true, 2);
            break;
        default:
            throw new IllegalArgumentException("Invalid Placement value in JCAxis");
        }
    }

    /**
     * Places this axis at the origin of the specified axis.
     * 
     *
     * @see #setPlacementLocation
     * @see #setPlacementIsDefault
     * @see #setOriginPlacement
     * 
     */
    public void setPlacement(JCAxis ax) {
        // Pairs with layoutOrigin, which pins this axis to the pixel of placementAxis's origin
        // value.
        placementAxis = ax;
        setPlacement(ORIGIN);
    }

    /**
     * Sets the axis placement location.
     */
    public void setPlacement(JCAxis ax, double v) {
        // The location is read on placementAxis's scale; layoutOrigin converts it with
        // placementAxis.toPixel.
        placementAxis = ax;
        placementLocation = v;
        setPlacement(VALUE_ANCHORED);
    }

    /**
     * The placement of this axis.  Allowable values are 
     * AUTOMATIC, MIN, MAX, VALUE_ANCHORED, ORIGIN.
     * 
     * 
     * @see #setPlacementAxis
     * @see #setPlacementLocation
     * 
     */
    public int getPlacement() {
        return placement.value;
    }

    /**
     * Whether the placement is chosen automatically. Setting the placement will set
     * PlacementIsDefault to false.
     * 
     * @see #getPlacementIsDefault
     * @see #setPlacementAxis
     * @see #setPlacementLocation
     * 
     */
    public void setPlacementIsDefault(boolean useDef) {
        if (placement.isDefault == useDef) {
            return;
        }
        placement.isDefault = useDef;
        // As with origin placement, restoring the default resets the stored value to AUTOMATIC.
        if (useDef == true) {
            placement.value = AUTOMATIC;
        }
        setChanged(true, 2);
    }

    /**
     * Whether the placement is chosen automatically.
     * 
     * @see #setPlacement
     * @see #setPlacementIsDefault
     * 
     */
    public boolean getPlacementIsDefault() {
        return placement.isDefault;
    }


    /**
     * Sets the placement axis.
     * 
     * @see #setPlacement
     */
    public void setPlacementAxis(JCAxis ax) {
        // Setting only the axis leaves placement as it was; the axis is read only while placement
        // is ORIGIN or VALUE_ANCHORED.
        placementAxis = ax;
        setChanged(true, 2);
    }

    /**
     * Returns the placement axis.
     */
    public JCAxis getPlacementAxis() {
        return placementAxis;
    }

    /**
     * Set the location on the placement axis where this axis is drawn.
     */
    public void setPlacementLocation(double v) {
        placementLocation = v;
        setChanged(true, 2);
    }

    /**
     * Get the location on the placement axis where this axis is drawn.
     *
     * @see #setPlacementAxis
     */
    public double getPlacementLocation() {
        return placementLocation;
    }

    /**
     * Axis Annotation method
     * 
     * <UL type="disc">
     * <li> AUTOMATIC (same value as VALUE), in which case values get laid out
     * along the axis based on some numbering scheme.
     * <li> VALUE_LABELS, if labels get laid out based on value labels.
     * <li> TIME_LABELS, if values get laid out as times.
     * <li> POINT_LABELS, if point labels will be drawn along the axis.
     * Only X axes can use point labels.
     * </ul>
     */
    public void setAnnotationMethod(int newMethod) {
        // Setting the current method still records it as the saved method before returning.
        if (newMethod==annotationMethod) {
            savedXAxisAnnotationMethod = annotationMethod;
            return;
        }

        // The cases fall through on purpose. POINT_LABELS first checks that this is an X axis
        // (only when a chart area is known), then runs the AUTOMATIC step, then stores the method
        // with VALUE_LABELS.
        switch (newMethod) {
        case POINT_LABELS:
            if (chartArea != null) {
                if (!chartArea.isXAxis(this)) {
                    throw new IllegalArgumentException("Only X axes can use point labels");
                }
            }
        // With ticks in use alongside labels, re-enables label drawing on the default labels,
        // undoing a drawLabels = false that makeTickLabels would otherwise respect.
        case AUTOMATIC:
            if (useAnnoTicks) {
                JCAnno annoObj = getDefaultLabels();
                if (annoObj != null) {
                    annoObj.drawLabels = true;
                }
            }
        case VALUE_LABELS:
            annotationMethod = newMethod;
            savedXAxisAnnotationMethod = annotationMethod;
            break;
        case TIME_LABELS:
            // TIME_LABELS is ignored on the theta axis of a radar chart, and the method returns
            // without an error or a change mark.
            if (isRadar() && i_vertical == false) {
                return;
            }

            annotationMethod = newMethod;
            savedXAxisAnnotationMethod = annotationMethod;
            break;
        // Any other code throws, so the method and the saved method stay as they were.
        default:
            throw new IllegalArgumentException("Invalid AnnotationMethod value in JCAxis");
        }
        setChanged(true, 2);
    }

    public int getAnnotationMethod() {
        return annotationMethod;
    }

    /**
     * Indicates the number of places after the decimal point.  Setting the value
     * will cause PrecisionIsDefault to become false.
     * @see #getPrecisionIsDefault
     * @see #setMaxPrecision
     */
    public void setPrecision(int prec) {
        // Writes both the axis precision slot (which may be a polar theta slot) and the default
        // labels' precision, marking both as explicit.
        DerivedInt precObj = getPrecisionObject();
        precObj.value = prec;
        precObj.isDefault = false;
        JCAnno defLabels = getDefaultLabels();
        if (defLabels != null) {
            defLabels.precision.value = prec;
            defLabels.precision.isDefault = false;
        }
        setChanged(true, 2);
    }

    /**
     * Used by automatic calculation: it updates the value but leaves the default flag alone.
     * Through updateAnnoDefPrecision, the labels take the number as their default and overwrite
     * their own precision only while it is still default.
     */
    protected void setPrecisionInternal(int prec) {
        DerivedInt precObj = getPrecisionObject();
        precObj.value = prec;
        updateAnnoDefPrecision(prec);
    }

    protected void updateAnnoDefPrecision(int prec) {
        JCAnno defLabels = getDefaultLabels();
        if (defLabels != null) {
            defLabels.setDefaultPrecision(prec);
            if (defLabels.getPrecisionIsDefault()) {
                defLabels.precision.value = prec;
            }
        }
    }

    /**
     * The default labels' precision wins when they exist, so after setPrecision both agree, and
     * otherwise the labels may report a value the axis slot does not hold.
     */
    public int getPrecision() {
        int prec = getPrecisionObject().value;
        JCAnno defLabels = getDefaultLabels();
        if (defLabels != null) {
            prec = defLabels.getPrecision();
        }
        return prec;
    }

    /**
     * Whether the precision is calculated automatically.
     */
    public void setPrecisionIsDefault(boolean useDef) {
        // When the default is restored, the labels' precision drops back to their stored default
        // precision at once, rather than waiting for the next calculation.
        DerivedInt prec = getPrecisionObject();
        prec.isDefault = useDef;
        JCAnno annoObj = getDefaultLabels();
        if (annoObj != null) {
            annoObj.precision.isDefault = useDef;
            if (useDef == true) {
                annoObj.precision.value = annoObj.defPrecision;
            }
        }
        setChanged(true, 2);
    }

    private DerivedInt getPrecisionObject() {
        DerivedInt prec = precision;

        // the theta axis of a polar chart keeps a precision per angle unit
        if (isPolar() && i_vertical == false) {
            int angleUnit = chartArea.getAngleUnit();
            switch (angleUnit) {
            case 1:
            case 3:
                prec = degreeGradPrecision;
                break;

            case 2:
                prec = radianPrecision;
                break;
            }
        }

        return prec;
    }

    /**
     * Gives 2 decimal places for the polar theta axis in angle unit 2 and 0 otherwise. It tests
     * the chartType argument rather than the field, so it can run before calcAxisParams has set
     * the field.
     */
    private int getDefaultPrecision(int chartType) {
        int defPrec = 0;
        if (chartType == JCChart.POLAR  &&  i_vertical == false) {
            int angleUnit = chartArea.getAngleUnit();
            if (angleUnit == 2) {
                defPrec = 2;
            }
        }
        return defPrec;
    }

    /**
     * Min and Max precision set the bounds for Precision when it is left as a default.
     */
    public void setMinPrecision(int minprec) {
        // Only stores the bound; nothing is marked changed, so it takes effect at the next
        // recalculation.
        this.minimumPrecision = minprec;
    }

    /**
     * see setMinPrecision()
     */
    public int getMinPrecision() {
        return this.minimumPrecision;
    }

    /**
     * see setMinPrecision()
     * <p>
     */
    public void setMaxPrecision(int maxprec) {
        this.maximumPrecision = maxprec;
    }

    /**
     * see setMaxPrecision()
     */
    public int getMaxPrecision() {
        return this.maximumPrecision;
    }

    public boolean getPrecisionIsDefault() {
        DerivedInt prec = getPrecisionObject();
        return prec.isDefault;
    }

    /**
     * Every annotation receives the same default precision; only those whose precision is still
     * default have their value overwritten.
     */
    protected void updateAnnoDefaultPrecision(int chartType) {
        if (annoList != null) {
            int nObjects = annoList.size();

            for (int i = 0; i < nObjects; i++) {

                JCAnno anno = (JCAnno)annoList.get(i);
                if (anno != null) {
                    int defPrec = getDefaultPrecision(chartType);
                    anno.setDefaultPrecision(defPrec);
                    if (anno.precision.isDefault) {
                        anno.precision.value = defPrec;
                    }
                }
            }
        }
    }

    /**
     * The space or interval between numbers that will be put on the axis
     * (when  the axis is numerical).
     * 
     * 
     * @see #setGridSpacing
     * @see #setTickSpacing
     * 
     * @see #setMaxPrecision
     * 
     */
    public void setNumSpacing(double inc) {
        // Also sets the default labels' increment, so the labels follow the axis spacing.
        numSpacing.value = inc;
        numSpacing.isDefault = false;
        JCAnno labels = getDefaultLabels();
        if (labels!=null) labels.setIncrementValue(inc);
        setChanged(true, 2);
    }

    /**
     * The space or interval between numbers on the axis.
     * Setting NumSpacing automatically sets NumSpacingIsDefault to false.
     * 
     *
     * @see #setNumSpacing
     * @see #setNumSpacingIsDefault
     */
    public double getNumSpacing() {
        return numSpacing.value;
    }

    /**
     * Passes the flag on to the default labels' increment and marks the axis changed even when the
     * flag does not change.
     */
    public void setNumSpacingIsDefault(boolean useDef) { 
        numSpacing.isDefault = useDef; 
        JCAnno labels = getDefaultLabels();
        if (labels!=null) labels.setIncrementIsDefault(useDef);            
        setChanged(true, 2);
    }

    public boolean getNumSpacingIsDefault() { 
        // Both the axis flag and the default labels' increment flag must be true; with no default
        // labels the answer is false.
        if (numSpacing.isDefault == false) return false;
        JCAnno anno = getDefaultLabels();
        boolean fDefault = false;
        if (anno!=null) fDefault = anno.getIncrementIsDefault();
        return fDefault;
    }

    /**
     * The space or interval between ticks along the axis.
     * 
     * @see #setNumSpacing
     */
    public double getTickSpacing() {
        return tickSpacing.value;
    }

    /**
     * The space or interval between ticks along the axis.  By setting this value,
     * UseAnnoTicks will be set to true.
     * 
     *
     * @see #setNumSpacing
     */
    public void setTickSpacing(double tick) {
        // Explicit tick spacing turns on useAnnoTicks. If number spacing is still default it is
        // set to the same value, which makes it explicit too: setTickSpacing(5) on a fresh axis
        // leaves both spacings at 5. The ticks' own increment is overwritten only while it is
        // still default.
        tickSpacing.value = tick;
        tickSpacing.isDefault = false;
        useAnnoTicks = true;
        if (numSpacing.isDefault) setNumSpacing(tick);
        JCAnno ticks = getDefaultTicks();
        if (ticks != null && ticks.incrementValue.isDefault) {
            ticks.incrementValue.value = tick;
        }
        setChanged(true, 2);
    }

    public void setTickSpacingIsDefault(boolean useDef) { 
        tickSpacing.isDefault = useDef; 
        // Ticks drive annotation only while their spacing is explicit, so the two flags are kept
        // as opposites.
        useAnnoTicks = (useDef == false); 
        setChanged(true, 2);
    }

    public boolean getTickSpacingIsDefault() {
        // Same two-level test as getNumSpacingIsDefault, but against the default ticks.
        if (tickSpacing.isDefault == false) return false;
        JCAnno ticks = getDefaultTicks();
        boolean fDefault = false;
        if (ticks!=null) fDefault = ticks.getIncrementIsDefault();
        return fDefault;
    }

    public double getStep()
    {
        return step;
    }

    public void setLabelGenerator(JCLabelGenerator lg) {
        if (labelGenerator == lg) {
            return;
        }
        // Clearing numberLocalization stops the inherited number localization once a generator
        // supplies the labels.
        labelGenerator = lg;
        numberLocalization = false;
        setChanged(true, 2);
    }

    public JCLabelGenerator getLabelGenerator() {
        return labelGenerator;
    }

    public void setTimeUnit(long tu) {
        if (timeUnit == tu) {
            return;
        }
        // The equality test runs before validation, and only the seven unit constants are
        // accepted.
        if (tu != SECONDS && tu != MINUTES &&
                tu != HOURS && tu != DAYS && tu != WEEKS &&
                tu != MONTHS && tu != YEARS) {
            throw new IllegalArgumentException("Invalid TimeUnit value in JCAxis");
        }

        timeUnit = tu;
        setChanged(true, 2);
    }

    public long getTimeUnit() {
        return timeUnit;
    }

    /**
     * Set timeBase to nb.  If nb is null, the time base is marked as not set.
     * 
     * @see #setTimeFormat
     * 
     * @see #setTimeUnit
     * 
     */
    public void setTimeBase(Date nb) {
        // A null date clears the flag without a change mark and keeps the old timeBase, which
        // getTimeBase still returns.
        if (nb == null) {
            isTimeBaseSet = false;
            return;
        }
        if (timeBase != null && timeBase.equals(nb)) {
            return;
        }
        timeBase = nb;
        isTimeBaseSet = true;
        setChanged(true, 2);
    }

    /**
     * Get timeBase; the Date that should correspond to 0 in the axis
     * coordinates.
     */
    public Date getTimeBase() {
        // The first read fixes the base at the current time, and later reads keep that same
        // instant until setTimeBase replaces it.
        if (timeBase == null) {
            timeBase = new Date();
        }
        return timeBase;
    }

    /**
     * Returns a string indicating the time base.  It may be formatted as the TimeFormat property
     * dictates if useTimeFormat is set to true.
     */
    public String timeBaseToString(boolean useTimeFormat) {
        // Goes through getTimeBase, so it also creates the base if none exists.
        JCChartDateFormat df = annoHandler.getDateFormatter();
        return useTimeFormat ? df.timeLabel(timeFormat.value, getTimeBase())
        : df.timeLabel(getTimeBase()) ;
    }

    /**
     * For dates.
     * 
     *See java.text.DateFormat. <br>
     *
     * @see #setTimeUnit
     * @see #setTimeBase
     * @see #setTimeFormat
     */
    public void setTimeFormat(String tf) {
        setTimeFormat(tf, true);
    }

    /**
     * For dates.
     * 
     *See java.text.DateFormat. <br>
     *
     * @see #setTimeUnit
     * @see #setTimeBase
     * @see #setTimeFormat
     */
    public void setTimeFormat(String tf, boolean update) {
        // A null current format is never treated as equal, so setting null twice still clears the
        // default flag again. Passing update = false stores the format without marking the axis
        // changed.
        if (timeFormat.value != null && timeFormat.value.equals(tf)) {
            return;
        }
        timeFormat.value = tf;
        timeFormat.isDefault = false;
        if (update) {
            setChanged(true, 2);
        }
    }

    public String getTimeFormat() {
        return timeFormat.value;
    }

    public void setTimeFormatIsDefault(boolean ud) {
        setTimeFormatIsDefault(ud, true);
    }

    /**
     * The update flag plays the same role as in setTimeFormat.
     */
    public void setTimeFormatIsDefault(boolean ud, boolean update) {
        if (timeFormat.isDefault == ud) {
            return;
        }
        timeFormat.isDefault = ud;
        if (update) {
            setChanged(true, 2);
        }
    }

    public boolean getTimeFormatIsDefault() {
        return timeFormat.isDefault;
    }

    /**
     * Set vertical drawing for this axis; use i_vertical to determine
     * if this function effects anything.
     * 
     * @see #setVertical
     * 
     * @see #isVertical
     * 
     */
    public void setVertical(boolean v) {
        if (vertical == v) {
            return;
        }
        vertical = v;
        // Keeping both orientation fields equal ends any override made earlier through
        // setVerticalInternal.
        i_vertical = v;  // make sure the current vertical and user-set vertical are identical
        setChanged(true, 2);
    }

    /**
     * Set vertical drawing for this axis; use i_vertical to determine
     * if this function effects anything.
     * 
     * @see #setVertical
     */
    protected void setVerticalInternal(boolean v) {
        // Changes only the orientation used for drawing and does not mark the axis changed; the
        // user setting in vertical is kept.
        if (i_vertical == v) {
            return;
        }
        i_vertical = v;
    }

    /**
     * The vertical or horizontal look of the axis as specified by the user.  This may or
     * may not agree with the final output.
     * 
     * @see #setVertical
     * 
     */
    public boolean isVertical() {
        return vertical;
    }

    /**
     * The space between axis annotations and the title (if present).
     * 
     * @see #setGap      
     * 
     */
    public void setGap(int gp) {
        if (gap == gp) {
            return;
        }
        gap = gp;
        setChanged(true, 2);
    }

    /**
     * The space between an axis group and the axis title.
     * 
     * @see #setGap                                                 
     * 
     */
    public int getGap() {
        return gap;
    }

    public void setDropOverlappingLabels(boolean drop) {
        getAnnotationHandler().dropOverlappingLabels = drop;
    }

    public boolean getDropOverlappingLabels() {
        return getAnnotationHandler().dropOverlappingLabels;
    }

    /**
     * Returns the label whose value is nearest to val, stopping at an exact match. On a tie the
     * earlier label wins, because the distance test is strict. With values 1, 4 and 6 and val 5,
     * the distances are 4, 1 and 1, so the label at 4 is returned; an empty vector gives null.
     */
    private JCValueLabel getValueLabel(Vector vLabels, double val) { 
        if (vLabels == null) {
            return null;
        }

        JCValueLabel ret = null;
        double distance = Double.MAX_VALUE;
        JCValueLabel vl;
        for (int i = 0; i < vLabels.size(); ++i) {
            vl = (JCValueLabel) vLabels.elementAt(i);
            if (val == vl.value) {      // exact match
                ret = vl;
                break;
            }
            double diff = Math.abs(val - vl.value);
            if (diff < distance) {
                ret = vl;
                distance = diff;
            }
        }
        return ret;
    }

    /**
     * Get the value label at value.  Value labels represent the labels along the axis.
     */
    public JCValueLabel getValueLabel(double val) {
        // Searches only labels the user added, not generated ones.
        return getValueLabel(annoHandler.userValueLabels, val);
    }

    /**
     * Get the value label at value, including labels automatically created.  Value labels represent the labels along the axis.
     */
    public JCValueLabel getGeneratedValueLabel(double val) {
        return getValueLabel(annoHandler.valueLabels, val);
    }

    /**
     * Add an annotation (text) to be drawn in the specified location, along the axis. 
     * Annotations should exist only in value labels mode.
     */
    public void addValueLabel(JCValueLabel vl) {
        // Keeps userValueLabels in ascending order of value, assuming it is already sorted. The
        // scan stops at the first label that is equal (replace it) or greater (insert before it).
        // From values 1, 3 and 5, adding 4 inserts at index 2, adding 3 replaces index 1, and
        // adding 9 appends.
        int duplicate = -1;
        int try_insert = -1;

        // check to see if value is duplicate or if it 
        // should be inserted in the middle of the list.
        JCValueLabel lbl;
        for (int i = 0; i < annoHandler.userValueLabels.size(); ++i) {
            lbl = (JCValueLabel)annoHandler.userValueLabels.elementAt(i);
            if ((lbl.value > vl.value) && (try_insert < 0)) {
                try_insert = i;   // insert before 
                break;
            }
            else if (lbl.value == vl.value) {
                duplicate = i;
                break;
            }
        }

        // handle value
        if (duplicate >= 0) {
            annoHandler.userValueLabels.setElementAt(vl, duplicate);
        }
        else if (try_insert >= 0) {
            annoHandler.userValueLabels.insertElementAt(vl, try_insert);
        }
        else {
            // not duplicate and value is great than all others
            annoHandler.userValueLabels.addElement(vl);
        }
        // The new label is parented only after it is stored, whichever of the three branches ran.
        vl.setParent(this);

        setChanged(true, 2);
    }

    public void removeValueLabel(int index) {
        // The index is not checked, so an out-of-range index raises Vector's exception.
        annoHandler.userValueLabels.remove(index);
        setChanged(true, 2);
    }

    /**
     * Copies into a new array, so reordering the array does not affect the axis; null is returned
     * rather than an empty array.
     */
    public JCValueLabel[] getValueLabels() {
        if ((annoHandler.userValueLabels == null) || (annoHandler.userValueLabels.size() == 0)) {
            return null;
        }
        JCValueLabel[] vl = new JCValueLabel[annoHandler.userValueLabels.size()];
        for (int i = 0; i < vl.length; ++i) {
            vl[i] = (JCValueLabel) annoHandler.userValueLabels.elementAt(i);
        }
        return vl;
    }

    /**
     * Get the vector of user defined value labels.
     */
    public Vector getUserValueLabels() {
        // Returns the live vector held by the annotation handler, so edits change the axis without
        // a change mark.
        return annoHandler.userValueLabels;
    }

    /**
     * Get the generated value labels for the axis.
     */
    public JCValueLabel[] getGeneratedValueLabels() {
        if ((annoHandler.valueLabels == null) || (annoHandler.valueLabels.size() == 0)) {
            return null;
        }

        JCValueLabel[] vl = new JCValueLabel[annoHandler.valueLabels.size()];
        for (int i = 0; i < vl.length; ++i) {
            vl[i] = (JCValueLabel) annoHandler.valueLabels.elementAt(i);
        }
        return vl;
    }

    public void setValueLabels(JCValueLabel[] vl) {
        // The old labels are dropped first. A null array leaves an empty list and returns without
        // marking a change. Null elements are stored but not parented, and the list is sorted
        // afterwards, so input order does not matter.
        annoHandler.userValueLabels = new Vector();
        if (vl == null) {
            return;
        }

        for (int i = 0; i < vl.length; ++i) {
            if (vl[i] != null) {
                vl[i].setParent(this);
            }
            annoHandler.userValueLabels.addElement(vl[i]);
        }
        annoHandler.sortValueLabels();
        setChanged(true, 2);
    }

    /**
     * Get value label at an indx.  Indx indicates the order of the label in
     * the axis.  Valid values for indx are 0 .. size-1 of array.
     */
    public JCValueLabel getValueLabels(int indx) {
        Vector userLabels = annoHandler.userValueLabels;
        if ((userLabels == null) || (userLabels.size() == 0)) {
            return null;
        }
        // An out-of-range index gives null rather than an exception.
        if ((indx < 0) || (indx >= userLabels.size())) {
            return null;
        }

        return (JCValueLabel) userLabels.elementAt(indx);
    }

    /**
     * Get value label at an indx.  Indx indicates the order of the label in
     * the axis.  Valid values for indx are 0 .. size-1 of array.  This function
     * only checks automatically generated labels.
     */
    public JCValueLabel getGeneratedValueLabels(int indx) {
        Vector valueLabels = annoHandler.valueLabels;
        if ((valueLabels == null) || (valueLabels.size() == 0)) {
            return null;
        }
        if ((indx < 0) || (indx >= valueLabels.size())) {
            return null;
        }

        return (JCValueLabel) valueLabels.elementAt(indx);
    }

    public void setValueLabels(int index, JCValueLabel vl) {
        if (annoHandler.userValueLabels == null) {
            annoHandler.userValueLabels = new Vector();
        }
        // The index may equal the size, which appends. This path does not sort, so the caller must
        // keep values in order for addValueLabel's insertion logic to stay right.
        if ((index < 0) || (index > annoHandler.userValueLabels.size())) {
            throw new IllegalArgumentException("Invalid ValueLabels index in JCAxis");
        }
        if (vl != null) {
            vl.setParent(this);
        }
        if (index < annoHandler.userValueLabels.size()) {
            annoHandler.userValueLabels.setElementAt(vl, index);
        }
        else {
            annoHandler.userValueLabels.insertElementAt(vl, index);
        }
        setChanged(true, 2);
    }

    public String toString() {
        String nm = getName();
        String k1 = JCChartBundle.string("com.klg.jclass.chart.Key141", locale);
        // Without a name, the text is built from bundle strings chosen by the current orientation.
        String k2 = i_vertical ?
                JCChartBundle.string("com.klg.jclass.chart.Key147", locale) :
                    JCChartBundle.string("com.klg.jclass.chart.Key44", locale);
                String k3 = JCChartBundle.string("com.klg.jclass.chart.Key6", locale);
                return nm == null ? k1 + k2 + " " + k3 : nm;
    }

    // Conversion functions

    /**
     * Converts a data value to a pixel coordinate.
     */
    public int toPixel(double v) {
        return toPixelInternal(v,true);
    }

    /**
     * Handle the toPixel conversion based on the value of partialWeekendAdjustment.
     * If partialWeekendAdjustment is false, don't adjust the x value for skipping
     * weekends on a partial day.
     *
     */
    protected int toPixelInternal(double v,boolean partialWeekendAdjustment) {
        // Only rectangular handlers map a single value to a pixel; for polar and radar axes
        // Integer.MAX_VALUE is returned as a sentinel.
        AxisHandler axisHandler = getAxisHandler();
        if (axisHandler instanceof RectangularChartAxisHandler) {
            return ((RectangularChartAxisHandler) axisHandler).toPixelInternal(v,partialWeekendAdjustment);
        }
        else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * This method is a version of toPixel(double v) with extra precision.
     */
    public double toPixelDouble(double v) {
        // Returns Double.MAX_VALUE under the same conditions as the int version.
        AxisHandler axisHandler = getAxisHandler();
        if (axisHandler instanceof RectangularChartAxisHandler) {
            return ((RectangularChartAxisHandler) axisHandler).toPixelDouble(v);
        }
        else {
            return Double.MAX_VALUE;
        }   
    }

    public Point toPixelPolar(double angle, double r, boolean convertDataToPixel) {
        Point location = null;

        // The radius axis (i_vertical) owns the circular handler, while the theta axis borrows its
        // partner's. The result is null when neither yields a circular handler.
        AxisHandler axisHandler = null;
        if (i_vertical) {
            axisHandler = getAxisHandler();
        }
        else if (otherAxis != null) {
            axisHandler = otherAxis.getAxisHandler();
        }

        if (axisHandler instanceof CircularChartAxisHandler) {
            CircularChartAxisHandler circAxisHandler = (CircularChartAxisHandler) axisHandler;
            location = circAxisHandler.toPixelPolar(angle, r, convertDataToPixel);
        }

        return location;
    }

    /**
     * Scales by the radius axis's scale: with a scale of 2.5, a data value of 4 gives 10 pixels. A
     * theta axis with no partner returns Double.MAX_VALUE.
     */
    protected double applyDataToPixelScaling(double dataValue) {
        double scaledValue = Double.MAX_VALUE;
        if (i_vertical) {
            scaledValue = getAxisHandler().scale * dataValue;
        }
        else if (otherAxis != null) {
            scaledValue = otherAxis.getAxisHandler().scale * dataValue;
        }
        return scaledValue;
    }

    /**
     * Inverse of the method above, dividing by the same scale, with the same sentinel.
     */
    protected double applyPixelToDataScaling(double pixels) {
        double scaledValue = Double.MAX_VALUE;
        if (i_vertical) {
            scaledValue = pixels / getAxisHandler().scale;
        }
        else if (otherAxis != null) {
            scaledValue = pixels / otherAxis.getAxisHandler().scale;
        }
        return scaledValue;
    }

    public int toPixel(double v, boolean drawFront) {
        return toPixelInternal(v,drawFront,true);
    }

    /**
     * In 3D, the depth delta moves a point between planes. A front-plane axis asked for the back
     * adds delta; a back-plane axis asked for the front subtracts it. With deltaX 10 and a base
     * pixel of 100, a back request on a front-plane horizontal axis gives 110.
     */
    protected int toPixelInternal(double v, boolean drawFront, boolean partialWeekendAdjustment) { 
        int delta = 0;
        if (chartArea != null) {
            delta = i_vertical ? chartArea.getDeltaY() : chartArea.getDeltaX();
        }

        if (frontPlane && drawFront == false) {
            return toPixelInternal(v,partialWeekendAdjustment) + delta; // draw back object
        }

        if (frontPlane == false && drawFront == true) {
            return toPixelInternal(v,partialWeekendAdjustment) - delta; // draw front object
        }
        return toPixelInternal(v,partialWeekendAdjustment);
    }

    /**
     * Version of toPixel(double, boolean) with extra precision.
     */
    public double toPixelDouble(double v, boolean drawFront) {
        // Same plane shift as the int version, applied to the double pixel.
        int delta = 0;
        if (chartArea != null) {
            delta = i_vertical ? chartArea.getDeltaY() : chartArea.getDeltaX();
        }

        if (frontPlane && drawFront == false) {
            return toPixelDouble(v) + delta; // draw back object
        }

        if (frontPlane == false && drawFront == true) {
            return toPixelDouble(v) - delta; // draw front object
        }
        return toPixelDouble(v);
    }

    /**
     * The data value corresponding to the given pixel coordinate.  
     * The pixel value is the X value if the axis is horizontal and is the 
     * Y value when the axis is vertical.  
     */
    public double toData(int v) {
        // Rectangular handlers only; other handlers get Double.MAX_VALUE.
        AxisHandler axisHandler = getAxisHandler();
        if (axisHandler instanceof RectangularChartAxisHandler) {
            return ((RectangularChartAxisHandler) axisHandler).toData(v);
        }
        else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Converts a pixel coordinate to a data value, adjusting for the 3D front or back plane.
     */
    public double toData(int v, boolean drawFront) {
        // The reverse of the 3D shift: on a front-plane axis with delta 10, back-plane pixel 110
        // is mapped through toData(100).
        int delta = 0;
        if (chartArea != null) {
            delta = i_vertical ? chartArea.getDeltaY() : chartArea.getDeltaX();
        }
        if (frontPlane && drawFront == false) {
            return toData(v - delta);       // draw back object
        }

        if (frontPlane == false && drawFront == true) {
            return toData(v + delta); // draw front object
        }

        return toData(v);
    }

    public JCDataCoord toDataPolar(int x, int y) {
        JCDataCoord dataValue = null;

        // Uses the same handler choice as toPixelPolar and returns null when no circular handler
        // applies.
        AxisHandler axisHandler = null;
        if (i_vertical) {
            axisHandler = getAxisHandler();
        }
        else if (otherAxis != null) {
            axisHandler = otherAxis.getAxisHandler();
        }

        if (axisHandler instanceof CircularChartAxisHandler) {
            dataValue = ((CircularChartAxisHandler) axisHandler).toDataPolar(x, y);     
        }

        return dataValue;
    }

    // Drawing

    public void draw(Graphics gc) {
        // A hidden axis or a missing graphics context returns before axisDrawn is reset, so the
        // flag keeps its earlier value.
        if (!visible) {
            return;
        }

        // Ensure graphics exists
        if (gc == null) {
            return;
        }

        DefineShape shapeDef = null;
        
        // Graphics that implement DefineShape get the axis line and ticks wrapped as one shape.
        if (gc instanceof DefineShape) {
            shapeDef = (DefineShape) gc;
            shapeDef.beginShape();
        }
        
        axisDrawn = false;
        if (i_vertical) {
            axisDrawn = drawVertical(gc);
        }
        else {
            axisDrawn = drawHorizontal(gc);
        }
        
        if (shapeDef != null) {
            shapeDef.endShape(true);
        }
    }

    /**
     * Draws the annotations and the title of the axis.
     */
    public void drawAnnotationsAndTitle(Graphics gc) {
        drawAnnotationsAndTitle(gc, true, true);
    }

    /**
     * Draws the annotations and/or the title of the axis.  The title is not
     * drawn for polar and radar axes.
     */
    public void drawAnnotationsAndTitle(Graphics gc, boolean drawAnno, boolean drawTitle) {
        // Graphics state is pushed and popped so colours and fonts set by annotations or title do
        // not leak out. Nothing is drawn unless the preceding draw drew the axis line.
        if (!visible || (!drawAnno && !drawTitle)) {
            return;
        }
        if (gc != null) {
            gc.pushState();
        }

        if (axisDrawn) {
            if (drawAnno) {
                annoHandler.draw(gc);
            }

            if (drawTitle && title != null && !isPolar() && !isRadar()) {
                title.draw(gc);
            }

        }
        if (gc != null) {
            gc.popState();
        }
    }

    public void setBounds(int newx, int newy, int neww, int newh) {
        // Returning when the bounds are unchanged avoids a needless transform rebuild. Otherwise
        // the transformation is recomputed at once, so later conversions see the new size.
        if (getLeft() == newx && getTop() ==  newy &&
                getWidth() ==  neww && getHeight() ==  newh) {
            return;
        }
        super.setBounds(newx, newy, neww, newh);
        setChanged(true, 2, false);
        calcTransformation();
    }

    public void recalc() {
        setChanged(false, 0, false);
    }

    /**
     * getTimeBase is called for its side effect of creating a base before the handler converts
     * relative to it.
     */
    public double dateToValue(Date d) {
        // ensures a time base exists
        getTimeBase();
        return annoHandler.timeToData(d, timeUnit);
    }

    public Date valueToDate(double v) {
        // ensures a time base exists
        getTimeBase();
        return annoHandler.dataToTime(v, timeUnit);
    }

    void preDrawCalc() {
        if (!visible) {
            return;
        }
        // The sideplane is computed only for 3D bar charts. Point 0 is the far end of the axis
        // line, point 1 the near end, points 2 and 3 the same ends shifted by the depth, and point
        // 4 closes the shape. For a vertical line at x = 50 with top 20, height 100 and depth (10,
        // -10), the points are (50,120), (50,20), (60,10), (60,110) and (50,120).
        if (isBar() && is3D()) {
            int[] x = new int[5];
            int[] y = new int[5];
            if (i_vertical) {
                x[0] = x[1] = linePosition();
                y[0] = getTop() + getHeight();
                y[1] = getTop();

                x[3] = x[2] = x[1] + chartArea.getDeltaX();
                y[2] = y[1] + chartArea.getDeltaY();
                y[3] = y[0] + chartArea.getDeltaY();
            }
            else {
                x[0] = getLeft() + getWidth();
                x[1] = getLeft();

                y[0] = y[1] = linePosition();

                x[2] = x[1] + chartArea.getDeltaX();
                y[2] = y[3] = y[1] + chartArea.getDeltaY();

                x[3] = x[0] + chartArea.getDeltaX();
            }
            x[4] = x[0];
            y[4] = y[0];

            sideplane = new Polygon();
            for (int i = 0; i < 5; i++) {
                sideplane.addPoint(new Point(x[i], y[i]));
            }
        }
    }

    void preDraw(Graphics gc, boolean all, boolean start) {
        if (!visible) {
            return;
        }
        // Fill colour comes from the plot area if it is opaque. The chart area background is used
        // instead when the chart area is opaque and the plot area's opacity is still default.
        // Otherwise the first opaque ancestor figure supplies the colour; with none, nothing is
        // filled.
        if (isBar() && is3D()) {
            org.eclipse.swt.graphics.Color fillColor = null;
            PlotArea plotArea = chartArea.getPlotArea();
            if (plotArea.isOpaque()) {
                if (chartArea.isOpaque() && plotArea.getOpaqueIsDefault()) {
                    fillColor = chartArea.getBackgroundColor();
                }
                else {
                    fillColor = plotArea.getBackground();
                }
            }
            else {
                IFigure caParent = chartArea;
                while (caParent instanceof IFigure && !caParent.isOpaque()) {
                    caParent = caParent.getParent();
                }
                if (caParent instanceof IFigure && caParent.isOpaque()) {
                    fillColor = caParent.getBackgroundColor();
                }
            }
            if (fillColor == null) {
                return;
            }

            JCFillStyle fs = new JCFillStyle(fillColor, 1);
            // Shadow or highlight depends on whether the depth points away from the axis: positive
            // deltaY for a horizontal axis or positive deltaX for a vertical one gives shadow.
            if (all) {
                PointList pointList = sideplane.getPoints();
                int[] coords = pointList.toIntArray();
                if ((!i_vertical && chartArea.getDeltaY() > 0) || (i_vertical && chartArea.getDeltaX() > 0)) {
                    fs.fillPolygonShadow(gc, coords);
                }
                else {
                    fs.fillPolygonHighlight(gc, coords);
                }
            }
            else {
                // Split mode fills the sideplane in two parts cut at the partner axis's line, so
                // otherAxis must be set when all is false.
                int otherPos = otherAxis.linePosition();
                if (start) {
                    // The start part keeps the span from the axis's far end to the partner axis. A
                    // vertical axis moves points 1 and 2 to the partner's y; a horizontal one
                    // moves points 0, 3 and 4 to its x.
                    Polygon splitSidePlane1 = new Polygon();
                    splitSidePlane1.setPoints(sideplane.getPoints().getCopy());
                    PointList pointList = splitSidePlane1.getPoints();

                    if (i_vertical) {
                        pointList.setPoint(new Point(pointList.getPoint(1).x, otherPos), 1);
                        pointList.setPoint(new Point(pointList.getPoint(2).x, otherPos + chartArea.getDeltaY()), 2);
                    }
                    else {
                        pointList.setPoint(new Point(otherPos, pointList.getPoint(0).y), 0);
                        pointList.setPoint(new Point(otherPos, pointList.getPoint(4).y), 4);
                        pointList.setPoint(new Point(otherPos + chartArea.getDeltaX(), pointList.getPoint(3).y), 3);
                    }
                    splitSidePlane1.setPoints(pointList);
                    int[] coords = pointList.toIntArray();
                    if ((!i_vertical && chartArea.getDeltaY() > 0) || (i_vertical && chartArea.getDeltaX() > 0)) {
                        fs.fillPolygonShadow(gc, coords);
                    }
                    else {

                        fs.fillPolygonHighlight(gc, coords);
                    }
                }
                else {
                    // The second part keeps the remaining span: a vertical axis moves points 0, 3
                    // and 4, a horizontal one points 1 and 2. Together with the start part it
                    // covers the whole sideplane.
                    Polygon splitSidePlane2 = new Polygon();
                    splitSidePlane2.setPoints(sideplane.getPoints().getCopy());
                    PointList pointList = splitSidePlane2.getPoints();
                    if (i_vertical) {
                        pointList.setPoint(new Point(pointList.getPoint(0).x, otherPos), 0);
                        pointList.setPoint(new Point(pointList.getPoint(4).x, otherPos), 4);
                        pointList.setPoint(new Point(pointList.getPoint(3).x, otherPos + chartArea.getDeltaY()), 3);
                    }
                    else {
                        pointList.setPoint(new Point(otherPos, pointList.getPoint(1).y), 1);
                        pointList.setPoint(new Point(otherPos + chartArea.getDeltaX(), pointList.getPoint(2).y), 2);
                    }
                    splitSidePlane2.setPoints(pointList);
                    int[] coords = pointList.toIntArray();
                    if ((!i_vertical && chartArea.getDeltaY() > 0) || (i_vertical && chartArea.getDeltaX() > 0)) {
                        fs.fillPolygonShadow(gc, coords);
                    }
                    else {
                        fs.fillPolygonHighlight(gc, coords);
                    }
                }
            }
        }
    }

    void preDrawOutlineTrough(Graphics gc) {
        if (!visible) {
            return;
        }
        if (isBar() && is3D()) {
            // The clip is widened by one pixel on each side so outline strokes on the plot edge
            // are not cut off, then restored from the saved rectangle.
            Rectangle defClipRect = gc.getClip(new Rectangle());     // save the default clip
            gc.setClip(new Rectangle(defClipRect.x-1, defClipRect.y-1, defClipRect.width+2, defClipRect.height+2));
            JCFillStyle fs = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1);
            fs.drawOutlinePolygon(gc, sideplane, getForeground());
            gc.setClip(new Rectangle(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height));
        }
    }
    /**
     * Bit flags for which sideplane edge to outline; LEFT and RIGHT reuse the TOP and BOTTOM bits,
     * so a vertical axis passes the same values.
     */
    final static int TROUGH_TOP = 0x1;
    final static int TROUGH_BOTTOM = 0x2;
    final static int TROUGH_LEFT = TROUGH_TOP;
    final static int TROUGH_RIGHT = TROUGH_BOTTOM;

    void postDrawOutlineTrough(Graphics gc, int side) {
        if (!visible) {
            return;
        }
        if (isBar() && is3D() && sideplane != null) {
            Rectangle defClipRect = gc.getClip(new Rectangle());     // save the default clip
            gc.setClip(new Rectangle(defClipRect.x-1, defClipRect.y-1, defClipRect.width+2, defClipRect.height+2));

            JCFillStyle fs = new JCFillStyle(chartArea.getPlotArea().getBackground(), 1);
            // The edge marked top flips when the axis is inverted or reversed, but not when both
            // hold. A non-inverted, non-reversed axis draws edge 1-2 for TROUGH_TOP; a reversed
            // one draws edge 3-4 for it instead.
            boolean isInverted = ((isPrimary && i_vertical) || (!isPrimary && !i_vertical));
            if ((isInverted == false && reversed == false && (side & TROUGH_TOP) != 0) ||
                    (isInverted == false && reversed == true && (side & TROUGH_BOTTOM) != 0) ||
                    (isInverted == true && reversed == false && (side & TROUGH_BOTTOM) != 0) ||
                    (isInverted == true && reversed == true && (side & TROUGH_TOP) != 0)) {
                fs.drawOutlineLine(gc, sideplane, 1, 2, getForeground()); // top edge of sideplane
            }
            if ((isInverted == false && reversed == false && (side & TROUGH_BOTTOM) != 0) ||
                    (isInverted == false && reversed == true && (side & TROUGH_TOP) != 0) ||
                    (isInverted == true && reversed == false && (side & TROUGH_TOP) != 0) ||
                    (isInverted == true && reversed == true && (side & TROUGH_BOTTOM) != 0)) {
                fs.drawOutlineLine(gc, sideplane, 3, 4, getForeground()); // bottom edge of sideplane
            }

            gc.setClip(new Rectangle(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height));
        }
    }

    /**
     * Called before limits are gathered again, so the unions in setLimits start empty.
     */
    protected void clearLimits() {
        dataLimits = null;
        originalDataLimits = null;
        percent100 = false;
    }

    /**
     * Limits from every data view are united into one range. If the union leaves min above max,
     * there is no usable range and the field returns to null.
     */
    protected void setLimits(MinMax newLimits) {
        if (dataLimits == null) {
            dataLimits = new MinMax();
        }
        dataLimits.union(newLimits);
        if (dataLimits.min > dataLimits.max) {
            dataLimits = null;
        }
    }

    protected void setOriginalLimits(MinMax newLimits) {
        if (originalDataLimits == null) {
            originalDataLimits = new MinMax();
        }
        originalDataLimits.union(newLimits);
        if (originalDataLimits.min > originalDataLimits.max) {
            originalDataLimits = null;
        }
    }

    /**
     * Starts the axis as a 30-pixel strip before real layout: full height at the left when
     * vertical, or along the bottom when horizontal. A 400×300 chart area gives horizontal bounds
     * (0, 270, 400, 30).
     */
    void setInitialSize() {
        if (i_vertical) {
            setBounds(0, 0, 30, chartArea.getSize().height);
        }
        else {
            setBounds(0, (chartArea.getSize().height - 30), chartArea.getSize().width, 30);
        }
    }

    void calcAxisParams(boolean primary) {
        setInitialSize();

        // -1 marks "no data view uses this axis", so isPolar, isRadar and isPolarRadar all report
        // false in that case.
        chartType = -1;
        JCAxis target = this;
        boolean related = (formula != null && formula.getOriginator() != null) ? true : false;
        if (related) {
            target = formula.getOriginator();
        }

        hasBar = false;
        boolean foundAxis = false;

        Iterator iterator = getParentChart().getOriginalDataView().iterator();
        while (iterator.hasNext()) {
            ChartDataView cdv = (ChartDataView)iterator.next();

            usingDoublePixels = cdv.isUsingDoublePixels();
            // In each view the X check runs before the Y check. Only the first matching view sets
            // chartType, isPrimary and otherAxis, while any matching bar or stacking bar view sets
            // hasBar.
            if (cdv.getXAxis() == target) {
                int thisChartType = cdv.getChartType();
                if (!foundAxis) {
                    chartType = thisChartType;
                    isPrimary = !related;
                    otherAxis = cdv.getYAxis();
                    foundAxis = true;
                }
                if (!related && (thisChartType == JCChart.BAR || thisChartType == JCChart.STACKING_BAR)) {
                    hasBar = true;
                }
            }
            if (cdv.getYAxis() == target) {
                int thisChartType = cdv.getChartType();
                if (!foundAxis) {
                    chartType = thisChartType;
                    isPrimary = false;
                    otherAxis = cdv.getXAxis();
                    foundAxis = true;
                }
                if (!related && (thisChartType == JCChart.BAR || thisChartType == JCChart.STACKING_BAR)) {
                    hasBar = true;
                }
            }
        }

        // Bars place the axis on the front plane, and so does any non-3D chart; otherwise 3D axes
        // sit on the back plane, which the conversion overloads rely on.
        frontPlane = hasBar || !is3D();

        // The handler must see the freshly set chartType, which is why it is fetched only after
        // the scan.
        getAxisHandler().calcParams();
        recalc();
    }

    void checkAnnotations() {
        if (!visible) {
            return;
        }

        annoHandler.checkAnnotations();
    }

    void calcAnchors() {
        if (!visible) {
            return;
        }

        annoHandler.calcAnchor();
        // title is dereferenced without a null check, so this relies on init or setTitle having
        // set it.
        if (title.visible) {
            title.recalc(true);
            title.fixPlacement(this);
        }
    }

    void calcAnnotationExtents() {
        annoHandler.calcAnnotationExtents(annoList);
    }

    /**
     * A vertical axis is on the right when it sits at MAX of a non-reversed partner or at MIN of a
     * reversed one. Horizontal axes are never on the right; the other three side tests apply the
     * same rule.
     */
    protected boolean isRightSide() {
        boolean othReversed = false;
        if (otherAxis != null) {
            othReversed = otherAxis.reversed;
        }
        if (i_vertical) {
            if ((annoHandler.realPlacement == MAX && !othReversed) ||
                    (annoHandler.realPlacement == MIN && othReversed))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isLeftSide() {
        boolean othReversed = false;
        if (otherAxis != null) {
            othReversed = otherAxis.reversed;
        }
        if (i_vertical) {
            if ((annoHandler.realPlacement == MIN && !othReversed) ||
                    (annoHandler.realPlacement == MAX && othReversed))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isBottomSide() {
        boolean othReversed = false;
        if (otherAxis != null) {
            othReversed = otherAxis.reversed;
        }
        if (!i_vertical) {
            if ((annoHandler.realPlacement == MIN && !othReversed) ||
                    (annoHandler.realPlacement == MAX && othReversed))
            {
                return true;
            }
        }
        return false;
    }

    protected boolean isTopSide() {
        boolean othReversed = false;
        if (otherAxis != null) {
            othReversed = otherAxis.reversed;
        }
        if (!i_vertical) {
            if ((annoHandler.realPlacement == MAX && !othReversed) ||
                    (annoHandler.realPlacement == MIN && othReversed))
            {
                return true;
            }
        }
        return false;
    }

    void adjustForOrthoExtent() {
        if (!visible) {
            return;
        }
        int x;
        int y;

        // Only axes anchored to ORIGIN or VALUE_ANCHORED need this; MIN and MAX axes already sit
        // outside the plot.
        if (annoHandler.realPlacement == MIN || annoHandler.realPlacement == MAX) {
            return;
        }
        if (placementAxis == null) {
            return;
        }

        Rectangle pa = chartArea.getPlotRect();
        Rectangle total = chartArea.getChartAreaRect();

        // If the anchored line is too close to a chart area edge for the labels' ortho extent, the
        // rectangle returned by getPlotRect is shrunk on that side, but only when that plot edge
        // is still default. The axis is then resized to the extent. With x = 20 and an extent of
        // 35, the offset is 15, so the plot moves right by 15 and loses 15 in width.
        if (i_vertical) {
            if (annoHandler.realPlacement == VALUE_ANCHORED) {
                x = placementAxis.toPixel(placementLocation);
            }
            else {
                x = placementAxis.toPixel(placementAxis.origin.value);
            }
            // An anchor position outside the placement axis's span is ignored, leaving the layout
            // unchanged.
            if (x < placementAxis.getLeft() || x > placementAxis.getLeft() + placementAxis.getWidth()) {
                return;
            }
            if (x < annoHandler.extents.ortho) {
                if (chartArea.getPlotArea().getLeftIsDefault()) {
                    int offset = annoHandler.extents.ortho - x;
                    pa.width -= offset;
                    pa.x += offset;
                }
                setSize(annoHandler.extents.ortho, getHeight());
            }
            else if (total.width - x < annoHandler.extents.ortho) {
                if (chartArea.getPlotArea().getRightIsDefault()) {
                    int offset = annoHandler.extents.ortho - (total.width - x);
                    pa.width -= offset;
                }
                setSize(annoHandler.extents.ortho, getHeight());
            }
        }
        else {
            if (annoHandler.realPlacement == VALUE_ANCHORED) {
                y = placementAxis.toPixel(placementLocation);
            }
            else {
                y = placementAxis.toPixel(placementAxis.origin.value);
            }

            if (y < placementAxis.getTop() || y > placementAxis.getTop() + placementAxis.getHeight()) {
                return;
            }

            if (total.height - y < annoHandler.extents.ortho) {
                if (chartArea.getPlotArea().getBottomIsDefault()) {
                    int offset = annoHandler.extents.ortho - (total.height - y);
                    pa.height -= offset;
                }
                setSize(getWidth(), annoHandler.extents.ortho);
            }
            else if (y < annoHandler.extents.ortho) {
                if (chartArea.getPlotArea().getTopIsDefault()) {
                    int offset = annoHandler.extents.ortho - y;
                    pa.height -= offset;
                    pa.y += offset;
                }
                setSize(getWidth(), annoHandler.extents.ortho);
            }
        }
    }

    protected void setPolarAxisParams(PolarAxisParams axisParams) {
        polarAxisParams = axisParams;
    }

    protected PolarAxisParams getPolarAxisParams() {
        return polarAxisParams;
    }

    protected void layoutPolarAxis() {
        if (!isPolar() && !isRadar()) {
            return;
        }

        Rectangle chartAreaRect = chartArea.getChartAreaRect();
        double dWidth = chartAreaRect.width;
        double dHeight = chartAreaRect.height;

        // The radius is 95% of half the smaller chart side: 400×300 gives 0.95 × 150 = 142.5. A
        // radar drawn as a polygon uses 1.414 instead, so its corners reach further.
        double factor = 0.95;
        if (isRadar() && polarAxisParams.isCircularGrid() == false) {
            factor = 1.414;   // 2 * sqrt(2)/2, or (the diagonal of a unit square) * radius
        }
        double dRadius = factor * Math.min(dWidth, dHeight) / 2.0;

        // Changes under one pixel are skipped. This also stops chartArea.recalc from running again
        // when a recalculation brings the axis back here with the same size.
        if (Math.abs(polarAxisParams.radius - dRadius) < 1) {
            return;
        }
        polarAxisParams.radius = dRadius;
        polarAxisParams.xCenter = chartAreaRect.x + dWidth / 2.0;
        polarAxisParams.yCenter = chartAreaRect.y + dHeight / 2.0;
        chartArea.recalc();
    }


    /**
     * The transformation is rebuilt immediately, so conversions after the call use the new centre
     * and radius.
     */
    protected void adjustCenterAndRadius(int xOffset, int yOffset, int radiusDelta) {
        polarAxisParams.xCenter += xOffset;
        polarAxisParams.yCenter += yOffset;
        polarAxisParams.radius += radiusDelta;
        getAxisHandler().calcTransformation();
    }

    protected AnnoBoundsInfo getPolarAnnotationBounds() {
        AnnotationHandler annoHandler = getAnnotationHandler();

        if (annoHandler instanceof CircularChartAnnoHandler) {
            CircularChartAnnoHandler circAnnoHandler = (CircularChartAnnoHandler) annoHandler;
            return circAnnoHandler.getPolarAnnotationBounds();
        }
        else {
            return null;
        }
    }

    /**
     * The offset always comes from the theta axis's handler, which must be circular, or the cast
     * fails.
     */
    protected int getThetaAxisLabelOffset() {
        CircularChartAnnoHandler circAnnoHandler;
        if (i_vertical) {
            circAnnoHandler = (CircularChartAnnoHandler) otherAxis.getAnnotationHandler();
            return circAnnoHandler.thetaAxisLabelOffset;
        }
        else {
            circAnnoHandler = (CircularChartAnnoHandler) getAnnotationHandler();
            return circAnnoHandler.thetaAxisLabelOffset;
        }
    }

    void layoutAxis(boolean last) {
        // hadj and vadj start as the size of a negative depth (0 for a positive one), and fac
        // applies the 3D horizontal or vertical shift only when last is true. Polar and radar
        // radius axes are left alone. Non-3D axes are stretched to the plot rectangle, and 3D axes
        // are shortened by the depth and offset to the front or back edge. With a plot rectangle
        // at y 40 and height 200, a non-3D vertical axis gets top 40 and height 200, keeping its
        // left and width.
        int hadj = Math.max(-chartArea.getDeltaX(), 0);
        int vadj = Math.max(-chartArea.getDeltaY(), 0);
        int ax = chartArea.getDeltaX();
        int ay = chartArea.getDeltaY();
        int fac = (last == true) ? 1 : 0;
        if (i_vertical) {
            if (isPolar() || isRadar()) {
                ;
            }
            else if (is3D() == false) {
                setBounds(getLeft(), chartArea.getPlotRect().y, getWidth(),
                        chartArea.getPlotRect().height);
            }
            else if (isBar()) {
                if (getLeft() < chartArea.getPlotRect().x) {
                    setBounds(getLeft() + hadj * fac, chartArea.getPlotRect().y + vadj,
                            getWidth(), chartArea.getPlotRect().height - JCChartUtil.abs(ay));
                }
                else {
                    hadj = Math.max(chartArea.getDeltaX(), 0);
                    setBounds(getLeft() - hadj * fac, chartArea.getPlotRect().y + vadj,
                            getWidth(), chartArea.getPlotRect().height - JCChartUtil.abs(ay));
                }

            }
            else {
                vadj = Math.max(chartArea.getDeltaY(), 0);
                if (getLeft() <= chartArea.getPlotRect().x) {
                    hadj = Math.max(chartArea.getDeltaX(), 0);
                    setBounds(chartArea.getPlotRect().x + hadj * fac - getWidth(),
                            chartArea.getPlotRect().y + vadj,
                            getWidth(), chartArea.getPlotRect().height - JCChartUtil.abs(ay));
                }
                else {
                    setBounds(chartArea.getPlotRect().x + chartArea.getPlotRect().width - hadj * fac,
                            chartArea.getPlotRect().y + vadj,
                            getWidth(), chartArea.getPlotRect().height - JCChartUtil.abs(ay));
                }
            }
        }
        else {
            if (isPolar() || isRadar()) {
                layoutPolarAxis();
            }
            else if (is3D() == false) {
                setBounds(chartArea.getPlotRect().x, getTop(),
                        chartArea.getPlotRect().width, getHeight());
            }
            else if (isBar()) {
                if (getTop() <= chartArea.getPlotRect().y) {
                    setBounds(chartArea.getPlotRect().x + hadj,
                            getTop() + vadj * fac,
                            chartArea.getPlotRect().width - JCChartUtil.abs(ax), getHeight());
                }
                else {
                    vadj = Math.max(chartArea.getDeltaY(), 0);
                    setBounds(chartArea.getPlotRect().x + hadj, getTop() - vadj * fac,
                            chartArea.getPlotRect().width - JCChartUtil.abs(ax), getHeight());
                }
            }
            else {
                hadj = Math.max(chartArea.getDeltaX(), 0);
                if (getTop() <= chartArea.getPlotRect().y) {
                    vadj = Math.max(chartArea.getDeltaY(), 0);
                    setBounds(chartArea.getPlotRect().x + hadj,
                            chartArea.getPlotRect().y + vadj * fac - getHeight(),
                            chartArea.getPlotRect().width - JCChartUtil.abs(ax), getHeight());
                }
                else {

                    setBounds(chartArea.getPlotRect().x + hadj,
                            chartArea.getPlotRect().y + chartArea.getPlotRect().height - vadj * fac,
                            chartArea.getPlotRect().width - JCChartUtil.abs(ax), getHeight());
                }
            }
        }
    }

    void layoutOrigin() {
        // Only anchored axes move here. A missing placement axis defaults to otherAxis and is
        // stored, so later layout reuses it.
        if ((annoHandler.realPlacement == ORIGIN) || (annoHandler.realPlacement == VALUE_ANCHORED)) {
            if (placementAxis == null) {
                placementAxis = otherAxis;
            }
            if (placementAxis == null) {
                return;
            }
        }
        else {
            return;
        }

        double v = (annoHandler.realPlacement == VALUE_ANCHORED) ? placementLocation : placementAxis.origin.value;
        int loc = placementAxis.toPixel(v);
        // The anchor says which side the labels are on. With an EAST anchor the axis's left edge
        // goes to the anchor pixel; otherwise its right edge does. Anchor pixel 150 with width 30
        // and a WEST anchor gives left = 120.
        if (i_vertical) {
            if (annoHandler.anchor == JCLegend.EAST) {
                setLocation(loc, getTop());
            }
            else {
                setLocation(loc - getWidth(), getTop());
            }
        }
        else {
            if (annoHandler.anchor == JCLegend.NORTH) {
                setLocation(getLeft(), loc - getHeight());
            }
            else {
                setLocation(getLeft(), loc);
            }
        }
    }

    void layoutAnnotations() {
        if (!visible) {
            return;
        }

        annoHandler.layout();
        if (title != null) {
            title.layout();
        }
    }

    /**
     * The radius axis of a polar or radar chart spans the rounded radius (142.5 becomes 143);
     * other axes span their height or width.
     */
    int pixelLength() {
        int pixelLength;
        if ((isPolar() || isRadar()) && i_vertical) {
            pixelLength = (int) Math.round(polarAxisParams.radius);
        }
        else {
            pixelLength = i_vertical ? getHeight() : getWidth();
        }
        return pixelLength;
    }

    // Used by transformation
    int pixelStart() {
        return i_vertical ? -getTop() : getLeft();
    }

    void calcTransformation() {
        getAxisHandler().calcTransformation();
    }

    /**
     * The line sits on the edge facing the plot: a WEST anchor puts it at the right edge, EAST at
     * the left edge, and anything else at the middle. Left 20 and width 30 with a WEST anchor
     * gives 50.
     */
    int linePosition() {
        int ret;
        if (i_vertical) {
            if (annoHandler.anchor == JCLegend.WEST) {
                ret = getLeft() + getWidth();
            }
            else if (annoHandler.anchor == JCLegend.EAST) {
                ret = getLeft();
            }
            else {
                ret = getLeft() + getWidth() / 2;
            }
        }
        else {
            if (annoHandler.anchor == JCLegend.NORTH) {
                ret = getTop() + getHeight();
            }
            else if (annoHandler.anchor == JCLegend.SOUTH) {
                ret = getTop();
            }
            else {
                ret = getTop() + getHeight() / 2;
            }
        }
        return ret;
    }

    void makeAnnotations() {
        annoHandler.makeAnnotations();  
    }

    AxisHandler getAxisHandler() {
        boolean fPolarRadar = isPolar() || isRadar();
        boolean fThetaAxis = fPolarRadar && i_vertical == false;
        // The handler is rebuilt when it is missing, when its rectangular or circular kind does
        // not match the chart, when a theta axis holds the circular log kind, or when its log kind
        // does not match the flag. Each rebuild also syncs the annotation handler kind with
        // chartType.
        if (axisHandler == null
                || fPolarRadar && (axisHandler instanceof RectangularChartAxisHandler)
                || (!fPolarRadar && (axisHandler instanceof CircularChartAxisHandler))
                || (fThetaAxis && axisHandler instanceof CircularChartLogAxisHandler)
                || (logarithmic && !(axisHandler instanceof LogAxisHandler))
                || (!logarithmic && (axisHandler instanceof LogAxisHandler))
        ) {
            axisHandler = AxisHandler.makeAxisHandler(this);
            updateAnnoHandler(chartType);
        }

        return axisHandler;
    }

    Extents getExtents() {
        return annoHandler.extents;
    }

    Vector getAnnotations() {
        return annoHandler.valueLabels;
    }

    int getAdjustedRealPlacement() {
        // When the partner axis is reversed, MIN is reported as MAX and every other placement as
        // MIN.
        if (otherAxis != null && otherAxis.reversed) {
            if (annoHandler.realPlacement == MIN) {
                return MAX;
            }
            else {
                return MIN;
            }
        }
        else {
            return annoHandler.realPlacement;
        }
    }

    double getRealPlacementLocation() {
        // Gives the partner axis value the axis sits at. AUTOMATIC, ZERO and cases without a
        // partner return Double.MAX_VALUE.
        switch (annoHandler.realPlacement) {
        case MIN:
            if (otherAxis != null) {
                return otherAxis.getMin();
            }
            break;
        case MAX:
            if (otherAxis != null) {
                return otherAxis.getMax();
            }
            break;
        case VALUE_ANCHORED:
            return getPlacementLocation();
        case ORIGIN:
            if (otherAxis != null) {
                return otherAxis.getOrigin();
            }
            break;
        }
        return Double.MAX_VALUE;
    }

    int getAnnotationAnchor() {
        return annoHandler.anchor;
    }

    /**
     * Takes firstInc and steps it back whole increments toward min. If firstInc gives 7 with min 1
     * and inc 2, then diff is 6 and 2 × 3 is subtracted, giving 1.
     */
    double firstGridInc(double inc) {
        double first = firstInc(inc);
        double diff = (first - min.value);

        if (diff >= inc) {
            first -= inc * Math.floor(diff / inc);
        }

        return first;
    }

    /**
     * min is rounded to the current precision, then moved up by whole increments until it is no
     * longer below the true min. A negative count, or a result past max, falls back to the rounded
     * min. If rounding gives 1.2 for min 1.234 with inc 0.5, one increment gives 1.7.
     */
    double firstInc(double inc) {
        double lmin = min.value;

        // A zero increment would divide by zero below, so min is returned as is.
        if (inc == 0) {
            return lmin;
        }
        lmin = JCChartUtil.precCorrect(getPrecision(), lmin);
        int numIncs = (int)Math.ceil((min.value - lmin) / inc);
        if (numIncs < 0) {
            return lmin;
        }
        double r = lmin + inc * (double)numIncs;
        r = JCChartUtil.precCorrect(getPrecision(), r);
        if (r > max.value) {
            return lmin;
        }
        return r;
    }

    double range() {
        return getAxisHandler().range();
    }

    void translate(double t) {
        // The handler shifts the range, and the change mark forces the labels and grid to follow.
        getAxisHandler().translate(t);
        setChanged(true, 2, false);
    }

    /**
     * Is this Axis a Polar axis
     *
     */
    public boolean isPolar() {
        if (chartType == JCChart.POLAR) return true;
        return false;
    }

    /**
     * Is this Axis a Radar axis
     *
     */
    public boolean isRadar() {
        if (chartType == JCChart.RADAR ||
                chartType == JCChart.AREA_RADAR) return true;
        return false;
    }

    public boolean isPolarRadar() {
        if (chartType == JCChart.POLAR ||
                chartType == JCChart.RADAR ||
                chartType == JCChart.AREA_RADAR) return true;
        return false;
    }

    /**
     * Tests a raw type code instead of the chartType field, so updateAnnoHandler can ask about a
     * type before the field holds it.
     */
    protected boolean isPolarRadar(int type) {
        if (type == 2 ||
                type == 3 ||
                type == 4) return true;
        return false;
    }

    /**
     * Is axis a bar axis
     */
    public boolean isBar() {
        return hasBar;
    }

    private boolean is3D() {
        if (chartArea!=null && chartArea.getDraw3D()) {
            return true;
        }
        return false;
    }

    private double dataLength() {
        return max.value - min.value;
    }

    private void drawGrid(Graphics gc, boolean trough, double start, double end)
    {
        if (!gridVisible) {
            return;
        }

        // With explicit spacing every grid object draws its own linear lines. With default spacing
        // only the first grid is drawn, at the label positions.
        if (gridDefault == false) {

            Iterator iterator = gridList.iterator();
            while (iterator.hasNext()) {
                JCGrid gridObj = (JCGrid)iterator.next();
                if (gridObj != null) {   // only linear grid lines can be user defined
                    drawLinearGridLines(gc, gridObj, trough, start, end);
                }
            }
        }
        else {
            if (gridList.size() > 0) {
                JCGrid gridObj = (JCGrid) gridList.get(0);
                if (gridObj != null) { // only draw the grid lines at the labels
                    drawGridLinesAtLabels(gc, gridObj, trough, start, end);
                }
            }
        }
    }

    /**
     * Double.MAX_VALUE as start means "no range filter", which the helpers check before comparing
     * values.
     */
    void drawGrid(Graphics gc) {
        drawGrid(gc, false, Double.MAX_VALUE, Double.MAX_VALUE);
    }

    void drawGridInTrough(Graphics gc, double start, double end) {

        drawGrid(gc, true, start, end);
    }

    /**
     * In default mode each non-null grid contributes the label positions; otherwise each
     * contributes its own linear list starting from firstGridInc.
     */
    protected double[] getGridLineList() {
        ArrayList gridLineList = new ArrayList();

        Iterator iterator = gridList.iterator();
        while (iterator.hasNext()) {
            JCGrid gridObj = (JCGrid) iterator.next();
            if (gridObj != null) {
                ArrayList list;
                if (isGridDefault()) {
                    list = getGridLinesAtLabelsList();
                }
                else {
                    list = getLinearGridLinesList(gridObj);
                }
                gridLineList.addAll(list);
            }
        }
        Object[] arr = gridLineList.toArray();
        double[] array = new double[arr.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = ((Double)arr[i]).doubleValue();
        }
        return array;
    }

    private void drawGridLine(Graphics gc, JCLineStyle ls, double v) {

        double pixOff = Double.MAX_VALUE;
        boolean fPolarRadar = isPolar() || isRadar() ;
        // Polar and radar grids skip the pixel offset and work with a radius or angle instead.
        if (!fPolarRadar) {
            if (usingDoublePixels) {
                pixOff = toPixelDouble(v);
            }
            else {
                pixOff = toPixel(v);
            }
        }
        Rectangle c = chartArea.getPlotRect();  // clip
        int dx = chartArea.getDeltaX();
        int dy = chartArea.getDeltaY();
        if (i_vertical) {
            // On a polar or radar radius axis, the radius is scale times the distance from min, or
            // the negative distance from max when reversed. Log axes use log10 differences and
            // give 0 for non-positive values. With scale 2, min 0 and v 10, r is 20.
            if (fPolarRadar) {
                double scale = getAxisHandler().scale;
                double r = 0;
                if (reversed) {
                    if (isLogarithmic()) {
                        if (max.value > 0 && v > 0)
                            r = -scale * (JCChartUtil.log10(max.value) - JCChartUtil.log10(v));
                    }
                    else {
                        r = -scale * (max.value - v);
                    }
                }
                else {
                    if (isLogarithmic()) {
                        if (min.value > 0 && v > 0)
                            r = scale * (JCChartUtil.log10(v) - JCChartUtil.log10(min.value));
                    }
                    else {
                        r = scale * (v - min.value);
                    }                           
                }

                // Polar charts draw a circle unless it would fall on the outer circle of a visible
                // theta axis. Radars draw circles only in circular grid mode, otherwise a web
                // polygon with one corner per theta label.
                if (isPolar() && (otherAxis.visible == false || r != Math.rint(polarAxisParams.radius))
                        || isRadar() && polarAxisParams.circularGridLines) {

                    ls.drawCircle(gc, (int) Math.round(polarAxisParams.xCenter), (int) Math.round(polarAxisParams.yCenter), (int) Math.round(r));                    
                }
                else if (isRadar() && polarAxisParams.circularGridLines == false) {
                    int nSpokes = otherAxis.annoHandler.valueLabels.size();          

                    drawWebLine(gc, ls, r, nSpokes);
                }
            }
            else {
                // The clip spans from min to max pixel for AUTOMATIC annotation, or the whole plot
                // height otherwise. clipCorrect reaches one pixel past max in the axis's
                // direction, and one extra pixel is added when the partner axis is hidden so a
                // line on the edge still shows.
                int clipCorrect = (reversed == true) ? 1 : -1;
                boolean fValue = (annotationMethod == JCAxis.AUTOMATIC );
                int ymax = fValue ? toPixel(max.value) + clipCorrect : c.y + c.height + clipCorrect;
                int ymin = fValue ? toPixel(min.value) : c.y;
                int deltaY = is3D() ? dy : 0;
                int axisLineWidth = (otherAxis.visible == false) ? 1 : 0;
                
                // Clip grid line drawing to just inside chart area.
                Rectangle defClipRect = gc.getClip(new Rectangle());    // save the default clip
                gc.clipRect(new Rectangle(defClipRect.x, Math.min(ymax, ymin) + deltaY, defClipRect.width, (Math.abs(ymax - ymin)) + axisLineWidth));
                // We check to see if the grid should be drawn in front of the plot
                // area or behind it.  Draw the line if necessary.
                if (is3D()) {
                    // On the back plane the depth is not added; the horizontal extent is then
                    // trimmed by deltaX on the side the depth points to.
                    if (frontPlane == false) {
                        dy = 0;
                    }
                    if (dx < 0) {
                        gc.drawLine(c.x, (int) Math.round(pixOff + dy),
                                c.x + c.width + dx, (int) Math.round(pixOff + dy));
                    }
                    else {
                        gc.drawLine(c.x + dx, (int) Math.round(pixOff + dy),
                                c.x + c.width, (int) Math.round(pixOff + dy));
                    }
                }
                else {
                    gc.drawLine(c.x, (int) Math.round(pixOff),
                            c.x + c.width, (int) Math.round(pixOff));
                }
                gc.setClip(new Rectangle(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height));
            }
        }
        else {
            if (fPolarRadar) {
                // The angle is converted to unit code 2 and a line at exactly 2π is skipped, since
                // it lies on the one at 0.
                double angleRadians = JCChartUtil.convertAngle(chartArea.getAngleUnit(), 2, v);
                // don't draw overlapping axis line 
                if (angleRadians != 2.0*Math.PI) {
                    drawRadialGridLine(gc, angleRadians);
                }
            }
            else {
                // Mirror of the vertical case: the clip spans the min to max pixels, and for a 3D
                // chart the line is shortened by deltaY.
                int clipCorrect = (reversed) ? -1 : 1;
                boolean fValue = (annotationMethod == JCAxis.AUTOMATIC );
                int xmax = fValue ? toPixel(max.value) + clipCorrect : c.x + c.width + clipCorrect;
                int xmin = fValue ? toPixel(min.value) : c.x;
                int deltaX = is3D() ? dx : 0;

                // Clip grid line drawing to just inside chart area.
                Rectangle defClipRect = gc.getClip(new Rectangle());    // save the default clip
                gc.clipRect(new Rectangle(Math.min(xmax, xmin) + deltaX, defClipRect.y, Math.abs(xmax - xmin), defClipRect.height));
                // We check to see if the grid should be drawn in front of the plot
                // area or behind it.  Draw the line if necessary.
                if (is3D()) {
                    if (frontPlane == false) {
                        dx = 0;
                    }
                    if (dy < 0) {
                        gc.drawLine((int) Math.round(dx + pixOff), c.y,
                                (int) Math.round(dx + pixOff), c.y + c.height + dy);
                    }
                    else {
                        gc.drawLine((int) Math.round(dx + pixOff), c.y + dy,
                                (int) Math.round(dx + pixOff), c.y + c.height);
                    }
                }
                else {
                    gc.drawLine((int) Math.round(pixOff), c.y, (int) Math.round(pixOff), c.y + c.height);
                }
                gc.setClip(new Rectangle(defClipRect.x, defClipRect.y, defClipRect.width, defClipRect.height));
            }
        }
    }

    protected void drawRadialGridLine(Graphics gc, double angle) {
        AxisHandler axisHandler = getAxisHandler();
        if (axisHandler instanceof CircularChartAxisHandler) {
            CircularChartAxisHandler circAxisHandler = (CircularChartAxisHandler) axisHandler;
            // convertDataToPixel is false, so radius 0 is the centre and the polar radius is
            // already in pixels.
            Point startPoint = circAxisHandler.toPixelPolar(angle, 0, false);
            Point endPoint = circAxisHandler.toPixelPolar(angle, polarAxisParams.radius, false);
            gc.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);                    
        }
    }

    protected void drawGridLineInTrough(Graphics gc, JCLineStyle ls, double v) {
        double pixOff;
        if (usingDoublePixels) {
            pixOff = toPixelDouble(v);
        }
        else {
            pixOff = toPixel(v);
        }
        int dx = chartArea.getDeltaX();
        int dy = chartArea.getDeltaY();

        if (i_vertical) {
            // Trough lines appear only in 3D bar charts with a non-zero depth across the axis, and
            // only for values inside the axis span. Each runs diagonally from the axis line to the
            // same value on the depth-shifted edge.
            if (is3D() && isBar() && dx != 0 && pixOff >= getTop() && pixOff <= getTop() + getHeight()) {
                int x = linePosition();
                ls.updateGraphics(gc);
                gc.drawLine(x, (int) Math.round(pixOff), x + dx, (int) Math.round(pixOff + dy));
                ls.resetGraphics(gc);
            }
        }
        else {
            if (is3D() && isBar() && dy != 0 && pixOff >= getLeft() && pixOff <= getLeft() + getWidth()) {
                int y = linePosition();
                ls.updateGraphics(gc);
                gc.drawLine((int) Math.round(pixOff), y, (int) Math.round(pixOff + dx), y + dy);
                ls.resetGraphics(gc);
            }
        }

    }

    private void drawLinearGridLines(Graphics gc, JCGrid gridObj, boolean trough, double start, double end) {
        if (gridObj == null) {
            return;
        }
        double gridStart = gridObj.getStartValue();
        double gridStop = gridObj.getStopValue();
        double gs = gridObj.getIncrementValue();

        int length = pixelLength();
        double total = dataLength();
        // Spacing under about 1.5 pixels per line is skipped to avoid filling the plot. gs 1 over
        // 100 pixels for a data length of 200 gives 0.5 + 0.5 = 1, so nothing is drawn. A
        // non-positive increment also turns the grid off.
        if ((gs * length / total + 0.5) < 2) {      // prevent drawing too many gridlines
            if (gs <= 0) setGridVisible(false);
            return;
        }

        JCLineStyle ls = gridObj.getGridStyle().getLineStyle();

        // If the line style cannot be applied to the graphics, nothing is drawn and no reset is
        // needed.
        if (ls.updateGraphics(gc) == false) {
            return;
        }

        // A style with no colour uses the axis foreground, or system black when none is found.
        if (ls.getColor() == null) {
            Color foreground = getForeground();
            if (foreground == null) {
                foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
            }
            gc.setForegroundColor(foreground);
        }

        // Runs from the grid's own start to its stop inclusive, independent of min and max.
        for (double v = gridStart; v <= gridStop; v += gs) {
            if (trough) {
                if (start == Double.MAX_VALUE || v >= start && v <= end) {
                    drawGridLineInTrough(gc, ls, v);
                }
            }
            else {
                drawGridLine(gc, ls, v);
            }
        }

        ls.resetGraphics(gc);
    }

    private ArrayList getLinearGridLinesList(JCGrid gridObj) {
        double gs = gridObj.getIncrementValue();
        int length = pixelLength();
        double total = dataLength();
        // Half an increment of tolerance lets max itself be included despite rounding. For min 0,
        // max 10 and gs 2.5, with the first line at 0, the values are 0, 2.5, 5, 7.5 and 10.
        double err = gs / 2.;
        if (err < 0) {
            err = -err;
        }

        if ((gs * length / total + 0.5) < 2) {      
            if (gs <= 0) setGridVisible(false); 
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList((int)Math.ceil((max.value + err - min.value) / gs));
        for (double v = firstGridInc(gs); v < max.value + err; v += gs) {
            arrayList.add(new Double(v));
        }
        return arrayList;
    }

    private void drawGridLinesAtLabels(Graphics gc, JCGrid gridObj, boolean trough, double start, double end) {
        JCLineStyle ls = gridObj != null ? gridObj.getGridStyle().getLineStyle()
                                         : getGridStyle().getLineStyle();

        if (ls.updateGraphics(gc) == false) {
            return;
        }

        if (ls.getColor() == null) {
            Color foreground = getForeground();
            if (foreground == null) {
                foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
            }
            gc.setForegroundColor(foreground);
        }

        List valueLabels = annoHandler.valueLabels;
        int arraySize = valueLabels.size();

        for (int i = 0; i < arraySize; ++i) {

            JCValueLabel vl = (JCValueLabel)valueLabels.get(i);
            // Only labels that allow both a grid line and a drawn label get a line, so dropped
            // labels leave no grid line.
            if (vl != null && vl.isDrawGrid() && vl.isDrawLabel()) {    // draw grid based on vl.drawGrid flag

                if (trough) {
                    if (start == Double.MAX_VALUE || vl.value >= start && vl.value <= end) {
                        drawGridLineInTrough(gc, ls, vl.value);
                    }
                }
                else
                    if (isRadar() && i_vertical == false) {
                        // On a radar theta axis, a label's position is its index around the
                        // circle, so the angle comes from the index and the label count rather
                        // than its value.
                        double radarAngle = JCChartUtil.getRadarAngle(chartArea.getAngleUnit(), arraySize, i, isReversed());
                        drawGridLine(gc, ls, radarAngle);
                    }
                    else {
                        drawGridLine(gc, ls, vl.value);
                    }
            }
        }

        ls.resetGraphics(gc);
    }


    private ArrayList getGridLinesAtLabelsList() {
        ArrayList arrayList = new ArrayList();
        for (int i=0; i<annoHandler.valueLabels.size(); i++) {
            JCValueLabel vl = (JCValueLabel) annoHandler.valueLabels.elementAt(i);

            ChartText cl = vl.getChartText();
            // Positions are taken from labels whose text is visible and drawn.
            if (cl.visible && vl.isDrawLabel()) {
                arrayList.add(new Double(vl.value));
            }
        }
        return arrayList;
    }

    private boolean drawVertical(Graphics gc) {
        int localh = getHeight();
        int localy = getTop();
        int localx = linePosition();

        // An anchored axis whose line falls outside the plot rectangle draws nothing and returns
        // false, which also suppresses its annotations and title.
        if ((annoHandler.realPlacement == ORIGIN) || (annoHandler.realPlacement == VALUE_ANCHORED)) {
            Rectangle r = chartArea.getPlotRect();
            if (localx > r.x + r.width || localx < r.x) {
                return false;
            }
        }

        // The foreground is compared by reference, so it is set again only when a different Color
        // object is current.
        if (gc.getForegroundColor() != getForeground()) {
            gc.setForegroundColor(getForeground());
        }
        // The polar radius axis is drawn as a radial line at yAxisAngle; radar axes draw no line
        // but still get ticks.
        if (isPolar()) {
            drawRadialGridLine(gc, yAxisAngle);     
        }
        else if (isRadar()) {
            // no axis line is drawn for radar axes
        }
        else {
            gc.drawLine(localx, localy, localx, localy + localh);
        }

        getAxisHandler().drawTicks(gc);
        return true;
    }

    private boolean drawHorizontal(Graphics gc) {
        int localw = getWidth();
        int localx = getLeft();
        int localy = linePosition();

        if ((annoHandler.realPlacement == ORIGIN) || (annoHandler.realPlacement == VALUE_ANCHORED)) {
            Rectangle r = chartArea.getPlotRect();
            if (localy > r.y + r.height || localy < r.y) {
                return false;
            }
        }

        if (gc.getForegroundColor() != getForeground()) {
            gc.setForegroundColor(getForeground());
        }

        // The polar theta axis is the full circle; centre (200,150) with radius 100 gives
        // drawArc(100, 50, 200, 200, 0, 360).
        if (isPolar()) {
            int radius = (int) Math.round(polarAxisParams.radius);
            int diameter = 2 * radius;
            int x = (int) Math.round(polarAxisParams.xCenter) - radius;
            int y = (int) Math.round(polarAxisParams.yCenter) - radius;
            gc.drawArc(x, y, diameter, diameter, 0, 360);                                   
        }
        else if (isRadar()) {
            // no axis line is drawn for radar axes
        }
        else {
            gc.drawLine(localx, localy, localx + localw, localy);

        }
        getAxisHandler().drawTicks(gc);
        return true;
    }

    protected void drawWebSegment(Graphics gc, double r, double radarAngle, int spokeNumber, int nSpokes) {
        // when the grid lines meet with the axis line return the line to the beginning
        spokeNumber = spokeNumber % nSpokes; 

        // The spoke index wraps, so with 5 spokes segment 4 joins spoke 4 back to spoke 0.
        Point startPt = toPixelPolar(spokeNumber * radarAngle, r, false);

        // increment the spokeNumber, so that we get the right segment of the web 
        spokeNumber = (spokeNumber + 1) % nSpokes;

        Point endPt = toPixelPolar(spokeNumber * radarAngle, r, false);

        gc.drawLine(startPt.x, startPt.y, endPt.x, endPt.y);
    }


    protected Polyline createWebbedShape(double r, int nSpokes) {
        // Non-positive radius or spoke count yields null, which drawWebLine skips. The step angle
        // comes from getRadarAngle for index 1, and the first point is repeated to close the
        // shape.
        if (r <= 0 || nSpokes <= 0 ) return null;

        double radarAngle = JCChartUtil.getRadarAngle(2, nSpokes, 1, false);

        Polyline poly = new Polyline();
        for (int i = 0; i < nSpokes; i++) {
            double angle = i*radarAngle;
            Point currPt = toPixelPolar(angle, r, false);
            poly.addPoint(currPt);
        }
        poly.addPoint(poly.getPoints().getFirstPoint());
        return poly;
    }

    protected void drawWebLine(Graphics gc, JCLineStyle ls, double r, int nSpokes) {
        if (gc == null || ls == null) return;

        // The polyline is drawn only if the style could be applied, and the graphics are then
        // reset.
        if (ls.updateGraphics(gc) == true) {
            Polyline poly = createWebbedShape(r, nSpokes);
            if (poly != null) {
                gc.drawPolyline(poly.getPoints());
            }

            ls.resetGraphics(gc);
        }
    }

    /*
     * These methods are here to facilitate JCAxisTitle and JCAnno
     * 
     */
    public Color getForeground() {
        // Foreground is set.
        if (foreground != null) return foreground;

        // Refer to ChartArea
        if (chartArea != null) {
            // Without its own foreground, the axis inherits the chart area's, then the chart's,
            // and otherwise null.
            return chartArea.getForegroundColor();   
        }

        // Refer to JCChart
        return parentChart==null ? null : parentChart.getForegroundColor();
    }

    /**
     * The background is reported only from an opaque owner, so a transparent chart area yields
     * null even if a colour is set.
     */
    public Color getBackground() {
        if (chartArea!=null) {
            return chartArea.isOpaque() == true ? chartArea.getBackgroundColor() : null;
        }
        else if (parentChart!=null) {
            return parentChart.isOpaque() == true ? parentChart.getBackgroundColor() : null;
        }
        return null;
    }

    public Font getFont() {

        // Font is set.
        if (font != null) return font;

        // Refer to ChartArea
        if (chartArea != null) {
            // Same inheritance as the foreground: own font, then the chart area's, then the
            // chart's.
            return chartArea.getFont();
        }

        // Refer to JCChart
        return parentChart==null ? null : parentChart.getFont();
    }

    public JCChartArea getChartArea() {
        return chartArea;
    }

    public AnnotationHandler getAnnotationHandler() {
        return annoHandler;
    }

    public void setYAxisAngle(int units, double angle) {
        // The angle is stored in unit code 2; getYAxisAngle converts back to any unit.
        yAxisAngle = JCChartUtil.convertAngle(units, 2, angle);
        setChanged(true, 2);
    }

    public double getYAxisAngle(int units) {
        return JCChartUtil.convertAngle(2, units, yAxisAngle);
    }

    public void setOriginBase(int units, double angle) {
        // These polar settings are stored in polarAxisParams, which is null until a chart area
        // supplies it, so calling them earlier fails.
        polarAxisParams.setOriginBase(units, angle);
        setChanged(true, 2);
    }

    public double getOriginBase(int units) {    
        return polarAxisParams.getOriginBase(units);
    }

    public void setHalfRange(boolean fHalfRange) {
        polarAxisParams.setPolarHalfRange(fHalfRange);
        setChanged(true, 2);
    }

    public boolean isHalfRange() {
        return polarAxisParams.isPolarHalfRange();
    }

    public void setRadarCircularGrid(boolean fCircular) {
        polarAxisParams.setCircularGrid(fCircular);
        setChanged(true, 2);
    }

    public boolean isRadarCircularGrid() {
        return polarAxisParams.isCircularGrid();
    }

    public Point getPolarRadarCenter() {
        return new Point(polarAxisParams.xCenter, polarAxisParams.yCenter);
    }

    public double getPolarRadarRadius() {
        return polarAxisParams.radius;
    }

    /**
     * Type 10 goes to the front as default labels and type 20 right after them as default ticks;
     * others are appended. A second type 10 is placed ahead of the first, and getAnnoObject
     * returns the earliest, so the newest one is used. Nothing is added when annoList is null.
     */
    public void addAnnotation(JCAnno anno) {
        if (annoList != null) {
            anno.setParent(this);
            int type = anno.getType();
            if (type == 10) {
                addDefaultLabels(anno);
            }
            else if (type == 20) {
                addDefaultAnnotations(anno);
            }
            else {
                annoList.add(anno);
            }
            setChanged(true, 2);
        }
    }

    public void removeAnnotation(JCAnno anno) {
        if (annoList == null || anno == null) {
            return;
        }
        annoList.remove(anno);
        setChanged(true, 2);
    }

    /**
     * Invalid indexes are ignored rather than thrown.
     */
    public void removeAnnotation(int index) {
        if (annoList == null || index < 0 || index >= annoList.size()) {
            return;
        }
        annoList.remove(index);
        setChanged(true, 2);
    }

    public boolean containsAnnotation(JCAnno anno) {
        boolean found = false;
        if (annoList != null && anno != null) {
            found = annoList.contains(anno);
        }
        return found;    
    }

    /**
     * Each entry's getName is called, so the list must not hold nulls.
     */
    public boolean containsAnnotation(String annoName) {
        boolean found = false;
        if (annoList != null && annoName != null) {
            int nObjects = annoList.size();
            for (int i = 0; i < nObjects; i++) {
                JCAnno anno = (JCAnno) annoList.get(i);
                String name = anno.getName();
                if (name != null && name.equals(annoName)) {
                    found = true;
                    break;
                }
            }
        }
        return found;    
    }


    /**
     * The caller's list is used directly, so later changes to it change the axis without a change
     * mark.
     */
    public void setAnnotationList(java.util.List annoList) {
        this.annoList = annoList;
        setChanged(true, 2);
    }

    public java.util.List getAnnotationList() {
        return annoList;
    }

    /**
     * Clears without marking a change. Afterwards getDefaultLabels returns null, and the precision
     * and spacing methods skip the labels.
     */
    public void removeAllAnnotations() {
        if (annoList != null) {
            annoList.clear();
        }
    }

    /**
     * When there are no default labels, removeAnnotation gets null and returns without doing
     * anything.
     */
    public void removeDefaultLabels() {
        removeAnnotation(getDefaultLabels());
    }

    public void removeDefaultTicks() {
        removeAnnotation(getDefaultTicks());
    }

    public void removeDefaultGrid() {
        removeGrid(getDefaultGrid());
    }

    /**
     * Only values still flagged as default are overwritten, so explicit start, stop or increment
     * survive.
     */
    protected void updateGridObject(JCGrid chartGrid, double start, double stop,
            double increment) {
        if (chartGrid != null) {
            if (chartGrid.getStartValueIsDefault()) {
                chartGrid.startValue.value = start;
            }
            if (chartGrid.getStopValueIsDefault()) {
                chartGrid.stopValue.value = stop;
            }
            if (chartGrid.getIncrementIsDefault()) {
                chartGrid.incrementValue.value = increment;
            }
        }
    }

    /**
     * Every grid receives the axis min, max and number spacing as its defaults.
     */
    protected void updateGrids() {
        if (gridList != null) {        
            for (int i = 0; i < gridList.size(); i++) {
                updateGridObject((JCGrid)gridList.get(i), min.value,
                        max.value, numSpacing.value);
            }
        }
    }

    /**
     * Both branches place the labels at index 0, ahead of any existing entry.
     */
    private void addDefaultLabels(JCAnno labels) {
        if (annoList == null) {
            annoList = new java.util.ArrayList();
        }
        if (annoList.size() == 0) {
            annoList.add(labels);
        }
        else {
            annoList.add(0, labels);
        }
    }

    private void addDefaultAnnotations(JCAnno anno) {
        if (annoList == null) {
            annoList = new java.util.ArrayList();
        }
        // Without default labels the ticks go first; with them the ticks go at index 1, which
        // assumes the labels are at index 0.
        if (getDefaultLabels() == null) {
            if (annoList.size() == 0) {
                annoList.add(anno);
            }
            else {
                annoList.add(0, anno);
            }
        }
        else {
            if (annoList.size() == 1) {
                annoList.add(anno);
            }
            else {
                annoList.add(1, anno);
            }
        }
    }

    public void addDefaultLabels() {
        // Every call adds a new labels object even if one exists; see addAnnotation for which one
        // is then used.
        JCAnno annoObj = new JCAnno(10, this, null);
        addDefaultLabels(annoObj);
        setChanged(true, 2);
    }

    public void addDefaultTicks() {
        JCAnno annoObj = new JCAnno(20, this, null);
        addDefaultAnnotations(annoObj);
        setChanged(true, 2);
    }

    /**
     * Labels must be added before ticks so the ticks land at index 1.
     */
    protected void makeDefaultAnnotations() {
        addDefaultLabels();
        addDefaultTicks();
    }

    protected void updateAnnotations() {
        // Uses the handler field directly, so nothing happens until getAxisHandler has created
        // one.
        if (annoList != null && axisHandler != null) {        
            for (int i = 0; i < annoList.size(); i++) {
                JCAnno annoObj = (JCAnno)annoList.get(i);
                if (annoObj != null) {
                    axisHandler.updateAnnoObject(annoObj);
                }
            }
        }
    }

    /**
     * Returns the first annotation of the given type, or null. annoList must be non-null and hold
     * no null entries.
     */
    protected JCAnno getAnnoObject(int type) {        
        int nTickObjects = annoList.size();
        JCAnno retVal = null;
        for (int i = 0; i < nTickObjects; i++) {
            JCAnno anno = (JCAnno)annoList.get(i);
            if (anno.getType() == type) {
                retVal = anno;
                break;
            }
        }
        return retVal;
    }

    public JCAnno getDefaultLabels() {
        return getAnnoObject(10);
    }

    public JCAnno getDefaultTicks() {
        return getAnnoObject(20);
    }

    protected void makeTickLabels() {
        // Runs for AUTOMATIC or when ticks are used with labels. In the second case only
        // annotations still set to draw labels are processed, since the inner test then reduces to
        // drawLabels.
        if (annotationMethod == JCAxis.AUTOMATIC || useAnnoTicks == true) {
            int nObjects = annoList.size();
            for (int i = 0; i < nObjects; i++) {
                JCAnno annoObj = (JCAnno)annoList.get(i);
                // when using labels and ticks together, don't try to create tick labels 
                // if drawLabels is false (i.e., the previous tick labels included 
                // positions where labels were requested to be dropped).
                if (annoObj != null && (annotationMethod == JCAxis.AUTOMATIC 
                        || useAnnoTicks == false || annoObj.drawLabels == true)) 
                {
                    getAxisHandler().makeTickLabels(annoObj);
                }
            }
        }
    }

    /**
     * This is a public method to allow ticks to be drawn when using labels, but only if the tick labels are requested (i.e., the annotation method is
     * not AUTOMATIC).  The default value is false.
     */    
    public void setUseAnnoTicks(boolean useAnnoTicks) {
        // Marks the axis changed even when the flag is unchanged.
        this.useAnnoTicks = useAnnoTicks;
        setChanged(true, 2);
    }

    /**
     * This is a public method to allow ticks to be drawn when using labels, but only if the tick labels are requested (i.e., the annotation method is
     * not AUTOMATIC).  The default value is false.
     */       
    public boolean getUseAnnoTicks() {
        return useAnnoTicks;
    }

    public void setDropTicksForHiddenLabels(boolean dropTicks) {
        dropTicksForHiddenLabels = dropTicks;
    }
    
    public boolean getDropTicksForHiddenLabels() {
        return dropTicksForHiddenLabels;
    }

    /**
     * The result is at least half the tick length, 2 pixels by default, and is raised by any
     * annotation with a larger outer extent.
     */
    protected int getMaxTickOuterExtent() {
        int outerExtent = tickLength/2;
        for (int i=0; i<annoList.size(); i++) {
            JCAnno tick = (JCAnno)annoList.get(i);
            if (tick.getOuterExtent() > outerExtent) {
                outerExtent = tick.getOuterExtent();
            }
        }
        return outerExtent;
    }

    public List getGridList() {
        return gridList;
    }

    /**
     * An out-of-range index or missing list yields null.
     */
    public JCGrid getGrid(int index) {
        JCGrid grid = null;
        if (gridList != null && index >= 0 && index < gridList.size()) {
            grid = (JCGrid)gridList.get(index);
        }
        return grid;

    }
    /**
     * The grid must be non-null, since it is parented before being stored; nothing is added when
     * gridList is null.
     */
    public void addGrid(JCGrid grid) {
        if (gridList != null) {
            grid.setParent(this);
            gridList.add(grid);
            setChanged(true, 2);
        }
    }

    public void removeGrid(JCGrid grid) {
        if (gridList != null) {
            gridList.remove(grid);
            setChanged(true, 2);
        }
    }

    public void removeGrid(int index) {
        if (gridList != null && index >= 0 && index < gridList.size()) {
            gridList.remove(index);
            setChanged(true, 2);
        }
    }

    /**
     * Clears without marking a change. Afterwards the first-grid accessors fall back to spacing 0,
     * a false default flag and a fresh style.
     */
    public void removeAllGrids() {
        if (gridList != null) {
            gridList.clear();
        }
    }

    public boolean containsGrid(JCGrid grid) {
        boolean found = false;
        if (gridList != null) {
            found = gridList.contains(grid);
        }
        return found;    
    }

    public boolean containsGrid(String gridName) {
        boolean found = false;
        if (gridList != null && gridName != null) {
            int nGrids = gridList.size();
            for (int i = 0; i < nGrids; i++) {
                JCGrid grid = (JCGrid) gridList.get(i);
                String name = grid.getName();
                if (name != null && name.equals(gridName)) {
                    found = true;
                    break;
                }
            }
        }
        return found;    
    }

    /**
     * Returns the first grid reporting isDefault, or null.
     */
    public JCGrid getDefaultGrid() {
        JCGrid defGrid = null;
        if (gridList != null) {
            for (int i=0; i<gridList.size(); i++) {
                JCGrid gridObj = (JCGrid) gridList.get(i);
                if (gridObj != null) {
                    if (gridObj.isDefault()) {
                        defGrid = gridObj;
                        break;
                    }
                }
            }
        }
        return defGrid;
    }

    public Mapper getMapper() {
        return mapper;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }
    
    /**
     * The calendar is updated only if a handler already exists; otherwise getAxisHandler builds
     * one later.
     */
    public void setSkipWeekends(boolean skip) {
        this.skipWeekends = skip;

        if (this.axisHandler != null) {
            this.axisHandler.updateCalendarObject(skip);
        }

        setChanged(true, 2);
    }
    
    public boolean getSkipWeekends() {
        return skipWeekends;
    }
    
    /**
     * Weekends are skipped only for TIME_LABELS axes with a unit of DAYS or smaller, so WEEKS,
     * MONTHS and YEARS ignore the setting.
     */
    public boolean skipWeekends() {
        boolean skipWeekends = false;
        if (this.skipWeekends && 
            annotationMethod == JCAxis.TIME_LABELS && 
            timeUnit <= JCAxis.DAYS) 
        {
            skipWeekends = true;        
        }
        
        return skipWeekends;
    }
        
    public boolean isWeekend(double x) {
        boolean fWeekend = false;
        
        // The value is converted to a date with the current time unit and tested against the
        // handler's calendar, so the handler must already exist.
        if (skipWeekends()) {
            Date date = annoHandler.dataToTime(x, timeUnit);                
            fWeekend = this.axisHandler.gCalendar.isWeekend(date);    
        }
        
        return fWeekend;
    }
    
    /**
     * Read straight from the handler field, so this also needs an existing handler.
     */
    public int getNumberOfDaysInWeekend() {
        return this.axisHandler.nDaysInWeekend;
    }

    /**
     * These two flags are stored without a change mark; they take effect at the next
     * recalculation.
     */
    public void setUsePrecisionCalculatedBoundsForInvisibleAxis(boolean precCalculatedBounds) {
        this.usePrecisionCalculatedBoundsForInvisibleAxis = precCalculatedBounds;
    }

    public boolean getUsePrecisionCalculatedBoundsForInvisibleAxis() {
        return this.usePrecisionCalculatedBoundsForInvisibleAxis;
    }

    public void setShowGridLinesOnInvisibleAxis(boolean showGridLinesOnHiddenAxis) {
        this.showGridLinesOnInvisibleAxis = showGridLinesOnHiddenAxis;
    }

    public boolean getShowGridLinesOnInvisibleAxis() {
        return this.showGridLinesOnInvisibleAxis;
    }

}

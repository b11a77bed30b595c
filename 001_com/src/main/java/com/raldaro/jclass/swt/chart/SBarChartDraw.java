package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;
import com.raldaro.jclass.swt.util.JCGraphicsUtil;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Draws a stacked bar chart (horizontal or vertical).
 * Operates in two passes - first the shapes which depict the drawing
 * information are computed.  When "draw" is called we render those
 * shapes on the component's Graphics context.
 */

public class SBarChartDraw extends ChartDraw {

    /**
     * Outlines are only drawn when a single bar is wider than this many pixels.
     */
    public static final int OUTLINE_SENSITIVITY = 3;

    /**
     * Index of the first and last visible data points, inclusive.
     */
    protected Point firstLast = null;

    /**
     * Explicit line style for the bars, used as their outline.
     */
    protected JCLineStyle outlineStyle = null;

    /**
     * True if the axis is reversed.
     */
    protected boolean x_reversed = false;
    protected boolean y_reversed = false;

    /**
     * Amount to offset the top face from the front face.
     */
    protected int delta_x = 0;
    protected int delta_y = 0;

    /**
     * True if drawing in 3D, false otherwise.
     */
    protected boolean is_3d = false;

    /**
     * Where the Y Axis should be drawn in X Coordinates.
     */
    protected double xAxisPos = Double.MAX_VALUE;

    /**
     * X Grid line locations.
     */
    protected double[] xGridLineList = null;

    /**
     * Style for the Main X Grid Lines.
     */
    protected JCLineStyle gridLineStyle = null;

    /**
     * This is true if we are drawing changed data on an existing plot.
     */
    protected boolean fastAction = false;

    /**
     * This is true if we are TRYING to draw changed data on an existing plot.
     */
    protected boolean inAction = false;

    /**
     * Where the bars originate in Y User Coordinates.
     */
    protected double yOrigin = 0;

    /**
     * The drawing information for each bar.
     * The first index is the point, the second index is the series.
     *
     * Each element holds the front rectangle of the bar and, in the
     * case of a 3d bar chart, the polygons of its top and side faces.
     */
    protected BarPoint[][] pts = null;

    /**
     * Value of bar base in User Coordinates.
     */
    protected double bar_base;

    /**
     * Area clipping information.
     */
    protected int left, right, top, bottom, height;

    /**
     * Workspace bounds used to define local limits.
     */
    protected MinMax x, y, datax, datay;

    /**
     * Stores whether the plot is rendered as 100 percent.
     */
    protected boolean is_100_percent;

    /**
     * Indicates whether the bars are wide enough to get outlines.
     */
    protected boolean drawOutline = true;

    /**
     * Stacked positive values at each point.
     */
    protected SBarVal[][] set_pos;

    /**
     * Stacked negative values at each point.
     */
    protected SBarVal[][] set_neg;

    /**
     * If in 100% stacked mode, this is the sum of all stacked values.
     */
    protected double[] ytotal;

    /**
     * If in stacked mode, this is the sum of current positive values at this point.
     */
    protected double[] ysum;

    /**
     * If in stacked mode, this is the sum of current negative values at this point.
     */
    protected double[] ysum_neg;

    /**
     * Working storage array for stacked or 100 percent values.
     */
    protected double[][] ywork;

    /**
     * 3D drawing order: true if the points (opp_x) or the stacked values
     * (opp_y) are drawn starting from the opposite end.
     */
    protected boolean opp_x, opp_y;

    /**
     * Use information in the associated DataView object to
     * define or calculate data critical for rendering the object.
     * Note that all of the transformations in the associated
     * axes are updated and available at this point.
     */
    public void recalc() {
        super.recalc();
        JCBarChartFormat format = (JCBarChartFormat) dataObject.getChartFormat();
        if (format == null) {
            return;
        }

        is_100_percent = format.is100Percent();
        // handle common case early
        if (format.clusterWidth == 0) {
            return;
        }

        holeValue = dataObject.getHoleValue();
        if (dataObject.getXLimits() == null) {
            return;
        }
        if (dataObject.getYLimits() == null) {
            return;
        }
        datax = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
        datay = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
        dataObject.getDataBounds(datax, datay);

        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        // bar_base is the bar width in x data units: step times the clusterWidth percentage. Step
        // 1.0 with clusterWidth 80 gives 0.8, so a bar at x spans x-0.4 to x+0.4.
        bar_base = (dataObject.step * format.clusterWidth) / 100.0;

        inverted = xaxis.i_vertical;

        x = new MinMax();
        y = new MinMax();

        // The x limits are widened by half a bar on each side so the end bars fit. Data 0..10 with
        // bar_base 0.8 gives -0.4..10.4.
        x.min = datax.min - bar_base / 2;
        x.max = datax.max + bar_base / 2;
        xaxis.setLimits(x);
        xaxis.calcTransformation();
        xaxis.layoutAnnotations();
        xaxis.checkAnnotations();
        // After the transformation is recalculated, x and y are replaced by the axes' own
        // dataLimits. These limits clip every bar below.
        x = xaxis.dataLimits;
        y = yaxis.dataLimits;

        // Measure the bar width without weekend skipping.
        double xMinValue = xaxis.min.value;
        // Weekend skipping is turned off for a moment so the pixel span covers the full bar_base.
        // It is put back before the axis is used again.
        boolean skipWeekends_saved = xaxis.skipWeekends;
        xaxis.skipWeekends = false;
        int startPix = xaxis.toPixel(xMinValue, drawFront);
        int endPix = xaxis.toPixel(xMinValue + bar_base, drawFront);
        xaxis.skipWeekends = skipWeekends_saved;
        // Bars wider than OUTLINE_SENSITIVITY pixels get outlines. A 4-pixel bar is outlined and a
        // 3-pixel bar is not.
        drawOutline = Math.abs(endPix - startPix) > OUTLINE_SENSITIVITY;

        int width = inverted ? yaxis.getWidth() : xaxis.getHeight();
        int height = inverted ? xaxis.getWidth() : yaxis.getHeight();
        left = inverted ? yaxis.getLeft() : xaxis.getLeft();
        right = left + width - 1;
        int top = inverted ? xaxis.getTop() : yaxis.getTop();

        yOrigin = yaxis.origin.value;
        // Every stacked pile, positive or negative, starts at this pixel.
        int pix_org = yaxis.toPixel(yOrigin, drawFront);

        firstLast = dataObject.getFirstLast();
        x_reversed = xaxis.reversed;
        y_reversed = yaxis.reversed;
        delta_x = chartArea.getDeltaX();
        delta_y = chartArea.getDeltaY();
        is_3d = delta_x != 0 || delta_y != 0;

        seriesList = dataObject.getSeries();

        int nsets = seriesList.size();
        // This return also comes before pts is rebuilt.
        if (nsets == 0 || firstLast == null) {
            return;
        }

        // This is an inclusive count. firstLast (3,7) gives 5 points.
        int npoints = firstLast.y - firstLast.x + 1;
        fastAction = chartArea.getFastAction();
        inAction = chartArea.getInAction();

        // Axis placement and grid lines are refreshed unless both fastAction and inAction are
        // true. In that case the values from the previous pass are kept.
        if (!fastAction || !inAction) {
            // axis position and grid lines for the trough
            xAxisPos = xaxis.getRealPlacementLocation();
            xGridLineList = xaxis.getGridLineList();
            if (xGridLineList == null) {
                // An empty array lets draw use xGridLineList.length without a null check.
                xGridLineList = new double[0];
            }
            gridLineStyle = xaxis.getGridStyle().getLineStyle();
        }

        // initialize working storage
        set_pos = new SBarVal[npoints][nsets];
        set_neg = new SBarVal[npoints][nsets];
        ytotal = new double[npoints];
        ysum = new double[npoints];
        ysum_neg = new double[npoints];
        // ywork is indexed [series][point], while set_pos, set_neg and pts are indexed
        // [point][series].
        ywork = new double[nsets][npoints];

        // The loops below treat ywork as the running stacked value for each series at each point.
        // Double.MAX_VALUE in ywork marks a hole.
        ChartDrawUtil.calcStackingInfo(ysum, ysum_neg, ytotal, ywork, firstLast.x, firstLast.y,
                                       seriesList, is_100_percent,
                                       holeValue, y, yaxis);

        // These point arrays are shared by every point and series and are changed before each
        // getAbsoluteCoords call. Entry 0 takes a start position and the other entries take the
        // depth and extent steps. Each face must store the result of getAbsoluteCoords, never the
        // array itself.
        Point top_points[] = new Point[4];
        top_points[0] = new Point(0, 0);
        top_points[1] = new Point(delta_x, delta_y);
        top_points[2] = new Point(0, 0);
        top_points[3] = new Point(-delta_x, -delta_y);

        Point side_points[] = new Point[4];
        side_points[0] = new Point(0, 0);
        side_points[1] = new Point(delta_x, delta_y);
        side_points[2] = new Point(0, 0);
        side_points[3] = new Point(-delta_x, -delta_y);

        int pix_x = 0, pix_y = 0;
        int this_bar_width = 0;
        int this_bar_height = 0;

        pts = new BarPoint[firstLast.y - firstLast.x + 1][nsets];
        int this_pixel;
        int last_pixel;
        int last_pixel_pos, last_pixel_neg;
        // axis limits adjusted for skipWeekends support:
        double adjustedMinValue = xaxis.min.value;
        double adjustedMaxValue = xaxis.max.value;

        if (skipWeekends()) {
            adjustedMinValue = xaxis.getAxisHandler().adjustAxisMin(xaxis.min.value);
            adjustedMaxValue = xaxis.getAxisHandler().adjustAxisMax(xaxis.max.value);
        }

        if (is_3d) {
            if (inverted) {
                // The 3D drawing order depends on the depth direction XOR axis reversal. For
                // example, in a non-inverted chart with delta_x <= 0 and a normal x axis, opp_x is
                // true, so the points are painted from the last one back to the first.
                opp_x = delta_y > 0 ^ x_reversed;
                opp_y = delta_x <= 0 ^ y_reversed;
            } else {
                opp_x = delta_x <= 0 ^ x_reversed;
                opp_y = delta_y > 0 ^ y_reversed;
            }

            for (int i = firstLast.x; i <= firstLast.y; i++) {
                int thisIndex = i - firstLast.x;

                double xvalue = ((ChartDataViewSeries) seriesList.get(0)).getX(i);

                // Weekend points get no BarPoint, so their pts slot stays null.
                if (xaxis.isWeekend(xvalue)) {
                    continue;
                }

                double xbeg_value = xvalue - (bar_base / 2);
                double xend_value = xbeg_value + bar_base;
                // Bars entirely outside the limits are skipped. Bars that are only partly outside
                // are clipped just below.
                if (xend_value < x.min || xbeg_value > x.max) {
                    continue;
                }
                if (xend_value < adjustedMinValue || xbeg_value > adjustedMaxValue) {
                    continue;
                }

                if (xbeg_value < x.min) {
                    xbeg_value = x.min;
                }
                if (xend_value > x.max) {
                    xend_value = x.max;
                }

                if (inverted) {
                    pix_y = xaxis.toPixel(xbeg_value, drawFront);
                    int pix = xaxis.toPixel(xend_value, drawFront);
                    if (skipWeekends()) {
                        // Gobble max int thrown, then get it our way:
                        if (pix_y == Integer.MAX_VALUE) {
                            pix_y = xaxis.toPixelInternal(xbeg_value, drawFront, false);
                        }
                        if (pix == Integer.MAX_VALUE) {
                            pix = xaxis.toPixelInternal(xend_value, drawFront, false);
                        }
                    }

                    this_bar_height = pix_y - pix;
                    top_points[0].y = opp_x ? pix_y : pix_y - this_bar_height;
                    side_points[0].y = pix_y - this_bar_height;
                    side_points[2].y = this_bar_height;
                } else {
                    pix_x = xaxis.toPixel(xbeg_value, drawFront);
                    int pix = xaxis.toPixel(xend_value, drawFront);
                    if (skipWeekends()) {
                        // Gobble max int thrown, then get it our way:
                        if (pix_x == Integer.MAX_VALUE) {
                            pix_x = xaxis.toPixelInternal(xbeg_value, drawFront, false);
                        }
                        if (pix == Integer.MAX_VALUE) {
                            pix = xaxis.toPixelInternal(xend_value, drawFront, false);
                        }
                    }

                    this_bar_width = pix - pix_x;
                    side_points[0].x = opp_x ? pix_x : pix_x + this_bar_width;
                    top_points[0].x = pix_x;
                    top_points[2].x = this_bar_width;
                }

                // Positive and negative values get separate piles that both start at the origin
                // pixel. nsets_pos and nsets_neg count the entries stored so far, so
                // set_pos[point] and set_neg[point] are filled from index 0 with no gaps. The
                // loops in draw rely on this when they stop at the first null entry.
                int nsets_pos = 0, nsets_neg = 0;
                last_pixel_pos = last_pixel_neg = pix_org;
                for (int j = 0; j < nsets; j++) {
                    // Test for hole:
                    if (ywork[j][thisIndex] == Double.MAX_VALUE) {
                        continue;
                    }
                    boolean y_negative = ywork[j][thisIndex] < 0;
                    if (y_negative) {
                        // A negative segment whose value still lies above the axis top is skipped.
                        // Otherwise the value is clamped to the axis bottom so the segment ends at
                        // the plot edge.
                        if (ywork[j][thisIndex] > y.max) {
                            continue;
                        }
                        this_pixel = yaxis.toPixel(Math.max(ywork[j][thisIndex], y.min), drawFront);
                        last_pixel = last_pixel_neg;
                    } else {
                        // A positive segment below the axis bottom is skipped. Otherwise it is
                        // clamped to the axis top.
                        if (ywork[j][thisIndex] < y.min) {
                            continue;
                        }
                        this_pixel = yaxis.toPixel(Math.min(ywork[j][thisIndex], y.max), drawFront);
                        last_pixel = last_pixel_pos;
                    }
                    SBarVal set_val;
                    if (inverted) {
                        if (y_negative) {
                            set_neg[thisIndex][nsets_neg] = new SBarVal();
                            set_val = set_neg[thisIndex][nsets_neg];
                            nsets_neg++;
                        } else {
                            set_pos[thisIndex][nsets_pos] = new SBarVal();
                            set_val = set_pos[thisIndex][nsets_pos];
                            nsets_pos++;
                        }
                        set_val.nset_index = j;
                        set_val.side_point0.x = this_pixel;
                        set_val.side_point2.x = last_pixel - this_pixel;
                        // The top face sits at the outer end of the segment for the pile drawn
                        // first and at the inner end for the other pile.
                        if ((!opp_y && !y_negative) || (opp_y && y_negative)) {
                            set_val.top_point.x = this_pixel;
                        } else {
                            set_val.top_point.x = last_pixel;
                        }
                    } else {
                        if (y_negative) {
                            set_neg[thisIndex][nsets_neg] = new SBarVal();
                            set_val = set_neg[thisIndex][nsets_neg];
                            nsets_neg++;
                        } else {
                            set_pos[thisIndex][nsets_pos] = new SBarVal();
                            set_val = set_pos[thisIndex][nsets_pos];
                            nsets_pos++;
                        }
                        set_val.nset_index = j;
                        set_val.side_point0.y = last_pixel;
                        set_val.side_point2.y = this_pixel - last_pixel;
                        if ((!opp_y && !y_negative) || (opp_y && y_negative)) {
                            set_val.top_point.y = this_pixel;
                        } else {
                            set_val.top_point.y = last_pixel;
                        }
                    }
                    // Advancing the pile's end pixel makes the next series in the same pile start
                    // where this one ended.
                    if (y_negative) {
                        last_pixel_neg = this_pixel;
                    } else {
                        last_pixel_pos = this_pixel;
                    }
                }
                // set up the return elements
                int limit_1;
                int limit_2;
                if (opp_y) {
                    limit_1 = nsets_pos - 1;
                    limit_2 = nsets_neg;
                } else {
                    limit_1 = nsets_neg - 1;
                    limit_2 = nsets_pos;
                }
                BarPoint[] lp = pts[thisIndex];

                int j;
                for (int k = limit_1; k >= 0; k--) {
                    SBarVal set_val;
                    if (opp_y) {
                        set_val = set_pos[thisIndex][k];
                    } else {
                        set_val = set_neg[thisIndex][k];
                    }
                    j = set_val.nset_index;

                    if (lp[j] == null) {
                        lp[j] = new BarPoint();
                    }
                    BarPoint bp = lp[j];
                    if (inverted) {
                        top_points[0].x = set_val.side_point0.x;
                        top_points[2].x = set_val.side_point2.x;
                        bp.top = JCGraphicsUtil.getAbsoluteCoords(top_points);
                        side_points[0].x = set_val.top_point.x;
                        bp.side = JCGraphicsUtil.getAbsoluteCoords(side_points);
                    } else {
                        side_points[0].y = set_val.side_point0.y;
                        side_points[2].y = set_val.side_point2.y;
                        bp.side = JCGraphicsUtil.getAbsoluteCoords(side_points);
                        top_points[0].y = set_val.top_point.y;
                        bp.top = JCGraphicsUtil.getAbsoluteCoords(top_points);
                    }
                }
                for (int k = 0; k < limit_2; k++) {
                    SBarVal set_val;
                    if (opp_y) {
                        set_val = set_neg[thisIndex][k];
                    } else {
                        set_val = set_pos[thisIndex][k];
                    }
                    j = set_val.nset_index;
                    if (lp[j] == null) {
                        lp[j] = new BarPoint();
                    }
                    BarPoint bp = lp[j];
                    if (inverted) {
                        top_points[0].x = set_val.side_point0.x;
                        top_points[2].x = set_val.side_point2.x;
                        bp.top = JCGraphicsUtil.getAbsoluteCoords(top_points);
                        side_points[0].x = set_val.top_point.x;
                        bp.side = JCGraphicsUtil.getAbsoluteCoords(side_points);
                    } else {
                        side_points[0].y = set_val.side_point0.y;
                        side_points[2].y = set_val.side_point2.y;
                        bp.side = JCGraphicsUtil.getAbsoluteCoords(side_points);
                        top_points[0].y = set_val.top_point.y;
                        bp.top = JCGraphicsUtil.getAbsoluteCoords(top_points);
                    }
                }
            } // for i
            if (is_3d) {
                if (inverted) {
                    pix_y = delta_y > 0 ? top + height - 1 : top;
                } else {
                    pix_x = delta_x <= 0 ? left : right;
                }
            }
        }
        // front faces of all bars
        for (int i = firstLast.x; i <= firstLast.y; i++) {
            if (seriesList.size() == 0) {
                break;
            }

            double xvalue = ((ChartDataViewSeries) seriesList.get(0)).getX(i);

            if (xaxis.isWeekend(xvalue)) {
                continue;
            }

            int thisIndex = i - firstLast.x;

            double xbeg_value = xvalue - (bar_base / 2);
            double xend_value = xbeg_value + bar_base;
            if (xend_value < x.min || xbeg_value > x.max) {
                continue;
            }
            if (xend_value < xaxis.min.value || xbeg_value > xaxis.max.value) {
                continue;
            }

            if (xbeg_value < x.min) {
                xbeg_value = x.min;
            }
            if (xend_value > x.max) {
                xend_value = x.max;
            }

            if (inverted) {
                pix_y = xaxis.toPixel(xbeg_value, drawFront);
                int pix = xaxis.toPixel(xend_value, drawFront);
                if (skipWeekends()) {
                    // Gobble max int thrown, then get it our way:
                    if (pix_y == Integer.MAX_VALUE) {
                        pix_y = xaxis.toPixelInternal(xbeg_value, drawFront, false);
                    }
                    if (pix == Integer.MAX_VALUE) {
                        pix = xaxis.toPixelInternal(xend_value, drawFront, false);
                    }
                }

                // Math.abs keeps the extent positive whatever the axis direction. The start is
                // then moved so the rectangle begins at its upper edge unless the axis is
                // reversed.
                this_bar_height = Math.abs(pix_y - pix);

                if (!x_reversed) {
                    pix_y = pix_y - this_bar_height;
                }
            } else {
                pix_x = xaxis.toPixel(xbeg_value, drawFront);
                int pix = xaxis.toPixel(xend_value, drawFront);
                if (skipWeekends()) {
                    // Gobble max int thrown, then get it our way:
                    if (pix_x == Integer.MAX_VALUE) {
                        pix_x = xaxis.toPixelInternal(xbeg_value, drawFront, false);
                    }
                    if (pix == Integer.MAX_VALUE) {
                        pix = xaxis.toPixelInternal(xend_value, drawFront, false);
                    }
                }

                // Same rule as the inverted case: a positive width, with the start moved left when
                // the x axis is reversed.
                this_bar_width = Math.abs(pix - pix_x);

                if (x_reversed) {
                    pix_x = pix_x - this_bar_width;
                }
            }

            last_pixel_pos = last_pixel_neg = pix_org;
            BarPoint[] lp = pts[thisIndex];

            for (int j = 0; j < seriesList.size(); j++) {
                // Test for a hole:
                if (ywork[j][thisIndex] == Double.MAX_VALUE) {
                    continue;
                }
                if (lp[j] == null) {
                    lp[j] = new BarPoint();
                }
                BarPoint bp = lp[j];

                // bp.x holds the clipped bar start and bp.y the raw, unstacked value. pick, unpick
                // and the fill orientation read these. They are set before the range checks below,
                // so a BarPoint can have values but no front rectangle.
                double yp = ((ChartDataViewSeries) seriesList.get(j)).getY(i);
                bp.x = xbeg_value;
                bp.y = yp;

                boolean y_negative = ywork[j][thisIndex] < 0;
                if (y_negative) {
                    if (ywork[j][thisIndex] > y.max) {
                        continue;
                    }
                    this_pixel = yaxis.toPixel(Math.max(ywork[j][thisIndex], y.min),
                                               drawFront);
                    last_pixel = last_pixel_neg;
                } else {
                    if (ywork[j][thisIndex] < y.min) {
                        continue;
                    }
                    this_pixel = yaxis.toPixel(Math.min(ywork[j][thisIndex], y.max),
                                               drawFront);
                    last_pixel = last_pixel_pos;
                }
                if (inverted) {
                    // Each segment runs from the previous end pixel to this one. The XOR flips
                    // which end is the rectangle origin for a reversed y axis or for the negative
                    // pile.
                    if (y_reversed ^ y_negative) {
                        this_bar_width = last_pixel - this_pixel;
                        pix_x = this_pixel;
                    } else {
                        pix_x = last_pixel;
                        this_bar_width = this_pixel - last_pixel;
                    }
                } else {
                    if (y_reversed ^ y_negative) {
                        pix_y = last_pixel;
                        this_bar_height = this_pixel - last_pixel;
                    } else {
                        pix_y = this_pixel;
                        this_bar_height = last_pixel - this_pixel;
                    }
                }

                if (inverted) {
                    // The bar's thickness along the x direction is at least 1 pixel, so very
                    // narrow bars still show.
                    this_bar_height = Math.max(1, this_bar_height);
                } else {
                    this_bar_width = Math.max(1, this_bar_width);
                }
                bp.front = new Rectangle(pix_x,
                                         pix_y,
                                         this_bar_width,
                                         this_bar_height
                                         );

                if (y_negative) {
                    last_pixel_neg = this_pixel;
                } else {
                    last_pixel_pos = this_pixel;
                }
            } // for j
        }
    }

    /**
     * Do the drawing.
     *
     * @param gc Graphics context for the component.
     */
    public void draw(Graphics gc) {
        if (pts == null) {
            return;
        }

        Rectangle clipBounds = gc.getClip(new Rectangle());
        if (clipBounds.width == 0 || clipBounds.height == 0) {
            return;
        }

        int nsets = seriesList.size();
        if (nsets == 0 || firstLast == null) {
            return;
        }

        // Draw the axis trough:
        // Only in the 3D or 100 percent modes do we fill the grid trough.
        if (is_3d || is_100_percent) {
            boolean yTroughGridDrawn = false;
            boolean finishTroughAfterBar = false;

            // Z Order is back to front, so we first figure out what end we're at.
            int i, ibeg, inc;
            boolean more_sbars;
            int xGridIndex;
            // Back-to-front order also fixes the end of the grid line list where xGridIndex
            // starts.
            if (opp_x) {
                ibeg = firstLast.y;
                inc = -1;
                more_sbars = ibeg >= firstLast.x;
                xGridIndex = xGridLineList.length - 1;
            } else {
                ibeg = firstLast.x;
                inc = 1;
                more_sbars = ibeg <= firstLast.y;
                xGridIndex = 0;
            }

            double adjustedMinValue = xaxis.min.value;
            double adjustedMaxValue = xaxis.max.value;
            if (skipWeekends()) {
                adjustedMinValue = xaxis.getAxisHandler().adjustAxisMin(xaxis.min.value);
                adjustedMaxValue = xaxis.getAxisHandler().adjustAxisMax(xaxis.max.value);
            }

            BarPoint lastBar = null;
            int lastBarIndex = -1;

            // more_sbars is worked out before the body, so the final index is still processed.
            // This acts like a do-while loop. For example, firstLast (2,4) with opp_x gives i = 4,
            // 3, 2.
            for (i = ibeg; more_sbars;) {
                JCChartStyle cs;
                JCFillStyle fs;

                more_sbars = opp_x ? i > firstLast.x : i < firstLast.y;

                int thisIndex = i - firstLast.x;

                // Axis trough should be only under the leftmost/rightmost bars:
                if (!fastAction || !inAction) {
                    // Pick a representative bar for the trough. Use the outermost negative segment
                    // that has a front rectangle. Failing that, take the last positive one,
                    // stopping at the first empty slot.
                    BarPoint sampleBP = null;
                    for (int k = set_neg[thisIndex].length - 1; k >= 0; k--) {
                        int j;
                        if (set_neg[thisIndex][k] != null) {
                            j = set_neg[thisIndex][k].nset_index;
                            BarPoint bp = null;
                            try {
                                bp = pts[thisIndex][j];
                            } catch (ArrayIndexOutOfBoundsException ae) {
                                ;
                            }
                            if ((bp != null) && (bp.front != null)) {
                                sampleBP = bp;
                                break;
                            }
                        }
                    }

                    if (sampleBP == null) {
                        for (int k = 0;
                                k < set_pos[thisIndex].length;
                                k++) {
                            int j;
                            if (set_pos[thisIndex][k] != null) {
                                j = set_pos[thisIndex][k].nset_index;
                                BarPoint bp = null;
                                try {
                                    bp = pts[thisIndex][j];
                                } catch (ArrayIndexOutOfBoundsException ae) {
                                    ;
                                }
                                if (!((bp == null) || (bp.front == null))) {
                                    sampleBP = bp;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (sampleBP != null) {
                        int bar_x2;
                        int bar_x1;
                        if (inverted) {
                            bar_x2 = sampleBP.front.y + sampleBP.front.height;
                            bar_x1 = sampleBP.front.y;
                        } else {
                            bar_x1 = sampleBP.front.x;
                            bar_x2 = sampleBP.front.x + sampleBP.front.width;
                        }
                        lastBar = sampleBP;
                        lastBarIndex = thisIndex;

                        if (!yTroughGridDrawn) {
                            // Result 1 means the trough grid was drawn. Result 2 means it was
                            // started and must be finished after this point's bars. Any other
                            // result retries at the next point.
                            int result = tryDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis,
                                                                bar_x1, bar_x2);
                            if (result == 1) {
                                yTroughGridDrawn = true;
                            } else if (result == 2) {
                                finishTroughAfterBar = true;
                                yTroughGridDrawn = true;
                            }
                        }

                        if (xaxis.gridVisible) {
                            // Draw the x grid trough for the current bars.
                            xGridIndex =
                                drawXAxisTroughGrid(gc, delta_x, delta_y,
                                                    xaxis, y_reversed,
                                                    xAxisPos,
                                                    bar_x1, bar_x2,
                                                    ysum[thisIndex], ysum_neg[thisIndex],
                                                    xGridLineList,
                                                    xGridIndex, inc,
                                                    gridLineStyle);
                        }
                    } // sampleBP != null
                } // if (!fastAction || !inAction)

                // Back faces come first: the far pile from its outer segment inwards, then the
                // near pile outwards. Because the near pile has no gaps, that loop stops at the
                // first null entry.
                SBarVal[][] set_val = opp_y ? set_pos : set_neg;

                // first half of two pass for back faces
                for (int k = set_val[thisIndex].length - 1; k >= 0; k--) {
                    int j;
                    if (set_val[thisIndex][k] == null) {
                        continue;
                    }
                    j = set_val[thisIndex][k].nset_index;
                    BarPoint bp = null;
                    try {
                        bp = pts[thisIndex][j];
                    } catch (ArrayIndexOutOfBoundsException ae) {
                        ;
                    }
                    if (bp == null) {
                        continue;
                    }

                    ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(j);
                    cs = series.getStyle();
                    fs = cs.getFillStyle();
                    // Custom stackable fill styles are skipped in the 3D face passes and the front
                    // pass alike.
                    if (fs.isCustomStackable() == false) {
                        int fillOrientation =
                            calcFillOrientation(bp.y, 0, inverted,
                                                yaxis.reversed);
                        if (inverted) {
                            DrawBarFace(gc, bp.top, j, i, true, fillOrientation, drawOutline);
                            DrawBarFace(gc, bp.side, j, i, false, fillOrientation, drawOutline);
                        } else {
                            DrawBarFace(gc, bp.side, j, i, false, fillOrientation, drawOutline);
                            DrawBarFace(gc, bp.top, j, i, true, fillOrientation, drawOutline);
                        }
                    }
                } // end first half two pass of back faces

                set_val = opp_y ? set_neg : set_pos;

                // first half of two pass for front faces
                for (int k = 0;
                        k < set_val[thisIndex].length;
                        k++) {
                    int j;
                    if (set_val[thisIndex][k] != null) {
                        j = set_val[thisIndex][k].nset_index;
                        BarPoint bp = null;
                        try {
                            bp = pts[thisIndex][j];
                        } catch (ArrayIndexOutOfBoundsException ae) {
                            ;
                        }
                        if (bp == null) {
                            continue;
                        }

                        ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(j);
                        cs = series.getStyle();
                        fs = cs.getFillStyle();
                        if (fs.isCustomStackable() == false) {
                            int fillOrientation =
                                calcFillOrientation(bp.y, 0,
                                                    inverted,
                                                    yaxis.reversed);

                            if (inverted) {
                                DrawBarFace(gc, bp.top, j, i, true, fillOrientation, drawOutline);
                                DrawBarFace(gc, bp.side, j, i, false, fillOrientation, drawOutline);
                            } else {
                                DrawBarFace(gc, bp.side, j, i, false, fillOrientation, drawOutline);
                                DrawBarFace(gc, bp.top, j, i, true, fillOrientation,
                                            drawOutline);
                            }
                        }
                    } else {
                        break;
                    }
                } // end first half two pass of front faces

                // The trough is finished after this point's bars are painted so they do not cover
                // it.
                if (finishTroughAfterBar) {
                    finishDrawYAxisTroughGrid(gc, delta_x, delta_y,
                                              yaxis, y_reversed,
                                              ysum_neg[thisIndex],
                                              ysum[thisIndex]);
                    finishTroughAfterBar = false;
                }

                i += inc;
            } // for i

            // Finally, check whether the last bars were covering the grid
            // trough; if so, re-draw the grid trough to restore the
            // previously drawn grid lines.

            if (!fastAction || !inAction) {
                boolean drawOrNot = true;
                // only operate if we have bars...
                if (lastBar != null) {
                    // check if we were currently over a bar, and then check if it
                    // was the last bar we drew.  If it was then we don't do anything
                    // since we just drew the trough.
                    drawOrNot =
                        isDrawFinalGridAndTrough(lastBar,
                                                 isDrawOverBar(inverted, y_reversed,
                                                               delta_y, delta_x,
                                                               xAxisPos,
                                                               ysum[lastBarIndex],
                                                               ysum_neg[lastBarIndex]),
                                                 inverted,
                                                 xaxis.toPixel(adjustedMaxValue, drawFront),
                                                 xaxis.toPixel(adjustedMinValue, drawFront));
                }

                if (drawOrNot) {
                    finalDrawAxisTroughGrid(gc, xaxis, yaxis,
                                            opp_x, yTroughGridDrawn,
                                            xGridLineList,
                                            xGridIndex, inc,
                                            gridLineStyle);
                }
            }
        } // end if (is_3d || is_100_percent)

        // second half of two pass for faces with outlines
        for (int i = firstLast.x; i <= firstLast.y;) {
            if (seriesList.size() == 0) {
                break;
            }

            int thisIndex = i - firstLast.x;
            for (int j = 0;
                    j < seriesList.size();
                    j++) {
                ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
                // Hidden or excluded series get no front face here.
                if ((thisSeries.isVisible() == false) ||
                        (thisSeries.isIncluded() == false)) {
                    continue;
                }
                BarPoint bp = null;
                try {
                    bp = pts[thisIndex][j];
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ;
                }
                setOutlineStyle(thisSeries);

                JCChartStyle cs = thisSeries.getStyle();
                JCFillStyle fs = cs.getFillStyle();
                if ((bp == null) || (bp.front == null)) {
                    continue;
                }

                if (fs.isCustomStackable() == false) {
                    int fillOrientation =
                        calcFillOrientation(bp.y, 0, inverted,
                                            yaxis.reversed);
                    fs.updateFillOrientation(new Rectangle(bp.front.x, bp.front.y,
                                                           bp.front.width,
                                                           bp.front.height),
                                             fillOrientation);

                    DefineShape defShape = null;
                    // When the context implements DefineShape, each fill is wrapped in
                    // beginShape/endShape with the point and series, so the recorded region maps
                    // back to that data.
                    if (gc instanceof DefineShape) {
                        defShape = (DefineShape) gc;
                    }

                    if (defShape != null) {
                        defShape.beginShape(new JCDataIndex(i, thisSeries));
                    }

                    fs.fillRect(gc, bp.front.x,
                                bp.front.y,
                                bp.front.width, bp.front.height);

                    if (defShape != null) {
                        defShape.endShape(true);
                    }
                    if (drawOutline) {
                        fs.drawOutlineRect(gc, bp.front.x,
                                           bp.front.y,
                                           bp.front.width, bp.front.height,
                                           outlineStyle);
                    }
                    // Resetting the orientation keeps it from carrying over to the next series'
                    // fill.
                    fs.resetFillOrientation();
                }
            } // end series loop
            i += 1;
        } // end second half two pass for faces with outlines
    }

    private void setOutlineStyle(ChartDataViewSeries series) {
        this.outlineStyle = dataObject.getOutlineStyle();

        OutlineConfigurable format = (OutlineConfigurable) dataObject.getChartFormat(10);
        // When outlines follow the series, use the series line style if it has one.
        // Note: the style may not be defined at this level, in which case don't overwrite.
        if (format.getOutlineStyle() == 1) {
            // If outlines follow the series but the series has no line style, the chart-level
            // outline style is kept.
            JCChartStyle style = series.getStyle();
            JCLineStyle lineStyle = (style != null) ? style.getLineStyle() : null;

            if (lineStyle != null) {
                this.outlineStyle = lineStyle;
            }
        }
    }

    void DrawBarFace(Graphics gc,
                     Point points[],
                     int index, int cluster,
                     boolean is_top,
                     int fillOrientation,
                     boolean drawOutline) {
        ChartDataViewSeries indexSeries = (ChartDataViewSeries) seriesList.get(index);

        setOutlineStyle(indexSeries);

        JCChartStyle cs = indexSeries.getStyle();
        JCFillStyle fstyle = cs.getFillStyle();

        // The depth offsets are read from the chart area again rather than from the fields set in
        // recalc.
        int delta_x = chartArea.getDeltaX();
        int delta_y = chartArea.getDeltaY();

        // check if the face gets highlight or shadow shading
        boolean is_hilite = (is_top && delta_y <= 0) || (!is_top && delta_x <= 0);

        DefineShape defShape = null;
        if (gc instanceof DefineShape) {
            defShape = (DefineShape) gc;
        }

        Polygon poly = JCChartUtil.pointsToPolygon(points);

        fstyle.updateFillOrientation(poly.getBounds(), fillOrientation);
        if (defShape != null) {
            defShape.beginShape(new JCDataIndex(cluster, indexSeries));
        }

        int[] coords = JCGraphicsUtil.getCoordinatesArray(points);
        if (is_hilite) {
            fstyle.fillPolygonHighlight(gc, coords);
        } else {
            fstyle.fillPolygonShadow(gc, coords);
        }

        if (defShape != null) {
            defShape.endShape(true);
        }

        if (drawOutline) {
            fstyle.drawOutlinePolygon(gc, poly, outlineStyle);
        }
        fstyle.resetFillOrientation();
    }

    /**
     * Calculates fill orientation type based on yval, origin and reversed
     * and inverted.
     *
     * @param yval data value (data coordinates)
     * @param origin axis origin (same coordinates as data value)
     * @param inverted true if value is on the x-axis
     * @param reversed true if the axis is reversed
     */
    protected int calcFillOrientation(double yval, double origin, boolean inverted, boolean reversed) {
        // Non-inverted returns 2 for a value at or above the origin on a normal axis (or below it
        // on a reversed one), else 1. Inverted returns 3 or 4 by the same test. Callers pass
        // origin 0, so yval 5 on a normal vertical axis gives 2.
        if (!inverted) {
            if (((reversed == false) && (yval >= origin)) ||
                    ((reversed == true) && (yval < origin))) {
                return 2;
            }
            return 1;
        } else {
            if (((reversed == false) && (yval >= origin)) ||
                    ((reversed == true) && (yval < origin))) {
                return 3;
            }
            return 4;
        }
    }

    /**
     * Given a point in Java coordinates that we want to check for
     * values, return a JCDataIndex object that represents the closest
     * point and series that would hit the test, or null.
     *
     * @param p Java coordinates of point we want to check.
     * @param focus specify the part of the shape used in the
     * DataIndex point calculations (valid values are defined in DataIndex)
     * @return a DataIndex object that represents the data point, or null if
     * there is no close point.
     */
    public JCDataIndex pick(Point p, int focus) {
        int series = -1;
        int point = -1;
        JCDataIndex di = null;
        int length = Integer.MAX_VALUE;

        int delta_x = chartArea.getDeltaX();
        int delta_y = chartArea.getDeltaY();
        boolean is_3d = delta_x != 0 || delta_y != 0;

        int nsets = seriesList.size();
        if (nsets == 0 || firstLast == null || pts == null) {
            return null;
        }

        if (is_3d || is_100_percent) {
            // loop over 3d points first
            int i, ibeg, inc;
            boolean more_sbars;
            if (opp_x) {
                ibeg = firstLast.y;
                inc = -1;
                more_sbars = ibeg >= firstLast.x;
            } else {
                ibeg = firstLast.x;
                inc = 1;
                more_sbars = ibeg <= firstLast.y;
            }
            for (i = ibeg; more_sbars;) {
                more_sbars = opp_x ? i > firstLast.x : i < firstLast.y;
                int thisIndex = i - firstLast.x;
                BarPoint lp[] = pts[thisIndex];
                for (int j = 0;
                        j < seriesList.size();
                        j++) {
                    int len_top, len_side;
                    if (lp[j] == null) {
                        continue;
                    }
                    len_top = JCChartUtil.distanceTo3dPolygon(p.x, p.y,
                                                              lp[j].top,
                                                              inverted, focus);
                    len_side = JCChartUtil.distanceTo3dPolygon(p.x,
                                                               p.y,
                                                               lp[j].side,
                                                               inverted,
                                                               focus);
                    // The comparisons use <=, so on equal distance the face checked later wins. In
                    // 3D that is the bar painted later, which is nearer the front.
                    if (len_top <= length || len_side <= length) {
                        series = j;
                        point = i;
                        length = Math.min(len_side, len_top);
                    }
                }
                i += inc;
            }
        }

        // now test the front faces whether or not is_3d is true
        for (int i = firstLast.x; i <= firstLast.y;) {
            int thisIndex = i - firstLast.x;
            if (pts[thisIndex] == null) {
                i++;
                continue;
            }
            for (int j = 0;
                    j < pts[thisIndex].length;
                    j++) {
                ChartDataViewSeries cdvs = (ChartDataViewSeries) seriesList.get(j);
                if (cdvs.isVisible() == false) {
                    continue;
                }
                BarPoint bp = null;
                try {
                    bp = pts[thisIndex][j];
                } catch (ArrayIndexOutOfBoundsException ae) {
                    ;
                }

                if (bp == null || bp.x == holeValue || bp.y == holeValue) {
                    continue;
                }
                if (xaxis.isWeekend(cdvs.getX(i))) {
                    continue;
                }

                int len;
                if (bp.front == null) {
                    continue;
                }
                len = JCChartUtil.distance(p.x, p.y, bp.front);
                // Front faces are checked after the 3D faces with the same <= test, so on a tie
                // the front rectangle replaces a top or side match.
                if (len <= length) {
                    series = j;
                    point = i;
                    length = len;
                }
            }
            i++;
        }
        // With no candidate found, series stays -1 and null is returned.
        if (series >= 0 && point >= 0) {
            di = new JCDataIndex(point, (ChartDataViewSeries) seriesList.get(series),
                                 series);
            di.distance = length;
        }
        return di;
    }

    /**
     * Returns the Java coordinates of a desired data point, or null.
     *
     * @param pt A data point index.
     * @param seriesIndex A series index.
     * @return A Point object or null.
     */
    public Point unpick(int pt, int seriesIndex) {
        if (pts == null) {
            return null;
        }
        BarPoint bp = null;
        try {
            // An index outside pts makes bp null, so the method returns null.
            bp = pts[pt - firstLast.x][seriesIndex];
        } catch (ArrayIndexOutOfBoundsException ae) {
            ;
        }
        if (bp == null) {
            return null;
        }

        double yvalue = bp.y;
        double xvalue = bp.x;

        if (yvalue == holeValue || xvalue == holeValue || bp.front == null) {
            return null;
        }

        // This is the centre of the front rectangle: (10,20,8,30) gives (14,35).
        int point_y = bp.front.y + bp.front.height / 2;
        int point_x = bp.front.x + bp.front.width / 2;
        return new Point(point_x, point_y);
    }

    /**
     * Drawing area and orientation captured when interactive editing starts.
     */
    private Rectangle r = null;
    private boolean editInverted = false;

    void startEdit(JCDataIndex di) {
        // The drawing area is saved because bp.front is relative to it. The rubber band adds r.x
        // and r.y to get component coordinates.
        r = chartArea.getDrawingArea();
        editInverted = di.dataView.getXAxis().i_vertical;
        // Clearing both points means the first showEdit draws a new band without repeating an
        // earlier one.
        end = start = null;
    }

    Point start = null;
    Point end = null;

    /**
     * Draws a flat rubber-band rectangle for the bar being edited.
     */
    void showEdit(JCDataIndex di, int x, int y) {
        if (di == null) {
            return;
        }
        if (di.dataView != dataObject) {
            return;
        }
        BarPoint bp = null;
        try {
            bp = pts[di.point - firstLast.x][di.series.getDrawingOrder()];
        } catch (ArrayIndexOutOfBoundsException ae) {
            ;
        }
        if (bp == null) {
            return;
        }

        // The previous band is drawn again before the new one. endEdit makes the same call once to
        // take the band off the screen.
        if (start != null && end != null) {
            chartArea.drawRubberBand(end, start);
        } else {
            start = new Point(0, 0);
            end = new Point(0, 0);
        }

        // When inverted, the band's length follows the cursor x and its thickness stays that of
        // the bar. Otherwise the cursor y sets the length.
        if (editInverted) {
            start.x = x;
            start.y = bp.front.y + r.y;
            end.x = bp.front.x + r.x;
            end.y = bp.front.y + r.y + bp.front.height;
        } else {
            start.x = bp.front.x + r.x;
            start.y = y;
            end.x = bp.front.x + r.x + bp.front.width;
            end.y = bp.front.height + bp.front.y + r.y;
        }
        chartArea.drawRubberBand(end, start);
    }

    /**
     * Returns the new pixel position of the edited bar along the value axis,
     * or -1 if the index does not belong to this chart.
     */
    int endEdit(JCDataIndex di, int x, int y) {
        int axis_pos, newh;
        if (di == null) {
            return -1;
        }
        if (di.dataView != dataObject) {
            return -1;
        }

        chartArea.drawRubberBand(end, start);

        BarPoint bp = pts[di.point - firstLast.x][di.series.getDrawingOrder()];
        axis_pos = yaxis.toPixel(yaxis.origin.value, drawFront);

        // This tests whether the bar lies on the growing side of the origin, then measures the new
        // length from the bar's base edge to the cursor.
        if (editInverted ? bp.front.x >= axis_pos : bp.front.y < axis_pos) {
            newh = editInverted ? x - r.x - bp.front.x : (bp.front.y + bp.front.height -
                    (y - r.y));
        } else {
            newh = editInverted ? x - r.x - (bp.front.x + bp.front.width) : (bp.front.y -
                    (y - r.y));
        }

        // For example, with the origin at pixel 200, a bar from y 120 to 200 and the cursor at 150
        // inside the area: newh is 50, giving pixel 150.
        return editInverted ? axis_pos + newh : axis_pos - newh;
    }

    /**
     * Returns a suggested position for the label of the specified dataIndex.
     *
     * @param label The label (including style and orientation) that will appear
     * at this location.
     * @param dataIndex the index of the data point and series
     * @param dataIndexMode 2 places the label at the centre of the bar,
     * 1 and 3 place it beside the bar on either side along the x axis.
     * @return Point suggested position for the label centre in Java coordinates
     */
    public Point calcDataIndexPosition(JCChartLabel label,
                                       JCDataIndex dataIndex,
                                       int dataIndexMode) {
        if (label == null || label.getComponent() == null) {
            return null;
        }

        if (dataIndex == null) {
            return null;
        }

        if ((dataIndexMode < 1) ||
                (dataIndexMode > 3)) {
            return null;
        }

        int pointIndex = dataIndex.getPoint();
        int seriesIndex = dataIndex.getSeriesIndex();
        int nSeries = dataObject.getNumSeries();

        Point p = unpick(pointIndex, seriesIndex);
        if (p == null) {
            return null;
        }

        // Mode 2 places the label at the bar centre returned by unpick.
        if (dataIndexMode == 2) {
            return p;
        }

        int pt = pointIndex - firstLast.x;
        if (pt < 0 || pt >= pts.length) {
            return null;
        }

        if (seriesIndex < 0 || seriesIndex >= nSeries) {
            return null;
        }

        BarPoint bp = pts[pt][seriesIndex];
        if (bp == null) {
            return null;
        }

        double yValue = bp.y;
        double xValue = bp.x;

        if (xValue == holeValue || yValue == holeValue) {
            return null;
        }

        IFigure component = label.getComponent();
        Dimension size = component.getSize();
        int width = size.width / 2;
        int height = size.height / 2;

        boolean xReversed = xaxis.isReversed();
        boolean isMajor = (dataIndexMode == 3);

        if (inverted) {
            // isMajor XOR reversal picks the side of the bar. The gap is 5 pixels plus half the
            // label size. For example, a bar at x 40 with width 20 and a label 30 wide, in mode 3
            // on a normal axis, gives p.x = 40+20+15+5 = 80.
            p.y = isMajor ^ xReversed ? bp.front.y - height - 5
                  : bp.front.y + bp.front.height + height + 5;
        } else {
            p.x = isMajor ^ xReversed ? bp.front.x + bp.front.width + width + 5 : bp.front.x - width - 5;
        }

        return p;
    }
}

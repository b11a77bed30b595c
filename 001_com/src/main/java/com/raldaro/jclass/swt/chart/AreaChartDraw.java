/*
 * Turns each series of an area chart into pixel-space polygons that run from the y axis origin up
 * to the data line, then fills, outlines, picks and edits them. recalc walks a series point by
 * point and feeds each pair of consecutive points to clipAreaPolygon, which extends the current
 * AreaPolygon, ends it at a y hole, or turns it into a hole polygon bridging a gap.
 * finishAreaPolygon closes each polygon, and the polygons are stored per series in polyList.
 * processPlotData later walks polyList, either through a RenderShape for drawing or a pick shape
 * for hit testing; when plot data is not cached, each series' polygons are built just before use
 * and dropped afterwards. The editing methods share prev, next, last and r, and need startEdit to
 * run before showEdit and endEdit.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.util.Vector;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * While polygons are built, an x that cannot be plotted is carried as holeValue and a y that
 * cannot be plotted as Double.MAX_VALUE, and the methods below test for those two sentinels.
 */
public class AreaChartDraw extends ChartDraw {

    protected Point firstLast = null;

    /**
     * Copies of the data object's x and y limits, handed to getDataBounds in recalc; computePrev
     * and computeNext only accept neighbour points that lie within them.
     */
    protected MinMax xlim = null;

    protected MinMax ylim = null;

    /**
     * Index of the polygon being built within the current series' vector in polyList;
     * clipAreaPolygon advances it when it appends a new polygon, and recalc reads it back after
     * every call.
     */
    private int polyNum = 0;

    /**
     * True while the latest point with a valid x had a y hole, so the next fully valid point can
     * bridge the gap with a hole polygon.
     */
    private boolean inYHoleRegion = false;

    /**
     * Last point with both coordinates valid; it is the left edge of any hole polygon, and
     * indexLastValidPoint below holds its data index.
     */
    private DoubleCoord lastValidPoint = null;

    private int indexLastValidPoint = -1;

    /**
     * Set when two consecutive points lie outside the x axis range on the same side; the next
     * polygon then starts at the previous point so the edge entering the range is kept.
     */
    private boolean outConditionDetected = false;

    /**
     * One Vector of AreaPolygon per series, indexed like seriesList. A null element marks where
     * the built polygons end (recalc stores it when the last started polygon stays empty), and a
     * null slot means the series has no polygons.
     */
    protected Vector[] polyList;

    /**
     * Passed through to initTopLine and finishAreaPolygon; recalc sets polyEndLine to null before
     * building, and polyTopLine takes initTopLine's result.
     */
    protected int[] polyEndLine = null;

    protected int[] polyTopLine = null;

    // clipping codes

    static final int XINSIDE = 1;

    static final int XBYX1 = 2;

    static final int XBYX2 = 3;

    static final int YINSIDE = 10;

    static final int YBYTOP = 11;

    static final int YBYORIGIN = 12;

    public void recalc() {
        // Rebuilds every series from its first to its last point.
        recalc(-1, -1, -1);
    }

    /**
     * ChartDraw class's recalc methods.
     * 
     * @param startPoint
     *            The starting point of the region that has changed
     * @param endPoint
     *            The ending point of the region that has changed. if both
     *            startPoint and endPoint are -1, then the entire chart will be
     *            re-calculated
     */
    public void recalc(int startPoint, int endPoint) {
        recalc(startPoint, endPoint, -1);
    }

    /**
     * ChartDraw class's recalc methods.
     * 
     * @param startPoint
     *            The starting point of the region that has changed
     * @param endPoint
     *            The ending point of the region that has changed
     * @param seriesIndex
     *            The series associated with this change
     */
    public void recalc(int startPoint, int endPoint, int seriesIndex) {
        // The fast update and buffering flags are read first because they decide below whether
        // polygons are built now or only when drawn.
        super.recalc();
        fastUpdate = dataObject.getFastUpdate();
        if (fastUpdate) {
            cachePlotData = true;
        } else {
            cachePlotData = dataObject.getBufferPlotData();
        }

        boolean fu = false;

        // fu marks an incremental update that appends from startPoint onto polygons already in
        // polyList; without an existing polyList the whole chart is rebuilt.
        if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint
                && polyList != null) {
            fu = true;
        }

        // When a single series is rebuilt on demand, the seriesList from the earlier full recalc
        // is reused.
        if (seriesIndex == -1) {
            seriesList = dataObject.getSeries();
        }

        if (seriesList == null) {
            return;
        }

        inverted = dataObject.getXAxis().i_vertical;
        holeValue = dataObject.getHoleValue();
        firstLast = dataObject.getFirstLast();
        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();

        if (dataObject.getXLimits() == null) {
            return;
        }
        if (dataObject.getYLimits() == null) {
            return;
        }

        // Fresh MinMax copies, so the objects handed to getDataBounds are not the data object's
        // own limit objects.
        xlim = new MinMax(dataObject.getXLimits().min,
                dataObject.getXLimits().max);
        ylim = new MinMax(dataObject.getYLimits().min,
                dataObject.getYLimits().max);

        dataObject.getDataBounds(xlim, ylim);

        boolean xlog = xaxis.isLogarithmic();
        boolean ylog = yaxis.isLogarithmic();

        // Without cached plot data, a full recalc only sizes polyList; processPlotData calls
        // recalc(-1, -1, i) for each series just before using it and clears that slot afterwards.
        if (!cachePlotData && seriesIndex == -1) {
            if (polyList == null) {
                polyList = new Vector[seriesList.size()];
            }
            return;
        }

        if (!fu) {
            polyList = new Vector[seriesList.size()];
        }

        int firstSeries = (seriesIndex == -1 ? 0 : seriesIndex);
        int lastSeries = (seriesIndex == -1 ? seriesList.size()
                : seriesIndex + 1);
        polyEndLine = null;
        for (int i = firstSeries; i < lastSeries; i++) {
            ChartDataViewSeries series = ((ChartDataViewSeries) seriesList
                    .get(i));

            if (!fu) {
                polyList[i] = null;
            }

            // A series with no x values or no y values gets no polygons and keeps a null slot on a
            // full rebuild.
            if (series.maxXIndex() == 0
                    || (series.maxXIndex() != 0 && series.maxYIndex() == 0)) {
                continue;
            }

            if (!fu) {
                startPoint = series.getFirstPoint();
                endPoint = series.getLastPoint();
                polyList[i] = new Vector<AreaPolygon>();
            } else {
                int tmpLength = polyList[i] == null ? 0 : polyList[i].size();
                if (startPoint < tmpLength) {
                    startPoint = tmpLength;
                }
            }

            double[] yvals = getYVals(series);
            // Seeding the previous point with both hole sentinels makes the first point of the
            // series open a new polygon rather than continue one.
            double x1 = holeValue;
            double y1 = Double.MAX_VALUE;
            boolean inPoly = false;

            polyNum = 0;
            inYHoleRegion = false;
            lastValidPoint = null;
            indexLastValidPoint = -1;
            outConditionDetected = false;

            // An incremental update reuses the point before startPoint as the previous point, and
            // reopens the last built polygon if that point belongs to it.
            if (fu && startPoint > 0) {
                x1 = series.getX(startPoint - 1);
                y1 = yvals[startPoint - 1];
                // findLastPoly returns -1 when the vector is empty or starts with null; the
                // increment in the else branch then makes polyNum 0.
                polyNum = findLastPoly(polyList[i]);
                if (polyNum >= 0) {
                    AreaPolygon thisAP = (AreaPolygon) polyList[i]
                            .elementAt(polyNum);
                    if (startPoint - 1 >= thisAP.startPoint
                            && startPoint - 1 <= thisAP.endPoint) {
                        inPoly = true;
                        int sz = thisAP.poly.getPoints().size();
                        // Reopens the last polygon by trimming its closing point, so points from
                        // startPoint on continue its top edge. finishAreaPolygon closes it again
                        // at the end.
                        thisAP.poly.getPoints().setSize(sz - 1);
                    }
                } else {
                    inPoly = false;
                    polyNum++;
                    if (x1 == holeValue || y1 == Double.MAX_VALUE) {
                        x1 = 0;
                        y1 = Double.MAX_VALUE;
                    }
                    AreaPolygon newAP = new AreaPolygon();
                    newAP.series = i;
                    polyList[i].addElement(newAP);
                }
            } else {
                // A full rebuild, or an update starting at point 0, begins with one empty polygon.
                AreaPolygon newAP = new AreaPolygon();
                newAP.series = i;
                polyList[i].addElement(newAP);
            }

            this.polyTopLine = initTopLine(startPoint, endPoint, polyEndLine);

            // Each iteration pairs point j with the previous point (x1, y1); the loop stops at the
            // end of yvals even if endPoint lies beyond it.
            for (int j = startPoint; j <= endPoint; j++) {
                if (j >= yvals.length) {
                    break;
                }
                double x2 = series.getX(j);
                // On a logarithmic axis non-positive values cannot be plotted, so they take the
                // hole sentinel.
                if (xlog && x2 <= 0) {
                    x2 = holeValue;
                }
                double y2 = yvals[j];
                if (ylog && y2 <= 0) {
                    y2 = Double.MAX_VALUE;
                }

                inPoly = clipAreaPolygon(x1, y1, x2, y2, j, (AreaPolygon) polyList[i]
                        .elementAt(polyNum), inPoly, inverted, series, i);

                // A false return with points collected means the polygon ended at this step, so it
                // is closed and an empty one is appended for the next run of valid points.
                if (!inPoly
                        && ((AreaPolygon) polyList[i].elementAt(polyNum))
                                .poly.getPoints().size() > 0) {

                    AreaPolygon thisPoly = (AreaPolygon) polyList[i]
                            .elementAt(polyNum);

                    finishAreaPolygon(thisPoly, polyEndLine, this.polyTopLine,
                            inverted, series);

                    polyNum++;

                    // start another polygon
                    AreaPolygon newAP = new AreaPolygon();
                    newAP.series = i;
                    polyList[i].addElement(newAP);
                }
                x1 = x2;
                y1 = y2;

                // A point with a hole x leaves the flag unchanged, so x holes inside a run of y
                // holes do not end the hole region.
                if (x1 != holeValue) {
                    inYHoleRegion = y1 == Double.MAX_VALUE;
                }

                if (x1 != holeValue && y1 != Double.MAX_VALUE) {
                    lastValidPoint = new DoubleCoord(x1, y1);
                    indexLastValidPoint = j;
                }

            }

            // last polygon will be the current element

            AreaPolygon lastPoly = ((AreaPolygon) polyList[i]
                .elementAt(polyNum));
            // An empty last polygon is replaced by null, which marks the end for findLastPoly and
            // is skipped by processPlotData.
            if (lastPoly.poly.getPoints().size() > 0) {
                finishAreaPolygon(lastPoly, polyEndLine, this.polyTopLine, inverted, series);
            } else {
                polyList[i].setElementAt(null, polyNum);
            }
            // Hook run after each series is built; it does nothing in this class.
            resetPolyEndLine();
        }
    }

    protected void resetPolyEndLine() {

    }

    /**
     * Hook whose result recalc stores in polyTopLine and passes to finishAreaPolygon; this class
     * returns null.
     */
    protected int[] initTopLine(int startPoint, int endPoint, int[] polyEndLine) {
        return null;
    }

    /**
     * Builds a new array in which hole values, and non-positive values on a logarithmic y axis,
     * become Double.MAX_VALUE, the y sentinel the other methods test. For example, with holeValue
     * -1 and a linear axis, {3, -1, 5} becomes {3, MAX_VALUE, 5}.
     */
    protected double[] getYVals(ChartDataViewSeries series) {
        double[] oldyvals = series.getY();
        double[] yvals = new double[oldyvals.length];
        for (int i = 0; i < yvals.length; i++) {
            if (oldyvals[i] == holeValue
                    || (yaxis.isLogarithmic() && oldyvals[i] <= 0)) {
                yvals[i] = Double.MAX_VALUE;
            } else {
                yvals[i] = oldyvals[i];
            }
        }

        return yvals;
    }

    public void draw(Graphics gc) {
        draw(gc, -1, -1, true);
    }

    public void draw(Graphics gc, int startPoint, int endPoint) {
        draw(gc, startPoint, endPoint, true);
    }

    /**
     * A Graphics that also implements DefineShape receives per-point shapes from defineAreaShapes
     * as each polygon is filled.
     */
    public void draw(Graphics gc, int startPoint, int endPoint, boolean forward) {
        DefineShape defShape = null;

        if (gc instanceof DefineShape) {
            defShape = (DefineShape) gc;
        }
        ProcessShape processShape = new RenderShape(gc, dataObject
                .getOutlineStyle(), null, null);
        processPlotData(processShape, defShape, startPoint, endPoint, forward);
    }

    /**
     * Allows the chart to be drawn, and used for picking/distance calcs
     * 
     * @param processShape
     *            The ProcessShape object which can handle plot shapes
     * @param startPoint
     *            Starting DataIndex
     * @param endPoint
     *            Ending DataIndex
     * @param forward
     *            Determines whether to traverse the series of polygons forward
     *            or backward. Used to ensure drawing of polygons are from
     *            back to front.
     */
    protected void processPlotData(ProcessShape processShape, DefineShape defShape,
            int startPoint, int endPoint, boolean forward) {
        if ( processShape == null) {
            return;
        }
        if (seriesList == null) {
            return;
        }

        // A clip with zero width or height means nothing can show, so drawing stops early; pick
        // shapes skip this test.
        if (processShape instanceof RenderShape) {
            Graphics gc = ((RenderShape) processShape).getGC();
            Rectangle clipBounds = gc.getClip(new Rectangle());
            // if clip bounds is still null after the call then this graphics does not implement clipping
            if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) {
                return;
            }
        }


        boolean fu = false;
        // A valid index range switches to partial drawing, which draws only polygon parts covering
        // startPoint - 1 to endPoint.
        if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint) {
            fu = true;
        }

        if (polyList == null) {
            return;
        }

        JCAreaChartFormat format = (JCAreaChartFormat) dataObject
                .getChartFormat(8);

        // The loop counts up or down through the series, so the caller chooses which series is
        // drawn or picked last.
        for (int i = (forward ? 0 : polyList.length - 1); forward ? i < polyList.length
                : i >= 0; i += (forward ? 1 : -1)) {
            // Without cached data, this series' polygons are built here and dropped at the end of
            // the iteration, so only one series' polygons are held at a time.
            if (!cachePlotData) {
                recalc(-1, -1, i);
            }

            if (polyList[i] == null) {
                continue;
            }

            ChartDataViewSeries series = ((ChartDataViewSeries) seriesList
                    .get(i));

            if (!series.isVisible()) {
                continue;
            }

            JCChartStyle style = series.getStyle();
            if (style == null) {
                continue;
            }

            JCFillStyle fstyle = style.getFillStyle();

            JCChartStyle holeStyle = series.getHoleStyle();

            JCFillStyle hfStyle = null;

            if (holeStyle != null) {
                hfStyle = holeStyle.getFillStyle();
            }

            if (processShape instanceof RenderShape) {
                RenderShape renderShape = (RenderShape) processShape;
                // When the format's outline style is 1, the series outlines with its own line
                // style, falling back to the data object's outline style.
                if (format.getOutlineStyle() == 1) {
                    JCLineStyle lineStyle = style.getLineStyle();
                    if (lineStyle != null) {
                        renderShape.setLineStyle(lineStyle);
                    } else {
                        renderShape.setLineStyle(dataObject.getOutlineStyle());
                    }
                }
            }

            double[] xvals = series.getX();
            double[] yvals = getYVals(series);

            if (!fu) {
                AreaPolygon thisAP = null;
                for (int j = 0; j < polyList[i].size(); j++) {
                    if ((thisAP = (AreaPolygon) polyList[i].elementAt(j)) == null) {
                        continue;
                    }

                    // Pick shapes receive the raw coordinates and both axes so they can map a hit
                    // back to a data index.
                    if (processShape instanceof ProcessShapeArea) {
                        ((ProcessShapeArea) processShape)
                                .setPickShapeData(thisAP, xvals, yvals,
                                        holeValue, xaxis, yaxis);
                    }

                    Rectangle bounding = thisAP.poly.getBounds();

                    // Hole polygons use the series' hole fill style, which is null when there is
                    // no hole style; all other polygons use the normal fill style.
                    JCFillStyle fillStyle = (thisAP.hole) ? hfStyle : fstyle;
                    processShape.setFillStyle(fillStyle);

                    // calcFillOrientation may shrink bounding so that it ends at the origin before
                    // the bounds and orientation code are passed on.
                    int fillOrientation = calcFillOrientation(bounding,
                            yaxis.origin.value, inverted, xaxis.reversed,
                            yaxis.reversed);

                    processShape.updateFillOrientation(bounding,
                            fillOrientation);
                    processShape.fillOutlinePolygon(thisAP.poly);
                    processShape.resetFillOrientation();

                    // Per-point shapes are defined only while drawing to a DefineShape; pick
                    // passes a null defShape.
                    if(defShape != null && processShape instanceof RenderShape) {
                        defineAreaShapes(defShape, ((RenderShape)processShape).getGC(), fillStyle, inverted, thisAP, series);
                    }

                }
            } else {
                AreaPolygon thisAP = null;
                for (int j = 0; j < polyList[i].size(); j++) {
                    if ((thisAP = (AreaPolygon) polyList[i].elementAt(j)) == null) {
                        continue;
                    }

                    // Partial drawing skips hole polygons and polygons that end before the range.
                    if (thisAP.hole || startPoint > thisAP.endPoint) {
                        continue;
                    }

                    // Polygons that start no earlier than the point before the range and end
                    // inside it are drawn whole.
                    if (thisAP.startPoint >= startPoint - 1
                            && thisAP.endPoint <= endPoint) {
                        processShape.fillOutlinePolygon(thisAP.poly);
                        continue;
                    }

                    // A polygon that starts before startPoint - 1 is redrawn from the top vertex
                    // of point startPoint - 1 to its closing vertex. With a polygon startPoint of
                    // 2 and a range start of 5, realstart is 3, and vertex 3 is the top of point
                    // 4, because vertex 0 is the baseline and vertex n is the top of point
                    // startPoint + n - 1.
                    if (startPoint - 1 > thisAP.startPoint) {
                        int realstart = Math.max(startPoint - thisAP.startPoint,
                                0);
                        int numpoints = thisAP.poly.getPoints().size()
                                - realstart;
                        int[] xpoints = new int[numpoints];
                        int[] ypoints = new int[numpoints];
                        for (int k = 0; k < numpoints; k++) {
                            int sum = realstart + k;
                            Point p = thisAP.poly.getPoints().getPoint(sum);
                            xpoints[k] = p.x;
                            ypoints[k] = p.y;
                        }

                        // The closing vertex takes the first kept vertex's pixel along the x axis
                        // direction: x normally, y when inverted.
                        if (inverted) {
                            ypoints[numpoints - 1] = ypoints[0];
                        } else {
                            xpoints[numpoints - 1] = xpoints[0];
                        }
                        Polygon tmpPoly = new Polygon();
                        tmpPoly
                                .setPoints(createPointList(xpoints, ypoints,
                                        numpoints));
                        processShape.fillOutlinePartialPolygon(tmpPoly);

                    }
                }
            }

            // Drops polygons built on demand earlier in this iteration, so they are rebuilt on the
            // next pass.
            if (!cachePlotData) {
                polyList[i] = null;
            }
        }
    }

    /**
     * Pairs the first numpoints entries of the two arrays into a draw2d point list.
     */
    protected PointList createPointList(int[] xpoints, int[] ypoints,
            int numpoints) {
        PointList pointList = new PointList();
        for (int i = 0; i < numpoints; i++) {
            pointList.addPoint(xpoints[i], ypoints[i]);
        }

        return pointList;
    }

    // do some clipping to see what should or should not be a part of the
    // polygon object
    protected boolean clipAreaPolygon(double x1, double y1, double x2,
            double y2, int j, AreaPolygon poly, boolean inPoly,
            boolean inverted, ChartDataViewSeries cdvs, int seriesIndex) {
        // check if both points lie outside the x range on the same side
        if (x1 != holeValue && x2 != holeValue) {
            // Decides how the step from (x1, y1) to point j at (x2, y2) changes poly, and returns
            // whether a polygon is still open afterwards; recalc closes and replaces the current
            // polygon whenever false comes back with points in it. Two non-zero, equal locateX
            // codes are treated as both points lying beyond the same end of the x range.
            int oc1 = JCChartUtil.locateX(x1, xaxis.min.value, xaxis.max.value);
            int oc2 = JCChartUtil.locateX(x2, xaxis.min.value, xaxis.max.value);
            if (oc1 != 0 && oc2 != 0 && oc1 == oc2) {
                outConditionDetected = true;
                // Already out of range and not in a polygon: if a y hole gap has just ended with a
                // valid y, the gap still gets its hole polygon and a new empty polygon becomes
                // current. poly is reassigned here, but recalc finds the new polygon through
                // polyNum.
                if (!inPoly) {
                    if (inYHoleRegion && y2 != Double.MAX_VALUE
                            && lastValidPoint != null
                            && cdvs.getHoleStyle() != null) {
                        createHolePolygon(poly, x2, y2, inverted, j);
                        inYHoleRegion = false;
                        polyNum++;

                        // start another polygon
                        poly = new AreaPolygon();
                        poly.series = seriesIndex; // keep track of which series
                                                    // this polygon is detected
                                                    // in
                        polyList[seriesIndex].addElement(poly);
                    }
                }
                return false;
            }
        }

        // skip this point if it is a hole or in a weekend
        if (x2 == holeValue || xaxis.isWeekend(x2)) {
            // repeat the last point of the polygon
            Polygon polygon = poly.poly;
            // Duplicating the last vertex keeps vertex positions counted from poly.startPoint in
            // step with data indexes, which defineAreaShapes and partial drawing rely on; an empty
            // polygon gets nothing.
            int last = polygon.getPoints().size() - 1;
            if (last >= 0) {
                polygon.addPoint(new Point(polygon.getPoints().getPoint(last)));
            }
            return inPoly;
        }

        // check if the y axis is hole or out of the range, simply skip
        if (y2 == Double.MAX_VALUE) {
            // A y hole ends the polygon; recalc closes it if it has points.
            return false;
        }

        // In an open polygon the point becomes the next top vertex, with the x and y pixel roles
        // swapped when inverted.
        if (inPoly) {
            if (inverted) {
                poly.poly.addPoint(new Point(
                        yaxis.toPixel(y2, drawFront), xaxis.toPixel(x2,
                                drawFront)));
            } else {
                poly.poly.addPoint(new Point(xaxis.toPixel(x2, drawFront),
                        yaxis.toPixel(y2, drawFront)));
            }

            poly.endPoint = j;
        } else {
            // After a y hole gap, this point opens a new polygon. If a hole style exists and a
            // valid point came before the gap, the gap is first filled by a hole polygon from that
            // point to this one: a valid point at 3, y holes at 4 and 5 and a valid point at 6
            // give a hole polygon spanning indexes 3 to 6, then a new polygon from 6.
            if (inYHoleRegion && x2 != holeValue && y2 != Double.MAX_VALUE) {
                if (lastValidPoint != null && cdvs.getHoleStyle() != null) {
                    createHolePolygon(poly, x2, y2, inverted, j);
                    inYHoleRegion = false;
                    polyNum++;

                    // start another polygon
                    poly = new AreaPolygon();
                    poly.series = seriesIndex;
                    polyList[seriesIndex].addElement(poly);
                }
                addFirstPolygonPoints(poly, x2, y2, j, inverted);
            } else if (outConditionDetected) {
                addFirstPolygonPoints(poly, x1, y1, j - 1, inverted);
                if (inverted) {
                    poly.poly.addPoint(new Point(yaxis.toPixel(y2, drawFront),
                            xaxis.toPixel(x2, drawFront)));
                } else {
                    poly.poly.addPoint(new Point(xaxis.toPixel(x2, drawFront),
                            yaxis.toPixel(y2, drawFront)));
                }
                poly.endPoint = j;
                outConditionDetected = false;
            } else {
                // Otherwise the polygon opens at this point.
                addFirstPolygonPoints(poly, x2, y2, j, inverted);
            }
            return true;
        }

        return inPoly;

    }

    /**
     * Adds the baseline vertex at the y axis origin and the top vertex for one point, and makes
     * the polygon span only pointIndex. Vertex 0 stays the baseline, which defineAreaShapes reads
     * as the bottom.
     */
    private void addFirstPolygonPoints(AreaPolygon poly, double x, double y,
            int pointIndex, boolean inverted) {
        if (inverted) {
            poly.poly.addPoint(new Point(yaxis.toPixel(yaxis.origin.value,
                    drawFront), xaxis.toPixel(x, drawFront)));
            poly.poly.addPoint(new Point(yaxis.toPixel(y, drawFront), xaxis
                    .toPixel(x, drawFront)));
        } else {
            poly.poly.addPoint(new Point(xaxis.toPixel(x, drawFront), yaxis
                    .toPixel(yaxis.origin.value, drawFront)));
            poly.poly.addPoint(new Point(xaxis.toPixel(x, drawFront), yaxis
                    .toPixel(y, drawFront)));
        }
        poly.startPoint = pointIndex;
        poly.endPoint = pointIndex;
    }

    /**
     * Closes the polygon by appending a baseline vertex at the y axis origin under the last top
     * vertex (beside it when inverted), so with the opening vertex it has two bottom points.
     */
    protected void finishAreaPolygon(AreaPolygon ap, int[] polyEndLine,
            int[] polyTopLine, boolean inverted, ChartDataViewSeries series) {
        Polygon poly = ap.poly;
        if (inverted) {
            poly.addPoint(new Point(yaxis.toPixel(yaxis.origin.value,
                    drawFront), poly.getPoints().getPoint(
                    ap.poly.getPoints().size() - 1).y));
        } else {
            poly.addPoint(new Point(
                    poly.getPoints().getPoint(poly.getPoints().size() - 1).x,
                    yaxis.toPixel(yaxis.origin.value, drawFront)));
        }
        ap.nBottomPoints = 2;
    }

    // turns the polygon into a hole polygon spanning from the last valid
    // point to the given point
    private void createHolePolygon(AreaPolygon holePoly, double x, double y,
            boolean inverted, int point) {
        // Four vertices: baseline and top at the last valid point, then top and baseline at the
        // new point, so the quad bridges the gap with straight edges and spans indexLastValidPoint
        // to point. Needs a non-null lastValidPoint, which both callers check.
        holePoly.hole = true;
        double xLastValid = lastValidPoint.x;
        double yLastValid = lastValidPoint.y;

        if (inverted) {
            holePoly.poly.addPoint(new Point(yaxis.toPixel(yaxis.origin.value,
                    drawFront), xaxis.toPixel(xLastValid, drawFront)));
            holePoly.poly.addPoint(new Point(yaxis.toPixel(yLastValid, drawFront), xaxis
                    .toPixel(xLastValid, drawFront)));
            holePoly.poly.addPoint(new Point(yaxis.toPixel(y, drawFront), xaxis.toPixel(x,
                    drawFront)));
            holePoly.poly.addPoint(new Point(yaxis.toPixel(yaxis.origin.value, drawFront), xaxis
                    .toPixel(x, drawFront)));
        } else {
            holePoly.poly.addPoint(new Point(xaxis.toPixel(xLastValid, drawFront), yaxis
                    .toPixel(yaxis.origin.value, drawFront)));
            holePoly.poly.addPoint(new Point(xaxis.toPixel(xLastValid, drawFront), yaxis
                    .toPixel(yLastValid, drawFront)));
            holePoly.poly.addPoint(new Point(xaxis.toPixel(x, drawFront), yaxis.toPixel(y,
                    drawFront)));
            holePoly.poly.addPoint(new Point(xaxis.toPixel(x, drawFront), yaxis
                    .toPixel(yaxis.origin.value, drawFront)));
        }
        holePoly.startPoint = indexLastValidPoint;
        holePoly.endPoint = point;
        holePoly.nBottomPoints = 2;
    }

    /**
     * Returns the index of the last polygon before the first null entry: [A, B, null] gives 1, [A,
     * B] gives 1, and [] or [null, ...] gives -1.
     */
    private int findLastPoly(Vector polyList) {
        for (int i = 0; i < polyList.size(); i++) {
            if (polyList.elementAt(i) == null) {
                return i - 1;
            }
        }
        return polyList.size() - 1;
    }

    /**
     * Chooses a fill orientation code from whether the polygon's bounds begin before the origin
     * pixel and whether the x axis is reversed, and cuts the bounds to end at the origin when they
     * begin before it. Non-inverted, bounding.y of 40 with an origin pixel of 100 gives a height
     * of 60 and code 6 on a normal x axis.
     */
    protected int calcFillOrientation(Rectangle bounding, double origin,
            boolean inverted, boolean x_reversed, boolean y_reversed) {
        int originPix = yaxis.toPixel(origin, drawFront);
        if (!inverted) {
            if (bounding.y < originPix) {
                bounding.height = Math.abs(originPix - bounding.y);
                if (!x_reversed) {
                    return 6;
                } else {
                    return 8;
                }
            }

            // bounding.y starts from origin
            if (!x_reversed) {
                return 7;
            } else {
                return 9;
            }
        } else {
            if (bounding.x < originPix) {
                bounding.width = Math.abs(originPix - bounding.x);
                if (!x_reversed) {
                    return 8;
                } else {
                    return 9;
                }
            } else {
                // bounding.x starts from origin;
                if (!x_reversed) {
                    return 6;
                } else {
                    return 7;
                }
            }
        }
    }

    public JCDataIndex pick(Point pt, int focus) {
        // Picks with forward traversal.
        return pick(pt, focus, true);
    }

    protected PickShapeArea createPickShapeArea(Picker picker) {
        return new PickShapeArea(picker, inverted);
    }

    /**
     * Allow the data object & renderer to do picking.
     * 
     * @param p
     *            Point to test the pick on.
     * @param focus
     *            Radius from the point (in pixels).
     * @param forward
     *            Determines whether to traverse the series of polygons forward
     *            or backward. Used to ensure picking of polygons are from
     *            back to front.
     */
    public JCDataIndex pick(Point p, int focus, boolean forward) {
        // processPlotData runs with a pick shape that records the hit series, point and distance
        // in picker; a negative series or point means nothing was hit.
        JCDataIndex di = null;
        Picker picker = new Picker(p.x, p.y, focus);
        ProcessShape processShape = createPickShapeArea(picker);
        processPlotData(processShape, null, -1, -1, forward);
        processShape = null;
        if (picker.series < 0 || picker.point < 0) {
            return di;
        }
        ChartDataViewSeries s = ((ChartDataViewSeries) seriesList
                .get(picker.series));

        int pointIndex = picker.point;
        // A hit on a weekend x moves back to the nearest earlier non-weekend point, stopping at
        // index 0.
        while (pointIndex > 0 && xaxis.isWeekend(s.getX(pointIndex))) {
            pointIndex--;
        }

        di = new JCDataIndex(pointIndex, s, picker.series);
        di.distance = picker.distance;
        return di;
    }

    /**
     * Allows the data object & renderer to do unpicking.
     */
    public Point unpick(int pt, int seriesIndex) {
        // Returns the pixel of point pt in series seriesIndex, without the drawing area offset
        // that the editing methods add, or null for an out-of-range series or a point with a hole.
        if (seriesList != null && seriesIndex > -1
                && seriesIndex < seriesList.size()) {
            ChartDataViewSeries series = ((ChartDataViewSeries) seriesList
                    .get(seriesIndex));

            double[] yvals = getYVals(series);
            double yvalue = yvals[pt];
            double xvalue = series.getX(pt);
            int pointX = -1;
            int pointY = -1;
            if (xvalue != holeValue && yvalue != Double.MAX_VALUE) {
                if (inverted) {
                    pointX = yaxis.toPixel(yvalue, drawFront);
                    pointY = xaxis.toPixel(xvalue, drawFront);
                } else {
                    pointX = xaxis.toPixel(xvalue, drawFront);
                    pointY = yaxis.toPixel(yvalue, drawFront);
                }
                return new Point(pointX, pointY);
            }
        }
        return null;
    }

    /**
     * Editing state: prev and next are the pixel neighbours of the edited point, last is its
     * dragged position, and r is the drawing area whose origin offsets them all. startEdit sets
     * them, and showEdit and endEdit use them.
     */
    Point prev = null, next = null, last = null;

    Rectangle r = null;

    protected void computePrev(JCDataIndex di, int firstPoint,
            ChartDataViewSeries series, double initXValue,
            JCChartStyle holeStyle, JCAxis xAxis, JCAxis yAxis) {
        // Searches backward from the point before di.point for a neighbour whose coordinates are
        // not hole values and lie within xlim and ylim; the loop continues while the found x still
        // equals the edited point's x. If nothing is found, prev stays null.
        double prevDataX = initXValue;
        double prevDataY = Double.MAX_VALUE;
        int prevPointIndex = -1;
        if (di.point > 0 && di.point > firstPoint
                && di.point <= series.getLastPoint()) {
            int pointIndex = di.point - 1;
            while (prevDataX == initXValue && pointIndex >= 0
                    && pointIndex >= firstPoint) {
                double tmppx = series.getX(pointIndex);
                double tmppy = series.getY(pointIndex);
                if (tmppx != Double.MAX_VALUE
                        && tmppy != Double.MAX_VALUE
                        && tmppx != holeValue
                        && tmppy != holeValue
                        && JCChartUtil.locateXY(tmppx, tmppy, xlim.min,
                                xlim.max, ylim.min, ylim.max) == 0) {
                    prevDataX = tmppx;
                    prevDataY = tmppy;
                    prevPointIndex = pointIndex;
                }
                // Setting the index to -1 ends the loop after one candidate when the series has no
                // hole style.
                pointIndex = (holeStyle != null ? pointIndex - 1 : -1);
            }
        }
        if (prevDataY == Double.MAX_VALUE) {
            return;
        }
        computePreviousPoint(xAxis, yAxis, di, prevPointIndex);
    }

    /**
     * Pixel of the chosen neighbour, shifted by the origin of r, which startEdit must already have
     * set.
     */
    protected void computePreviousPoint(JCAxis xAxis, JCAxis yAxis,
            JCDataIndex di, int prevPointIndex) {
        double prevDataX = di.series.getX(prevPointIndex);
        double prevDataY = di.series.getY(prevPointIndex);
        boolean inverted = xAxis.i_vertical;
        if (inverted) {
            prev = new Point(yAxis.toPixel(prevDataY, drawFront) + r.x, xAxis
                    .toPixel(prevDataX, drawFront)
                    + r.y);
        } else {
            prev = new Point(xAxis.toPixel(prevDataX, drawFront) + r.x, yAxis
                    .toPixel(prevDataY, drawFront)
                    + r.y);
        }
    }

    protected void computeNext(JCDataIndex di, int firstPoint, int lastPoint,
            ChartDataViewSeries series, double initXValue,
            JCChartStyle holeStyle, JCAxis xAxis, JCAxis yAxis) {
        // Mirrors computePrev, searching forward up to lastPoint; Integer.MAX_VALUE ends the loop
        // after one candidate when there is no hole style.
        double nextDataX = initXValue;
        double nextDataY = Double.MAX_VALUE;
        int nextPointIndex = -1;
        if (di.point < series.maxXIndex() && di.point >= firstPoint
                && di.point < lastPoint) {
            int pointIndex = di.point + 1;
            while (nextDataX == initXValue && pointIndex <= lastPoint) {
                double tmppx = series.getX(pointIndex);
                double tmppy = series.getY(pointIndex);
                if (tmppx != Double.MAX_VALUE
                        && tmppy != Double.MAX_VALUE
                        && tmppx != holeValue
                        && tmppy != holeValue
                        && JCChartUtil.locateXY(tmppx, tmppy, xlim.min,
                                xlim.max, ylim.min, ylim.max) == 0) {
                    nextDataX = tmppx;
                    nextDataY = tmppy;
                    nextPointIndex = pointIndex;
                }
                pointIndex = (holeStyle != null) ? pointIndex + 1
                        : Integer.MAX_VALUE;
            }
        }
        if (nextDataY == Double.MAX_VALUE) {
            return;
        }
        computeNextPoint(xAxis, yAxis, di, nextPointIndex);
    }

    protected void computeNextPoint(JCAxis xAxis, JCAxis yAxis, JCDataIndex di,
            int nextPointIndex) {
        // Same conversion as computePreviousPoint, stored in next.
        double nextDataX = di.series.getX(nextPointIndex);
        double nextDataY = di.series.getY(nextPointIndex);
        boolean inverted = xAxis.i_vertical;
        if (inverted) {
            next = new Point(yAxis.toPixel(nextDataY, drawFront) + r.x, xAxis
                    .toPixel(nextDataX, drawFront)
                    + r.y);
        } else {
            next = new Point(xAxis.toPixel(nextDataX, drawFront) + r.x, yAxis
                    .toPixel(nextDataY, drawFront)
                    + r.y);
        }
    }

    /*
     * This method starts editing the point selected by JCDataIndex object.
     */
    void startEdit(JCDataIndex di) {
        // Only points of this renderer's data view can be edited.
        if (di == null || di.dataView != dataObject) {
            return;
        }

        ChartDataView dataView = di.dataView;
        ChartDataViewSeries series = di.series;
        // r must be set before the neighbour search, which offsets pixels by it; lines from a
        // previous edit are forgotten.
        r = chartArea.getDrawingArea();
        last = null;
        next = null;
        prev = null;
        JCChartStyle holeStyle = di.series.getHoleStyle();
        double initXValue = series.getX(di.point);
        JCAxis xAxis = dataView.getXAxis();
        JCAxis yAxis = dataView.getYAxis();
        int firstPoint = series.getFirstPoint();
        computePrev(di, firstPoint, series, initXValue, holeStyle, xAxis, yAxis);
        int lastPoint = series.getLastPoint();
        computeNext(di, firstPoint, lastPoint, series, initXValue, holeStyle, xAxis, yAxis);
    }

    void showEdit(JCDataIndex di, int x, int y) {
        if (di == null || di.dataView != dataObject) {
            return;
        }

        // erase last line
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);

        JCAxis xAxis = di.dataView.getXAxis();
        // On the first move the dragged point keeps the data point's pixel on the x axis and takes
        // the mouse coordinate on the value axis; later moves change only that value coordinate,
        // so the point slides along the value axis.
        if (last == null) {
            double xValue = di.series.getX(di.point);
            if (xAxis.i_vertical) {
                last = new Point(x, xAxis.toPixel(xValue, drawFront) + r.y);
            } else {
                last = new Point(xAxis.toPixel(xValue, drawFront) + r.x, y);
            }
        } else {
            if (xAxis.i_vertical) {
                last.x = x;
            } else {
                last.y = y;
            }
        }

        // draw the new line
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);
    }

    int endEdit(JCDataIndex di, int x, int y) {
        if (di == null || di.dataView != dataObject) {
            return -1;
        }

        // erase last line
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);

        JCAxis xAxis = di.dataView.getXAxis();
        // Returns the mouse coordinate along the value axis relative to the drawing area: x when
        // inverted, y otherwise; -1 means the point belongs to another view.
        if (xAxis.i_vertical) {
            return (x - r.x);
        } else {
            return (y - r.y);
        }
    }

    protected void defineAreaShapes(DefineShape defShape, Graphics gc,
            JCFillStyle fstyle, boolean inverted, AreaPolygon thisAP,
            ChartDataViewSeries series) {
        // Splits a polygon into per-point shapes for DefineShape: each pair of adjacent top
        // vertices is cut at its midpoint, and each half, down to the baseline read from vertex 0,
        // is filled as the shape of one data index. A hole polygon gives one pair, its two top
        // vertices, credited to startPoint and endPoint.
        int lastK = thisAP.hole ? thisAP.startPoint + 1 : thisAP.endPoint;
        for ( int k = thisAP.startPoint; k < lastK; k++) {
            int nextK = thisAP.hole ? thisAP.endPoint : k + 1;
            // The top vertex of point k sits at k - startPoint + 1 because vertex 0 is the
            // baseline.
            Point p1 = thisAP.poly.getPoints().getPoint(
                    k - thisAP.startPoint + 1);
            Point p2 = thisAP.poly.getPoints().getPoint(
                    k - thisAP.startPoint + 2);
            int x1 = p1.x;
            int y1 = p1.y;
            int x2 = p2.x;
            int y2 = p2.y;
            if ( !inverted) {
                int bottom = thisAP.poly.getPoints().getPoint(0).y;
                // Example: (10, 50) to (30, 90) gives rise 2, xmid 20 and ymid 50 - 2 * (10 - 20)
                // = 70, the height of the line at the midpoint.
                double rise = (y2 - y1) / (double) (x2 - x1);
                int xmid = x1 + (int) ((x2 - x1) / 2.0);
                int ymid = y1 - (int) (rise * (x1 - xmid));

                // half belonging to point k
                Polygon shapePoly = new Polygon();
                shapePoly.addPoint(new Point(x1, bottom));
                shapePoly.addPoint(new Point(x1, y1));
                shapePoly.addPoint(new Point(xmid, ymid));
                shapePoly.addPoint(new Point(xmid, bottom));
                defShape.beginShape(new JCDataIndex(k, series));
                fstyle.fillPolygon(gc, shapePoly);
                defShape.endShape(false);

                // half belonging to point k + 1
                shapePoly = new Polygon();
                shapePoly.addPoint(new Point(xmid, bottom));
                shapePoly.addPoint(new Point(xmid, ymid));
                shapePoly.addPoint(new Point(x2, y2));
                shapePoly.addPoint(new Point(x2, bottom));

                defShape.beginShape(new JCDataIndex(nextK, series));
                fstyle.fillPolygon(gc, shapePoly);
                defShape.endShape(false);
            } else {
                // Inverted charts swap the roles: the baseline is vertex 0's x, and the cut falls
                // at the vertical midpoint.
                int bottom = thisAP.poly.getPoints().getPoint(0).x;
                double rise = (x2 - x1) / (double) (y2 - y1);
                int ymid = y1 + (int) ((y2 - y1) / 2.0);
                int xmid = x1 - (int) (rise * (y1 - ymid));

                // half belonging to point k
                Polygon shapePoly = new Polygon();
                shapePoly.addPoint(new Point(bottom, y1));
                shapePoly.addPoint(new Point(x1, y1));
                shapePoly.addPoint(new Point(xmid, ymid));
                shapePoly.addPoint(new Point(bottom, ymid));
                defShape.beginShape(new JCDataIndex(k, series));
                fstyle.fillPolygon(gc, shapePoly);
                defShape.endShape(false);

                // half belonging to point k + 1
                shapePoly = new Polygon();
                shapePoly.addPoint(new Point(bottom, ymid));
                shapePoly.addPoint(new Point(xmid, ymid));
                shapePoly.addPoint(new Point(x2, y2));
                shapePoly.addPoint(new Point(bottom, y2));
                defShape.beginShape(new JCDataIndex(nextK, series));
                fstyle.fillPolygon(gc, shapePoly);
                defShape.endShape(false);
            }
        }
    }
}

/*
 * Draws stacked area charts: recalc fills ywork with per-series stacked values, and getYVals hands
 * those to the inherited drawing code while the hooks here build each series' polygon on top of
 * the previous one. Each polygon holds a base point at its first index, then one top point per
 * data index, then the bottom line in reverse. finishAreaPolygon copies the top edge into
 * polyTopLine, and resetPolyEndLine makes it the base for the next series. Picking, neighbour
 * points for editing and the mapping of an edited pixel all read ywork, so recalc must run first;
 * defineAreaShapes cuts each polygon into per-point shapes.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class SAreaChartDraw extends AreaChartDraw {
    /**
     * These four arrays are filled by ChartDrawUtil.calcStackingInfo over the firstLast point
     * range; ywork has one row per series and one column per point in that range.
     */
    protected double[] ytotal;
    protected double[] ysum;
    protected double[] ysum_neg;
    protected double[][] ywork;
    protected JCAreaChartFormat areaFormat;

    /**
    ***************************************************************************************
    * Sets the AreaChartDrawIntf's attributes and allocates memory using the parameter
    * values and the ChartDataView to which this object is attached.
    *
    * @param startPoint the index to the first point to be drawn
    * @param endPoint the index to the last point to be drawn
    * @param seriesIndex the series index, or -1 to use all series of the data view
    */
    public void recalc(int startPoint, int endPoint, int seriesIndex) {
        // Format, hole marker, visible range and y axis are kept in fields because the polygon
        // hooks, neighbour computations and edit methods below read them.
        areaFormat = (JCAreaChartFormat) dataObject.getChartFormat();
        holeValue = dataObject.getHoleValue();
        firstLast = dataObject.getFirstLast();
        yaxis = dataObject.getYAxis();

        // With -1 every series of the data view is stacked; otherwise the seriesList already held
        // in the field is kept.
        if(seriesIndex == -1){
            seriesList = dataObject.getSeries();
        }

        // Returning here, like the check below, also skips super.recalc, so nothing is reallocated
        // or recalculated when there are no series or no point range.
        if(seriesList == null){
            return;
        }

        int nsets = seriesList.size();

        if(nsets == 0 || firstLast == null){
            return;
        }

        // The range is inclusive: a firstLast of (3, 7) gives 5 points, held at indexes 0 to 4 of
        // each array.
        int npoints = firstLast.y - firstLast.x + 1;

        ytotal = new double[npoints];
        ysum = new double[npoints];
        ysum_neg = new double[npoints];
        ywork = new double[nsets][npoints];
        // The arrays are allocated anew on every call and filled here, with 100-percent stacking
        // taken from the area format.
        ChartDrawUtil.calcStackingInfo(ysum, ysum_neg, ytotal, ywork, firstLast.x, firstLast.y, seriesList,
                areaFormat.is100Percent(), holeValue, yaxis.dataLimits, yaxis);

        // Called only after the stacking arrays are filled.
        super.recalc(startPoint, endPoint, seriesIndex);
    }

    //Overide parent's
    protected int[] initTopLine(int firstPoint, int lastPoint, int[] polyBottomLine) {
        // The top line starts as a copy of the bottom passed in, which is the previous series'
        // top; indexes beyond it, or all indexes when it is null, start at the y-axis origin
        // pixel.
        int[] polyTopLine = new int[(lastPoint - firstPoint) + 1];
        for(int j = 0; j < polyTopLine.length; j++) {
            if(polyBottomLine == null || (j >= polyBottomLine.length)) {
                polyTopLine[j] = yaxis.toPixel(yaxis.origin.value, drawFront);
            } else {
                polyTopLine[j] = polyBottomLine[j];
            }
        }
        return polyTopLine;
    }

    protected boolean clipAreaPolygon(double x1, double y1, double x2, double y2,
                                      int j, AreaPolygon poly, boolean inPoly,
                                      boolean inv, ChartDataViewSeries series,
                                      int thisSet) {
        // A hole or weekend x adds no new geometry: the last vertex is repeated so the polygon
        // still holds one top point per data index, which finishAreaPolygon and defineAreaShapes
        // rely on when they index points by offset, and inPoly is returned unchanged.
        if((x2 == holeValue) ||
            (xaxis.isWeekend(x2))) {
            //just skip weekend/holes in stacked charts
            Polygon rp = poly.poly;
            PointList pl = rp.getPoints();
            int last = pl.size() - 1;
            if(last >= 0) {
                rp.addPoint(pl.getPoint(last).getCopy());
                poly.endPoint = j;
            }
            return inPoly;
        }

        // The base of this point is the previous series' top line at j, or the origin pixel for
        // the first series.
        int zpix = polyEndLine == null ? yaxis.toPixel(yaxis.origin.value, drawFront) : polyEndLine[j];
        // A y of Double.MAX_VALUE marks a missing stacked value and is placed on the base, giving
        // zero height.
        int ypix = (y2 == Double.MAX_VALUE) ? zpix : yaxis.toPixel(y2, drawFront);
        // Continuing a polygon adds only the top point; inv swaps x and y when the x axis is
        // vertical.
        if(inPoly) {
            if(inv) {
                poly.poly.addPoint(new Point(ypix, xaxis.toPixel(x2, drawFront)));
            } else {
                poly.poly.addPoint(new Point(xaxis.toPixel(x2, drawFront), ypix));
            }
            poly.endPoint = j;
        } else {
            // Starting a polygon adds the base point first and then the top point, so point 0 is
            // the base at startPoint and point 1 its top.
            if(inv) {
                poly.poly.addPoint(new Point(zpix, xaxis.toPixel(x2, drawFront)));
                poly.poly.addPoint(new Point(ypix, xaxis.toPixel(x2, drawFront)));
            } else {
                poly.poly.addPoint(new Point(xaxis.toPixel(x2, drawFront), zpix));
                poly.poly.addPoint(new Point(xaxis.toPixel(x2, drawFront), ypix));
            }
            poly.startPoint = j;
            poly.endPoint = j;
        }
        return true;
    }

    //Create Bottom Line, Then Use Top as Bottom for next Stacked Series.
    //(Called in the process of creating the polygons)
    protected void finishAreaPolygon(AreaPolygon ap, int[] polyBottomLine, int[] polyTopLine, boolean inv, ChartDataViewSeries series) {
        // Walks from endPoint back to startPoint + 1 appending base points to close the ring; the
        // base at startPoint is already point 0, hence nBottomPoints starts at 1. For startPoint 2
        // and endPoint 5 the polygon ends with points 0 (base at 2), 1 to 4 (tops at 2 to 5) and 5
        // to 7 (bases at 5, 4 and 3).
        Polygon poly1 = ap.poly;
        double[] xvalues = series.getX();
        ap.nBottomPoints = 1;
        for(int j = ap.endPoint; j > ap.startPoint; j--) {
            int zpix;
            if(polyBottomLine == null) {
                zpix = yaxis.toPixel(yaxis.origin.value, drawFront);
            } else {
                zpix = polyBottomLine[j];
            }

            int xpix;

            //the following allows stacked charts to maintain the connecting line when
            //points in series are missing, resulting in null or 0 pixel locations.
            if( (xvalues[j] == holeValue) ) {
                // A hole x borrows the pixel of the nearest earlier valid x, so the bottom line
                // keeps a point at this index.
                xpix = getNextValidXCoord(j, xvalues, xaxis, drawFront);
            } else {
                xpix = xaxis.toPixel(xvalues[j], drawFront);
            }

            // When weekends are skipped, an x that maps to Integer.MAX_VALUE repeats the last
            // point, so the bottom line keeps one point per data index.
            if(skipWeekends() && (xpix == Integer.MAX_VALUE)) {
                PointList bl = poly1.getPoints();
                poly1.addPoint(bl.getPoint(bl.size() - 1).getCopy());
                ap.nBottomPoints++;
                continue;
            }

            if(inv) {
                poly1.addPoint(new Point(zpix, xpix));
            } else {
                poly1.addPoint(new Point(xpix, zpix));
            }
            ap.nBottomPoints++;
        }
        // Top points start at point 1, so point p + 1 belongs to data index startPoint + p; its y,
        // or x when inverted, is stored as the base for the next series.
        int p = 0;
        for(int j = ap.startPoint; j <= ap.endPoint; p++, j++) {
            if(inv) {
                polyTopLine[j] = ap.poly.getPoints().getPoint(p + 1).x;
            } else {
                polyTopLine[j] = ap.poly.getPoints().getPoint(p + 1).y;
            }
        }
    }

    //return the pixel value of the next *valid* x value
    private int getNextValidXCoord(int n, double xvalues[], JCAxis xaxis, boolean drawFront) {
        // Scans backwards from n - 1 to index 0 and returns Integer.MAX_VALUE when no earlier
        // non-hole x exists, or, with weekends skipped, none that maps to a pixel other than
        // Integer.MAX_VALUE.
        int xpix = Integer.MAX_VALUE;

        for(int j = n-1; j >= 0; j --) {
            if(xvalues[j] != holeValue) {
                xpix = xaxis.toPixel(xvalues[j], drawFront);
                //just need *a* pixel value
                if(skipWeekends() && (xpix == Integer.MAX_VALUE)) {
                    //pick next..
                    continue;
                }
                break;
            }
        }
        return xpix;
    }

    protected void resetPolyEndLine() {
        // The top line just finished becomes the base that clipAreaPolygon reads for the following
        // series.
        polyEndLine = polyTopLine;
    }

    protected double[] getYVals(ChartDataViewSeries series) {
        // Supplies the stacked values instead of the raw y values, choosing the row by the series'
        // position in its parent view.
        return ywork[series.getParent().getSeriesIndex(series)];
    }

    /**
    ***************************************************************************************
    * Draws the Y values of the series over the specified range.
    *
    * @param gc the GraphicsContext to which to render the chart
    * @param startPoint the index of the first point to be drawn
    * @param endPoint the index of the last point to be drawn
    * @param forward ignored; the parent is always called with false
    */
    public void draw(Graphics gc, int startPoint, int endPoint, boolean forward) {
        // The parent always receives false for forward, whatever the caller passes.
        super.draw(gc, startPoint, endPoint, false);
    }

    //Override to change PickShapeStackingArea to support 100%.
    protected PickShapeArea createPickShapeArea(Picker picker) {
        return new PickShapeStackingArea(picker, inverted);
    }

    public JCDataIndex pick(Point pt, int flags) {
        return pick(pt, flags, true);
    }

    //Override Do not call super.super  . must do our own.
    protected void computePrev(JCDataIndex di, int start, ChartDataViewSeries series, double zeroValue,
            JCChartStyle seriesStyle, JCAxis xaxis, JCAxis yaxis) {
        // There is no previous point for index 0, for a point at or before start, or for a point
        // past the series' last point.
        if (di.point <= 0 || di.point <= start || di.point > series.getLastPoint())
            return;
        int prevIndex = di.point - 1;
        double xv = di.series.getX(prevIndex);
        // A hole at the previous index falls back to the parent's computation.
        if (xv == holeValue) { //null check
            super.computePrev(di, start, series, zeroValue, seriesStyle, xaxis, yaxis);
            return;
        }
        computePreviousPoint(xaxis, yaxis, di, prevIndex);
    }

    protected void computePreviousPoint(JCAxis xaxis, JCAxis yaxis, JCDataIndex di, int prevIndex) {
        double xv = di.series.getX(prevIndex);
        double yv = Double.MAX_VALUE;
        // Searches from this series down to series 0 for the first stacked value at prevIndex that
        // is not Double.MAX_VALUE, falling back to 0, so the neighbour sits on the nearest stack
        // below a missing value; pixels are shifted by the origin of r.
        for(int i = di.seriesIndex; i >= 0; i--) {
            double[] yvals = ywork[i];
            yv = yvals[prevIndex];
            if(yv != Double.MAX_VALUE) {
                break;
            }
        }
        if(yv == Double.MAX_VALUE) {
            yv = 0;
        }
        boolean inv = xaxis.i_vertical;
        if(inv) { //bar/line is horizontal
            prev = new Point(yaxis.toPixel(yv, drawFront) + r.x, xaxis.toPixel(xv, drawFront) + r.y);
        } else {
            prev = new Point(xaxis.toPixel(xv, drawFront) + r.x, yaxis.toPixel(yv, drawFront) + r.y);
        }
    }

    //Override Do not call super.super
    protected void computeNext(JCDataIndex di, int startPoint, int endPoint, ChartDataViewSeries series,
            double zeroValue, JCChartStyle seriesStyle, JCAxis xaxis, JCAxis yaxis) {
        // There is no next point when this point is at the last x index or outside startPoint up
        // to endPoint - 1.
        if (di.point >= series.maxXIndex() || di.point < startPoint || di.point >= endPoint)
            return;
        int nextIndex = di.point + 1;
        double xv = di.series.getX(nextIndex);
        if (xv == holeValue) { //null check
            super.computeNext(di, startPoint, endPoint, series, zeroValue, seriesStyle, xaxis, yaxis);
            return;
        }
        computeNextPoint(xaxis, yaxis, di, nextIndex);
    }

    protected void computeNextPoint(JCAxis xaxis, JCAxis yaxis, JCDataIndex di, int nextIndex) {
        double xv = di.series.getX(nextIndex);
        double yv = Double.MAX_VALUE;
        // Same downward search over the stacks as computePreviousPoint, at nextIndex.
        for(int i = di.seriesIndex; i >= 0; i--) {
            double[] yvals = ywork[i];
            yv = yvals[nextIndex];
            if(yv != Double.MAX_VALUE) {
                break;
            }
        }
        if(yv == Double.MAX_VALUE) {
            yv = 0;
        }
        boolean inv = xaxis.i_vertical;
        if(inv) { //bar/line is horizontal
            next = new Point(yaxis.toPixel(yv, drawFront) + r.x, xaxis.toPixel(xv, drawFront) + r.y);
        } else {
            next = new Point(xaxis.toPixel(xv, drawFront) + r.x, yaxis.toPixel(yv, drawFront) + r.y);
        }
    }

    /**
     * Set in startEdit so endEdit knows whether the value runs along the pixel x or the pixel y
     * coordinate.
     */
    boolean editInverted = false;

    void startEdit(JCDataIndex di) {
        // Data indexes that belong to another data view are ignored.
        if(di == null || (di.dataView != dataObject)) {
            return;
        }
        editInverted = di.dataView.getXAxis().i_vertical;

        super.startEdit(di);
    }

    int endEdit(JCDataIndex di, int px, int py) {
        if(di == null || (di.dataView != dataObject)) {
            return -1;
        }
        //get rid of rubber lines
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);

        //compute new data value, given that this is stacked data
        int y = yaxis.toPixel(di.series.getY(di.point), drawFront);
        // ywork is indexed by drawing order and by the point's offset from firstLast.x.
        double v = ywork[di.series.getDrawingOrder()][di.point - firstLast.x];
        int d = yaxis.toPixel(v, drawFront);
        int h = editInverted ? px - r.x - d : d - (py - r.y);
        int off = editInverted ? y + h : y - h;

        return off;
    }

    //Needed for shadows to work in 100 Percent Mode.
    private void defineAreaShape(DefineShape defShape, Graphics gc, JCFillStyle fstyle, ChartDataViewSeries series, int k,
                                 int x1, int y1, int x2, int y2, int yb1, int yb2) {

        // Splits one segment at its x midpoint: x1 0, y1 100, x2 10, y2 50 give rise -5, xmid 5
        // and ymid 75, and the base line is interpolated the same way. The left half is tagged
        // with data index k and the right half with k + 1, so each point owns the halves of the
        // segments next to it.
        double rise = (double)(y2 - y1 ) / (x2 - x1 );
        int xmid = x1+ (int)((x2 - x1 )/2.0);
        int ymid = y1- (int)( rise * (x1 - xmid ));

        /////////BACK HALF///////////
        double brise = (double)(yb2 - yb1 ) / (x2 - x1 );
        int ybmid = yb1- (int)( brise * (x1 - xmid ));

        Polygon shapePoly = new Polygon();
        shapePoly.addPoint(new Point(x1,yb1));
        shapePoly.addPoint(new Point(x1,y1));
        shapePoly.addPoint(new Point(xmid,ymid));
        shapePoly.addPoint(new Point(xmid,ybmid));
        // Each fill is bracketed by beginShape and endShape with the data index the shape belongs
        // to.
        defShape.beginShape(new JCDataIndex(k, series));
        fstyle.fillPolygon(gc, shapePoly);
        defShape.endShape(false);

        shapePoly = new Polygon();
        shapePoly.addPoint(new Point(xmid,ybmid));
        shapePoly.addPoint(new Point(xmid,ymid));
        shapePoly.addPoint(new Point(x2,y2));
        shapePoly.addPoint(new Point(x2,yb2));
        defShape.beginShape(new JCDataIndex(k + 1, series));
        fstyle.fillPolygon(gc, shapePoly);
        defShape.endShape(false);
    }

    //currently inverted will not work with 100 percent.
    private void defineAreaShapeInverted(DefineShape defShape, Graphics gc, JCFillStyle fstyle, ChartDataViewSeries series, int k,
                                 int x1, int y1, int x2, int y2, int xb1, int xb2 ) {


        // The same split as defineAreaShape with x and y exchanged: the segment is halved along y,
        // and the base values are x coordinates.
        double rise = (double)(x2 - x1 ) / (y2 - y1 );
        int ymid = y1+ (int)((y2 - y1 )/2.0);
        int xmid = x1- (int)( rise * (y1 - ymid ));

        double brise = (double)(xb2 - xb1 ) / (y2 - y1 );
        int xbmid = xb1- (int)( brise * (y1 - ymid ));

        Polygon shapePoly = new Polygon();
        shapePoly.addPoint(new Point(xb1,y1));
        shapePoly.addPoint(new Point(x1,y1));
        shapePoly.addPoint(new Point(xmid,ymid));
        shapePoly.addPoint(new Point(xbmid,ymid));
        defShape.beginShape(new JCDataIndex(k, series));
        fstyle.fillPolygon(gc, shapePoly);
        defShape.endShape(false);

        shapePoly = new Polygon();
        shapePoly.addPoint(new Point(xbmid,ymid));
        shapePoly.addPoint(new Point(xmid,ymid));
        shapePoly.addPoint(new Point(x2,y2));
        shapePoly.addPoint(new Point(xb2,y2));
        defShape.beginShape(new JCDataIndex(k + 1, series));
        fstyle.fillPolygon(gc, shapePoly);
        defShape.endShape(false);
    }

    protected void defineAreaShapes(DefineShape defShape, Graphics gc, JCFillStyle fstyle,
                                    boolean inv, AreaPolygon ap, ChartDataViewSeries series) {

        // Index of the last base point, which is the base at startPoint + 1; startPoint 2 and
        // endPoint 5 give 7.
        int endIndex = (2 * (ap.endPoint - ap.startPoint)) + 1;
        //get top line first since it is already sorted.
        PointList pl = ap.poly.getPoints();
        int wx1;
        int wy1;
        int wx2;
        int wy2;
        int wyb1;
        int wyb2;
        int wxb1;
        int wxb2;
        // Points 1 and 2 are the first top segment, and its bases are point 0 and point endIndex.
        Point p1 = pl.getPoint(1);
        Point p2 = pl.getPoint(2);
        wx1 = p1.x;
        wy1 = p1.y;
        wx2 = p2.x;
        wy2 = p2.y;

        if(!inv) {
            wyb1 = (pl.getPoint(0)).y;
            wyb2 = (pl.getPoint(endIndex)).y;
            defineAreaShape(defShape, gc, fstyle,  series,  ap.startPoint, wx1,  wy1,  wx2,  wy2,  wyb1,  wyb2);
        } else {
            wxb1 = (pl.getPoint(0)).x;
            wxb2 = (pl.getPoint(endIndex)).x;
            defineAreaShapeInverted(defShape, gc, fstyle,  series,  ap.startPoint, wx1,  wy1,  wx2,  wy2,  wxb1,  wxb2);
        }

        // Later segments use top points c0 and c0 + 1 and base points read backwards from
        // endIndex: with startPoint 2 and k 3 these are tops 2 and 3 and bases 7 and 6. The loop
        // stops before endPoint because each call covers the segment from k to k + 1.
        for(int k = ap.startPoint + 1; k < ap.endPoint; k++) {
            int c0 = k - ap.startPoint + 1;
            p1 = pl.getPoint(c0);
            p2 = pl.getPoint(c0 + 1);
            wx1 = p1.x;
            wy1 = p1.y;
            wx2 = p2.x;
            wy2 = p2.y;

            if(!inv) {
                wyb1 = (pl.getPoint(endIndex - (k - ap.startPoint) + 1)).y;
                wyb2 = (pl.getPoint(endIndex -(k - ap.startPoint))).y;
                defineAreaShape(defShape, gc, fstyle,  series,  k, wx1,  wy1,  wx2,  wy2,  wyb1,  wyb2);
            } else {
                wxb1 = (pl.getPoint(endIndex - (k - ap.startPoint) + 1)).x;
                wxb2 = (pl.getPoint(endIndex - (k - ap.startPoint))).x;
                defineAreaShapeInverted(defShape, gc, fstyle,  series,  k, wx1,  wy1,  wx2,  wy2,  wxb1,  wxb2);
            }
        }
    }
}

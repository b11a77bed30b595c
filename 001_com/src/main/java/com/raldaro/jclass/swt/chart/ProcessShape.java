package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * This interface defines how ShapeGenerator accomplishes the task of creating
 * appropriate rendering, chartImage generations etc for passed data.
 * <p>
 * Important classes implementing this interface are {com@link ImageProcess ImageProcess}
 * , and {com@link ShapeProcess ShapeProcess}.
 */
public interface ProcessShape {
    final int SHAPE_RENDER = 0;

    final int SHAPE_PICK = 1;

    final int SHAPE_IMAGEMAP = 2;

    /**
     * Returns type of shape.
     * 
     * @return <code> Integer </code> representing concerned shape.
     */
    int getShapeType();

    /**
     * Provides line style to be used while rendering lines.
     * 
     * @param style
     *            Line style.
     */
    void setLineStyle(JCLineStyle style);

    /**
     * Provides fill style to be used while rendering line fill.
     * 
     * @param style
     *            Fill(area) style.
     */
    void setFillStyle(JCFillStyle style);

    /**
     * Accepts reference to symbol style associated with data point.
     * 
     * @param style
     *            Symbol style.
     */
    void setSymbolStyle(JCSymbolStyle style);

    /**
     * Accepts the reference to the chart style.
     * 
     * @param style
     *            Chart style.
     */
    void setChartStyle(JCChartStyle style);

    /**
     * Tags <code> ShapeProcess </code> with data representing the filled
     * region. Used by HiLo and candlestick charts.
     * 
     * @param region
     *            Region.
     */
    void tagData(JCDataIndex region);

    /**
     * Tags <code> ShapeProcess </code> with associated data point.
     * Information is limited to series, value Index, etc. More specific
     * information like x or y value should be pointed to by subinstances.
     * 
     * @param dindex
     *            Data Index.
     */
    void tagData(int dindex, ChartDataViewSeries series, int tag);

    /**
     * Tags <code> ShapeProcess </code> with associated data line. Used by
     * scatter charts.
     * 
     * @param s0
     *            start index of line in data.
     * @param s1
     *            end index.
     * @param series
     *            associated series.
     * @param tag
     *            the same tag sent by the plot manager.
     */
    void tagDataLine(int s0, int s1, ChartDataViewSeries series, int tag);

    /**
     * Adjusts gradient or any other fill style with chart orientation. Should
     * be called prior to fill.
     * 
     * @param chartRect
     *            Rectangle chartRect of interest (normally the PlotArea).
     * @param fillOrientation
     *            Plot Area Fill orientation.
     */
    void updateFillOrientation(Rectangle chartRect, int fillOrientation);

    /**
     * Resets any orientation that may have been set.
     */
    void resetFillOrientation();

    /**
     * Fill polygon with current color/style.
     * 
     * @param xy
     *            array of alternating x y vertices.
     */
    void fillPolygon(int[] xy);

    /**
     * Fill polygon shadow with current color/style. Some clients, such as
     * ImageProcess, might want to this shadow expressed as an alpha blend.
     * Other clients, such as ShapeProcess, will ignore this call since shadows
     * are not relevant.
     * 
     * @param xy
     *            array of alternating x y vertices for shadow
     */
    void fillPolygonShadow(int[] xy);

    /**
     * Fill and Outline a polygon with fill and outline color/style.
     * 
     * @param pg
     *            Polygon.
     */
    void fillOutlinePolygon(Polygon pg);

    /**
     * Fills partial outline and fill of polygon passed for partial polygon
     * representation.
     */
    void fillOutlinePartialPolygon(Polygon pg);

    /**
     * fill an arc with current color/style.
     */
    void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * fill an arc shadow with current color/style. Some clients, such as
     * ImageProcess, might want to this shadow expressed as an alpha blend.
     * Other clients, such as ShapeProcess, will ignore this call since shadows
     * are not relevant.
     */
    void fillArcShadow(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Fill the arc region with current color/style.
     * 
     * @param sp
     *            Start point of the region.
     * @param ep
     *            End point of the region.
     * @param sv
     *            Start value of the region.
     * @param ev
     *            End value of the region.
     */
    void fillArcRegion(Point sp, Point ep, double sv, double ev);

    /**
     * Draw the outline of polygon pg with current color/style.
     * 
     * @param xy
     *            array of alternating x y vertices.
     */
    void drawPolygon(int[] xy);

    /**
     * Draw the symbol with current color/ Style.
     * 
     * @param sx
     *            X position for the symbol.
     * @param sy
     *            Y position for the symbol.
     * @param foreground
     *            <code> Color </code> object used for the symbol.
     */
    void drawSymbol(int sx, int sy, Color foreground);

    /**
     * Draw a line from (x1,y1) to (x2,y2) with current color/style.
     */
    void drawLine(int x1, int y1, int x2, int y2);

    /**
     * Draw a line from (x1,y1) to (x2,y2) with current color/style.
     * 
     * @param foreground
     *            color of the line. Could be shadow.
     */
    void drawLine(int x1, int y1, int x2, int y2, Color foreground);

    /**
     * Draw a polyline given by vertices xy, with current color/style.
     * 
     * @param xy
     *            array of alternating x y vertices.
     */
    void drawPolyLine(int[] xy);

    /**
     * Draw an arc with current color/style.
     */
    void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Sets clip rectangle.
     * 
     * @param r
     *            clip Rectangle.
     */
    void setClipping(Rectangle r);

    /**
     * Gets clip rectangle.
     * 
     * @return clip rectangle.
     */
    Rectangle getClipping();

    /**
     * Tests whether clipping is performed.
     * 
     * @return true. if clipping is performed, false otherwise.
     */
    boolean isWithinClip();
}

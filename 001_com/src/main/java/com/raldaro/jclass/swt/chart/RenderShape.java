package com.raldaro.jclass.swt.chart;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
***************************************************************************************
* Class to support attribute-oriented drawing.
*/
public class RenderShape implements ProcessShape {

    // Protected variables
    protected Graphics gc = null;

    /**
     * Lines, polygon outlines and arcs go to lineGC; fills and symbols go to gc. The
     * single-context constructor makes both fields the same object, so state set on one shows on
     * the other.
     */
    protected Graphics lineGC = null;
    protected JCLineStyle lStyle = null;
    protected JCFillStyle fStyle = null;
    protected JCSymbolStyle sStyle = null;
    protected boolean usingDoublePixels = false;

///////////////////////////////////////////////////////////////////////////////////////
/// Graphics Contexts and Attributes //////////////////////////////////////////////////

    /**
    ***************************************************************************************
    * Constructor.  Create a RenderShape with the given context, used for both filling
    * and line drawing.
    *
    * @param gc the internal graphics context for this RenderShape
    */
    public RenderShape(Graphics gc) { this.gc = this.lineGC = gc; }

    /**
    ***************************************************************************************
    * Constructor.  Create a RenderShape with the given render and line contexts.
    *
    * @param gc the internal graphics context for this RenderShape
    * @param lineGC the internal line graphics context for this RenderShape
    * @param usingDoublePixels whether double-precision pixel coordinates are in use
    */
    public RenderShape(Graphics gc, Graphics lineGC, boolean usingDoublePixels){
        // Either context may be null. Each drawing method checks the context it uses and silently
        // does nothing if that context is missing.
        this.gc = gc;
        this.lineGC = lineGC;
        this.usingDoublePixels = usingDoublePixels;
    }

    /**
    ***************************************************************************************
    * Constructor.  Create a RenderShape with the given context and the given linestyle
    * and fillstyle.
    *
    * @param gc the internal graphics context for this RenderShape
    * @param lStyle the line style to use for line drawing operations
    * @param fStyle the fill style to use for fill drawing operations
    * @param sStyle the symbol style to use for symbol drawing operations
    */
    public RenderShape(Graphics gc, JCLineStyle lStyle, JCFillStyle fStyle, JCSymbolStyle sStyle) {
        // This must run first so lineGC is assigned before setLineStyle pushes the line style into
        // it; otherwise updateGraphics would be skipped.
        this(gc);
        setLineStyle(lStyle);
        setFillStyle(fStyle);
        setSymbolStyle(sStyle);
    }

    /**
    ***************************************************************************************
    * Constructor.  Create a RenderShape with the given context and styles.
    *
    * @param gc the internal graphics context for this RenderShape
    * @param chartStyle style configuration
    */
    public RenderShape(Graphics gc, JCChartStyle chartStyle) {
        // setChartStyle assigns the styles directly, so here the line style is not pushed into
        // lineGC as it is through setLineStyle.
        this(gc);
        setChartStyle(chartStyle);
    }

    /**
     * Always 0 for this class.
     */
    public int getShapeType() { return 0; }

    /**
    ***************************************************************************************
    * Return the current render graphics context for this RenderShape.
    *
    * @return the render graphics context for this RenderShape, or null if none set.
    */
    public Graphics getGC() { return gc; }

    /**
    ***************************************************************************************
    * Return the current line graphics context for this RenderShape.
    *
    * @return the line graphics context for this RenderShape, or null if none set.
    */
    public Graphics getLineGC() { return lineGC; }

    /**
    ***************************************************************************************
    * Set the line style for all drawing operations of this RenderShape.
    *
    * @param lStyle the JCLineStyle to use
    */
    public void setLineStyle(JCLineStyle lStyle){
        // A null style is stored as given, which turns every lStyle-based drawing call into a
        // no-op. The style is applied to lineGC only here, once, at set time.
        this.lStyle = lStyle;
        if(lStyle != null && lineGC != null) {
            lStyle.updateGraphics(lineGC);
        }
    }

    /**
    ***************************************************************************************
    * Set the fill style for all filling operations of this RenderShape.
    *
    * @param fStyle the JCFillStyle to use
    */
    public void setFillStyle(JCFillStyle fStyle){ this.fStyle = fStyle; }

    /**
    ***************************************************************************************
    * Set the symbol style for all symbol drawing operations of this RenderShape.
    *
    * @param sStyle the JCSymbolStyle to use
    */
    public void setSymbolStyle(JCSymbolStyle sStyle){ this.sStyle = sStyle; }

    /**
    ***************************************************************************************
    * Set the chart style for all chart drawing operations of this RenderShape.
    *
    * @param cStyle the JCChartStyle to use
    */
    public void setChartStyle(JCChartStyle cStyle) {
        // A null chart style leaves all three current styles unchanged, unlike setLineStyle(null),
        // which clears the line style. lineGC is not updated here.
        if(cStyle != null) {
            lStyle = cStyle.getLineStyle();
            fStyle = cStyle.getFillStyle();
            sStyle = cStyle.getSymbolStyle();
        }
    }

/// Fill Utility Methods ////////////////////////////////////////////////////////////////

    /**
    ***************************************************************************************
    * Associates the given data index with some drawing element.
    * Null operation for RenderShape.
    *
    * @param index the data index to associate the drawing element with
    */
    public void tagData(JCDataIndex index){}

    /**
    ***************************************************************************************
    * Associates the given data point index into the ChartDataViewSeries object with
    * some drawing element. Null operation for RenderShape.
    *
    * @param pointIndex which data point to associate the drawing element with
    * @param series which series to associate the drawing element with
    * @param seriesIndex the index of the series
    */
    public void tagData(int pointIndex, ChartDataViewSeries series, int seriesIndex) {}

    /**
    ***************************************************************************************
    * Associates the given range of data points in the ChartDataViewSeries object with
    * some drawing element. Null operation for RenderShape.
    *
    * @param startPointIndex beginning data point index
    * @param endPointIndex ending data point index
    * @param series which series to associate the drawing element with
    * @param seriesIndex the index of the series
    */
    public void tagDataLine(int startPointIndex, int endPointIndex, ChartDataViewSeries series, int seriesIndex) {}

    /**
    ***************************************************************************************
    * Updates the current rendering context's fill offset to this new value.  This will
    * force all fill patterns that adhere to the fill offset paradigm to reset to this
    * new value. The idea is to allow for consistent legend and chart colors for ganged-up
    * multiseries charts.
    *
    * @param rect the new client area rectangle for which to work in
    * @param newOrient the new orientation of the fill, where 0 == Horizontal and 1 == Vertical
    */
    public void updateFillOrientation(Rectangle rect, int newOrient) {
        // No-op when no fill style is set.
        if(fStyle != null) {
            fStyle.updateFillOrientation(rect, newOrient);
        }
    }

    /**
    ***************************************************************************************
    * Offsets the current render context's fill patterns to match the context's default
    * values.
    */
    public void resetFillOrientation(){
        if(fStyle != null) {
            fStyle.resetFillOrientation();
        }
    }

    /**
    ***************************************************************************************
    * Fills the specified polygon with the current fill settings.
    *
    * @param pointArray the array of points defining the polygon to be filled
    */
    public void fillPolygon(int pointArray[]) {
        // Fills draw on gc, not lineGC. They are skipped if either gc or fStyle is null.
        if(gc != null && fStyle != null) {
            fStyle.fillPolygon(gc, pointArray);
        }
    }

    /**
    ***************************************************************************************
    * Fills the specified polygon with the current fill shadow settings.
    *
    * @param pointArray the array of points defining the polygon for which to fill a shadow
    */
    public void fillPolygonShadow(int pointArray[]) {
        if(gc != null && fStyle != null) {
            fStyle.fillPolygonShadow(gc, pointArray);
        }
    }

    /**
    ***************************************************************************************
    * Fills the specified polygon with the current fill settings and strokes the polygon's
    * outline.
    *
    * @param thisPoly the polygon to be filled
    */
    public void fillOutlinePolygon(Polygon thisPoly) {
        if(gc != null && fStyle != null) {
            fStyle.fillOutlinePolygon(gc, thisPoly);
        }
    }

    /**
    ***************************************************************************************
    * Fills the specified polygon with the current fill settings and strokes the polygon's
    * outline with the current line style.  Line will not be drawn on 3 or 4 sided poly.
    *
    * @param thisPoly the polygon to be filled
    */
    public void fillOutlinePartialPolygon(Polygon thisPoly) {
        if(gc != null && fStyle != null) {
            // lStyle is passed as is and may be null.
            fStyle.fillOutlinePartialPolygon(gc, thisPoly, lStyle);
        }
    }

    /**
    ***************************************************************************************
    * Draw and fill an arc covering the given bounding box, using the given start angle and arc angle.  The arc is
    * filled using the current fill style.
    *
    * @param x the x coordinate of the upper-left corner of the arc to be filled.
    * @param y the y coordinate of the upper-left corner of the arc to be filled.
    * @param width the width of the arc to be filled.
    * @param height the height of the arc to be filled.
    * @param startAngle the beginning angle.
    * @param arcAngle the angular extent of the arc, relative to the start angle to be filled.
    */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if(gc != null && fStyle != null) {
            fStyle.fillArc(gc, x, y, width, height, startAngle, arcAngle);
        }
    }

    /**
    ***************************************************************************************
    * Draw and fill an arc's shadow covering the given bounding box, using the given start angle and arc angle.
    * The arc's shadow is filled using the current fill style.
    *
    * @param x the x coordinate of the upper-left corner of the arc to be filled.
    * @param y the y coordinate of the upper-left corner of the arc to be filled.
    * @param width the width of the arc to be filled.
    * @param height the height of the arc to be filled.
    * @param startAngle the beginning angle.
    * @param arcAngle the angular extent of the arc, relative to the start angle to be filled.
    */
    public void fillArcShadow(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if(gc != null && fStyle != null) {
            fStyle.fillArcShadow(gc, x, y, width, height, startAngle, arcAngle);
        }
    }

    /**
     * No operation in this class.
     */
    public void fillArcRegion(Point startPoint, Point endPoint, double xCenter, double yCenter){}

/// Draw Utility Methods ////////////////////////////////////////////////////////////////

    /**
    ***************************************************************************************
    * Strokes the specified polygon with the current line style.
    *
    * @param pointArray the array of points defining the polygon to be drawn.
    */
    public void drawPolygon(int pointArray[]) {
        // pointArray holds x,y pairs and must have an even length with at least one point; a
        // shorter or odd array indexes past the end. Example: 6 ints give segments p0-p1 and
        // p1-p2, and the loop exits with i == 4. One point (length 2) skips the loop and draws
        // only a zero-length closing line.
        if(lineGC != null && lStyle != null) {
            int max = pointArray.length - 2;
            int i = 0;
            for(; i < max; i += 2){
                lStyle.drawLine(lineGC,
                    pointArray[i], pointArray[i + 1],
                    pointArray[i + 2], pointArray[i + 3]);
            }
            //Completes rendering of polygon by drawing line betwen i and 0's indexed point.
            lStyle.drawLine(lineGC, pointArray[i], pointArray[i+1], pointArray[0], pointArray[1]);
        }
    }

    /**
    ***************************************************************************************
    * Draws the specified symbol at the given point.  Performs null check on sStyle before
    * drawing.
    */
    public void drawSymbol(int x, int y, Color c) {
        // Symbols draw on gc, not lineGC.
        if(gc != null && sStyle != null) {
            if(usingDoublePixels) {
                sStyle.draw(gc, x, y, c);
            } else {
                sStyle.draw(gc, x, y, c);
            }
        }
    }

    /**
    ***************************************************************************************
    * Draws a single line starting at point (x1,y1) ending up at point (x2, y2) using
    * the current line style.  Performs null check on lStyle before drawing.
    */
    public void drawLine(int x1, int y1, int x2, int y2){
        if(lineGC != null && lStyle != null) {
            this.lStyle.drawLine(lineGC, x1, y1, x2, y2);
        }
    }

    /**
    ***************************************************************************************
    * Draws a single line starting at point (x1,y1) ending up at point (x2, y2) using
    * using the given color as the stroked color.
    *
    */
    public void drawLine(int x1, int y1, int x2, int y2, Color c) {
        // This variant ignores lStyle and draws straight on lineGC. A non-null color stays as
        // lineGC's foreground after the call, so later plain draws inherit it. A null color keeps
        // the current foreground.
        if(lineGC != null) {
            if(c != null && !lineGC.getForegroundColor().equals(c)) {
                lineGC.setForegroundColor(c);
            }
            lineGC.drawLine(x1, y1, x2, y2);
        }
    }

    /**
    ***************************************************************************************
    * Draws a polyline starting with the first point.  The polyline is drawn using the
    * current line style.  Performs null check on lStyle before drawing.
    *
    * @param pointArray the array of points defining the polyline, and the contructor of the points looks like this:
    * <p>
    * <code>
    * public int[] pointArray = new int[]{x1, y1, x2, y2, x3, y3};
    * </code>
    */
    public void drawPolyLine(int pointArray[]) {
        // Unlike drawPolygon, the shape is not closed. Fewer than two points (length 0 or 2) draws
        // nothing. Coordinates must come in x,y pairs; an odd length indexes past the end.
        if(lineGC != null && lStyle != null) {
            int max = pointArray.length - 2;
            for(int i = 0; i < max; i += 2){
                this.lStyle.drawLine(lineGC,
                    pointArray[i], pointArray[i + 1],
                    pointArray[i + 2], pointArray[i + 3]);
            }
        }
    }

    /**
    ***************************************************************************************
    * Draw a line's arc covering the given bounding box, using the given start angle and arc angle.  The arc is
    * stroked using the current line style.
    *
    * @param x the x coordinate of the upper-left corner of the arc to be drawn.
    * @param y the y coordinate of the upper-left corner of the arc to be drawn.
    * @param width the width of the arc to be drawn.
    * @param height the height of the arc to be drawn.
    * @param startAngle the beginning angle.
    * @param arcAngle the angular extent of the arc, relative to the start angle to be drawn.
    */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if(lineGC != null && lStyle != null) {
            lStyle.drawArc(lineGC, x, y, width, height, startAngle, arcAngle);
        }
    }

/// Clipping Utilities /////////////////////////////////////////////////////////////////

    public void setClipping(Rectangle r) {
        if(gc != null) {
            gc.setClip(r);
        }
        // The identity check avoids setting the same clip twice when both fields hold one context.
        if(lineGC != null && lineGC != gc){
            lineGC.setClip(r);
        }
    }

    /**
     * Reports gc's clip and falls back to lineGC; null only when neither context is set. A new
     * rectangle is passed so the caller gets its own instance.
     */
    public Rectangle getClipping() {
        if(gc != null) {
            return gc.getClip(new Rectangle());
        } else if(lineGC != null) {
            return lineGC.getClip(new Rectangle());
        } else {
            return null;
        }
    }

/// Other Utilities ////////////////////////////////////////////////////////////////////

    public boolean isWithinClip() { return true; }
}

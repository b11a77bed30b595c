/*
 * Draws high-low-open-close financial charts in which each data item is four consecutive series
 * (high, low, open, close), and handles hit-testing and drag editing for them. recalc must run
 * before draw or pick, because it caches the series list, chart format, axes, hole value and x/y
 * data limits that the other methods read. draw walks each four-series group and point, and
 * drawPoints clips each high-low bar and open/close tick in data coordinates before painting it in
 * pixels. When the Graphics also implements DefineShape, defineHLOCShapes records one filled band
 * per value so the drawn bar can be hit later. pick finds the nearest bar end or tick end to a
 * pixel, unpick maps a point back to pixels, and startEdit, showEdit and endEdit share the start,
 * end and r fields to drag a rubber line along the value axis.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Each logical data item occupies four consecutive entries in seriesList, in the order given by
 * the index constants below; the code addresses a group as NUM_SERIES_PER_DATA*i plus one of those
 * offsets.
 */
public class FastHLOCChartDraw extends ChartDraw {
    /**
     * Offsets of each role within a group of four: high 0, low 1, open 2, close 3. The inner
     * switch in pick walks k through exactly these values.
     */
    public static final int HI_SERIES_INDEX = 0;
    public static final int LO_SERIES_INDEX = HI_SERIES_INDEX+1;
    public static final int OPEN_SERIES_INDEX = LO_SERIES_INDEX+1;
    public static final int CLOSE_SERIES_INDEX = OPEN_SERIES_INDEX+1;
    /**
     * Group size, 4. A series list whose length is not a multiple of four has its trailing extra
     * series ignored, because group counts use integer division.
     */
    public static final int NUM_SERIES_PER_DATA = CLOSE_SERIES_INDEX+1;

    // chart drawing computed data
    protected JCHLOCChartFormat hlocf = null;

    /**
     * Data-coordinate clip bounds for x and y, set by recalc and used both by financialClip in
     * drawing and by the range test in pick.
     */
    protected MinMax xlim;
    protected MinMax ylim;

    /**
     * Starting with empty MinMax objects keeps xlim and ylim non-null before the first recalc.
     */
    public FastHLOCChartDraw() {
    	xlim = new MinMax();
    	ylim = new MinMax();
    }
    
    public void recalc() {
    	recalc(-1);
    }
    
    /**
     * An index of -1 refreshes seriesList from dataObject; any other value keeps the current list.
     * Limits are recomputed only for -1 or 0, so a recalc of a later series reuses the limits from
     * an earlier call.
     */
    public void recalc(int seriesIndex) {
        super.recalc();
        
        if (seriesIndex == -1)
            seriesList = dataObject.getSeries();
        
        // With no series nothing else is cached; draw and pick return early on the same null
        // check.
        if (seriesList == null) {
            return;
        }

        // Get data points and values from assigned DataViews.
        hlocf = (JCHLOCChartFormat)dataObject.getChartFormat();
        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        // holeValue marks a missing value; every drawing and picking step compares coordinates
        // against it.
        holeValue = dataObject.getHoleValue();

        // When the x axis is vertical the chart is drawn rotated, so later code swaps the roles of
        // pixel x and y.
        inverted = xaxis.i_vertical;
        
        if (seriesIndex == -1 || seriesIndex == 0) {
        	// If either limit is unset the method returns, leaving xlim and ylim as they were
        	// after the last successful call.
        	if (dataObject.getXLimits() == null || dataObject.getYLimits() == null) {
        		return;
        	}
        	
        	// New MinMax objects are built from the limits and handed to getDataBounds; the result
        	// is the bounds that financialClip and pick test against.
        	xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
        	ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
        	
        	dataObject.getDataBounds(xlim, ylim);
        }
    }

    /**
     * Paints every visible group point by point. Any exception is printed to standard output and
     * swallowed, so one failing point ends the rest of this paint without propagating.
     */
    public void draw(Graphics gc) {
    	try {
	        if (seriesList == null) {
	            return;
	        }
	        
	        Rectangle clipBounds = new Rectangle();
	        gc.getClip(clipBounds);
	        // A zero-width or zero-height clip means nothing can show, so drawing is skipped.
	        if (clipBounds.width == 0 || clipBounds.height == 0){
	           return;
	        }

	        // Format flags and axis log modes are read once per paint and passed down to
	        // drawPoints for every point.
	        boolean fullTickWidth = hlocf.isOpenCloseFullWidth();
	        boolean showOpen = hlocf.isShowingOpen();
	        boolean showClose = hlocf.isShowingClose();
	        boolean xLog = xaxis.isLogarithmic();
	        boolean yLog = yaxis.isLogarithmic();

	        PlotPoint newpts[] = null;
	        
	        // Draw High-Low lines.
	        int numSeries = seriesList.size()/NUM_SERIES_PER_DATA;
	        
	        // firstSeries and lastSeries bound the group loop; here they cover all groups.
	        int firstSeries = 0;
	        int lastSeries = numSeries;
	        
	        int i, s, count;
	        ChartDataViewSeries curSeries;
	        JCChartStyle style; 
	        JCLineStyle lstyle;

	        for (i = firstSeries; i < lastSeries; i++) {
	
	            // Tick length in pixels for this group's open and close ticks; zero suppresses
	            // both ticks.
	            int tickSize = hlocf.getTickSize(i);
	            
	            // eliminate series with one or more invisible/empty series
	            boolean hasData = true;
	            boolean showSeries = true;
	            
	            // Both bounds start at Integer.MAX_VALUE so the first Math.min takes the first
	            // series' own value.
	            int firstPoint = Integer.MAX_VALUE;
	            int lastPoint = Integer.MAX_VALUE;
	            
	            ChartDataViewSeries thisSeries;
	            // A group is skipped if any of its four series is hidden or has a zero maxXIndex
	            // or maxYIndex.
	            for (s = NUM_SERIES_PER_DATA*i, count = 0; count < NUM_SERIES_PER_DATA; ++count, ++s) {
	                thisSeries = (ChartDataViewSeries)seriesList.get(s);
	                if(!thisSeries.isVisible()){
	                    showSeries = false;
	                    break;
	                } else if (thisSeries.maxXIndex() == 0 || thisSeries.maxYIndex() == 0) {
	                    hasData = false;
	                    break;
	                }
	                
	                // Both bounds take the minimum across the four series, so the point loop stops
	                // at the smallest last point; for example, last points 9, 9, 7, 9 give
	                // lastPoint 7.
	                firstPoint = Math.min(firstPoint, thisSeries.getFirstPoint());
	                lastPoint = Math.min(lastPoint, thisSeries.getLastPoint());
	            }
	            if(!hasData || !showSeries)
	                continue;

	            // The high series' style supplies the line style for the whole group.
	            curSeries = (ChartDataViewSeries)seriesList.get(NUM_SERIES_PER_DATA*i);
	            style = curSeries.getStyle(); 
	            if (style == null)
	                continue;

	            lstyle = style.getLineStyle();
	            // Points are drawn only when updateGraphics returns true, and resetGraphics is
	            // paired with it inside the same branch.
	            if (lstyle.updateGraphics(gc)) {
	               int j;
	               // Two PlotPoint objects are reused for every clip in this group to receive the
	               // clipped pixel ends.
	               newpts = new PlotPoint[2];
	               newpts[0] = new PlotPoint();
	               newpts[1] = new PlotPoint();
			        for (j = firstPoint; j <= lastPoint; j++) {
			            drawPoints(gc, seriesList, i, j, newpts, fullTickWidth, showOpen,
			                    showClose, tickSize, xLog, yLog);
	                }
	                
		            lstyle.resetGraphics(gc);
	            }
	        }
    	} catch (Exception e) {
    		e.printStackTrace(System.out);
    	}
    }
    
    /**
     * Draws one item's high-low line and its optional open and close ticks at point j of group i.
     * s walks the group's four series in order, so each role is read from offset 0 through 3.
     */
    private final void drawPoints(Graphics gc, List seriesList, int i, int j, PlotPoint[] newpts,
            boolean fullTickWidth, boolean showOpen, boolean showClose,
            int tickSize, boolean xLog, boolean yLog) {
        double x1, x2;
        double y1, y2;

        DefineShape defShape = null;
        // Hit shapes are recorded only when the Graphics also implements DefineShape.
        if (gc instanceof DefineShape) {
            defShape = (DefineShape)gc;
        }
        
        // Integer.MAX_VALUE marks a pixel position that was not drawn; defineHLOCShapes returns
        // early if any of these is still unset.
        int hlocX = Integer.MAX_VALUE;
        int highY = Integer.MAX_VALUE;
        int lowY = Integer.MAX_VALUE;
        
        int s = NUM_SERIES_PER_DATA*i;
        ChartDataViewSeries highSeries = (ChartDataViewSeries)seriesList.get(s++);
        x1 = highSeries.getX(j);
        // Items whose high x falls on a weekend, as judged by the x axis, are skipped entirely,
        // ticks included.
        if(xaxis.isWeekend(x1))
            return;
        // A non-positive value cannot be placed on a log axis, so it is replaced by holeValue and
        // treated as missing.
        if (xLog && x1 <= 0)
            x1 = holeValue;
        y1 = highSeries.getY(j);
        if (yLog && y1 <= 0)
            y1 = holeValue;

        ChartDataViewSeries lowSeries = (ChartDataViewSeries)seriesList.get(s++);
        x2 = lowSeries.getX(j);
        if (xLog && x2 <= 0)
            x2 = holeValue;
        y2 = lowSeries.getY(j);
        if (yLog && y2 <= 0)
            y2 = holeValue;

        // valid flags are cleared before each clip so a stale result from the previous segment is
        // never drawn.
        newpts[0].valid = false;
        newpts[1].valid = false;
        // financialClip takes data coordinates and data limits and fills newpts with pixel ends;
        // both ends must come back valid for the line to be drawn.
        financialClip(x1, y1, x2, y2,//these are data coords!
                xlim, ylim,//these are min/max data coords!
                newpts, inverted, false);

        if (newpts[0].valid && newpts[1].valid) {
            // floor to avoid rounding problems
            gc.drawLine((int)Math.floor(newpts[0].px), (int)Math.floor(newpts[0].py),
                    (int)Math.floor(newpts[1].px), (int)Math.floor(newpts[1].py));
            
            if (defShape != null) {
                if (!inverted) {
                    // Stores the pixel along the category axis and the pixels along the value
                    // axis; when inverted the value axis is horizontal, so px and py swap roles.
                    hlocX = (int)newpts[0].px;
                    highY = (int)newpts[0].py;
                    lowY = (int)newpts[1].py;
                } else {
                    hlocX = (int)newpts[0].py;
                    highY = (int)newpts[0].px;
                    lowY = (int)newpts[1].px;
                }

                // A null series here means no hit shape is defined for that value's band later.
                if (!newpts[0].drawPoint)   highSeries = null;
                if (!newpts[1].drawPoint)   lowSeries = null;
            }
        }

        ChartDataViewSeries openSeries = null;
        int openY = Integer.MAX_VALUE;
        // With tickSize zero or the open tick turned off, the open series is not read and s is
        // advanced past it in the else branch.
        if (tickSize > 0 && showOpen) {
            openSeries = (ChartDataViewSeries)seriesList.get(s++);
            double x3 = openSeries.getX(j);
            if (xLog && x3 <= 0)
                x3 = holeValue;
            double y3 = openSeries.getY(j);
            if (yLog && y3 <= 0)
                y3 = holeValue;
            // The tick is skipped when either coordinate is the hole value.
            if (x3 != holeValue && y3 != holeValue) {
                // Tick length is measured in pixels and converted back to data so financialClip
                // can clip it. The open tick runs from tickSize pixels before the item to the
                // item, or with full width to tickSize after it; for an item at pixel 100 with
                // tickSize 4, that is 96 to 100, or 96 to 104.
                int point_x = xaxis.toPixel(x3, drawFront);
                x1 = xaxis.toData(point_x - tickSize, drawFront);
                y1 = y3;
                if (fullTickWidth) {
                    x2 = xaxis.toData(point_x + tickSize, drawFront);
                } else {
                    x2 = x3;
                }
                y2 = y3;
                newpts[0].valid = false;
                newpts[1].valid = false;
                financialClip(x1, y1, x2, y2,//these are data coords!
                        xlim, ylim,//these are min/max data coords!
                        newpts, inverted, false);
                if (newpts[0].valid && newpts[1].valid) {
                    // When the x axis skips weekends, a clipped end reported as Integer.MAX_VALUE
                    // or Double.MAX_VALUE is set directly from the pixel computed from point_x, in
                    // whichever coordinate is the category axis.
                    if(xaxis.skipWeekends()){
                        if(inverted){
                            if(newpts[0].py == Integer.MAX_VALUE || newpts[0].py == Double.MAX_VALUE){
                                newpts[0].py = point_x - tickSize;
                            }
                            if(newpts[1].py == Integer.MAX_VALUE || newpts[1].py == Double.MAX_VALUE){
                                newpts[1].py = fullTickWidth ? point_x + tickSize : point_x;
                            }
                        }
                        else{
                            if(newpts[0].px == Integer.MAX_VALUE || newpts[0].px == Double.MAX_VALUE){
                                newpts[0].px = point_x - tickSize;
                            }
                            if(newpts[1].px == Integer.MAX_VALUE || newpts[1].px == Double.MAX_VALUE){
                                newpts[1].px = fullTickWidth ? point_x + tickSize : point_x;
                            }

                        }
                        
                    }
                    // floor to avoid rounding problems
                    gc.drawLine((int) Math.floor(newpts[0].px),(int) Math.floor(newpts[0].py),
                            (int) Math.floor( newpts[1].px), (int) Math.floor(newpts[1].py));
                    if (defShape != null) {
                        // The open value's pixel is taken from the first clipped end; both ends
                        // share the same value coordinate.
                        if (!inverted)
                            openY = (int)newpts[0].py;
                        else
                            openY = (int)newpts[0].px;
                        
                        // The open band loses its hit shape only when neither end is marked for
                        // drawing.
                        if (!newpts[0].drawPoint && !newpts[1].drawPoint) openSeries = null;
                    }
                }
            }
        } else {
            // Keeps s on the close series even when the open series was not read.
            ++s;
        }    

        ChartDataViewSeries closeSeries = null;
        int closeY = Integer.MAX_VALUE;
        if (tickSize > 0 && showClose) {
            closeSeries = (ChartDataViewSeries)seriesList.get(s++);
            double x3 = closeSeries.getX(j);
            if (xLog && x3 <= 0)    x3 = holeValue;
            double y3 = closeSeries.getY(j);
            if (yLog && y3 <= 0)    y3 = holeValue;
            if (x3 != holeValue && y3 != holeValue) {
                // The close tick mirrors the open tick: from the item to tickSize pixels after it,
                // or with full width from tickSize before it. For an item at 100 with tickSize 4,
                // that is 100 to 104, or 96 to 104.
                int point_x = xaxis.toPixel(x3, drawFront);
                if (fullTickWidth) {
                    x1 = xaxis.toData(point_x - tickSize, drawFront);
                } else {
                    x1 = x3;
                }
                y1 = y3;
                x2 = xaxis.toData(point_x + tickSize, drawFront);
                y2 = y3;
                newpts[0].valid = false;
                newpts[1].valid = false;
                financialClip(x1, y1, x2, y2,//these are data coords!
                        xlim, ylim,//these are min/max data coords!
                        newpts, inverted, false);
                if (newpts[0].valid && newpts[1].valid) {
                    if(xaxis.skipWeekends()){
                        if(inverted){
                            if(newpts[0].py == Integer.MAX_VALUE || newpts[0].py == Double.MAX_VALUE){
                                newpts[0].py = fullTickWidth ? point_x - tickSize : point_x;
                            }
                            if(newpts[1].py == Integer.MAX_VALUE || newpts[1].py == Double.MAX_VALUE){
                                newpts[1].py = point_x + tickSize;
                            }
                        }
                        else{
                            if(newpts[0].px == Integer.MAX_VALUE || newpts[0].px == Double.MAX_VALUE){
                                newpts[0].px = fullTickWidth ? point_x - tickSize : point_x;
                            }
                            if(newpts[1].px == Integer.MAX_VALUE || newpts[1].px == Double.MAX_VALUE){
                                newpts[1].px = point_x + tickSize;
                            }

                        }
                        
                    }
                    // floor to avoid rounding problems
                    gc.drawLine((int)Math.floor(newpts[0].px), (int) Math.floor(newpts[0].py),
                            (int)Math.floor(newpts[1].px), (int)Math.floor(newpts[1].py));
                    if (defShape != null) {
                        if (!inverted) {
                            closeY = (int)newpts[0].py;
                        } else {
                            closeY = (int)newpts[0].px;
                        }
                        
                        if (!newpts[0].drawPoint && !newpts[1].drawPoint) closeSeries = null;
                    }
                }
            }
        } else {
            // Advances s past the close slot, matching the open branch; nothing reads s
            // afterwards.
            ++s;
        }

        // defineHLOCShapes is called only while recording, and it returns unless all four values
        // and the category position were set.
        if (defShape != null) {
            defineHLOCShapes(defShape, gc, inverted, j, highSeries, lowSeries, openSeries, closeSeries,
                    highY, lowY, openY, closeY, hlocX, tickSize);
        }
    }
    
    /**
     * Splits the item's value-axis extent into one filled band per value, so a click anywhere on
     * the bar resolves to the nearest value. Values are sorted by pixel, and each band runs
     * between the midpoints to its neighbours.
     */
    protected void defineHLOCShapes(DefineShape defShape, Graphics gc, boolean inverted, int j,
            ChartDataViewSeries highSeries, ChartDataViewSeries lowSeries,
            ChartDataViewSeries openSeries, ChartDataViewSeries closeSeries,
            int highY, int lowY, int openY, int closeY, int hlocX, int tickWidth)
    {
        // Shapes are defined only when high, low, open and close were all drawn; with the open or
        // close tick turned off, no shape is defined for the item.
        if (highY == Integer.MAX_VALUE || lowY == Integer.MAX_VALUE ||
                openY == Integer.MAX_VALUE || closeY == Integer.MAX_VALUE ||
                hlocX == Integer.MAX_VALUE)
            return;
        
        // The band half-width is at least 5 pixels, so each band is at least 11 pixels wide.
        if (tickWidth < 5) tickWidth = 5;
        
        ChartDataViewSeries tmpSerA[] = new ChartDataViewSeries[4];
        int tmpY[] = new int[4];
        
        int idx;
        
        // sort the four values by ascending pixel position
        for (int i = 0; i < 4; ++i) {
            // Selection sort: each pass takes the smallest remaining pixel and marks it used by
            // setting it to Integer.MAX_VALUE. Ties go to the earlier value in high, low, open,
            // close order, because the comparisons are strict.
            int smallY = Integer.MAX_VALUE;
            int pick = 0;
            if (highY != Integer.MAX_VALUE && highY < smallY) {
                smallY = highY;
                pick = 1;
            }
            if (lowY != Integer.MAX_VALUE && lowY < smallY) {
                smallY = lowY;
                pick = 2;
            }
            if (openY != Integer.MAX_VALUE && openY < smallY) {
                smallY = openY;
                pick = 3;
            }
            if (closeY != Integer.MAX_VALUE && closeY < smallY) {
                smallY = closeY;
                pick = 4;
            }
            tmpY[i] = smallY;
            if (pick == 1) {
                tmpSerA[i] = highSeries;
                highY = Integer.MAX_VALUE;
            } else if (pick == 2) {
                tmpSerA[i] = lowSeries;
                lowY = Integer.MAX_VALUE;
            } else if (pick == 3) {
                tmpSerA[i] = openSeries;
                openY = Integer.MAX_VALUE;
            } else if (pick == 4) {
                tmpSerA[i] = closeSeries;
                closeY = Integer.MAX_VALUE;
            }
        }
        
        int startY = Integer.MAX_VALUE;
        int endY = Integer.MAX_VALUE;
        int tmpY1 = Integer.MAX_VALUE;
        int tmpY2 = Integer.MAX_VALUE;
        // Builds the bands. With sorted pixels 10, 30, 50, 90 and all series set, the bands are 10
        // to 20, 20 to 40, 40 to 70 and 70 to 90, covering 10 to 90 with no gaps.
        for (idx = 0; idx < tmpY.length; ++idx) {
            if (tmpY[idx] == Integer.MAX_VALUE) break;
            tmpY1 = tmpY[idx];
            if (idx == 0) {
                startY = tmpY1;
            } else {
                // Each band after the first starts where the previous band ended.
                startY = endY;
            }
            if (idx+1 < tmpY.length && tmpY[idx+1] != Integer.MAX_VALUE) {
                tmpY2 = tmpY[idx+1];
            } else {
                tmpY2 = tmpY[idx];
            }
            // A band ends halfway to the next value when that value has a series, and otherwise
            // reaches all the way to it; the last band ends at its own value.
            if (idx+1 < tmpY.length && tmpSerA[idx+1] != null) {
                endY = tmpY1 + (tmpY2 - tmpY1) / 2;
            } else {
                endY = tmpY2;
            }
            if (tmpSerA[idx] != null) {
                // Zero-height bands, where neighbouring pixels are equal, define no shape.
                if (endY > startY) {
                    // Each band is registered as a shape tied to point j of that value's series.
                    defShape.beginShape(new JCDataIndex(j, tmpSerA[idx]));
                    if (!inverted) {
                        gc.fillRectangle(hlocX - tickWidth, startY, tickWidth*2+1, endY-startY);
                    } else {
                        gc.fillRectangle(startY, hlocX - tickWidth, endY-startY, tickWidth*2+1);
                    }
                    defShape.endShape(false);
                }
            } else {
                // A value without a series gets no band, and the next band starts at this value's
                // own pixel.
                endY = tmpY1;
            }
        }
    }

    /**
     * Finds the item value nearest a pixel position, testing high, low and both ends of each shown
     * tick. Returns a JCDataIndex for the closest candidate with its distance, null if nothing
     * lies within the limits, or null after printing any exception.
     */
    public JCDataIndex pick(Point pt, int focus) {
        Rectangle r = chartArea.getDrawingArea();
        // The mouse position is made relative to the drawing area so it matches toPixel results.
        int px = pt.x - r.x;
        int py = pt.y - r.y;
        int series = -1;
        int point = -1;
        JCDataIndex di  = null;
        double length = Double.MAX_VALUE;

        int i, j, k, s, s1;

        if (seriesList == null)
            return di;

        double xmax = xlim.max;
        double xmin = xlim.min;
        double ymax = ylim.max;
        double ymin = ylim.min;
        
        boolean xLog = xaxis.isLogarithmic();
        boolean yLog = yaxis.isLogarithmic();
        boolean showOpen = hlocf.isShowingOpen();
        boolean showClose = hlocf.isShowingClose();
        boolean fullTickWidth = hlocf.isOpenCloseFullWidth();
        
        int tickMod;
        // tickMod is the data-direction sign of the open tick's far end: -1 for a horizontal
        // non-reversed or a vertical reversed x axis, and 1 otherwise. The close tick uses the
        // opposite sign.
        if ((!xaxis.i_vertical && !xaxis.reversed) || (xaxis.i_vertical && xaxis.reversed))
            tickMod = -1;
        else
            tickMod = 1;

        // Reads the hole value again into a local that shadows the field.
        double holeValue = dataObject.getHoleValue();
        
        // compute number of series
        int numSeries = seriesList.size()/NUM_SERIES_PER_DATA;
        
        int firstSeries = 0;
        int lastSeries = numSeries;

        try {
	        for (i = firstSeries; i < lastSeries; i++) {
	        
	            int tickWidth = hlocf.getTickSize(i);
	            // Converts the pixel tick length to data units as the distance between pixels 0
	            // and tickWidth; if 4 pixels span 2 data units, tickSize is 2.
	            double tickSize = (tickWidth == 0) ? 0 : Math.abs(xaxis.toData(0) - xaxis.toData(tickWidth));
	           
	            // eliminate series with one or more invisible/empty series
	            boolean hasData = true;
	            boolean showSeries = true;
	            
	            int firstPoint = Integer.MAX_VALUE;
	            int lastPoint = Integer.MAX_VALUE;
	
	            ChartDataViewSeries thisSeries;
	            // Uses the same visibility and empty-series rule as draw, so only drawn groups can
	            // be picked.
	            for (s = NUM_SERIES_PER_DATA*i, k = 0; k < NUM_SERIES_PER_DATA; ++k, ++s) {
	                thisSeries = (ChartDataViewSeries)seriesList.get(s);
	                if(!thisSeries.isVisible()){
	                    showSeries = false;
	                    break;
	                } else if (thisSeries.maxXIndex() == 0 || thisSeries.maxYIndex() == 0) {
	                    hasData = false;
	                    break;
	                }
	                firstPoint = Math.min(firstPoint, thisSeries.getFirstPoint());
	                lastPoint = Math.min(lastPoint, thisSeries.getLastPoint());
	            }
	            if(!hasData || !showSeries)
	                continue;
	
	            // High, Low, Open and Close series of this group
	            s1 = NUM_SERIES_PER_DATA*i;
	
	            ChartDataViewSeries highSeries = (ChartDataViewSeries)seriesList.get(s1 + HI_SERIES_INDEX);
	            // The raw coordinate arrays are indexed directly by j.
	            double [] highx = highSeries.getX();
	            double [] highy = highSeries.getY();
	            ChartDataViewSeries lowSeries = (ChartDataViewSeries)seriesList.get(s1 + LO_SERIES_INDEX);
	            double [] lowx = lowSeries.getX();
	            double [] lowy = lowSeries.getY();
	            ChartDataViewSeries openSeries = (ChartDataViewSeries)seriesList.get(s1 + OPEN_SERIES_INDEX);
	            double [] openx = openSeries.getX();
	            double [] openy = openSeries.getY();
	            ChartDataViewSeries closeSeries = (ChartDataViewSeries)seriesList.get(s1 + CLOSE_SERIES_INDEX);
	            double [] closex = closeSeries.getX();
	            double [] closey = closeSeries.getY();
	    
	            // These are the coords we look for the focus point at.
	            double thispx = 0.0;
	            double thispy = 0.0;
	    
	            for (j = firstPoint; j <= lastPoint; j++) {
	                boolean other = false;
	                // A value counts only if neither coordinate is the hole value and, on a log
	                // axis, the coordinate is positive. hasHiLo needs all four high and low
	                // coordinates to pass.
	                boolean hasHiLo = ((highx[j] != holeValue && highy[j] != holeValue &&
	                                   lowx[j] != holeValue && lowy[j] != holeValue) &&
	                                   (!xLog || !(highx[j] <= 0)) &&
	                                   (!yLog || !(highy[j] <= 0)) &&
	                                   (!xLog || !(lowx[j] <= 0)) &&
	                                   (!yLog || !(lowy[j] <= 0))   
	                                   );
	                boolean hasOpen = ((openx[j] != holeValue && openy[j] != holeValue) &&
	                                   (!xLog || !(openx[j] <= 0)) &&
	                                   (!yLog || !(openy[j] <= 0))
	                                   );
	                boolean hasClose = ((closex[j] != holeValue && closey[j] != holeValue) &&
	                                   (!xLog || !(closex[j] <= 0)) &&
	                                   (!yLog || !(closey[j] <= 0))
	                                   );
	                // Without a usable high and low, candidates start at the open tick.
	                k = hasHiLo ? HI_SERIES_INDEX : OPEN_SERIES_INDEX; 
	                // k walks the four roles. High and low give one candidate each, while open and
	                // close give two, their tick ends, with other holding k for a second pass. A
	                // role that is turned off, missing or tickless advances k and continues.
	                for (; k < 4; ) {
	                    switch (k) {
	                        case HI_SERIES_INDEX:
	                            thispx = highx[j];
	                            thispy = highy[j];
	                            break;
	                        case LO_SERIES_INDEX:
	                            thispx = lowx[j];
	                            thispy = lowy[j];
	                            break;
	                        case OPEN_SERIES_INDEX:
	                        if (showOpen && hasOpen && tickWidth != 0) {
	                            // open tick
	                            if (!other) {
	                                thispx = openx[j];
	                                thispy = openy[j];
	                                if (fullTickWidth) {
	                                    thispx += -tickMod*tickSize;
	                                }
	                                other = true;
	                            } else {
	                                // The second pass moves only x to the tick's other end; thispy
	                                // keeps the open value from the first pass.
	                                thispx = openx[j] + tickMod*tickSize;
	                                other = false;
	                            }
	                        } else {
	                            ++k;
	                            continue;
	                        }
	                        break;
	                       
	                        case CLOSE_SERIES_INDEX:
	                        if (showClose && hasClose && tickWidth != 0) {
	                            // close tick
	                            if (!other) {
	                                thispx = closex[j];
	                                thispy = closey[j];
	                                if (fullTickWidth) {
	                                    thispx += tickMod*tickSize;
	                                }
	                                other = true;
	                            } else {
	                                thispx = closex[j] - tickMod*tickSize;
	                                other = false;
	                            }
	                        } else {
	                            ++k;
	                            continue;
	                        }
	                        break;
	                    }
	                    // Candidates outside xlim or ylim are skipped; when other is set, k is not
	                    // advanced, so the tick's second end is still tested.
	                    if (thispx > xmax || xmin > thispx ||
	                        thispy > ymax || ymin > thispy) {
	                        if (!other) ++k;
	                        continue;
	                    }
	                    double len;
	                    int pix_x, pix_y;
	                    // focus 1 measures only along the x axis, focus 2 only along the y axis,
	                    // and any other value uses straight-line distance. When inverted, the
	                    // x-axis pixel is compared with the mouse y and the y-axis pixel with the
	                    // mouse x.
	                    switch (focus) {
	                    case 1:
	                        // distance along the x axis only
	                        pix_x = xaxis.toPixel(thispx, drawFront);
	                        len = inverted ? Math.abs(pix_x - py) : Math.abs(pix_x - px);
	                        break;
	
	                    case 2:
	                        // distance along the y axis only
	                        pix_y = yaxis.toPixel(thispy, drawFront);
	                        len = inverted ? Math.abs(pix_y - px) : Math.abs(pix_y - py);
	                        break;
	
	                    default:
	                        pix_x = xaxis.toPixel(thispx, drawFront);
	                        pix_y = yaxis.toPixel(thispy, drawFront);
	                        len = inverted ? Math.sqrt((pix_y - px)*(pix_y - px) + (pix_x - py)*(pix_x - py)) :
	                        Math.sqrt((pix_x - px)*(pix_x - px) + (pix_y - py)*(pix_y - py));
	                    }
	                    // The strict comparison keeps the earliest candidate on ties; the series
	                    // index is the group base plus the role offset k.
	                    if (length > len) {
	                        series = (i*NUM_SERIES_PER_DATA) + k;
	                        point = j;
	                        length = len;
	                    }
	                    if (!other) ++k;
	                }
	            }
	        }
	
	        if (series >= 0 && point >= 0) {
	            di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
	            // The distance is truncated to whole pixels.
	            di.distance = (int)length;
	        }
	        
	        return di;
        } catch (Exception e) {
        	e.printStackTrace(System.out);
        }
        
        return null;
    }
    
    /**
     * Returns the pixel position of one series point, with the axes swapped when inverted, or null
     * for a hole value. Unlike startEdit, it adds no drawing-area offset.
     */
    public Point unpick(int pt, int seriesIndex) {
        ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(seriesIndex);
        if (series == null)
            return null;

        double yvalue = series.getY(pt);
        double xvalue = series.getX(pt);
        int point_x = -1;
        int point_y = -1;

        if (yvalue != holeValue && xvalue != holeValue) {
            if (inverted) {
                point_x = yaxis.toPixel(yvalue, drawFront);
                point_y = xaxis.toPixel(xvalue, drawFront);
            } else {
                point_x = xaxis.toPixel(xvalue, drawFront);
                point_y = yaxis.toPixel(yvalue, drawFront);
            }
            return new Point(point_x, point_y);
        }
        return null;
    }

    //The following code assumes that 4 ChartDataViewSeries form each point.

    Point start = null;
    /**
     * start, end and r are shared by startEdit, showEdit and endEdit, which must run in that
     * order: startEdit sets r and start, showEdit creates and moves end, and endEdit reads r.
     */
    Point end = null;
    Rectangle r = null;
    
    /**
     * Records the pixel of the picked value, offset into chart-area coordinates, as the fixed end
     * of the rubber line. Indexes from another data view are ignored.
     */
    void startEdit (JCDataIndex di) 
    {
        if (di != null && di.dataView == dataObject) {
            // Drawing order divided by four gives the group; startInd plus sInd comes back to
            // di.seriesIndex.
            int seriesIndex = di.series.getDrawingOrder()/NUM_SERIES_PER_DATA;
            r = chartArea.getDrawingArea();
            start = null;
            end = null;

            int startInd = seriesIndex*NUM_SERIES_PER_DATA;
            int sInd = di.seriesIndex - startInd;
            double thispx = 0.0, thispy = 0.0;
            
            thispx = ((ChartDataViewSeries)seriesList.get(startInd + sInd)).getX(di.point);            
            thispy = ((ChartDataViewSeries)seriesList.get(startInd + sInd)).getY(di.point);

            if (inverted) {
                // rotate start and end pts 90 degrees
                start = new Point(yaxis.toPixel(thispy) + r.x, xaxis.toPixel(thispx) + r.y);
            } else {
                start = new Point(xaxis.toPixel(thispx) + r.x, yaxis.toPixel(thispy) + r.y);
            }
        }
    }

    /**
     * Moves the loose end of the rubber line to follow the mouse along the value axis only. The
     * line is drawn once before end changes and once after; on the first move, the first call
     * passes a null end.
     */
    void showEdit (JCDataIndex di, int x, int y) 
    {
        if (di != null && di.dataView == dataObject) {
        
            JCAxis xAxis = di.dataView.getXAxis();
            boolean inverted = xAxis.i_vertical;
            
            chartArea.drawRubberLine(start, end);
            if (end == null) {
                // On the first move, end's category coordinate is fixed at the point's pixel plus
                // the drawing-area offset; later moves change only the value coordinate.
                int pixel = xAxis.toPixel(di.series.getX(di.point), drawFront);
                if (inverted) {
                    end = new Point(x, pixel + r.y);
                } else {
                    end = new Point(pixel  + r.x, y);
                }
            } else {
                if (inverted) {
                    end.x = x;
                } else {
                    end.y = y;
                }
            }
            chartArea.drawRubberLine(start, end);
        }
    }

    /**
     * Draws the rubber line one last time at its final position and returns the mouse's value-axis
     * pixel relative to the drawing area, or -1 for an index from another data view.
     */
    int endEdit (JCDataIndex di, int x, int y) 
    {
        if (di != null && di.dataView == dataObject) {
            chartArea.drawRubberLine(start, end);
                        
                return di.dataView.getXAxis().i_vertical ? (x - r.x): (y - r.y);
        } else {
                return -1;
        }
    }

    /**
     * Returns the number of series needed per data point
     */
    public int getNumSeriesPerData() {
        // Callers get the same group size that draw and pick use to split the series list.
        return NUM_SERIES_PER_DATA;
    }

}

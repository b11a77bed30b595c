package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;

/**
 * The ChartDraw class represents chart items drawn inside the chart area.
 * It is the base class for all JCChart draw classes which implement custom
 * drawing methods based on chart types.
 * 
 * This class should be subclassed by those which provide custom drawing 
 * for all aspects included, such as Axis, Chart, Data etc.
 */
public abstract class ChartDraw extends TrackChange
        implements com.raldaro.jclass.swt.chart.Drawable, Serializable {
	
	/**Number of series per data array*/
	public static final int NUM_SERIES_PER_DATA = 1;
	/**Inverted flag for chart type*/
	protected boolean inverted = false;
    /**
     * financialClip compares against dataObject.getHoleValue(), not this field.
     */
    protected double holeValue = Double.MAX_VALUE;
    /**Fast update flag*/
    protected boolean fastUpdate = false;
    /**Plot Data caching flag*/
    protected boolean cachePlotData = true;
    /**X axis for this series*/
    protected JCAxis xaxis = null;
    /**Y axis for this series*/
    protected JCAxis yaxis = null;

	/**
	 * Indexed by the chart type from ChartDataView.getChartType(), so the order must follow that
	 * numbering. Each class is loaded by reflection and needs a public no-argument constructor.
	 */
	public static String drawables[] = {
	    "com.raldaro.jclass.swt.chart.FastPlotChartDraw",
	    "com.raldaro.jclass.swt.chart.FastPlotChartDraw",
	    "com.raldaro.jclass.swt.chart.PolarChartDraw",
	    "com.raldaro.jclass.swt.chart.RadarChartDraw",
	    "com.raldaro.jclass.swt.chart.AreaRadarChartDraw",
	    "com.raldaro.jclass.swt.chart.FastHiloChartDraw",
	    "com.raldaro.jclass.swt.chart.FastHLOCChartDraw",
	    "com.raldaro.jclass.swt.chart.FastCandleChartDraw",
	    "com.raldaro.jclass.swt.chart.AreaChartDraw",
	    "com.raldaro.jclass.swt.chart.BarChartDraw",
	    "com.raldaro.jclass.swt.chart.SBarChartDraw",
	    "com.raldaro.jclass.swt.chart.PieChartDraw",		   //PIE
	    "com.raldaro.jclass.swt.chart.SAreaChartDraw",
    };

    protected int chartType = -1;

    /**Specified for which chart data the class should draw*/
    protected ChartDataView dataObject = null;

    /**The parent chart which holds the chart data.*/
    protected JCChartArea chartArea = null;

    protected boolean drawFront = true;

    /**The number of active datasets to be included in chart drawing.*/
    protected int numActiveDataSeries;
    /**The list of series*/
    protected List seriesList = null;
    
    protected boolean usingDoublePixels = false;
    

	/**
	 * Used by makeDrawObject; setDataView must be called before recalc or draw.
	 */
	public ChartDraw() {}
	
	/**
	 * data must be non-null, because getParent() is called on it before the null check.
	 */
	public void setDataView(ChartDataView data) {
		dataObject = data;
		chartArea = data.getParent().getChartArea();
		if (dataObject != null) {
			chartType = dataObject.getChartType();
		}
	}
	
	/**
	 * Constructs a ChartDraw class for the given data view.
	 * 
	 * @param data The chart data view to draw
	 */
	public ChartDraw(ChartDataView data) {
		setDataView(data);
	}

	/**
     * Create an instance of a ChartDraw of the type specifed by the dataView
	 * @param dataView
	 * @return
	 */
	public static ChartDraw makeDrawObject(ChartDataView dataView) {

	    ChartDraw rval = null;
	    try {
	        // Any failure is caught, printed and rethrown as a RuntimeException naming the type.
	        // This covers an out-of-range type, a missing class or a class that is not a
	        // ChartDraw. So the method never returns null.
	        String drawableClassName = drawables[dataView.getChartType()];
	        rval = (ChartDraw)Class.forName(drawableClassName).newInstance();
	    }
	    catch (Throwable e) {
	        e.printStackTrace();
	        throw new RuntimeException("Could not find a drawable for chart type " +
	                dataView.getChartType());
	    }
	    if (rval != null)
	        rval.setDataView(dataView);
	    return rval;
	}

	/**
     * Determine the size of the chart used in the rendering process.  If the
	 * chart data has changed in any way, the rendering process needs to calculate
	 * the the minimum and maximums for each axis.  It also needs to determine
	 * conditions for stacked charts and Polar coordinate conditions modifying
	 * axis-to-pixel and pixel-to-axis conversions.  Field parameters for min and
	 * max values are set in this method.
	 */
    public void recalc() {
    	chartDrawRecalc();
    }
    
    protected void chartDrawRecalc()  {
        //do counts of active data
        numActiveDataSeries = 0;
        List series = dataObject.getSeries();
        // A null or empty series list returns with the count 0. usingDoublePixels and drawFront
        // keep their previous values.
        if (series == null || series.size() == 0) {
        	return;
        }
        for (int i=0; i < series.size(); ++i) {
            if ((((ChartDataViewSeries)series.get(i)).isVisible()))
                ++numActiveDataSeries;
        }
        
        usingDoublePixels = dataObject.isUsingDoublePixels();
        
        // drawFront is the second argument to every toPixel call in this class.
        drawFront = (chartArea == null) || 
    	    !chartArea.getDraw3D() ||   	  
    	    dataObject.is3DChartType() ||
    	    ((dataObject.getXAxis().frontPlane &&
    	    	    dataObject.getYAxis().frontPlane) &&
    	    	    dataObject.getDrawFrontPlane());

    }

	public void recalc(int startPoint, int endPoint)  {}
	
    /**
     * Draw the rendering of the custom component.  (Interface method for Drawable) 
     *
     * @param gc The <code>Graphics</code> object used to draw the target object
     * @param startPoint The first data point
     * @param endPoint The last data point
     */
    public void draw(Graphics gc, int startPoint, int endPoint)  {}   

    /**
     * The result is null whenever there is no color handler. The line style color is used only
     * when a handler exists but returns null.
     */
    protected org.eclipse.swt.graphics.Color getLineColor(double x1, double y1,
    		double x2, double y2, JCLineStyle lineStyle) {

        org.eclipse.swt.graphics.Color col = null;
        JCDrawableColorHandler colorHandler =
            dataObject == null? null : dataObject.getColorHandler();

        if (colorHandler != null) {
            col = colorHandler.getColor(x1, y1, x2, y2);
            if (col == null) {
                col = lineStyle.getColor();
            }
        }
        return col;
    }

    /**
     * The result is null when there is no handler or the handler has no color, so callers need
     * their own fallback.
     */
    protected org.eclipse.swt.graphics.Color getSymbolColor(double x1, double y1) {
        org.eclipse.swt.graphics.Color col = null;
        JCDrawableColorHandler colorHandler =
            dataObject == null? null : dataObject.getColorHandler();

        if (colorHandler != null) {
            col = colorHandler.getColor(x1, y1);
        }
        return col;

    }
    
    public void setChanged(boolean changedValue, int changeFlags)
	{
    	super.setChanged(changedValue, changeFlags);
		// Only clearing propagates. Passing false as updateParent stops the data view from calling
		// back up the chain.
		if (!this.changed && this.dataObject != null) {
			dataObject.setChanged(false, 0, false);
		}
	}

    /**
     * Notify this class that the chart has changed.
     * @param changedValue changed, or not changed?
     * @param changeFlags the exact flag
     * @param updateParent if true, the change is passed on through <code>setChanged(boolean, int)</code>.
     */
    public void setChanged(boolean changedValue, int changeFlags, boolean updateParent) {
    	if (updateParent) {
    		setChanged(changedValue, changeFlags);
    	} else {
	    	// Bypasses TrackChange.setChanged, and changeFlags is ignored.
	    	this.changed = changedValue;
	    	if (!this.changed && this.dataObject != null) {
	    		dataObject.setChanged(false, 0, false);
	    	}
	    }
    }
	
	/**
	 * Hook for subclasses to compute transient drawing data.
	 */
    protected void calcTransientData() {}

    /**
     * @param p The view relative pixel mouse point sought
	 * @param pickSeriesFlag - ignored in most cases
     * @return The data index representing point on the chart 
     */
    public JCDataIndex pick(Point p, int pickSeriesFlag)
    {
        return null;
    }

    /**
     * Picks a datapoint on the line identified by the Point specified.
     * @param p The point selected
     * @param focus The (bias face) direction to consider: FRONT, BACK or OUTSIDE
     * @return The data index poised at the selection point
     */
    public JCDataIndex pickSeries(Point p, int focus)
	{
		return pick(p, focus);
	}

	/**
	 * Translates a data value to a point within the view area for a specific series index
	 * @param pt The select point
	 * @param seriesIndex The target series index 
	 */
    public Point unpick(int pt, int seriesIndex)
    {
        return null;
    }

    /**
     * Calculate the Point coordinates of the selcted JCChartLabel.
     * This is usually done when updating the label.
     * 
     * @param label The label object triggering hte call to do calculations on.
     * @param dataIndex The dataIndex which was selected and spawned the JCChartLabel
     * @param dataIndexMode The data index style
     * @return The OnScreen Point of the data
     */     
    public Point calcDataIndexPosition(JCChartLabel label, JCDataIndex dataIndex, int dataIndexMode) {
    	return null;
    }
	
	/**
     * Returns whether the Drawable target is drawn over another.  This is used
     * primarily to determine whether the window grid is drawn over the objects,
     * or vise versa.
	 * 
	 * @param inverted The bias level for drawing trough
	 * @param y_reversed The axis maximum is more than the minimum
	 * @param delta_y The (y coordinate) size of the bar
	 * @param delta_x The (x coordinate) size of the bar
	 * @param axisPos The axis position
	 * @param bar_bottom The bar's bottom
	 * @param bar_top The bar's top
	 * @return true or false to signal of draw over is applicable
	 */

	protected boolean isDrawOverBar(
			boolean inverted, 
			boolean y_reversed, 
			int delta_y, 
			int delta_x,
			double axisPos, 
			double bar_bottom, 
			double bar_top) 
			{
				// The four cases pick the bar's growth direction from orientation, axis reversal
				// and the sign of delta_y or delta_x. A zero delta_y falls in the first case, and
				// a zero delta_x in the last. In those cases the result is true only when axisPos
				// is at or past both bar ends upward (>=). Otherwise it is true only when axisPos
				// is at or below both ends. Example: not inverted, not reversed, delta_y -5,
				// axisPos 100, bar_bottom 80, bar_top 90 gives true.
				if( 	((!inverted &&  !y_reversed && delta_y <= 0) ||
					(!inverted &&  y_reversed && delta_y > 0) ||
					(inverted && !y_reversed && delta_x > 0) ||
					(inverted && y_reversed && delta_x <= 0))
					)  {
					// fall though
				} else {
					if ((axisPos <= bar_bottom) && (axisPos <= bar_top))
					return true;
					else
					return false;
				}
				if ((axisPos >= bar_bottom) && (axisPos >= bar_top))
					return true;
				else
					return false;
	}
	
	/**
	 * Determine if all the trough grids where drawn
	 * @param lastBar The bar object just drawn
	 * @param drawOverBar The flag based on <code>isDrawOverBar</code>
	 * @param inverted The bias level for drawing trough
	 * @param maxAxisX The axis' maximum
	 * @param minAxisX The axis' minimum
	 * @return true or false to signal of the sequence of events is valie
	 */
	protected boolean isDrawFinalGridAndTrough(
			BarPoint lastBar, 
			boolean drawOverBar, 
			boolean inverted, 
			int maxAxisX,
			int minAxisX) 
			{
				// The result is true when the last bar's front span lies wholly within the axis
				// pixel range. min and max are swapped first, so a reversed axis works too.
				// Example: axis 400..50 with bar 100..130 gives true; bar 380..420 gives false.
				if (drawOverBar) return true;
				if (lastBar == null || lastBar.front == null) return true;

				int bar_x2;
				int bar_x1;

				// For inverted charts the bar spans along y, so y and height are used.
				if (inverted) {
					bar_x2 = lastBar.front.y + lastBar.front.height;
					bar_x1 = lastBar.front.y;
				} else {
					bar_x1 = lastBar.front.x;
					bar_x2 = lastBar.front.x + lastBar.front.width;
				}

				int maxX = Math.max(maxAxisX,  minAxisX);
				int minX = Math.min(maxAxisX,  minAxisX);

				if (!(bar_x1 <= maxX && bar_x2 <= maxX && bar_x1 >= minX && bar_x2 >= minX)
				) {
					return false;
				}
				return true;
			}
	
	/**
	 * Prepares a trough point position for drawing over
	 * @param gc The <code>Graphics</code> chosen to paint to
	 * @param xaxis The X axis for the access to grid
	 * @param yaxis The Y axis for the access to grid
	 * @param switch_order The axis' maximum is more than the minimum
	 * @param yTroughGridDrawn whether the Y axis trough and grid were already drawn
	 * @param xGridLineList The points of the trough thought to be visible
	 * @param xGridIndex The particular point to get in the trough
	 * @param inc The increment to get from point to point
	 * @param gridLineStyle the style of the grid line
	 */
	protected void finalDrawAxisTroughGrid(
			Graphics gc,
			JCAxis xaxis,
			JCAxis yaxis,
			boolean switch_order, 
			boolean yTroughGridDrawn,
			double[] xGridLineList,
			int xGridIndex,							// current next grid index
			int inc,
			JCLineStyle gridLineStyle
			)
			{
				// The Y grid is drawn over its full range only when tryDrawYAxisTroughGrid has not
				// already drawn it.
				if (!yTroughGridDrawn && yaxis.isVisible() && 
									yaxis.gridVisible) {      
			    	  yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
				}
				
				if (xaxis.isVisible() && xaxis.gridVisible) {
					boolean drawGrid = gridLineStyle.updateGraphics(gc);
					// DRAW GRID FOR XAXIS
					// move grid index past min grid line	
					while (xGridIndex >= 0 && xGridIndex < xGridLineList.length  &&
								   (xGridLineList[xGridIndex] == Double.MAX_VALUE)){
				   		xGridIndex += inc;
				    }
					
				    for (; xGridIndex >= 0 && xGridIndex < xGridLineList.length; xGridIndex += inc) {
				    	if (drawGrid) {
				  		   xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);
				  		}
				    }
				    gridLineStyle.resetGraphics(gc);
				}

				// draw the trough
				if(!yTroughGridDrawn) yaxis.postDrawOutlineTrough(gc, 3);
				if(!switch_order) {
				   // draw the xaxis min
					xaxis.postDrawOutlineTrough(gc, 2);
				}
				else  {
					// draw the xaxis max
					xaxis.postDrawOutlineTrough(gc, 1);
				}												
	}		
	
	/**
	 * Iterates and draws/adds the points to the clipped arrays while clipping the
	 * given points for range valididty and or inclusion as WCS UCS.
	 * @param x1 first x point
	 * @param y1 first y point
	 * @param x2 last x point
	 * @param y2 last y point
	 * @param xlim An object holding X minimum and maximum values.
	 * @param ylim An object holding y minimum and maximum values
	 * @param arr An array of PlotPoint (functionally equivalent to a Point) 
	 * @param inverted The orientation of the plot x is y and y is x)
	 * @param moveLine Boolean for the manuever (and skipping) the line segment
	 */
    protected void financialClip(double x1, double y1,
                                 double x2, double y2,
                                 MinMax xlim, MinMax ylim,
                                 PlotPoint[] arr,
                                 boolean inverted, boolean moveLine) {

        double xMin = xlim.min, xMax = xlim.max;
        double yMin = ylim.min, yMax = ylim.max;
        boolean draw1 = true;
        boolean draw2 = true;

        // Any coordinate equal to the hole value, or a diagonal segment, returns early. In that
        // case arr is left untouched, so callers must not rely on arr[0] and arr[1] being reset.
        if (y1 == dataObject.getHoleValue() || x1 == dataObject.getHoleValue() ||
            y2 == dataObject.getHoleValue() || x2 == dataObject.getHoleValue()) {
            return;
        }

        boolean vertical = false, horizontal = false;
        if (x1 == x2) {
            vertical = true;
        }
        if (y1 == y2) {
            horizontal = true;
        }

        if (!(vertical || horizontal)) {
            return;     //only vertical or horizontal segments are clipped
        }

        // A horizontal moveLine segment lying wholly above or below is kept. Its y is clamped to
        // the limit and both ends are marked not drawn. Example: yMin 0, yMax 10, y1 = y2 = 15
        // gives y 10 with draw1 and draw2 false.
        if (((y1 < yMin && y2 < yMin) || (y1 > yMax && y2 > yMax)) && !(horizontal && moveLine)) {
            return;     //both below or above
        }

        // Clamping keeps the segment but hides the clamped endpoint. Example: vertical x 3, y1 -2,
        // y2 5, yMin 0 gives y1 0, draw1 false, draw2 true.
        if (y1 < yMin) {
            y1 = yMin;
            draw1 = false;
        } else if (y1 > yMax) {
            y1 = yMax;
            draw1 = false;
        }
        if (y2 < yMin) {
            y2 = yMin;
            draw2 = false;
        } else if (y2 > yMax) {
            y2 = yMax;
            draw2 = false;
        }
        // Unlike the y test, the x test has no moveLine exception.
        if ( (x1 < xMin && x2 < xMin) || (x1 > xMax && x2 > xMax)) {
            return;     //both to left or to right
        }

        if (x1 < xMin) {
            x1 = xMin;
            draw1 = false;
        } else if (x1 > xMax) {
            x1 = xMax;
            draw1 = false;
        }
        if (x2 < xMin) {
            x2 = xMin;
            draw2 = false;
        } else if (x2 > xMax) {
            x2 = xMax;
            draw2 = false;
        }

        // arr needs at least two non-null entries. Index 0 gets the first endpoint and index 1 the
        // second.
        addClippedPoint(arr, 0, x1, y1, xaxis, yaxis, inverted, draw1);
        addClippedPoint(arr, 1, x2, y2, xaxis, yaxis, inverted, draw2);

    }

	protected void addClippedPoint(PlotPoint[] arr, int pointPos, double x, double y, JCAxis xAxis, JCAxis yAxis, boolean inverted, boolean draw) {
	
	    		// Polar or radar axes write nothing, so valid and drawPoint keep their previous
	    		// values.
	    		if (!xAxis.isPolarRadar() && !yAxis.isPolarRadar()){
	
	        		PlotPoint pp = arr[pointPos];
	        		// Inverted charts swap roles: the y value goes to px through the y axis.
	        		if (inverted) {
	        			
	        			if (usingDoublePixels) {
	        				pp.px = yAxis.toPixelDouble(y,  drawFront);
	        				pp.py = xAxis.toPixelDouble(x,  drawFront);
	        			}
	        			else {
	        				pp.px = yAxis.toPixel(y,  drawFront);
	        				pp.py = xAxis.toPixel(x,  drawFront);
	        			}
	        		} else {
	        			if (usingDoublePixels) {
	        				pp.px = xAxis.toPixelDouble(x,  drawFront);
	        				pp.py = yAxis.toPixelDouble(y,  drawFront);       				
	        			}
	        			else {
	        				pp.px = xAxis.toPixel(x,  drawFront);
	        				pp.py = yAxis.toPixel(y,  drawFront);
	        			}
	        		}
	        		pp.drawPoint = draw;
	        		pp.valid = true;
	    		}
	}

    
    /* try to draw grid from trough start position
		if grid is outside of paint clip region, mark trough and grid as 
		not drawn, and postpone drawing until bar crossed trough, calculate
		drawn position for trough		
	*/
	protected int tryDrawYAxisTroughGrid(Graphics gc, int delta_x, int delta_y, JCAxis yaxis, int bar_x1,int bar_x2) {

		// calculate pos/negative pos positions and compare with geometry clip pos
		boolean yTroughGridDrawn = false;
		// The return value is one of three codes. Bar entirely past the y axis line: grid and
		// outline done (TROUGH_DRAWN). Bar straddling the line: grid drawn, outline left for
		// finishDrawYAxisTroughGrid (FINISH_TROUGH_LATER). Otherwise nothing is drawn
		// (TROUGH_NOT_DRAWN), and finalDrawAxisTroughGrid draws it later. Example: delta_x 10,
		// line at 200: bar 210..230 is drawn, 190..230 finishes later, 150..170 is not drawn. This
		// method reads the inverted field, not a parameter.
		boolean finishTroughAfterBar = false;

       	if( (!inverted && delta_x > 0) || (inverted && delta_y > 0)
       		) {
       		if(bar_x1 > yaxis.linePosition()) {
       			if (yaxis.isVisible() && 
       				   yaxis.gridVisible) {
       				yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
       			}
       			yaxis.postDrawOutlineTrough(gc, 3);
       			yTroughGridDrawn = true;
       		} else if(bar_x2 > yaxis.linePosition()) {
       			if (yaxis.isVisible() && 
       				   yaxis.gridVisible) {
       				yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
       			}
       			finishTroughAfterBar = true;
       			yTroughGridDrawn = true;
       		}
       	} else {
	       	if(bar_x2 < yaxis.linePosition()) {
       			if (yaxis.isVisible() && 
       				   yaxis.gridVisible) {
       				yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
       			}
       			yaxis.postDrawOutlineTrough(gc, 3);
       			yTroughGridDrawn = true;
       		} else if(bar_x1 < yaxis.linePosition()) {
       			if (yaxis.isVisible() && 
       				   yaxis.gridVisible) {
       				yaxis.drawGridInTrough(gc, Double.MAX_VALUE, Double.MAX_VALUE);
       			}
       			finishTroughAfterBar = true;
       			yTroughGridDrawn = true;
       		}
       	}
		return finishTroughAfterBar ? FINISH_TROUGH_LATER :
			yTroughGridDrawn ? TROUGH_DRAWN : TROUGH_NOT_DRAWN;
	}
		
	/* after viewable area has been drawn, draw trough from 'bottom' trough to 
	   appropriate position */	
	protected void finishDrawYAxisTroughGrid(Graphics gc, int delta_x, int delta_y, JCAxis yaxis, 
	boolean y_reversed, double bar_top, double bar_bottom	) {
	
	 	// The delta conditions match isDrawOverBar's, but zero falls on the other side here. The
	 	// grid is limited to the span beyond the bar's lower or upper end.
	 	if( (!inverted &&  !y_reversed && delta_y >= 0) ||
			(!inverted &&  y_reversed && delta_y < 0) ||
			(inverted && !y_reversed && delta_x < 0) ||
			(inverted && y_reversed && delta_x >= 0)
			)  {
			if (yaxis.isVisible() && 
			   yaxis.gridVisible) {
				  yaxis.drawGridInTrough(gc, -Double.MAX_VALUE,  Math.min(bar_top, bar_bottom));
			 }
			 yaxis.postDrawOutlineTrough(gc, 2);
		} else {
			if (yaxis.isVisible() && 
			   yaxis.gridVisible) {
				  yaxis.drawGridInTrough(gc, Math.max(bar_bottom, bar_top), Double.MAX_VALUE);
			 }
			yaxis.postDrawOutlineTrough(gc, 1);
		}
	 }
	
	/* draws the grid relative to trough position, and between the order of the bars
	   note: finalDrawAxisTroughGrid() fixes pos and neg trough positions afterwards
	   for cases where trough is never crossed - eg. where trough is off chart
	 */
	protected int drawXAxisTroughGrid(Graphics gc, int delta_x, int delta_y, JCAxis xaxis, boolean y_reversed,
	double axisPos, int bar_x1, int bar_x2, double bar_top, double bar_bottom,
	double[] xGridLineList,
	int xGridIndex,							// current next grid index
	int inc,
	JCLineStyle gridLineStyle
	) {
		// Draws the x grid lines that come before this bar and returns the next grid index, so the
		// following bar resumes where this one stopped. Lines stop at the bar's near edge when
		// drawOverBar is true, else at its far edge. Example: delta_x > 0, bar 100..120,
		// drawOverBar false: lines whose pixel is <= 120 are drawn.
		double troughBegin;
		boolean drawOverBar = isDrawOverBar(inverted, y_reversed, delta_y, delta_x, axisPos, 
			bar_bottom, bar_top);
		int near, far;

		// The near and far edges swap when the bar runs toward decreasing pixels, so the walk
		// always stops on the side it approaches from.
		if( (!inverted && delta_x > 0) || (inverted && delta_y > 0)
		) {
			near = bar_x1;
			far = bar_x2;
    	} else {
    		near = bar_x2;
    		far = bar_x1;
    	}
		
	    if (inc == 1) troughBegin = xaxis.getMin();
	    else troughBegin = xaxis.getMax();

		while (xGridIndex >= 0 && xGridIndex < xGridLineList.length  &&
					   (xGridLineList[xGridIndex] == Double.MAX_VALUE)){
	   		xGridIndex += inc;
	    }
    	// A false result suppresses only the grid lines. Trough outlines are still drawn, and
    	// resetGraphics always runs.
    	boolean drawGrid = gridLineStyle.updateGraphics(gc);
    	
       	if( (!inverted && delta_x > 0) ||
    		(inverted && delta_y > 0)
    		) {
    		while (xGridIndex >= 0 && xGridIndex < xGridLineList.length && 
    		xaxis.toPixel(xGridLineList[xGridIndex], drawFront) <= ((drawOverBar)? near : far)) {
    			if (drawGrid) xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);
   		    	// Exact double equality. The trough outline is drawn between resetGraphics and
   		    	// updateGraphics, so it never uses the grid line style.
   		    	if (xGridLineList[xGridIndex] == troughBegin) {
   		    		gridLineStyle.resetGraphics(gc);
   		    		if (inc == 1) xaxis.postDrawOutlineTrough(gc, 1);
   				    else xaxis.postDrawOutlineTrough(gc, 2);
   				    gridLineStyle.updateGraphics(gc);
   		    	}
      			xGridIndex += inc;
      		}
    	} else {
    		while (xGridIndex >= 0 && xGridIndex < xGridLineList.length && 
    		xaxis.toPixel(xGridLineList[xGridIndex], drawFront) > ((drawOverBar)? near : far)) {
    			if (drawGrid) xaxis.drawGridLineInTrough(gc, gridLineStyle, xGridLineList[xGridIndex]);
   		    	if (xGridLineList[xGridIndex] == troughBegin) {
   		    		gridLineStyle.resetGraphics(gc);
   		    		if (inc == 1) xaxis.postDrawOutlineTrough(gc, 1);
   				    else xaxis.postDrawOutlineTrough(gc, 2);
   				    gridLineStyle.updateGraphics(gc);
   		    	}
      			xGridIndex += inc;
      		}
    	}
  		gridLineStyle.resetGraphics(gc);
		return xGridIndex;
	}


      /**
       * Whether the x axis skips weekends
       */
    protected boolean skipWeekends() {
        if (xaxis != null && xaxis.skipWeekends())     return true;
        return false;
    }
    
	/** Copies a <code>Point</code> array. Retains no relation with the original. */
	protected Point[] copyPointArray(Point[] in)
	{
		// null gives null. Every element must be non-null.
		if(in == null) return null;
		int sz = in.length;
		Point[] out = new Point[sz];
		for(int i=0; i<sz; i++)
			out[i] = new Point(in[i].x, in[i].y);
		return out;
	}

	/**
	 * Return codes of tryDrawYAxisTroughGrid.
	 */
	static final int FINISH_TROUGH_LATER = 2;
	static final int TROUGH_NOT_DRAWN = 0;
	static final int TROUGH_DRAWN = 1;	
	
}

package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 *  FastHiloChartDraw: Draws the hi-lo style of plot, which uses two
 *  series per plotted data point -- one for high and one for low.
 *
 *  @see 		ChartDraw
 */
public class FastHiloChartDraw
	extends
		ChartDraw
{
	///////////////////////////////////////////////////////////////////////////
	// member variables

	protected MinMax		xlim;
	protected MinMax		ylim;

	/**
	 *  Number of series per data point.  Generally this is specified by the draw
	 *  engine and not set by the user.
	 */
	public static final int NUM_SERIES_PER_DATA = 2;

	public static final int HI_SERIES_INDEX		= 0;
	public static final int LO_SERIES_INDEX		= 1;

	///////////////////////////////////////////////////////////////////////////
	// constructors and init methods

	/**
	 *  Constructs a new FastHiloChartDraw.
	 */
	public FastHiloChartDraw() {
		super();

		// allocate resources
		xlim = new MinMax();
		ylim = new MinMax();
	}

	/**
	 *  Overriden from ChartDraw.recalc -- recalculates for all series.
	 */
	public void recalc() {
		// -1 means all series.
		recalc(-1);
	}

	/**
	 *  Overriden from ChartDraw.recalc -- this is the same
	 *  method, except that this takes into account multiple
	 *  series draws in one ChartDraw.
	 *
	 *  @param seriesIndex		Index of series for calcs, or -1 if for all series.
	 */
	public void recalc(int seriesIndex) {
		super.recalc();

		//
		// Note -- since we are combining 2 series we must override
		// recalc() to prevent getDataBounds() from calculating
		// separately.
		//
		if (seriesIndex == -1) {
			// The series list is refreshed only for a full recalc. A single-series recalc reuses
			// the list already held.
			seriesList = dataObject.getSeries();
		}

		if (seriesList == null) {
			return;
		}

		xaxis = dataObject.getXAxis();
		yaxis = dataObject.getYAxis();
		holeValue = dataObject.getHoleValue();

		// vertical axis
		inverted = xaxis.i_vertical;

		// Limits are derived once per pair set, so a recalc for series 1 or above leaves xlim and
		// ylim as they are.
		if (seriesIndex == -1 || seriesIndex == 0) {
			// if the xlimits are unset, we can't do anything; return
			if (dataObject.getXLimits() == null) {
				// Returning here keeps the previous limits. The constructor allocates them, so
				// draw and pick never see null.
				return;
			}

			// if the ylimits are unset, we can't do anything; return
			if (dataObject.getYLimits() == null) {
				return;
			}

			// establish max/min values for x/y values in this set of data
			xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
			ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
			// do the actual min/max calculation
			dataObject.getDataBounds(xlim, ylim);
		}
	}

	/**
	 *  Draws this series contained in this draw using the graphics specified.
	 *
	 *  @param gc The specified drawing surface.
	 */
	public void draw(Graphics gc) {
		try {
			int  nseries, s;			// number of series and series index
			int	 min_point, max_point;	// range of series pairs to draw
			boolean xlog;				// is x axis logarithmic?
			boolean ylog;				// is y axis logarithmic?

			if (seriesList == null)
				return;

		    Rectangle clip = new Rectangle();
		    // get clipping rectangle from graphics context
		    gc.getClip(clip);
		    // if the clip rectangle is degenerate (empty), do nothing
		    if (clip.width == 0 || clip.height == 0) {
		    	return;
			}

		    // use the graphics context as a DefineShape, if it is one
		    DefineShape defshape = null;
		    if (gc instanceof DefineShape) {
				defshape = (DefineShape) gc;
			}

			// Integer division drops an unpaired trailing series. For example, 5 series give 2
			// pairs and the fifth is never drawn.
			nseries = seriesList.size() / NUM_SERIES_PER_DATA;
			s = 0;
			min_point = 0;
			max_point = nseries;
			boolean showPoint;
			boolean showSeries;

			xlog = xaxis.isLogarithmic();
			ylog = yaxis.isLogarithmic();

			int	inc = 1;

			// for each hi/lo series pair ...
			for (int ser = min_point; ser < max_point; ser += inc) {
				showPoint = true;
				showSeries = true;
				// Pair ser occupies list indices 2*ser (high) and 2*ser+1 (low). For example, pair
				// 2 uses series 4 and 5.
				s = NUM_SERIES_PER_DATA * ser;		// start series index

				int min_s = Integer.MAX_VALUE;
				int max_s = Integer.MAX_VALUE;
				ChartDataViewSeries cdvs;

	    		for (int i = 0; i < NUM_SERIES_PER_DATA; i++) {
	    			cdvs = (ChartDataViewSeries)seriesList.get(s);
					s++;

					if (cdvs.isVisible()) {
				   		showSeries = true;
			    	} else {
						showSeries = false;
						break;
			    	}

			    	// If there is no data, do not draw it
			    	//
			    	if (cdvs.maxXIndex() == 0 ||
			    		cdvs.maxYIndex() == 0) {
			    		showPoint = false;
			    		break;
			    	}

					// min index of array, max index of array
					min_s = Math.min(min_s, cdvs.getFirstPoint());
					// Both bounds start at Integer.MAX_VALUE so the first series sets them. max_s
					// keeps the smaller last point, so only indices present in both the high and
					// the low series are drawn. For example, last points 9 and 7 give max_s 7.
					max_s = Math.min(max_s, cdvs.getLastPoint());
				}

	    		if (!showPoint || !showSeries) { continue; }

	    		// s was advanced by the loop above, so it is reset to the pair's high series. Only
	    		// that series' style is used for the whole pair.
	    		s = NUM_SERIES_PER_DATA * ser;		// start series index
				ChartDataViewSeries cdvs0 = ((ChartDataViewSeries) seriesList.get(s));
				JCChartStyle style = cdvs0.getStyle();	// series's style
				// If no series style is set, do not draw the line
				if (style == null)
					continue;

				JCLineStyle lstyle = style.getLineStyle();	// series's line style

				// update graphics object with series color, thickness, etc.
				if (!lstyle.updateGraphics(gc)) continue;

				PlotPoint[] pts = new PlotPoint[2];

				pts[0] = new PlotPoint();
				pts[1] = new PlotPoint();

				double x1, x2, y1, y2;
				ChartDataViewSeries am;
				ChartDataViewSeries ap;
				int p;

				// for each point in current series...
				for (p = min_s; p <= max_s; p++) {

					// Reset for every point because s is advanced twice below.
					s = NUM_SERIES_PER_DATA * ser;		// start series index

					am = (ChartDataViewSeries)seriesList.get(s);
					s++;

					x1 = am.getX(p);
					// Only the high series' x is tested, so a weekend x skips the whole hi-lo bar.
					if (xaxis.isWeekend(x1))
						continue;
					if (xlog && x1 <= 0.)
						x1 = holeValue;	// logarithmic scale

					y1 = am.getY(p);
					if (ylog && y1 <= 0.)
						y1 = holeValue;	// logarithmic scale

					ap = (ChartDataViewSeries)seriesList.get(s);
					s++;

					x2 = ap.getX(p);
					if (xlog && x2 <= 0.)
						x2 = holeValue;	// logarithmic scale

					y2 = ap.getY(p);
					if (ylog && y2 <= 0.)
						y2 = holeValue;	// logarithmic scale

					// Cleared before clipping so flags left from the previous point cannot cause a
					// line to be drawn.
					pts[0].valid = pts[1].valid = false;

					// create series clip
					financialClip(x1, y1, x2, y2, xlim, ylim,
							pts, inverted, false);

					// draw this point if it is not clipped
					if (pts[0].valid && pts[1].valid) {
						gc.drawLine((int)Math.floor(pts[0].px), (int)Math.floor(pts[0].py),
							(int)Math.floor(pts[1].px), (int)Math.floor(pts[1].py));
						if (defshape != null) {
							defineHiloShapes(defshape, gc, inverted, p, am, ap, pts);
						}
					}
				}
				// Undoes updateGraphics once per pair, after all of that pair's points are drawn.
				lstyle.resetGraphics(gc);
			}

			return;
		} catch (Exception e) {
			// Any exception abandons the rest of the pairs for this draw.
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Define the hi-low rectangles for hi-lo plots.
	 *
	 * @param  defShape a DefineShape implementation
	 * @param  gc the graphics context to draw into
	 * @param  inverted specifies if the chart is plotted vertically
	 * @param  p the index of the point to draw
	 * @param  h ChartDataViewSeries that represents the high values
	 * @param  l ChartDataViewSeries that represents the low values
	 * @param  pts data points to draw rectangles at
	 */
	protected void defineHiloShapes(DefineShape defShape, Graphics gc,
		boolean inverted, int p, ChartDataViewSeries h,
		ChartDataViewSeries l, PlotPoint[] pts) {
		if (pts[0].drawPoint && pts[1].drawPoint) {
			// both are drawn so plot out two rectangle points
			defShape.beginShape(new JCDataIndex(p, h));
			int mid = 0;
			if (!inverted) {
				// mid is half the pixel span between the two ends. For example, py 100 and 140
				// give mid 20: the high part covers 100..120 and the low part covers 120..140.
				// With an odd span of 41, mid is 20 and the low part gets 21, so together they
				// still cover the whole span.
				mid = ((int)pts[1].py - (int)pts[0].py) / 2;
				// Width 11 starting at px-5 centres the rectangle on the line, from px-5 to px+5.
				gc.fillRectangle((int)pts[0].px-5, (int)pts[0].py,
					11, mid);
			} else {
				mid = ((int)pts[1].px - (int)pts[0].px) / 2;
				gc.fillRectangle((int)pts[0].px, (int)pts[0].py-5,
					mid, 11);
			}
			defShape.endShape(false);
			defShape.beginShape(new JCDataIndex(p, l));
			if (!inverted) {
				gc.fillRectangle((int)pts[0].px-5, (int)pts[0].py+mid,
					11, (int)pts[1].py - (int)pts[0].py - mid);
			} else {
				gc.fillRectangle((int)pts[0].px+mid, (int)pts[0].py-5,
					(int)pts[1].px - (int)pts[0].px - mid, 11);
			}
			defShape.endShape(false);
		} else {
			// there is only one point being drawn here so
			// define a single 11 pixel wide rectangle
		    if (pts[0].drawPoint) {
		    	defShape.beginShape(new JCDataIndex(p, h));
		    } else {
				defShape.beginShape(new JCDataIndex(p, l));
		    }
			if (!inverted) {
		   		gc.fillRectangle((int)pts[0].px-5, (int)pts[0].py,
					11, (int)pts[1].py - (int)pts[0].py);
			} else {
				gc.fillRectangle((int)pts[0].px, (int)pts[0].py-5,
					(int)pts[1].px - (int)pts[0].px, 11);
			}
			defShape.endShape(false);
		}
	}

	//----------------------------------------------------------------------
	//  Presentation Methods
	//----------------------------------------------------------------------

	public JCDataIndex pick(Point p, int focus) {
	    Rectangle r = chartArea.getDrawingArea();
	    // Makes the mouse position relative to the drawing area, matching the toPixel values
	    // below.
	    int		px = p.x - r.x;
	    int		py = p.y - r.y;

		int		series = -1;
		int		point = -1;
		JCDataIndex focusindex = null;

		int		pix_x, pix_y;
		double	length = Double.MAX_VALUE;
		double	len;

		if (seriesList == null) {
			return focusindex;
		}

		double hole = dataObject.getHoleValue();

		boolean	xlog, ylog;			// Is x or y axis logarithmic?
		int min_point, max_point;	// range of series pairs in this view
		double[] highX;
		double[] highY;
		double[] lowX;
		double[] lowY;
		boolean showPoint;			// show this point in the view?
		boolean showSeries;			// show this series in the view?
		double  thispx,thispy;
		ChartDataViewSeries cdvs;

		// establish min/max cutoffs for this point; points outside
		// of these limits will not be drawn
		xlog = xaxis.isLogarithmic();	// is the x axis log?
		ylog = yaxis.isLogarithmic();	// is the y axis log?

		int nseries = seriesList.size() / NUM_SERIES_PER_DATA;
		min_point = 0;
		max_point = nseries;
		int	inc = 1;
		int min_s;
		int max_s;

		try {

			// for each hi/lo series pair ...
			for (int ser = min_point; ser < max_point; ser += inc) {
				showPoint = true;
				showSeries = true;
				int s = NUM_SERIES_PER_DATA * ser;		// start series index

				min_s = Integer.MAX_VALUE;
				max_s = Integer.MAX_VALUE;

	    		for (int i = 0; i < NUM_SERIES_PER_DATA; i++) {
	    			cdvs = (ChartDataViewSeries)seriesList.get(s);
					s++;

					if (cdvs.isVisible()) {
				   		showSeries = true;
			    	} else {
						showSeries = false;
						break;
			    	}

			    	// If there is no data, do not draw it
			    	//
			    	if (cdvs.maxXIndex() == 0 ||
			    		cdvs.maxYIndex() == 0) {
			    		showPoint = false;
			    		break;
			    	}

					// min index of array, max index of array
					min_s = Math.min(min_s, cdvs.getFirstPoint());
					max_s = Math.min(max_s, cdvs.getLastPoint());
				}

	    		if (!showPoint || !showSeries) { continue; }

	    		s = NUM_SERIES_PER_DATA * ser;		// start series index

				int j = s;
				cdvs = (ChartDataViewSeries) seriesList.get(j);
				highX = cdvs.getX();
				highY = cdvs.getY();

				j++;
				cdvs = (ChartDataViewSeries) seriesList.get(j);
				lowX = cdvs.getX();
				lowY = cdvs.getY();

				thispx = 0;
				thispy = 0;

				// Go point by point, storing the shortest distance to (px, py),
				// using pix_x and pix_y as the temporary coordinates of the point
				//
				for (int p2 = min_s; p2 <= max_s; p2++) {
					for (j = 0; j < NUM_SERIES_PER_DATA; j++) {
						switch(j) {
							case 0:
			    				thispx = highX[p2];
			    				thispy = highY[p2];
								break;
							case 1:
			    				thispx = lowX[p2];
			    				thispy = lowY[p2];
								break;
						}
						// do not draw hole values
					    if ((thispx == hole) || (thispy == hole)) { continue; }

				    	// if this point isn't in the x or y limits range, do not draw
			    	    if (thispx > xlim.max || xlim.min > thispx) { continue; }
			    	    // Uses the limits set by recalc, so picking ignores points outside the
			    	    // bounds that draw clips.
			    	    if (thispy > ylim.max || ylim.min > thispy) { continue; }

				    	// if this is a log axis and this point isn't plottable, don't draw
				    	if ((xlog == true) && (thispx <= 0)) { continue; }
				    	if ((ylog == true) && (thispy <= 0)) { continue; }

			    	    // Compute physical length of this point to pixel (px, py);
			    	    // depending on "focus", consider only the x or y part of the point
			    	    //
					    switch (focus) {
    					// Focus 1 measures along the x axis only and focus 2 along the y axis
    					// only. When inverted, the x axis runs vertically, so its pixel is
    					// compared with py.
    					case 1:
							pix_x = xaxis.toPixel(thispx, this.drawFront);
							len = inverted ? Math.abs(pix_x - py) : Math.abs(pix_x - px);
    						break;
	    				case 2:
							pix_y = yaxis.toPixel(thispy, this.drawFront);
							len = inverted ? Math.abs(pix_y - px) : Math.abs(pix_y - py);
	    					break;
    					default:
							pix_x = xaxis.toPixel(thispx, this.drawFront);
							pix_y = yaxis.toPixel(thispy, this.drawFront);
							len = (inverted)
							      ? Math.sqrt(  (pix_y - px) * (pix_y - px)
							                  + (pix_x - py) * (pix_x - py) )
							      : Math.sqrt(  (pix_x - px) * (pix_x - px)
							                  + (pix_y - py) * (pix_y - py) );
	    					break;
						}

						// If this point is closer than previous, update index and
						// closest-distance
						//
			    	    if (len < length) {
							// This stores the absolute list index: j is 0 for the high series and
							// 1 for the low series.
							series = ser * NUM_SERIES_PER_DATA + j;
							point  = p2;
							length  = len;
						}
			    	}
				}
	    	}

			if ((series >= 0) && (point >= 0)) {
				focusindex = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
				// Distance is truncated to whole pixels.
				focusindex.distance = (int) length;
	    	}

		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}

		return focusindex;
	}

	public Point unpick(int point, int series) {
		ChartDataViewSeries cdvs = (ChartDataViewSeries)seriesList.get(series);
		if (cdvs == null)
			return null;

		double dy = cdvs.getY(point);
		double dx = cdvs.getX(point);

		int px = -1;
		int py = -1;
		// Returns null for hole values. The point is in drawing-area coordinates, not shifted by
		// the area origin as in startEdit.
		if ((dy != holeValue) && (dx != holeValue)) {
			// is graph inverted?
   	    	if (inverted) {
   	    		px = yaxis.toPixel(dy, this.drawFront);
   	    		py = xaxis.toPixel(dx, this.drawFront);
   	    	} else {
   	    		px = xaxis.toPixel(dx, this.drawFront);
   	    		py = yaxis.toPixel(dy, this.drawFront);
			}
   	     	return new Point(px, py);
		}

		return null;
	}

	Point start = null;		// start and end in Graphics coordinates
	Point end = null;
	Rectangle r = null;

	void startEdit(JCDataIndex pick) {
		if ((pick == null) || (pick.dataView != dataObject))
			return;

		// The pair index comes from drawing order. For example, order 5 gives pair 2.
		int series = pick.series.getDrawingOrder() / NUM_SERIES_PER_DATA;

		r = chartArea.getDrawingArea();

		start = null;
		end = null;

		int i = series * NUM_SERIES_PER_DATA;
		// i is the offset inside the pair: 0 for high, 1 for low.
		i = pick.seriesIndex - i;

		double x = ((ChartDataViewSeries)seriesList.get((series * NUM_SERIES_PER_DATA) + i)).getX(pick.point);
		double y = ((ChartDataViewSeries)seriesList.get((series * NUM_SERIES_PER_DATA) + i)).getY(pick.point);

	    if (inverted) {
	    	// The drawing-area origin is added so that start is in Graphics coordinates.
	    	start = new Point(yaxis.toPixel(y) + r.x, xaxis.toPixel(x) + r.y);
	    } else {
	    	start = new Point(xaxis.toPixel(x) + r.x, yaxis.toPixel(y) + r.y);
		}
	}

    void showEdit(JCDataIndex pick, int px, int py) {
		if ((pick == null) || (pick.dataView != dataObject))
			return;

		// calculate new pixel value
		JCAxis xaxis = pick.dataView.getXAxis();
		boolean inverted = xaxis.i_vertical;
		// erase last line
		chartArea.drawRubberLine(start, end);

		// The first move fixes the line at the picked point's x-axis pixel. Later moves change
		// only the value-axis coordinate, so the line stays parallel to the value axis.
		if (end == null) {
	    	int pixel = xaxis.toPixel(pick.series.getX(pick.point), drawFront);

			if (inverted) {
	    		end = new Point(px, pixel + r.y);
			} else {
	    		end = new Point(pixel + r.x, py);
			}
		} else {
			if (inverted) {
				end.x = px;
			} else {
				end.y = py;
			}
		}
		// draw new line
		chartArea.drawRubberLine(start, end);
	}

	int endEdit(JCDataIndex pick, int px, int py) {
		if ((pick == null) || (pick.dataView != dataObject))
			return -1;

		// Removes the last rubber line before reporting the result.
		chartArea.drawRubberLine(start, end);

		JCAxis xaxis = pick.dataView.getXAxis();
		boolean inverted = xaxis.i_vertical;

		if (inverted) {
			// Returns the value-axis pixel relative to the drawing area, or -1 if the pick does
			// not belong to this data view.
			return px - r.x;
		}

		return py - r.y;
	}

	/**
	 *  Returns the number of series that this draw engine uses to
	 *  plot one data point.
	 *
	 *  @return The number of series per plotted data point.
	 */
	public int getNumSeriesPerData() { return NUM_SERIES_PER_DATA; }

	///////////////////////////////////////////////////////////////////////////

}

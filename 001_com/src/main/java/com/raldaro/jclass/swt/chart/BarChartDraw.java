/*
 * Lays out and paints clustered bar charts in flat or 3D form, and maps screen points back to bars
 * for picking, unpicking, label placement and drag editing. recalc turns each visible series value
 * into pixel geometry and caches it in the pts grid: one row per point from firstLast.x to
 * firstLast.y, one column per series. Each cell holds a front rectangle, optional 3D top and side
 * faces, and optional threshold pieces that split the bar. draw, pick, unpick and
 * calcDataIndexPosition only read this cache and the fields recalc leaves behind, so recalc must
 * run after any data or layout change; draw runs it once itself when the cache is missing.
 * startEdit, showEdit and endEdit must be called in that order, because they share the r, start,
 * end and editInverted fields.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;
import com.raldaro.jclass.swt.util.JCGraphicsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This object contains methods to draw Cluster and Stack Bar charts.  It also
 * allows users to pick and unpick bars of this type of charts.
 */
public class BarChartDraw extends ChartDraw {


	/**
	 * Each flag is a distinct power of two, so several sides can be combined into one bit mask
	 * with OR.
	 */
	public static final int SIDE_0 = 1;
	public static final int SIDE_1 = 2;
	public static final int SIDE_2 = 4;
	public static final int SIDE_3 = 8;

	// Bars must be wider than this many pixels to get an outline drawn.
	public static final int OUTLINE_SENSITIVITY = 3;
	

	/**
	* @undocumented
	*/
	protected Point firstLast = null;

	/**
	* @undocumented
	*/
	protected JCLineStyle outlineStyle = null;

	/**
	* @undocumented
	*/
	protected boolean x_reversed = false;
	/**
	 * Copied from the y axis in recalc. It flips the fill orientation and the direction in which
	 * thresholds are walked for a bar.
	 */
	protected boolean y_reversed = false;
	/**
	 * Set in recalc from the depth direction and x reversal. When true, draw and pick walk
	 * clusters from last to first and series from last to first, so bars at the back are handled
	 * first.
	 */
	protected boolean switch_order = false;
	/**
	 * Depth offsets in pixels from the chart area; if either is nonzero, recalc marks the chart as
	 * 3D.
	 */
	protected int delta_x = 0;
	protected int delta_y = 0;

	/**
	* Cached data argument - these values are used during double buffering.
	* @undocumented
	*/
	protected double xAxisPos = Double.MAX_VALUE;
	/**
	 * Refreshed in recalc only when a fast interactive action is not running; otherwise the values
	 * from an earlier recalc are reused. A null grid list is replaced with an empty array so draw
	 * can read its length.
	 */
	protected double[] xGridLineList = null;
	protected JCLineStyle gridLineStyle = null;
	/**
	 * When both are true, recalc keeps the cached grid values and the 3D pass in draw skips all
	 * troughs and grids.
	 */
	protected boolean fastAction = false;
	protected boolean inAction = false;
	

	/**
	 * @undocumented
	 * This is our baseline for all bars
	 */
	protected double yOrigin = 0.0;


	/*===========================================================[DATA VARIALBES]=====*/

	/**
	* @undocumented
	* This keeps cached values for each individual bar's array
	*/
	protected transient BarPoint[][] pts = null;

	/*===========================================================[INSTANCE VARIALBES]=====*/

	// Coords of bar for a particular cluster
	/**
	* @undocumented
	*/
	protected double bar_base;

	/**
	* @undocumented
	*/
	protected int top;

	/**
	* @undocumented
	*/
	protected int bottom;

	/**
	* @undocumented
	*/
	protected int left;

	/**
	* @undocumented
	*/
	protected int right;
	/**
	 * drawOutline is recomputed in each recalc and is true only when one bar spans more than
	 * OUTLINE_SENSITIVITY pixels, that is, 4 or more.
	 */
	protected boolean is_3d = false;
	protected boolean drawOutline = true;


	/*=====================================================[PUBLIC CLASS METHODS]=====*/

	/*=====================================================[PROTECTED CLASS METHODS]=====*/

	/*-------------------------------------------------------------------[recalc]----*/
	/**
	* @undocumented
	*/
	public void recalc() {

		super.recalc();

		JCBarChartFormat format = (JCBarChartFormat) dataObject.getChartFormat();
		// With no format or a zero cluster width the cache is cleared, so draw's own recalc
		// attempt also ends with nothing drawn, and pick and unpick return null.
		if (format == null || format.clusterWidth == 0) {
			pts = null;
			return;
			}

		delta_x = chartArea.getDeltaX();
		delta_y = chartArea.getDeltaY();
		is_3d = delta_x != 0 || delta_y != 0;
		int clusterOverlap = format.clusterOverlap;
		// 3D bars cannot overlap, so a positive overlap becomes 0; a negative value, which gives a
		// gap between bars, is kept.
		if (is_3d && clusterOverlap > 0) {
			clusterOverlap = 0;
		}


		if (dataObject.getXLimits() == null) {
			return;
		}
		if (dataObject.getYLimits() == null) {
			return;
		}

		MinMax x = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
		MinMax y = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);

		dataObject.getDataBounds(x, y);


		xaxis = dataObject.getXAxis();
		yaxis = dataObject.getYAxis();


		// Worked example: overlap 50 and 3 active series give gapf 0.5, barf (3-1)*0.5+1 = 2, and
		// with step 1 and clusterWidth 80 a bar_base of 0.4. csize2 is then 0.4 and binc 0.2, so
		// the bars span [x-0.4,x], [x-0.2,x+0.2] and [x,x+0.4], a cluster 0.8 wide centred on x.
		// With overlap 0, binc equals bar_base and the bars touch.
		double gapf        = 1.0 - (double) clusterOverlap / 100;
		double barf        = (double) numActiveDataSeries;
		barf               = (barf - 1.0) * gapf + 1.0;
		bar_base           = dataObject.step * format.clusterWidth / (barf * 100.0);
		double csize2      = barf * bar_base / 2.0;
		double binc        = gapf * bar_base;

		inverted = xaxis.i_vertical;
		// Widening the x limits by half a cluster on each side keeps the first and last clusters
		// inside the plot.
		x.min -= csize2;
		x.max += csize2;
		xaxis.setLimits(x);
		xaxis.calcTransformation();
		xaxis.layoutAnnotations();
		xaxis.checkAnnotations();		
		// The y limits are stretched to include the origin, so every bar, which grows from the
		// origin, stays inside the axis range.
		y.min = JCChartUtil.min(yaxis.origin.value,y.min);
		y.max = JCChartUtil.max(yaxis.origin.value,y.max);
		yaxis.setLimits(y);
		yaxis.calcTransformation();

		// x now holds the axis data limits. Bars lying wholly outside them are marked as holes
		// below.
		x = xaxis.dataLimits;
		boolean x_log     = xaxis.isLogarithmic();
		boolean y_log     = yaxis.isLogarithmic();

		// Figure out if we can just draw an outline of the cluster
		int startPix = xaxis.toPixel(xaxis.min.value, drawFront);
		int endPix = xaxis.toPixel(xaxis.min.value + bar_base, drawFront);
		drawOutline = (Math.abs(endPix - startPix) > OUTLINE_SENSITIVITY);

		// When the x axis is vertical the chart is inverted, and the x and y axis extents swap
		// roles in forming the plot box.
		int width       = inverted ? yaxis.getWidth() : xaxis.getHeight();
		int height      = inverted ? xaxis.getWidth() : yaxis.getHeight();

		left            = inverted ? yaxis.getLeft() : xaxis.getLeft();
		right           = left + width - 1;

		top             = inverted ? xaxis.getTop() : yaxis.getTop();
		bottom          = top + height - 1;

		firstLast = dataObject.getFirstLast();

		// Without a point range the method returns before building a new cache.
		if (firstLast == null) {
			return;
		}

		seriesList = dataObject.getSeries();
		int nseries = seriesList.size();

		holeValue = dataObject.getHoleValue();
		// Columns are indexed by series position, hidden series included; cells of hidden or
		// skipped bars stay null, and draw and pick skip null cells.
		pts = new BarPoint[firstLast.y-firstLast.x+1][nseries];

		yOrigin = yaxis.origin.value;
		// Pixel of the y origin: the baseline that every bar front and 3D face runs to.
		int pix_org = yaxis.toPixel(yOrigin, drawFront);
		
		x_reversed = xaxis.reversed;
		y_reversed = yaxis.reversed;
		
		// switch order between points
		if (inverted) {
			// Flipping x reverses the drawing order, so the two conditions are combined with XOR.
			switch_order = (delta_y > 0) ^ x_reversed;
		} else {
			switch_order = (delta_x <= 0) ^ x_reversed;
		}
		
		fastAction = chartArea.getFastAction();
		inAction = chartArea.getInAction();
		// Grid data is re-read only when not in the middle of a fast action.
		if (!fastAction || !inAction) {
			xAxisPos	   = xaxis.getRealPlacementLocation();
			xGridLineList  = xaxis.getGridLineList();
			if (xGridLineList == null) {
				xGridLineList = new double[0];
			}
			gridLineStyle = xaxis.getGridStyle().getLineStyle();
		}

		// Get dataThreshold lists
		ArrayList[] thresholdLists = getDataThresholdLists();
		
		// Check for hidden bars
		double adjustedMinValue = xaxis.min.value;
		double adjustedMaxValue = xaxis.max.value;
		// With skipped periods, the axis handler may move the visible bounds, and bars are tested
		// against the moved bounds.
		if (skipWeekends()) {
			adjustedMinValue = xaxis.getAxisHandler().adjustAxisMin(xaxis.min.value);
			adjustedMaxValue = xaxis.getAxisHandler().adjustAxisMax(xaxis.max.value);
			
		}
		// Pixel where the visible range starts; bars that begin before it are skipped below.
		int minPix = xaxis.toPixel(adjustedMinValue, drawFront);

		for (int i=firstLast.x; i<=firstLast.y; i++) {

			// Counts only visible series, so a hidden series leaves no gap inside its cluster.
			int bar_num = 0;
			
			for (int j=0; j<seriesList.size(); j++) {

				BarPoint[] lp = pts[i-firstLast.x];
				ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
				if (!thisSeries.isVisible()) {
					continue;
				}
				double xValue = thisSeries.getX(i);
				double base   = xValue - csize2;
				double xbeg_value  = base + bar_num * binc;
				double xend_value  = xbeg_value + bar_base;
				bar_num++;


				// If this bar falls outside the current view range for the axis, don't calculate it
				if ((xbeg_value < adjustedMinValue && xend_value <= adjustedMinValue)
				|| (xbeg_value >= adjustedMaxValue && xend_value > adjustedMaxValue)) {
					continue;
				}
				// If this cluster falls outside the current view range for the data
				// draw it so that drawBar will know it's a hole
				

				lp[j]   = new BarPoint();
				lp[j].x = xbeg_value;
				// A bar outside the axis data limits, or with a hole or a non-positive x on a log
				// axis, keeps its cell but gets x set to holeValue, so draw and pick skip it.
				if (x != null
				&&  (xend_value <= x.min
				||   xbeg_value >= x.max)) {
				  lp[j].x = holeValue;
				}
				if (xValue == holeValue  || (x_log && xValue <= 0)) {
				  lp[j].x = holeValue;
				}

				double yValue = thisSeries.getY(i);
				// Hole values and non-positive values on a log y axis both become holeValue.
				if (yValue == holeValue  || (y_log && yValue <= 0)) {
				  lp[j].y = holeValue;
				} else {
				  lp[j].y = yValue;
				}
				lp[j].front = null;
				lp[j].top = null;
				lp[j].side = null;
				
				boolean reverseThresholds;
				int pix_y, pix_x, pix_end;
				int bar_height,  bar_width;

				if (skipWeekends()) {
					// A pixel of Integer.MAX_VALUE means the bar's period is already covered, so
					// the bar keeps its values but gets no front or faces.
					if (xaxis.toPixel(xValue, drawFront) == Integer.MAX_VALUE) {
						//our bar is in a period that was already accounted for
						continue;
					}
				}
				
				// Inverted bars lie horizontally: the x axis gives the pixel rows of the bar's
				// thickness, and bar_width is the signed length from the origin to the value.
				if (inverted) {
					pix_y  = xaxis.toPixel(lp[j].x, drawFront);
					// A bar starting before the first visible pixel (after the x reversal is
					// applied) is skipped and left without a front.
					if (pix_y != Integer.MAX_VALUE && ((pix_y > minPix ) ^ x_reversed)) {
						continue; //already past this point in view
					}
					pix_end = xaxis.toPixel(lp[j].x + bar_base, drawFront);
					// When skipping periods, an end that cannot be mapped falls back to
					// toPixelInternal, so the bar still gets a thickness.
					if (skipWeekends()) {
						if (pix_y == Integer.MAX_VALUE) {
							pix_y = xaxis.toPixelInternal(lp[j].x, drawFront, false);
						}
						if (pix_end == Integer.MAX_VALUE) {
							pix_end = xaxis.toPixelInternal(lp[j].x + bar_base, drawFront, false);
						}						
					}
					bar_height = pix_y - pix_end;
					pix_x  = yaxis.toPixel(lp[j].y, drawFront);
					bar_width = pix_x - pix_org;
				} else {
					pix_x  = xaxis.toPixel(lp[j].x, drawFront);
					if (pix_x != Integer.MAX_VALUE && ((pix_x < minPix) ^ x_reversed)) {
						continue; //already past this point in view
					}
					pix_end = xaxis.toPixel(lp[j].x + bar_base, drawFront);
					if (skipWeekends()) {
						if (pix_x == Integer.MAX_VALUE) {
							pix_x = xaxis.toPixelInternal(lp[j].x, drawFront, false);
						}
						if (pix_end == Integer.MAX_VALUE) {
							pix_end = xaxis.toPixelInternal(lp[j].x + bar_base, drawFront, false);
						}						
					}
					bar_width = pix_end - pix_x;
					pix_y  = yaxis.toPixel(lp[j].y, drawFront);
					bar_height = pix_org - pix_y;
				}

				// Draw each of the work items
				reverseThresholds = ((inverted ? bar_width >= 0 : bar_height >= 0) ^ y_reversed);
				List thresholds = null;
				// The copy made by getDataThresholdLists is sorted again for each point, because a
				// threshold's value can differ from point to point.
				thresholds = thresholdLists[j];
				if (thresholds != null) {
					if (thresholds.size() > 1) {
						Collections.sort(thresholds, new ThresholdAscending(i));
					}
				}
				
				
				// Depends on the bar's direction and on which way the depth offset points. It is
				// stored as opposite and decides which end is taken as top for the faces, and the
				// order in which threshold faces are painted.
				boolean insertAtTop = ((inverted ? bar_width >= 0 : bar_height >= 0) ^ (inverted ? delta_x > 0 : delta_y <= 0));
				lp[j].opposite = insertAtTop;
				// Each four-point face is built as steps from point 0: the depth offset, the bar
				// extent, then the depth offset back, giving a parallelogram that
				// getAbsoluteCoords turns into screen points.
				if (is_3d && lp[j].x != holeValue && lp[j].y != holeValue) {
					Point[] top_points = new Point[4];
					Point[] side_points = new Point[4];
					top_points[0] = new Point(0,0);
					top_points[1] = new Point(delta_x, delta_y);
					top_points[2] = new Point(0,0);
					top_points[3] = new Point(-delta_x, -delta_y);

					side_points[0] = new Point(0,0);					
					side_points[1] = new Point(delta_x, delta_y);
					side_points[2] = new Point(0,0);
					side_points[3] = new Point(-delta_x, -delta_y);
						
					// Set up necessary offsets and dimensions:						
					if (inverted) {
						// The face's start along the bar's thickness depends on switch_order, so
						// the side face sits on the edge facing the depth direction.
						top_points[0].y = switch_order ? pix_y : (pix_y - bar_height);
						side_points[0].y = pix_y - bar_height;
						side_points[2].y = bar_height;
					} else {
						top_points[0].x = pix_x;
						top_points[2].x = bar_width;
						side_points[0].x = switch_order ? pix_x : (pix_x + bar_width);
					}


					// start_pix begins at the value end and moves to each threshold cut in turn;
					// the last piece, ending at the origin, is built after the loop.
					int start_pix = inverted ? pix_x : pix_y; 
					
					if (!thisSeries.isDataThresholdEntireValue()) {
						ThresholdIterator iterator = new ThresholdIterator(thresholds, reverseThresholds, i, lp[j].y);
						while (iterator.hasNext()) {
							JCDataThreshold dataThreshold = (JCDataThreshold)iterator.next();
							
							double threshY = dataThreshold.getYValue(i);
							int threshY_pix = yaxis.toPixel(threshY, drawFront);
							// A threshold that maps to the current boundary pixel would make an
							// empty piece, so it is skipped.
							if (threshY_pix == start_pix) {
								continue;
							}	
							
							BarPoint curBP = new BarPoint(xValue, threshY);
							curBP.work = dataThreshold;
							
							// opposite decides which end of the piece is treated as top, so the
							// faces are built from the correct edge.
							int pixTop = lp[j].opposite ? threshY_pix : start_pix;
							int pixBot = lp[j].opposite ? start_pix : threshY_pix;
							if (inverted) {
								top_points[0].x = pixBot;
								top_points[2].x = pixTop - pixBot;
								side_points[0].x = pixTop;
							} else {
								top_points[0].y = pixTop;
								side_points[0].y = pixBot;
								side_points[2].y = pixTop - pixBot;
							}
							
							start_pix = threshY_pix;
							curBP.top = JCGraphicsUtil.getAbsoluteCoords(top_points);
							curBP.side = JCGraphicsUtil.getAbsoluteCoords(side_points);						
							if (lp[j].thresholds == null) {
								lp[j].thresholds = new ArrayList();
							}
							lp[j].thresholds.add(curBP);
						}
					}
					
					
					// Draw shadow for remaining area
					int pixTop = lp[j].opposite ? pix_org : start_pix;
					int pixBot = lp[j].opposite ? start_pix: pix_org;
					if (inverted) {
						top_points[0].x = pixBot;
						top_points[2].x = pixTop - pixBot;
						side_points[0].x = pixTop;
					} else {
						top_points[0].y = pixTop;
						side_points[0].y = pixBot;
						side_points[2].y = pixTop - pixBot;
					}
					lp[j].top = JCGraphicsUtil.getAbsoluteCoords(top_points);
					lp[j].side = JCGraphicsUtil.getAbsoluteCoords(side_points);
				}
							
				
				

				
				// A negative thickness is made positive by moving the start back by the same
				// amount, and a thickness of 0 becomes 1 so the bar stays visible.
				if (inverted) {
					if (bar_height < 0) {
						bar_height = -bar_height;
						pix_y = pix_y - bar_height;
					}
					// Don't let rect dimension be < 1
					bar_height = Math.max(1, bar_height);
				} else {
					if (bar_width < 0) {
						bar_width = -bar_width;
						pix_x = pix_x - bar_width;
					}
					// Don't let rect dimension be < 1
					bar_width = Math.max(1, bar_width);
				}
				
				
				
				// Draw front shading
				int index = 0;
				int start_pix = inverted ? pix_x : pix_y;
				ThresholdIterator iterator = new ThresholdIterator(thresholds, reverseThresholds, i, lp[j].y);
				// Example: value 10 with thresholds 3 and 6 gives front pieces 10→6 styled by
				// threshold 6, 6→3 by threshold 3, and 3→0 stored on the bar cell itself.
				if (!thisSeries.isDataThresholdEntireValue()) {
					while (iterator.hasNext()) {
						JCDataThreshold dataThreshold = (JCDataThreshold)iterator.next();
					
						double threshY = dataThreshold.getYValue(i);
						int threshY_pix = yaxis.toPixel(threshY, drawFront);
						if (threshY_pix == start_pix) {
							continue;
						}					

						BarPoint curBP;
						if (lp[j].thresholds != null && index < lp[j].thresholds.size()) {
							// curBP was calculated in 3d block above
							curBP = (BarPoint)lp[j].thresholds.get(index);
						} else {
							if (lp[j].thresholds == null) {
								lp[j].thresholds = new ArrayList();
							}
							curBP = new BarPoint(xValue, threshY);
							curBP.work = dataThreshold;
							lp[j].thresholds.add(curBP);
						}
						index++;

						if (inverted) {
							// The row for an inverted piece depends on the x reversal and matches
							// the row used for the rest of the bar below.
							curBP.front = new Rectangle(Math.min(start_pix, threshY_pix),
									x_reversed ? pix_y+bar_height : pix_y-bar_height,
									Math.abs(threshY_pix - start_pix), 
									bar_height
									);
						} else {
							curBP.front = new Rectangle(pix_x,
									Math.min(start_pix, threshY_pix),
									bar_width,
									Math.abs(threshY_pix - start_pix));
						}
						start_pix = threshY_pix;
					}
				} else {
					// In entire-value mode the bar is not split; the first threshold that
					// qualifies in walk order styles the whole bar, and work stays null when none
					// qualifies.
					lp[j].work = iterator.next();
				}
				
				
				// Draw front shading for rest of bar
				if (inverted) {
					// The remaining piece runs from the last cut to the origin pixel.
					lp[j].front = new Rectangle(Math.min(start_pix, pix_org),
							x_reversed ? (pix_y+bar_height) : (pix_y-bar_height),
							Math.abs(pix_org - start_pix),
							bar_height);
				} else {
					lp[j].front = new Rectangle(pix_x,
							Math.min(start_pix, pix_org),
							bar_width,
							Math.abs(pix_org - start_pix));
				}
			}
		}
	}

	/**
	 * Returns one copy of the threshold list per series position, or null for a series without
	 * thresholds. recalc sorts these copies, which leaves the series' own lists in their order.
	 */
	protected ArrayList[] getDataThresholdLists() {
		ArrayList[] thresholdLists = new ArrayList[seriesList.size()];
		for (int j=0; j<seriesList.size(); j++) {
			ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(j);
			List thresholds = series.getDataThresholds();
			if (thresholds == null || thresholds.size() <= 0) {
				// No thresholds for this series
				continue;
			}

			thresholdLists[j] = new ArrayList(thresholds);
		}
		
		return thresholdLists;
	}
	
	

	/*-------------------------------------------------------------------[draw]----*/
	/**
	* This method draws the troughs and grids for 3D charts, and draws the
	* bars using fill shading and shadows.
	* @param gc The graphics context to draw into.
	*/
	public void draw(Graphics gc) {
		// Nothing is drawn without a point range or with an empty clip.
		if (firstLast == null) return;
		
		Rectangle clipBounds = gc.getClip(new Rectangle());
		if (clipBounds.width == 0 || clipBounds.height == 0) {
			return;
		}
		


		// Draw each series
		if (pts == null) {
			// A missing cache triggers one recalc; if that still leaves no cache, nothing is
			// drawn. Exceptions from recalc are caught here.
			try {
				recalc();
				if (pts == null) {
					return;
				}
			} catch (Exception e) {
			}
		}


		// 3D shadows are painted from back to front, with y and x troughs and grids interleaved
		// between bars, so nearer faces cover farther ones.
		if (is_3d) {
			int ibeg;
			int jbeg;
			int xGridIndex;
			int inc;
			boolean more_clusters;

			BarPoint    lastBp = null;
			int bar_x1;
			int bar_x2;
			int result;
			boolean yTroughGridDrawn = false;
			boolean finishTroughAfterBar = false;


			// Draw the 3D effect by working from back to front.
			int first_set = 0;
			int   last_set  = seriesList.size() - 1;

			if (switch_order) {
				ibeg   = firstLast.y;
				jbeg   = last_set;
				inc    = -1;
				more_clusters = (ibeg >= firstLast.x);
				// The grid index starts at the end that matches the walk direction;
				// drawXAxisTroughGrid returns the index to continue from.
				xGridIndex = xGridLineList.length - 1;
			} else {
				ibeg   = firstLast.x;
				jbeg   = first_set;
				inc    = 1;
				more_clusters = (ibeg <= firstLast.y);
				xGridIndex = 0;
			}

			for (int i=ibeg; more_clusters; i+=inc) {
				boolean more_bars = switch_order ? jbeg >= first_set : jbeg <= last_set;

				for (int j=jbeg; more_bars; j+=inc) {
					ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
					
					BarPoint bp = null;
					try {
						// Hidden series have null cells, so this loop can walk every series
						// position without checking visibility.
						bp = pts[i-firstLast.x][j];
					} catch (ArrayIndexOutOfBoundsException e) { /* ignore */ }
					
					//try to draw Y and X troughs/grids
					if (bp != null && bp.front != null
						&&(!fastAction || !inAction)) {
						if (inverted) {
							bar_x2 = bp.front.y + bp.front.height;
							bar_x1 = bp.front.y;
						} else {
							bar_x1 = bp.front.x;
							bar_x2 = bp.front.x + bp.front.width;
						}
						
						if (!yTroughGridDrawn) {//draw y trough/grid
							// A result of 1 means the y trough is done. A result of 2 means it
							// must be finished after the next bar's shadow. Any other value leaves
							// it to be tried again at a later bar.
							result = tryDrawYAxisTroughGrid(gc, delta_x, delta_y,
									yaxis, bar_x1, bar_x2);
							if (result == 1) {
								yTroughGridDrawn = true;
							} else if (result == 2) {
								finishTroughAfterBar = true;
								yTroughGridDrawn = true;
							}								
						}
						
						if (xaxis.gridVisible) {
							//drawXAxisTroughGrid
							xGridIndex = drawXAxisTroughGrid(gc, delta_x, delta_y,
									xaxis, y_reversed, xAxisPos, bar_x1, bar_x2, 
									bp.y, yOrigin, xGridLineList, xGridIndex, inc, gridLineStyle);
						}
					}

					// Every path that continues must update more_bars first; otherwise the loop
					// would run past the last series.
					if ( bp == null
						|| bp.x == holeValue
						|| bp.y == holeValue
						|| thisSeries.getStyle().getFillStyle().isCustomStackable()) {
						more_bars = switch_order ? j > first_set : j < last_set;
						continue;
					}

					drawBar3dShadows(gc, bp, i, j);
					lastBp = bp;
					
					if (finishTroughAfterBar) {
						finishDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis,
								y_reversed, bp.y, yOrigin);
						finishTroughAfterBar = false;
					}						
					
					more_bars = switch_order ? j > first_set : j < last_set;
					
				}

				more_clusters = switch_order ? i > firstLast.x : i < firstLast.y;
			}

			//draw XAxis Trough at end
			if (!fastAction || !inAction) {
				
				// The closing trough and grid are always drawn when no bar was painted; otherwise
				// the last painted bar decides whether they go over it.
				boolean drawOrNot = true;
				if (lastBp != null) {
					boolean slope = isDrawOverBar(inverted, y_reversed, delta_y, delta_x,
							xAxisPos, lastBp.y, yOrigin); 
					
					drawOrNot = isDrawFinalGridAndTrough(lastBp, slope,
							inverted, xaxis.toPixel(xaxis.max.value, drawFront),
							xaxis.toPixel(xaxis.min.value, drawFront));
				}
				if (drawOrNot) {
					finalDrawAxisTroughGrid(gc,	xaxis, yaxis, switch_order,
						yTroughGridDrawn, xGridLineList, xGridIndex, inc, gridLineStyle);
				}
			}
		}

		// Fronts are painted only after all shadows, series by series, so they cover the 3D faces.
		for (int j=0; j<seriesList.size(); j++) {

			ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
			if (!thisSeries.isVisible()) {
				continue;
			}

			for (int i=firstLast.x; i<=firstLast.y; i++) {
				BarPoint bp = null;
				try {
					bp = pts[i-firstLast.x][j];
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				if ( bp == null || bp.front == null
				||   bp.x == holeValue || bp.y == holeValue) {
					continue;
				}

				drawBarFront(gc, bp, i, j);
			}
		}
	}


	/*-------------------------------------------------------------------[drawBar]----*/
	/**
	 * @undocumented
	 * Draws the front view of a bar
	 * @param gc Graphics
	 * @param bp BarPoint
	 * @param pointIndex int
	 * @param seriesIndex int
	 */
	protected void drawBarFront(Graphics gc, BarPoint bp, int pointIndex, int seriesIndex) {

		// Threshold pieces are painted first, each with its threshold's fill or the series fill as
		// fallback. The rest of the bar uses the series fill, unless an entire-value threshold in
		// work carries its own fill. Orientation and sign are judged against 0.0, not the axis
		// origin.
		if (bp == null || seriesList == null) {
			return;
		}


		ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(seriesIndex);
		setOutlineStyle(series);

		int orientation = calcFillOrientation(bp.y, 0.0, inverted, y_reversed);
		boolean positive = (bp.y >= 0);
		if (bp.thresholds != null) {
			for (Iterator iterator = bp.thresholds.iterator(); iterator.hasNext(); ) {
				BarPoint curBP = (BarPoint)iterator.next();
				JCDataThreshold threshold = (JCDataThreshold)curBP.work;
				JCChartStyle chartStyle = threshold.getChartStyle();
				JCFillStyle curFillStyle = chartStyle == null ? null : chartStyle.getFillStyle();
				if (curFillStyle == null) {
					curFillStyle = series.getStyle().getFillStyle();
				}

				drawFront(gc, curBP.front, curFillStyle, pointIndex, series, positive, orientation);
			}
		}

		JCFillStyle fillStyle = series.getStyle().getFillStyle();
		if (bp.work instanceof JCDataThreshold) {
			JCDataThreshold threshold = (JCDataThreshold)bp.work;
			JCChartStyle chartStyle = threshold.getChartStyle();
			JCFillStyle curFillStyle = chartStyle == null ? null : chartStyle.getFillStyle();
			if (curFillStyle != null) {
				fillStyle = curFillStyle;
			}						
		}
		drawFront(gc, bp.front, fillStyle, pointIndex, series, positive, orientation);

	}

	/**
	 * Skips custom-stackable fills. DefineShape bracketing tags the filled area with the point and
	 * series, and the fill orientation set for this rectangle is reset afterwards.
	 */
	protected void drawFront(Graphics gc, Rectangle front, JCFillStyle fStyle, int pointIndex, ChartDataViewSeries series,
								boolean positive, int orientation) {
		if (front == null || fStyle == null) {
			return;
		}
		
		if (fStyle.isCustomStackable()){  //shouldn't do anything if this is the case.
			return;
		}
		
		fStyle.updateFillOrientation(new Rectangle(front.x, front.y, front.width, front.height), orientation);

		DefineShape defShape = null;
		if (gc instanceof DefineShape) {
			defShape = (DefineShape) gc;
		}
		if (defShape != null) {
			defShape.beginShape(new JCDataIndex(pointIndex, series));
		}


		fStyle.fillRect(gc, front.x, front.y, front.width, front.height);

		if (defShape != null) {
			defShape.endShape(true);
		}

		if (drawOutline) {
			fStyle.drawOutlineRect(gc, front.x, front.y, front.width, front.height, outlineStyle);
		}
		fStyle.resetFillOrientation();
	}

	/**
	 * Outline style 1 takes the series line style when the series has one; otherwise the data
	 * object's outline style is used.
	 */
	private void setOutlineStyle(ChartDataViewSeries series) {
		outlineStyle = dataObject.getOutlineStyle();
		OutlineConfigurable format =
						(OutlineConfigurable) dataObject.getChartFormat(9);
		// outline style 1 takes the outline from the series line style
		if (format.getOutlineStyle() == 1) {
			JCChartStyle style = series.getStyle();
			JCLineStyle lineStyle = (style != null ? style.getLineStyle() : null);
			if (lineStyle != null) {
				outlineStyle = lineStyle;
			}
		}
	}
	


	/*-------------------------------------------------------------------[draw3d]----*/
	/**
	 * @undocumented
	 * draw3d
	 * @param gc Graphics
	 */
	protected void drawBar3dShadows(Graphics gc, BarPoint bp, int pointIndex, int seriesIndex) {

		if (bp == null || seriesList == null) {
			return;
		}

		ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(seriesIndex);
		setOutlineStyle(series);

		int orientation = calcFillOrientation(bp.y, 0.0, inverted, y_reversed);
		if (bp.opposite && bp.thresholds != null) {
			for (ListIterator iterator = bp.thresholds.listIterator(0); iterator.hasNext(); ) {
				BarPoint curBP = (BarPoint)iterator.next();
				JCDataThreshold threshold = (JCDataThreshold)curBP.work;
				JCChartStyle chartStyle = threshold.getChartStyle();
				JCFillStyle curFillStyle = chartStyle == null ? null : chartStyle.getFillStyle();
				if (curFillStyle == null) {
					curFillStyle = series.getStyle().getFillStyle();
				}
				drawBarShadow(gc, curBP.top, curFillStyle, pointIndex, series, orientation, delta_y <= 0);
				drawBarShadow(gc, curBP.side, curFillStyle, pointIndex, series, orientation, delta_x <= 0);
			}
		}

		JCFillStyle fillStyle = series.getStyle().getFillStyle();
		if (bp.work instanceof JCDataThreshold) {
			JCDataThreshold threshold = (JCDataThreshold)bp.work;
			JCChartStyle chartStyle = threshold.getChartStyle();
			JCFillStyle curFillStyle = chartStyle == null ? null : chartStyle.getFillStyle();
			if (curFillStyle != null) {
				fillStyle = curFillStyle;
			}						
		}

		drawBarShadow(gc, bp.top, fillStyle, pointIndex, series, orientation, delta_y <= 0);
		drawBarShadow(gc, bp.side, fillStyle, pointIndex, series, orientation, delta_x <= 0);

		if (!bp.opposite && bp.thresholds != null) {
			for (ListIterator iterator = bp.thresholds.listIterator(bp.thresholds.size()); iterator.hasPrevious(); ) {
				BarPoint curBP = (BarPoint)iterator.previous();
				JCDataThreshold threshold = (JCDataThreshold)curBP.work;
				JCChartStyle chartStyle = threshold.getChartStyle();
				JCFillStyle curFillStyle = chartStyle == null ? null : chartStyle.getFillStyle();
				if (curFillStyle == null) {
					curFillStyle = series.getStyle().getFillStyle();
				}

				
				drawBarShadow(gc, curBP.top, curFillStyle, pointIndex, series, orientation, delta_y <= 0);
				drawBarShadow(gc, curBP.side, curFillStyle, pointIndex, series, orientation, delta_x <= 0);
			}
		}
	}

	/**
	 * Fills one face polygon as highlight or shadow, tags it for DefineShape targets, outlines it
	 * when bars are wide enough, then resets the fill orientation.
	 */
	protected void drawBarShadow(Graphics gc, Point[] points, JCFillStyle fStyle, int pointIndex, ChartDataViewSeries series,
								 int orientation, boolean isHighlight) {
		if (points == null || fStyle == null) {
			return;
		}

		Polygon poly = JCChartUtil.pointsToPolygon(points);
		int[] coords = JCGraphicsUtil.getCoordinatesArray(points);
		// May need to do more checks here to see which fill orientation to use.
		fStyle.updateFillOrientation(poly.getBounds(), orientation);

		DefineShape defShape = null;
		if (gc instanceof DefineShape) {
			defShape = (DefineShape) gc;
		}
		if (defShape != null) {
			defShape.beginShape(new JCDataIndex(pointIndex, series));
		}

		if (isHighlight) {
			fStyle.fillPolygonHighlight(gc, coords);
		} else {
			fStyle.fillPolygonShadow(gc, coords);
		}

		if (defShape != null) {
			defShape.endShape(true);
		}

		if (drawOutline) {
			fStyle.drawOutlinePolygon(gc, poly, outlineStyle);
		}
		fStyle.resetFillOrientation();
	}


  /**
   * Look-ahead iterator over one bar's sorted thresholds: hasNext buffers the next match in next.
   * It keeps a threshold only when it lies between origin and value: origin <= t < value, or value
   * <= t < origin. Example with origin 0 and value 10: 5 is kept, while 15, -3 and 10 are dropped.
   * A null list or a hole bar value yields nothing.
   */
  class ThresholdIterator implements Iterator {
    protected List thresholds = null;
    protected boolean reversed = false;
    protected int pointIndex = -1;
    protected double yValue = Double.NaN;
    
    protected ListIterator iterator = null;
    protected JCDataThreshold next = null;

    ThresholdIterator(List thresholds, boolean reversed, int pointIndex, double yValue) {
      super();
      this.thresholds = thresholds;
      this.reversed = reversed;
      this.pointIndex = pointIndex;
      this.yValue = yValue;
      
      if(thresholds != null) {
    	  if (yValue != holeValue) {
    		  // reversed starts at the end of the ascending list and walks down from the highest
    		  // threshold.
    		  iterator = thresholds.listIterator(reversed ? thresholds.size() : 0);
    	  }
      }
    }
    
	/**
	 * Removal is refused, because the iterator only reads the shared threshold list.
	 */
	public void remove() {
    	throw new UnsupportedOperationException("Remove is not supportedby this iterator!");
	}
	
	public boolean hasNext() {
		if (thresholds == null || iterator == null) {
			return false;
		}
		if (next != null) {
			return true;
		}
		

		Object nextOne;
		JCDataThreshold dataThreshold;
		double threshY;
		while (reversed ? iterator.hasPrevious() : iterator.hasNext()) {
			nextOne = reversed ? iterator.previous() : iterator.next();
			dataThreshold = (JCDataThreshold)nextOne;
			if (dataThreshold == null) {
				continue;
			}

			threshY = dataThreshold.getYValue(pointIndex);
			if (threshY == holeValue || Double.isNaN(threshY)) {
				continue;
			}
			
			// XOR is true when the threshold is on the other side of the origin from the bar, or
			// beyond the bar's value.
			if (((threshY >= yOrigin) ^ (yValue > threshY))) {
				// the comparison of thresholdvalue with series value does not agree 
				// with stacking direction
				continue;
			}

			next = dataThreshold;
			return true;
		}
		
		
		return false;
	}

	/**
	 * Returns null instead of throwing once exhausted; entire-value mode in recalc relies on this
	 * to leave work null.
	 */
	public Object next() {
		if (thresholds == null || iterator == null) {
			return null;
		}
		
		JCDataThreshold threshold; 
		if (next != null) {
			threshold = next;
			next = null;
			return threshold;
		}
		
		if (hasNext()) {
			threshold = next;
			next = null;
			return threshold;
		}

		return null;
	}
	
  }

	/*-------------------------------------------------------------------[calcFillOrientation]----*/
	/**
	 * @undocumented
	 * Returns the fill orientation for a bar with the given value.
	 */
	protected int calcFillOrientation (double yval, double origin, boolean inverted, boolean reversed) {
		// Upright bars get 2 when the value is at or above origin (below origin if reversed), else
		// 1; inverted bars get 3 or 4 by the same rule. Example: inverted, not reversed, value -4
		// against origin 0 gives 4.
		int orientation; 
		if (inverted == false) { // Y Series
			if (((reversed == false) && (yval >= origin))
					|| ((reversed == true) && (yval < origin)))  {
				orientation = 2;
			} else {
				orientation = 1;
			}
		} else {  // X Series
			if (((reversed == false) && (yval >= origin))
					|| ((reversed == true) && (yval < origin))) {
				orientation = 3;
			} else {
				orientation = 4;
			}
		}
		return orientation;
	}

	
	/*-------------------------------------------------------------------[pick]----*/
	/**
	 * @undocumented
	 * pick
	 * @param p Point
	 * @param focus int
	 * @return JCDataIndex
	 */
	public JCDataIndex pick(Point p, int focus) {
	    // Keeps the smallest distance seen; length starts at Integer.MAX_VALUE, and <= lets a
	    // later candidate at an equal distance win. 3D faces are tested before front rectangles.
	    int series = -1;
	    int point = -1;
	    int j, length;
	    BarPoint    bp;
	    JCDataIndex di = null;
	    length = Integer.MAX_VALUE;
	    int i, thisIndex;
	    
	    if(firstLast == null) {
	      return null;
	    }
	    
		if (pts == null) {
			return null;
		}


		if (is_3d) {
			int   ibeg;
			int   jbeg;
			int   inc;
			int   len_top, len_side;
			boolean more_clusters;
			
			int first_set = 0;
			int   last_set  = seriesList.size() - 1;

			if (switch_order) {
				ibeg   = firstLast.y;
				jbeg   = last_set;
				inc    = -1;
				more_clusters = (ibeg >= firstLast.x);
			} else {
				ibeg   = firstLast.x;
				jbeg   = first_set;
				inc    = 1;
				more_clusters = (ibeg <= firstLast.y);
			}

			for (i=ibeg; more_clusters; i+=inc) {
				boolean more_bars = switch_order ? jbeg >= first_set : jbeg <= last_set;

				for (j=jbeg; more_bars; j+=inc) {
					bp = null;
					try {
						bp = pts[i-firstLast.x][j];
					} catch (ArrayIndexOutOfBoundsException e) {}
					if (bp == null) {
						more_bars = switch_order ? j > first_set : j < last_set;
						continue;
					}
					
					if (bp.thresholds != null) {
						for (Iterator iterator = bp.thresholds.iterator(); iterator.hasNext();) {
							BarPoint curBP = (BarPoint)iterator.next();							
							len_top = JCChartUtil.distanceTo3dPolygon(p.x, p.y, curBP.top,
									inverted, focus);
							len_side = JCChartUtil.distanceTo3dPolygon(p.x, p.y, curBP.side,
									inverted, focus);
							// A candidate wins if either face is within the best distance, and the
							// best distance then becomes the nearer of its two faces.
							if (len_top <= length || len_side <= length) {
								series = j;
								point = i;
								length = Math.min(len_side, len_top);
							}						
						}
					}
					len_top = JCChartUtil.distanceTo3dPolygon(p.x, p.y, bp.top,
							inverted, focus);
					len_side = JCChartUtil.distanceTo3dPolygon(p.x, p.y, bp.side,
							inverted, focus);
					if (len_top <= length || len_side <= length) {
						series = j;
						point = i;
						length = Math.min(len_side, len_top);
					}

					more_bars = switch_order ? j > first_set : j < last_set;
				}
				more_clusters = switch_order ? i > firstLast.x : i <firstLast.y;
			}
		}


	    // See if this point is included in series.
		for (i=firstLast.x; i<=firstLast.y; i++) {
		  thisIndex = i - firstLast.x;
		  // The front test skips hidden series and hole bars.
		  if(pts[thisIndex] == null) {
		  	continue;
		  }
		  
	      for(j=0; j < pts[thisIndex].length; j++){
	      	if (!((ChartDataViewSeries)seriesList.get(j)).isVisible()) {
	      		continue;
	      	}
	      	bp = null;
	      	try {
	      		bp = pts[thisIndex][j];
	      	} catch (ArrayIndexOutOfBoundsException e) {}
	      	
	        if(bp == null || bp.x == holeValue || bp.y == holeValue) {
	          continue;
	        }
	        
	        
	        if (bp.thresholds != null) {
	        	for (Iterator iterator = bp.thresholds.iterator(); iterator.hasNext();) {
	        		BarPoint curBP = (BarPoint)iterator.next();
		        	Rectangle front = curBP.front;
					if(front != null) {
						int len = JCChartUtil.distanceToFrontRect(p.x,
								p.y,
								front.x,
								front.y,
								front.width,
								front.height,
								inverted,
								focus);
						if(len <= length) {
							series = j;
							point = i;
							length = len;
						}
					}
	        	}
	        }
	        Rectangle front = bp.front;
			if(front != null) {
				int len = JCChartUtil.distanceToFrontRect(p.x,
						p.y,
						front.x,
						front.y,
						front.width,
						front.height,
						inverted,
						focus);
				if(len <= length) {
					series = j;
					point = i;
					length = len;
				}
			}

	      }
	    }
	    if(series >= 0 && point >= 0) {
	      // An index is returned only if some candidate was found, and it carries the winning
	      // distance.
	      di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
	      di.distance = length;
	    }

	    return di;
	  }
	  
	  /*-------------------------------------------------------------------[unpick]----*/
	  /**
	   * @undocumented
	   * Return the point in device coordinates at the
	   * center of the item with the given point index.
	   * @param pt int - index into chart data to fetch
	   * @param seriesIndex int - internal index of series to fetch
	   */
	  public Point unpick(int pt, int seriesIndex) {
		// Returns the value end of the bar along the y axis and the middle of the bar's thickness.
		// Example: an upright front with x 100 and width 20 gives point_x 110.
		if (pts == null) {
			return null;
		}

		BarPoint bp = null;
		try {
			bp = pts[pt-firstLast.x][seriesIndex];
		} catch (ArrayIndexOutOfBoundsException e) { }
		if (bp == null) {
			return null;
		}

		double yvalue   = bp.y;
		double xvalue   = bp.x;
		if(yvalue == holeValue || xvalue == holeValue || bp.front == null) {
			return null;
		}

		int point_x;
		int point_y;

		if(inverted) {   // Series drawn vertically
		  point_x   = yaxis.toPixel(yvalue, drawFront);
		  point_y   = bp.front.y + bp.front.height/2;
		} else {         // Series drawn horizontally
		  point_y   = yaxis.toPixel(yvalue, drawFront);
		  point_x   = bp.front.x + bp.front.width/2;
		}
		
		return new Point(point_x, point_y);
	  }

	  /**
	   * Edit state set by startEdit and read by showEdit and endEdit.
	   */
	  Rectangle r = null;
	  boolean editInverted = false;

	  /**
	   * @undocumented
	   */
	  void startEdit(JCDataIndex di) {
	    // The drawing-area origin converts cached front coordinates to rubber-band coordinates.
	    r = chartArea.getDrawingArea();
	    editInverted = di.dataView.getXAxis().i_vertical;
	    end = null;
	    start = null;
	  }

	  Point start = null;
	  Point end = null;
	  
	  /**
	   * @undocumented
	   */
	  void showEdit(JCDataIndex di, int x, int y) {
	    if(di == null || di.dataView != dataObject) {
	      return;
	    }	    
	    
		BarPoint bp = null;
		try {
			// The cache column is taken from the series drawing order.
			bp = pts[di.point-firstLast.x][di.series.getDrawingOrder()];
		} catch (ArrayIndexOutOfBoundsException e) { }
	    if (bp == null) {
	    	return;
	    }
		// The previous band is drawn again, with the same corners, before the corners move to the
		// new pointer position.
		if (start != null && end != null) {
			chartArea.drawRubberBand(end, start);
		} else {
			start = new Point(0,0);
			end = new Point(0,0);
		}
	    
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
	   * @undocumented
	   */
	  int endEdit(JCDataIndex di, int x, int y) {
	    if(di == null || di.dataView != dataObject) {
	      return -1;
	    }
	    
	    chartArea.drawRubberBand(end, start);
	    // Returns the pointer position along the value axis relative to the drawing area; example:
	    // r.y 30 and y 130 give 100.
	    return editInverted ? x - r.x : y - r.y;
	  }

	  /**
	   * Orders thresholds by their value at one point, with hole and NaN values placed after the
	   * real values.
	   */
	  class ThresholdAscending implements Comparator {
			protected int pointIndex = -1;
			
		public ThresholdAscending(int pointIndex) {
			super();
			this.pointIndex = pointIndex;
		}
	
		/**
		 * @see java.util.Comparator#compare(Object, Object)
		 */
		public int compare(Object o1, Object o2) {
			JCDataThreshold t1 = (JCDataThreshold)o1;
			JCDataThreshold t2 = (JCDataThreshold)o2;

			double value1 = t1.getYValue(pointIndex);
			double value2 = t2.getYValue(pointIndex);
			
			if (value1 == holeValue || Double.isNaN(value1)) {
				return 1;
			}
			if (value2 == holeValue || Double.isNaN(value2)) {
				return -1;
			}

			if (value1 > value2) {
				return 1;
			} else if (value1 < value2) {
				return -1;
			} else {
				return 0;
			}
		}
	  }
	  
	  /**
	   * Mode 3 moves the label half its size plus 5 pixels past the value end. Mode 1 moves it the
	   * full bar length plus half its size plus 5 toward and past the origin. Mode 2 moves it half
	   * the bar length toward the origin. Example: an upright bar with a 20-pixel-tall label in
	   * mode 3 moves up by 15.
	   */
	  public Point calcDataIndexPosition (JCChartLabel label, JCDataIndex dataIndex, int dataIndexMode)
	  {
	  	// check arguments and error conditions
	  	if (label == null || label.getComponent() == null || dataIndex == null) {
	  		return null;
	  	}
	  	// modes: 1 = above, 2 = at center, 3 = automatic
	  	if (dataIndexMode < 1 || dataIndexMode > 3) {
	  		return null;
	  	}
	  			
	  	
	  	
	  	int pointIndex = dataIndex.getPoint();
	  	int seriesIndex = dataIndex.getSeriesIndex();
	  	int nSeries = dataObject.getNumSeries();
	  	
		// first get graph coordinates for focus dataIndex
	  	Point p = unpick (pointIndex, seriesIndex);
	  	if (p == null) {
	  		return null;
	  	}
	  	
		// get bar pointIndex to get bar size
	  	int pt = pointIndex - firstLast.x;
		// The grid bounds are checked again here because the cell is read directly to get the
		// bar's size.
		if (pt < 0 || pt >= pts.length || seriesIndex < 0 || seriesIndex >= nSeries) {
			return null;
		}
		BarPoint bp = pts[pt][seriesIndex];
		if (bp == null) {
			return null;
		}

		double yValue = bp.y;
		double xValue = bp.x;
		if(yValue == holeValue || xValue == holeValue) {
			return null;
		}

		// calculate label location = data point location and dataIndex mode
		IFigure component = label.getComponent();
		Dimension sz = component.getSize();
		int width = sz.width/2;
		int height = sz.height/2;
  		
  		int barSize = getBarFrontSize(bp);
		if (dataIndexMode == 3) {
			if (inverted) {
				p.x += yaxis.isReversed() ? -width - 5 : width + 5;
			} else {		
				p.y += yaxis.isReversed() ? height + 5 : -height - 5;
			}
		} else if (dataIndexMode == 1) {
			if (inverted) {
				p.x += yaxis.isReversed() ? barSize + width + 5: -barSize - width - 5;
			} else {
				p.y += yaxis.isReversed() ? -barSize - height - 5 : barSize + height + 5;
			}
		} else if (dataIndexMode == 2) {
			if (inverted) {
				p.x += yaxis.isReversed() ? barSize / 2 : -barSize / 2;
			} else {
				p.y += yaxis.isReversed() ? -barSize / 2 : barSize / 2;
			}
		}
		
		return p;
	  }

		  
	  
	/**
	 * Adds the value-axis lengths of every threshold piece and the remaining piece, giving the
	 * full front length of the bar.
	 */
	protected int getBarFrontSize(BarPoint bp) {
		if (bp == null) {
			return 0;
		}
		int size = 0;
		if (bp.thresholds != null) {
			for (Iterator iterator = bp.thresholds.iterator(); iterator.hasNext(); ) {
				BarPoint curBP = (BarPoint)iterator.next();
				size += (inverted ? curBP.front.width : curBP.front.height);
			}
		}

		size += (inverted ? bp.front.width : bp.front.height);
		
		return size;
	}
	
}

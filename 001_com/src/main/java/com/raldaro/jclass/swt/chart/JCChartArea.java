package com.raldaro.jclass.swt.chart;

import com.raldaro.jclass.swt.util.Disposable;
import com.raldaro.jclass.swt.util.legend.JCLegend;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.ScaledGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * A JCChartArea is a ChartRegion that is associated with JCCharts.
 */
public class JCChartArea extends ChartRegion implements Disposable {
	// maximum elevation
	public static final int MAX_ELEVATION = 45;

	// maximum rotation
	public static final int MAX_ROTATION = 45;

	// maximum depth
	public static final int MAX_DEPTH = 500;

	/**
	 * These are the messages of the IllegalArgumentException thrown by setXAxis and setYAxis for
	 * an index out of range.
	 */
	public static final String ERRMSG_INVALID_XAXIS_INDEX = "Invalid X axis index";
	public static final String ERRMSG_INVALID_YAXIS_INDEX = "Invalid Y axis index";
	
	// invalid index for reading axis
	protected static final int INVALID_INDEX = -1;

	// JCChart enclosing the ChartArea
	protected JCChart chart = null;

	// area to paint the plot
	private PlotArea plotArea = new PlotArea(this);

	// bounds of the area in which the plot is painted
	protected Rectangle chartAreaRect = new Rectangle(0, 0, 0, 0);

	// bounds of the area for painting data
	public Rectangle plotRect = new Rectangle(0, 0, 0, 0);

	// parameters for a polar chart
	protected PolarAxisParams polarChartParams = new PolarAxisParams();

	// the horizontal axes
	protected Vector xaxes = new Vector();

	// the vertical axes
	protected Vector yaxes = new Vector();

	// angle units
	protected int angleUnit = 2;

	// reference to an horizontal axe
	protected JCAxis horizActionAxis;

	// reference to a vertical axe
	protected JCAxis vertActionAxis;

	// encloses the plot area
	protected boolean axisBoundingBox = false;

	// can we draw the axes
	protected boolean axisDrawOkay = false;

	//chart (pie) has to be painted first
	public boolean pieFirst = false;

	// chart (polar) has to be painted first
	public boolean polarFirst = false;

	// a radar chart has to be painted first
	public boolean radarFirst = false;

	// the backplane
	protected Rectangle backplane;

	// pad to make sure symbols are not clipped at the plot edges
	protected int symbolPad = 0;

	// performance mode
	protected boolean fastAction = false;

	// is the chart in action
	protected boolean inAction = false;

	// curent depth value
	protected int depth = 0;

	// current elevation value
	protected int elevation = 0;

	// current rotation value
	protected int rotation = 0;

	// deltaX coordinate
	public int deltaX = 0;

	// deltaY coordinate
	public int deltaY = 0;

	// draw a 3D graph
	public boolean draw3D = false;

	// has a bar chart
	public boolean hasBar = false;

	// Hash map of the drawables
	private transient Hashtable drawables = new Hashtable();

	// shared black color (for rubber line)
	protected Color black = new Color(null, 0, 0, 0);

	// shared white color (for rubber band)
	protected Color white = new Color(null, 255, 255, 255);

	// chart area locale
	protected Locale locale = null;

	// for rubber band drawing
	protected Graphics rbGC = null;

	// tracks if a setGraphics has been called
	private transient Graphics prevSetGraphics = null;

	/**
	 * Constructor to create the chart area.
	 */
	public JCChartArea(JCChart chart, Locale locale) {
		// The field initializer has already created plotArea with this area. chart may be null, in
		// which case ensureDrawables and setChanged do nothing.
		super();
		this.chart = chart;
		this.locale = locale;
	}

	/**
	 * Creates default axes. used to create default axes if none are specified
	 * by the programmer.
	 */
	protected void createDefaultAxes() {
		// Both default axes take their names from the bundle in this area's locale.
		JCAxis h = new JCAxis(this, false, 0);
		h.setParentChart(chart);
		h.setName(JCChartBundle.string("com.klg.jclass.chart.Key28", locale));
		JCAxis v = new JCAxis(this, true, 0);
		v.setParentChart(chart);
		v.setName(JCChartBundle.string("com.klg.jclass.chart.Key29", locale));
		// The axes are added to the lists before they become action axes, because the setters
		// reject an axis that is in neither list.
		xaxes.add(h);
		yaxes.add(v);
		setHorizActionAxis(h);
		setVertActionAxis(v);
	}

	/**
	 * Get the standard clip rectangle that will accommodate grid lines,
	 * markers, thresholds, and bounding line. This is basically the plot area
	 * less 1 pixel on top and on left (if an axis bounding box is turned on
	 * for chart area).
	 */
	protected Rectangle clipToEntirePlotRect() {
		// intersect plot rectangle with chart area
		int x, y, w, h;
		// With a bounding box in 2D the clip starts one pixel inside the box line. plotRect
		// (10,10,100,80) gives (11,11,99,79); without the box it gives (10,10,101,81).
		if (axisBoundingBox && !draw3D) {
			x = plotRect.x + 1;
			y = plotRect.y + 1;
			w = plotRect.width - 1;
			h = plotRect.height - 1;
		} else {
			x = plotRect.x;
			y = plotRect.y;
			w = plotRect.width + 1;
			h = plotRect.height + 1;
		}
		// intersect rectangle with parents clipping rectangle
		x = Math.max(0, x);
		y = Math.max(0, y);
		// x and y are clamped at 0 first, then the size is cut to the chart area. With the area
		// 105 wide and x 10, a width of 101 becomes 95.
		w = Math.min(w, chartAreaRect.width - x);
		h = Math.min(h, chartAreaRect.height - y);

		// return the intersected rectangle
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Paints the chart areas
	 * 
	 * @param gc
	 *            graphics to draw on
	 */
	public void paint(Graphics gc) {
		// The state is pushed before the translate and popped at the end, so the location shift
		// and every clip change are undone for the caller.
		gc.pushState();

		Point pt = getLocation();
		// After this translate all drawing is in chart-area coordinates, which is why caClipRect
		// starts at (0,0).
		gc.translate(pt);

		super.paint(gc);

		// define rectangle(s) to restore to
		Rectangle defClipRect = gc.getClip(new Rectangle());
		// clipRect intersects with the current clip. Every block below therefore resets to
		// defClipRect with setClip before narrowing again; leaving out one reset would shrink all
		// later clips to the intersection.
		Rectangle caClipRect = new Rectangle(0, 0, chartAreaRect.width,
				chartAreaRect.height);
		// tempClipRect is the plot grown by symbolPad, so symbols at the plot edges are not cut.
		// localClipRect below is the tighter clip around the plot itself.
		Rectangle tempClipRect = clipForDrawing(symbolPad);

		// set the clip
		gc.clipRect(new Rectangle(tempClipRect.x, tempClipRect.y,
				tempClipRect.width, tempClipRect.height));

		// draw the backplane
		drawBackplane(gc);

		// unset the clip
		gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
				defClipRect.width, defClipRect.height));

		// set clip to entire plotRect
		Rectangle localClipRect = clipToEntirePlotRect();

		// pie goes first
		if (pieFirst) {
			// draw the pie
			ensureDrawables();
			Iterator iterator = new DataViewIterator(chart, false, false, false,
					false);
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				ChartDraw d = getDrawable(dv);
				d.draw(gc);
			}
		} else if (draw3D) {
			// find the axes of the front data view (the last one returned)
			ensureDrawables();
			// This branch reads the backplane field set by drawBackplane above, for the bounding
			// box and the grid clip. It is reached only when pieFirst is false.
			JCAxis frontXAxis = null;
			JCAxis frontYAxis = null;
			// This iterator is walked to its end only to keep the axes of the last view it
			// returns; those become the front axes.
			Iterator iterator = new DataViewIterator(chart, false, true, false,
					false);
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				frontXAxis = dv.getXAxis();
				frontYAxis = dv.getYAxis();
			}

			// draw the axes
			// skip the actual drawing so they appear after grid
			if (axisDrawOkay) {
				// pre-draw calculation
				gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
						localClipRect.width, localClipRect.height));
				preDraw3DAxes(gc, frontXAxis, frontYAxis);
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));

				// line around the box
				if (axisBoundingBox) {
					gc.clipRect(new Rectangle(tempClipRect.x, tempClipRect.y,
							tempClipRect.width, tempClipRect.height));
					gc.setForegroundColor(plotArea.getForeground());
					gc.drawRectangle(backplane.x, backplane.y, backplane.width,
							backplane.height);
					gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
							defClipRect.width, defClipRect.height));
				}

				// draw grids for rectangular
				gc.clipRect(new Rectangle(backplane.x + 1, backplane.y + 1,
						backplane.width - 1, backplane.height - 1));
				// The clip set just above lies one pixel inside the backplane outline, so grid
				// lines stop short of it. Grids are skipped only when fastAction and inAction are
				// both true.
				if (!fastAction || !inAction) {
					// draw grids for x
					preDrawGrids(gc, xaxes);

					// draw grids for y
					preDrawGrids(gc, yaxes);
				}
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));

				// draw the outlined axes
				gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
						localClipRect.width, localClipRect.height));
				// Troughs are drawn only for front axes that exist and are visible. With no front
				// view, both axes stay null.
				if (frontXAxis != null && frontXAxis.visible)
					frontXAxis.preDrawOutlineTrough(gc);
				if (frontYAxis != null && frontYAxis.visible)
					frontYAxis.preDrawOutlineTrough(gc);
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));
			}

			// draw axes
			if (axisDrawOkay) {
				gc.clipRect(new Rectangle(caClipRect.x, caClipRect.y,
						caClipRect.width, caClipRect.height));
				// Axes for which isBar() is false are drawn here, before the data views. Those for
				// which it is true are drawn after them by drawFpAxes, so the data lies between
				// the two groups.
				drawBpAxes(gc, xaxes);
				drawBpAxes(gc, yaxes);
				if (!fastAction || !inAction) {
					drawBpAxisAnnotationsAndTitle(gc, xaxes);
					drawBpAxisAnnotationsAndTitle(gc, yaxes);
				}
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));
			}

			// draw markers
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
			// Markers with beforeData true go behind the data. The matching call further down with
			// false draws the rest in front.
			drawMarkers(gc, chart, true, false, true); // rectangular, not
														// radar, back
			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));

			// draw the data views
			iterator = new DataViewIterator(chart, false, false, false, false);
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				// drawClipped picks the clip from each view's chart type and restores the default
				// clip after every view.
				drawClipped(dv.getChartType(), gc, tempClipRect, localClipRect,
						getDrawable(dv), defClipRect);
			}

			// draw the front data views
			iterator = new DataViewIterator(chart, false, true, false, false);
			// Views from the front iterator are drawn after all the others, so they are painted
			// over them.
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				drawClipped(dv.getChartType(), gc, tempClipRect, localClipRect,
						getDrawable(dv), defClipRect);
			}

			// draw the front axes, their annotations and titles
			if (axisDrawOkay) {
				gc.clipRect(new Rectangle(caClipRect.x, caClipRect.y,
						caClipRect.width, caClipRect.height));
				drawFpAxes(gc, xaxes);
				drawFpAxes(gc, yaxes);
				if (!fastAction || !inAction) {
					drawFpAxisAnnotationsAndTitle(gc, xaxes);
					drawFpAxisAnnotationsAndTitle(gc, yaxes);
				}
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));
			}

			// draw the data views that go in front of the axes
			iterator = new DataViewIterator(chart, false, false, true, false);
			// These views come after the bar axes, so they are painted over both the axes and the
			// earlier views.
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				drawClipped(dv.getChartType(), gc, tempClipRect, localClipRect,
						getDrawable(dv), defClipRect);
			}

			// draw markers
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
			drawMarkers(gc, chart, true, false, false); // rectangular, not
														// radar, front
			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));
		} else {
			// calculate and draw the grids
			if (axisDrawOkay && (!fastAction || !inAction)) {
				// draw grids
				gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
						localClipRect.width, localClipRect.height));

				// draw grids for x
				preDrawGrids(gc, xaxes);

				// draw grids for y
				preDrawGrids(gc, yaxes);

				// the axes of a polar or radar chart are those of its first view
				if (polarFirst || radarFirst)
					preDrawGrids(gc, getFirstVisibleDataView());

				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));
			}

			// make sure the drawables exist
			ensureDrawables();

			// draw markers behind the data
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
			drawMarkers(gc, chart, true, false, true); // rectangular, not
														// radar, back
			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));

			// draw the graphs
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
			// In 2D the graphs are drawn after the grids and back markers but before the axes, so
			// the axes are painted over the data.
			Iterator iterator = new DataViewIterator(chart, false, false,
					false, false);
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				getDrawable(dv).draw(gc);
			}

			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));

			// draw axes, their annotations and titles
			if (axisDrawOkay) {
				gc.clipRect(new Rectangle(caClipRect.x, caClipRect.y,
						caClipRect.width, caClipRect.height));
				drawAxes(gc, xaxes);
				drawAxes(gc, yaxes);
				if (polarFirst || radarFirst)
					drawAxes(gc, getFirstVisibleDataView());
				if (!fastAction || !inAction) {
					drawAxisAnnotationsAndTitle(gc, xaxes);
					drawAxisAnnotationsAndTitle(gc, yaxes);
					if (polarFirst || radarFirst)
						drawAxisAnnotationsAndTitle(gc, getFirstVisibleDataView());
				}
				gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
						defClipRect.width, defClipRect.height));
			}

			// draw the remaining data views after the axes
			gc.clipRect(new Rectangle(tempClipRect.x, tempClipRect.y,
					tempClipRect.width, tempClipRect.height));
			// Views from this iterator are drawn after the axes and under the padded clip, so
			// their symbols may reach symbolPad pixels past the plot edge.
			iterator = new DataViewIterator(chart, false, false, false, true);
			while (iterator.hasNext()) {
				ChartDataView dv = (ChartDataView) iterator.next();
				getDrawable(dv).draw(gc);
			}
			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));

			// draw markers
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
			drawMarkers(gc, chart, true, false, false); // rectangular, not
														// radar, front
			gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
					defClipRect.width, defClipRect.height));

		}
		// pop the state
		gc.popState();

		// recalculate the chart label anchors where necessary
		JCChart cht = (JCChart) getParent();
		// Label anchors are recalculated after popState, outside the translated and clipped state.
		// getParent must be a JCChart here.
		if (cht.hasChartLabelManager()) {
			cht.getChartLabelManager().recalcChangedChartLabels();
		}
	}

	/**
	 * Lets each axis check whether its annotations need recalculating.
	 */
	private void checkAnnotations(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			ax.checkAnnotations();
		}
	}

	/**
	 * Ensure all of the drawable objects have been created.
	 * 
	 * Loops over the data views, creating drawables if required.
	 */
	protected void ensureDrawables() {
		// avoid null pointer exceptions
		if (chart == null) {
			return;
		}

		// create a new hash table if required
		if (drawables == null) {
			drawables = new Hashtable();
		}

		// turn on the axes
		axisDrawOkay = true;

		// initialize state
		this.pieFirst = false;
		this.polarFirst = false;
		this.radarFirst = false;

		// loop over the data views
		int dvNumber = 0;
		// The flags are reset on every call, and only the first visible view can set one of them.
		// axisDrawOkay returns to true unless that view is type 11. For views [hidden type 11,
		// visible type 2], polarFirst is true and the axes are drawn.
		Iterator iterator = chart.getOriginalDataView().iterator();
		while (iterator.hasNext()) {
			// get the data view
			ChartDataView dv = (ChartDataView) iterator.next();

			// if this is the first visible data view, set the first
			// visible chart type
			if (dv.isVisible())
				if (++dvNumber == 1) {
					if (dv.getChartType() == JCChart.PIE) {
						pieFirst = true;
						axisDrawOkay = false;
					} else if (dv.getChartType() == JCChart.POLAR) {
						polarFirst = true;
					} else if (dv.getChartType() == JCChart.RADAR
							|| dv.getChartType() == JCChart.AREA_RADAR) {
						radarFirst = true;
					}
				}

			// make a drawable if there is no matching one and if
			// the data view is visible
			if (!hasMatchingDrawable(dv) && dv.isVisible()) {
				// A drawable built for another chart type counts as missing, so a type change
				// makes addDrawable replace it. An invisible view keeps no current drawable.
				addDrawable(dv);
			} else {
				// delete it if visibility changes to false
				if (hasMatchingDrawable(dv) && !dv.isVisible()) {
					removeDrawable(dv);
				}
			}
		}
	}

	/**
	 * @param dataObject
	 */
	private void addDrawable(ChartDataView dataObject) {
		// Hashtable rejects null keys, so a null view is ignored rather than stored.
		if (dataObject == null) {
			return;
		}
		// remove any matching drawables from the hash table
		if (hasMatchingDrawable(dataObject)) {
			removeDrawable(dataObject);
		}

		// create a new drawable using the factory construction
		// method in ChartDraw this will automatically create the
		// appropriate drawable object based on the dataView's chart
		// type
		ChartDraw dr = ChartDraw.makeDrawObject(dataObject);

		// add the new drawable to the hash table
		drawables.put(dataObject, dr);
	}

	/**
	 * @param dataObject
	 */
	protected void removeDrawable(ChartDataView dataObject) {
		if(drawables != null) {
			drawables.remove(dataObject);
		}
	}

	/**
	 * @param dataObject
	 */
	protected boolean hasMatchingDrawable(ChartDataView dataObject) {
		// A drawable will match if it exists in the hash table and
		// it's type matches the dataView's type
		if (drawables != null && drawables.containsKey(dataObject)) {
			ChartDraw d = (ChartDraw) drawables.get(dataObject);
			// A match compares the type the drawable was built for with the view's current type. A
			// stale drawable stays in the table until it is replaced or removed.
			if (d.chartType == d.dataObject.getChartType()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param dataObject
	 */
	public ChartDraw getDrawable(ChartDataView dataObject) {
		// only return a valid drawable if all the matching rules (as
		// described above) are met
		ChartDraw ret = null;
		// Returns null for a view with no drawable, or with one built for another type. Run
		// ensureDrawables first to get a current one.
		if (drawables != null && drawables.containsKey(dataObject)) {
			ChartDraw d = (ChartDraw) drawables.get(dataObject);
			if (d.chartType == d.dataObject.getChartType()) {
				ret = d;
			}
		}
		return ret;
	}

	/**
	 */
	protected void clearDrawables() {
		// The replaced table is refilled lazily by the next ensureDrawables.
		drawables = new Hashtable();
	}

	/**
	 * Calculate the limits of all enabled data objects.
	 * 
	 */
	protected void calcLimits() {
		// clear all the limits
		clearLimits();

		// make sure we have a parent
		JCChart chart = (JCChart) getParent();
		// Limits are cleared on every view, visible or not, but recalculated only for visible
		// ones, so hidden views keep cleared limits.
		if (chart == null) {
			return;
		}

		// calculate the limits of the visible data views
		Iterator iterator = new DataViewIterator(chart, true, false, false,
				false);
		while (iterator.hasNext()) {
			ChartDataView dv = (ChartDataView) iterator.next();
			if (dv.isVisible()) {
				dv.calcLimits();
			}
		}
	}

	/**
	 * Clear the limits of all enabled data objects.
	 */
	protected void clearLimits() {
		// make sure we have a parent
		JCChart chart = (JCChart) getParent();
		if (chart == null) {
			return;

		}
		// loop over the enabled data views
		Iterator iterator = chart.getOriginalDataView().iterator();
		while (iterator.hasNext()) {
			ChartDataView dv = (ChartDataView) iterator.next();
			if (dv != null) {
				dv.clearLimits();
			}
		}
	}

	/**
	 * Returns the draw3D.
	 * 
	 * @return boolean
	 */
	public boolean getDraw3D() {
		return draw3D;
	}

	/**
	 * Sets the changed flag for the plot.
	 * 
	 * @param n
	 *            the new changed state.
	 * @param cf
	 *            The changed flag value that was set.
	 */
	public void setChanged(boolean n, int cf) {
		if (chart == null)
			return;

		// ensureDrawables runs first so every visible view has a drawable to mark. Without a chart
		// the method returns above, before any flag is touched.
		ensureDrawables();
		// mark every drawable as changed; reset the data views when the
		// changed state is cleared
		Enumeration e = drawables.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			ChartDraw d = (ChartDraw) drawables.get(key);
			d.setChanged(true, cf, false);
			if (!n)
				d.dataObject.setChanged(false, 0, false);
		}

		// While changed, flags accumulate: setting 1 and then 2 leaves changedFlag at 3. Clearing
		// replaces the flags with cf, which recalc passes as 0.
		this.changed = n;
		if (this.changed)
			this.changedFlag |= cf;
		else
			this.changedFlag = cf;

		if (this.changed) {
			// In batched mode only the flags are recorded. No legend update, recalc or repaint
			// happens now.
			if (!chart.isBatched()) {
				JCLegend legend = chart != null ? chart.getLegend() : null;
				// recalc the legend's layout
				if (legend != null && (cf & 0x20) > 0) {
					legend.setChanged(true, 2, false);
					legend.recalc();
				}
				// repaint the legend's graphic
				if (legend != null && (cf & 0x10) > 0) {
					legend.setChanged(true, 1, false);
				}
				// Bit 2 recalculates and repaints, bit 1 only repaints, and bit 2 wins when both
				// are set. Bits 0x20 and 0x10 above act only on the legend.
				if ((cf & 2) > 0) {
					recalc();
					chart.repaint();
				} else if ((cf & 1) > 0)
					chart.repaint();
			}
		} else {
			// otherwise just set the changed flags of the axes
			for (int i = 0; i < xaxes.size(); i++) {
				Object t = xaxes.get(i);
				if (t != null && t instanceof JCAxis)
					((JCAxis) t).setChanged(false, 0, false);
			}
			for (int i = 0; i < yaxes.size(); i++) {
				Object t = yaxes.get(i);
				if (t != null && t instanceof JCAxis)
					((JCAxis) t).setChanged(false, 0, false);
			}
		}
	}

	/**
	 * Returns the PlotArea
	 */
	public PlotArea getPlotArea() {
		// plotArea is recreated on demand if it has been set to null.
		if (plotArea == null) {
			plotArea = new PlotArea(this);
		}
		return plotArea;
	}

	/**
	 * Returns whether chart is busy drawing
	 */
	public boolean getInAction() {
		return inAction;
	}

	/**
	 * Sets the state of whether the chart is busy
	 */
	public void setInAction(boolean ia) {
		inAction = ia;
	}

	/**
	 * Finds an axis by name
	 * 
	 */
	public JCAxis findAxisByName(String axisName) {
		// X axes are searched before Y axes, so a name found in both returns the X axis. axisName
		// must not be null, since equals is called on it.
		JCAxis ax = findAxisByName(axisName, true);
		if (ax == null)
			ax = findAxisByName(axisName, false);
		return ax;
	}

	/**
	 * @param xAxes
	 *            True for xaxis, false for yaxis.
	 */
	protected JCAxis findAxisByName(String axisName, boolean xAxes) {
		List axes = xAxes ? this.xaxes : this.yaxes;
		if (axes == null)
			return null;

		for(ListIterator iterator  = axes.listIterator();iterator.hasNext();) {
			Object it = iterator.next();
			if ((it instanceof JCAxis) &&
					(axisName.equals(((JCAxis) it).getName()))) {
				return (JCAxis) it;
			}
		}
		return null;
	}

	/**
	 * Returns fast paint mode
	 */
	public boolean getFastAction() {
		return fastAction;
	}

	/**
	 * Sets fast paint mode
	 */
	public void setFastAction(boolean fr) {
		// An unchanged mode returns early. A change only sets the field and does not mark the area
		// changed.
		if (fr == fastAction)
			return;

		fastAction = fr;
	}

	/**
	 * Get depth.
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Set depth.
	 * 
	 * @param newDepth
	 *            depth
	 */
	public void setDepth(int newDepth) {
		// The value is clamped to 0..MAX_DEPTH, so 600 becomes 500 and -5 becomes 0. An unchanged
		// result returns without marking the area changed.
		int tdepth = (int) JCChartUtil.clamp((double) newDepth, 0, MAX_DEPTH);
		if (depth == tdepth)
			return;
		depth = tdepth;
		setChanged(true, 2);
	}

	/**
	 * Get elevation.
	 */
	public int getElevation() {
		return elevation;
	}

	/**
	 * Set elevation.
	 * 
	 * @param newElevation
	 *            elevation
	 */
	public void setElevation(int newElevation) {
		// The value is clamped to -MAX_ELEVATION..MAX_ELEVATION, so 60 becomes 45. The early
		// return below spares a recalc when the clamped value is unchanged.
		int televation = (int) JCChartUtil.clamp((double) newElevation,
				-MAX_ELEVATION, MAX_ELEVATION);
		if (televation == elevation)
			return;
		elevation = televation;
		setChanged(true, 2);
	}

	/**
	 * Get rotation.
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Set rotation.
	 * 
	 * @param newRotation
	 *            rotation
	 */
	public void setRotation(int newRotation) {
		// The value is clamped to -MAX_ROTATION..MAX_ROTATION, so -90 becomes -45.
		int trotation = (int) JCChartUtil.clamp((double) newRotation,
				-MAX_ROTATION, MAX_ROTATION);
		if (trotation == rotation)
			return;
		rotation = trotation;
		setChanged(true, 2);
	}

	/**
	 * Get the plot rectangle, plotRect.
	 */
	public Rectangle getPlotRect() {
		return plotRect;
	}

	/**
	 * Get the chart area rectangle, chartAreaRect.
	 */
	public Rectangle getChartAreaRect() {
		return chartAreaRect;
	}

	/**
	 * Get the X shift value used for 3D effect.
	 */
	public int getDeltaX() {
		return deltaX;
	}

	/**
	 * Set the X shift value used for 3D effect.
	 * 
	 * @param dx
	 *            is the X shift.
	 */
	public void setDeltaX(int dx) {
		deltaX = dx;
	}

	/**
	 * Get the Y shift value used for 3D effect.
	 */
	public int getDeltaY() {
		return deltaY;
	}

	/**
	 * Set the Y shift value used for 3D effect.
	 * 
	 * @param dy
	 *            is the Y shift.
	 */
	public void setDeltaY(int dy) {
		deltaY = dy;
	}

	/**
	 * Returns the plot rectangle grown by the symbol pad, limited to the chart
	 * area, so that symbols at the edges are not clipped.
	 */
	protected Rectangle clipForDrawing(int symbolPad) {
		// The rectangle grows by symbolPad on every side and is then kept inside the chart area.
		// symbolPad 3 with plotRect (10,5,100,80) in a 200x100 area gives (7,2,107,87).
		int ps = symbolPad * 2;

		// location on both coordinates by half the symbol width
		int x = Math.max(0, plotRect.x - (ps / 2));
		int y = Math.max(0, plotRect.y - (ps / 2));
		int w = Math.min(plotRect.width + 1 + ps, chartAreaRect.width - x);
		int h = Math.min(plotRect.height + 1 + ps, chartAreaRect.height - y);

		return new Rectangle(x, y, w, h);
	}

	/**
	 * Reset the values of the 'plot area' to it's default value. This
	 * translates to pushing the plot bounds in as much as possible.
	 */
	private void resetPlotArea() {
		// chartAreaRect is refreshed from the drawing area, and only default margins are zeroed;
		// explicit margins keep their values. Every layout therefore starts from the full current
		// area.
		chartAreaRect = getDrawingArea();
		if (plotArea.top.isDefault) {
			plotArea.top.value = 0;
		}
		if (plotArea.left.isDefault) {
			plotArea.left.value = 0;
		}
		if (plotArea.bottom.isDefault) {
			plotArea.bottom.value = 0;
		}
		if (plotArea.right.isDefault) {
			plotArea.right.value = 0;
		}
	}

	/**
	 * Provides the first visible data view in this chart area.
	 * 
	 * @returns cdv : returns null if there is no data view; if none is
	 *          visible, the last data view examined
	 */
	protected ChartDataView getFirstVisibleDataView() {
		// If no view is visible, the last view examined is returned, so isPolar and isRadar can
		// answer for an invisible view. The result is null only with no parent or no views.
		ChartDataView cdv = null;
		JCChart chart = (JCChart) getParent();
		if (chart != null) {
			Iterator dataViews = chart.getOriginalDataView().iterator();
			if (dataViews != null) {
				while (dataViews.hasNext()) {
					cdv = (ChartDataView) dataViews.next();
					if (cdv != null && cdv.isVisible()) {
						break;
					}
				}
			}
		}
		return cdv;
	}

	/**
	 * Helper method to check if this chartArea contains polar charts
	 */
	protected boolean isPolar() {
		boolean fPolar = false;
		ChartDataView dv = getFirstVisibleDataView();
		if (dv != null) {
			fPolar = (dv.chartType == JCChart.POLAR);
		}
		return fPolar;
	}

	/**
	 * Helper method to check if this chartArea contains radar charts
	 */
	protected boolean isRadar() {
		boolean fRadar = false;
		ChartDataView dv = getFirstVisibleDataView();
		if (dv != null) {
			fRadar = (dv.chartType == JCChart.RADAR || dv.chartType == JCChart.AREA_RADAR);
		}
		return fRadar;
	}

	/**
	 * Helper method to check if this chartArea contains a polar chart or a web
	 * chart
	 */
	protected boolean isPolarRadar() {
		if (!isPolar() && !isRadar())
			return false;
		return true;
	}

	/**
	 * Helper method to help verifying validity of XY chart configuration
	 */
	protected void checkAxisVertical() {
		// This reads getDataView(0), the first view whether visible or not, so at least one view
		// must exist. For types 2, 3 and 4 the orientation is forced without touching the user's
		// vertical setting, which the else branch restores.
		JCChart chart = (JCChart) getParent();
		ChartDataView firstDataView = chart.getDataView(0);
		JCAxis xaxis = firstDataView.getXAxis();
		JCAxis yaxis = firstDataView.getYAxis();
		int chartType = firstDataView.getChartType();
		// check to make sure Y is a vertical axis in the event that I am a polar
		// or radar chart
		if (chartType == JCChart.POLAR || chartType == JCChart.RADAR
				|| chartType == JCChart.AREA_RADAR) {
			xaxis.setVerticalInternal(false);
			yaxis.setVerticalInternal(true);
		} else { // reset to user settings in case of chart change to XY
			xaxis.setVerticalInternal(xaxis.vertical);
			yaxis.setVerticalInternal(yaxis.vertical);
		}
	}

	/**
	 * Recalculate this chart area object.
	 * 
	 */
	public void recalc() {
		if (getParent() == null) {
			return;
		}
		// Polar and radar areas are recalculated on every call. Other areas return here unless
		// they are marked changed.
		if (!isChanged() && !isPolarRadar()) {
			return;
		}
		// The drawables and the flags pieFirst, polarFirst, radarFirst and axisDrawOkay are
		// refreshed before the size check. They are therefore current even when a zero-size area
		// skips the layout.
		ensureDrawables();
		// A zero or negative size returns before setChanged(false, 0) at the end. The changed
		// state survives, so the first recalc with a real size does the full layout.
		if (getSize().width <= 0 || getSize().height <= 0) {
			return;
		}

		// perform layout
		try {
			resetPlotArea();	// chartAreaRect
			checkAxisVertical();
			// calc3D clamps the deltas against the plotRect of the previous layout. Before the
			// first layout that rectangle is empty and nothing is clamped, which is what the
			// second layoutChartArea below makes up for.
			calc3D();
			calcLimits();
			// make annotations early for axes with user-provided labels
			// and rotated annotations
			if (userProvidedAnnotations(xaxes) && rotatedAxisAnnotations(xaxes)) {
				// Annotations are made this early only when some axis has explicit user labels and
				// some axis, not necessarily the same one, uses rotation 4. The full pass below
				// makes them again.
				makeAnnotations(xaxes);
			}
			if (userProvidedAnnotations(yaxes) && rotatedAxisAnnotations(yaxes)) {
				makeAnnotations(yaxes);
			}
			// calcAxisParams treats axes with a formula in a second loop, so related axes read the
			// finished params of all axes in the list.
			calcAxisParams(xaxes);
			calcAxisParams(yaxes);
			updateAnnotationsAndGrids(xaxes);
			updateAnnotationsAndGrids(yaxes);
			// With fastAction and inAction both set, the anchor, annotation and extent passes are
			// skipped and the axes keep their previous annotations.
			if (!inAction || !fastAction) {
				calcAnchors(xaxes);
				calcAnchors(yaxes);
				makeAnnotations(xaxes);
				makeAnnotations(yaxes);
				layoutAnnotations(xaxes);
				layoutAnnotations(yaxes);
				calcAnnotationExtents(xaxes);
				calcAnnotationExtents(yaxes);
				updateAnnotationsAndGrids(xaxes);
				updateAnnotationsAndGrids(yaxes);
			}
		} catch (Exception e) {
			// on failure, report and continue with the layout
			e.printStackTrace(System.out);
		}

		// The layout runs even if a step above threw, because the exception is only printed. When
		// checkDeltaValues then clamps a delta against the new plotRect, the whole layout is run a
		// second time.
		layoutChartArea(); // plotRect, resize/move axes, set symbolPad
		// 3D deltas may change values in layoutChartArea above need to adjust
		if (checkDeltaValues())
			layoutChartArea();

		// prepare the graphs
		calcGraphExtents();

		// recalculate the chart label anchors where necessary
		if (!inAction || !fastAction) {
			JCChart chart = (JCChart) getParent();
			if (chart.hasChartLabelManager()) {
				chart.getChartLabelManager().markAllChartLabelsForRecalc();
			}
		}

		// set the changed flag to false
		setChanged(false, 0);
	}

	/**
	 * Check for nulls in the given axes and calculate their properties.
	 * 
	 * @param axes
	 *            The axes to operate on.
	 */
	private void calcAxisParams(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		boolean hasRelated = false;
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.formula != null) {
				hasRelated = true;
			}
			ax.calcAxisParams(true);
		}
		if (!hasRelated)
			return;

		// loop again over the axes (for the related axes)
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.formula != null) {
				ax.formula.calcRelatedParams();
			}
		}
	}

	/**
	 * This method is called prior to laying out the axes annotations. Depending
	 * on annotation method, annotations are calculated.
	 */
	private void makeAnnotations(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			ax.makeAnnotations();
		}
	}

	/**
	 * @return true if any of the axis' annotation values and labels have been
	 *         explicitly provided by the user.
	 */
	private boolean userProvidedAnnotations(List axes) {
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			// If the annotation method is explicit and the user has provided
			// the annotation labels then we return true.
			if (ax.getAnnotationMethod() == JCAxis.VALUE_LABELS
					&& ax.annoHandler.userValueLabels != null
					&& ax.annoHandler.userValueLabels.size() > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calculate the annotation extents.
	 */
	private void calcAnnotationExtents(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			ax.calcAnnotationExtents();
		}
	}

	/**
	 * Update axis annotations and grids.
	 */
	private void updateAnnotationsAndGrids(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax == null)
				continue; // possible
			ax.updateAnnotations();
			ax.updateGrids();
		}
	}

	/**
	 * Recalculate axis anchors. Loop over all axes.
	 */
	protected void calcAnchors(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			ax.calcAnchors();
		}
	}

	/**
	 * Layout axis annotations.
	 */
	protected void layoutAnnotations(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			ax.layoutAnnotations();
		}
	}

	/**
	 * Return true if the annotation rotation on any of the axes is set to
	 * execute rotating calculations
	 */
	private boolean rotatedAxisAnnotations(List axes) {
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.annotationRotation == JCAxis.ROTATE_OTHER) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calculate the 3D graph.
	 * 
	 */
	private void calc3D() {
		double nrotation = JCChartUtil.degToRad(rotation);
		double nelevation = JCChartUtil.degToRad(elevation);
		double sin_rotation = Math.sin(nrotation);
		double sin_elevation = Math.sin(nelevation);
		double cos_elevation = Math.cos(nelevation);
		double factor = (double) depth / 100;
		double dwidth = JCChartUtil.max(1.0, getSize().width);

		// The width is shrunk so the plot plus its horizontal 3D shift still fits. Depth 100
		// (factor 1.0), sin(rotation) 0.5, cos(elevation) 1 and width 300 give 300 / (1 + 0.5) =
		// 200, so deltaX = 200 * 0.5 * 1 = 100.
		dwidth /= 1 + JCChartUtil.abs(sin_rotation) * cos_elevation * factor;
		double depth = dwidth * factor;

		this.deltaX = (int) (depth * sin_rotation * cos_elevation);
		// A positive elevation gives a negative deltaY. The int casts truncate toward zero, so
		// -104.6 becomes -104.
		this.deltaY = (int) (-depth * sin_elevation);

		// need to adjust deltas if outside of plotRect area
		checkDeltaValues();

		// onlyPlot stays true when every visible data view is of a type
		// drawn without 3D depth
		boolean onlyPlot = true;
		// Types 0, 1, 12, 8, 5, 6, 7, 2, 3 and 4 keep onlyPlot true. Type 11 keeps it true only
		// when an earlier visible view was already seen. Any other visible type ends the scan with
		// onlyPlot false.
		boolean firstView = true;
		JCChart chart = (JCChart) getParent();
		if (chart != null) {
			List cdvL = chart.getDataView();
			if (cdvL != null) {
				Iterator i = cdvL.iterator();
				while (i.hasNext()) {
					ChartDataView cdv = (ChartDataView) i.next();
					if (!cdv.isVisible())
						continue;
					int type = cdv.getChartType();
					if ((type == 0 || type == 1
							|| type == 12 || type == 8
							|| type == 5 || type == 6
							|| type == 7)
							|| type == 2 || type == 3
							|| type == 4
							|| (type == 11 && !firstView)) {
						if (firstView)
							firstView = false;
					} else {
						onlyPlot = false;
						break;
					}
				}
			}
		}

		// turn off 3D effects if 2D
		boolean deltas = deltaX != 0 || deltaY != 0;
		// hasBar depends only on the view types. draw3D also needs a nonzero delta, so with depth
		// 0, or with both rotation and elevation 0, the chart is flat even when hasBar is true.
		hasBar = !onlyPlot;
		draw3D = !onlyPlot && deltas;
	}

	/**
	 * Check to make sure the deltaX and deltaY values will not translate the
	 * image out of plotRect
	 */
	private boolean checkDeltaValues() {
		boolean chng = false;
		// With an empty plotRect, as before the first layout, nothing is clamped and false is
		// returned.
		if (plotRect.width <= 0 || plotRect.height <= 0)
			return chng;
		int wh = plotRect.width;
		// A delta larger than the plot size is cut to that size with its sign kept: width 80 and
		// deltaX -120 give -80. A true result makes recalc lay out again.
		if (Math.abs(deltaX) > wh) {
			deltaX = deltaX < 0 ? -wh : wh;
			chng = true;
		}
		wh = plotRect.height;
		if (Math.abs(deltaY) > wh) {
			deltaY = deltaY < 0 ? -wh : wh;
			chng = true;
		}
		return chng;
	}

	/**
	 * Layout the various chart parts. Try to layout other parts of the chart
	 * (like the axes) based on their current locations and sizes. Axes are not
	 * laid out for pie charts.
	 */
	public void layoutChartArea() {
		// set the plot dimensions if not set by anyone
		resetPlotArea();	// chartAreaRect

		// calculate the symbol size required for drawing
		symbolPad = (getBiggestSymbolSize() + 1) / 2;

		// set the axis bounding box line width
		int axisBoundingBoxLineWidth = this.axisBoundingBox ? 1 : 0;

		// position the plot
		int plotWidth = chartAreaRect.width - plotArea.left.value
				- plotArea.right.value - axisBoundingBoxLineWidth;
		// symbolPad is half the biggest symbol rounded up: (7+1)/2 = 4 and (6+1)/2 = 3. The plot
		// starts as the area minus the margins and one pixel for a bounding box, so width 400,
		// left 50 and right 20 with a box give 329.
		int plotHeight = chartAreaRect.height - plotArea.top.value
				- plotArea.bottom.value - axisBoundingBoxLineWidth;
		plotRect = new Rectangle(plotArea.left.value,
				plotArea.top.value,
				plotWidth, plotHeight);

		boolean fPolarRadar = isPolarRadar();
		// With pieFirst set the axes are not laid out, and plotRect stays as computed from the
		// margins.
		if (!this.pieFirst) {
			List vertAxes = new Vector();
			List horizAxes = new Vector();
			getHorizVertAxes(horizAxes, vertAxes);

			if (!fPolarRadar) {
				// adjust the PlotRect for the attached axes
				adjustPlotRectForAxes(xaxes);
				adjustPlotRectForAxes(yaxes);
			}

			// This first layout runs with last false. The axes are laid out again with last true
			// after the extent and symbol adjustments.
			layoutAxes(xaxes, false);
			layoutAxes(yaxes, false);

			if (!fPolarRadar) {
				adjustForExtents(horizAxes, vertAxes);
				adjustForSymbols(horizAxes, vertAxes);
				// if axis has rotated labels the axes need to be re-laid out
				// for them to paint properly
				if (rotatedAxisAnnotations(xaxes)
						|| rotatedAxisAnnotations(yaxes)) {
					// Do three passes to ensure everything updates properly
					for (int i = 0; i < 3; i++) {
						// first recalc annotation extents where rotation
						// changed
						calcAnnotationExtents(xaxes);
						// Three fixed rounds with no convergence test. Each round's extent
						// adjustment can move plotRect before the next round.
						calcAnnotationExtents(yaxes);
						// rotation should cause some offsets, adjust extents
						adjustForExtents(horizAxes, vertAxes);
					}
				}
				// do one final layout on the axes with any new dimensions from
				// any of
				// the adjustments that may have taken place above
				layoutAxes(xaxes, true);
				layoutAxes(yaxes, true);
				layoutOrigins(xaxes);
				layoutOrigins(yaxes);
			}

			if (fPolarRadar) {
				// Only the first visible view's Y axis gets a new center and radius. For polar,
				// the other views' Y axes then recompute their transformation.
				ChartDataView dv1 = getFirstVisibleDataView();
				if (dv1 != null) {
					Deltas chartDeltas = new Deltas();
					getPolarChartDeltas(dv1, chartDeltas);
					adjustForPolarAnnoExtents(dv1.getYAxis(), chartDeltas);
				}
				// recalculate the transformation of the other data views
				if (isPolar()) {
					Iterator dataViews = getDataViews();
					while (dataViews.hasNext()) {
						ChartDataView dv = (ChartDataView) dataViews.next();
						if (dv != dv1) {
							dv.getYAxis().getAxisHandler().calcTransformation();
						}
					}
				}
			} else {
				adjustForOrthoExtents(horizAxes, vertAxes);
			}
			// Annotations are skipped when fastAction and inAction are both set.
			if (!inAction || !fastAction) {
				layoutAnnotations(xaxes);
				layoutAnnotations(yaxes);
				checkAnnotations(xaxes);
				checkAnnotations(yaxes);
				updateAnnotationsAndGrids(xaxes);
				updateAnnotationsAndGrids(yaxes);
			}
		}
		// update the PlotArea if default
		if (plotArea.top.isDefault) {
			// Default margins are written back from the final plotRect, so the PlotArea getters
			// report computed values: area height 300, plotRect y 20 and height 250 give bottom
			// 30. The next resetPlotArea zeroes them again.
			plotArea.top.value = plotRect.y;
		}
		if (plotArea.left.isDefault) {
			plotArea.left.value = plotRect.x;
		}
		if (plotArea.bottom.isDefault) {
			plotArea.bottom.value = chartAreaRect.height - plotRect.y
					- plotRect.height;
		}
		if (plotArea.right.isDefault) {
			plotArea.right.value = chartAreaRect.width - plotRect.x
					- plotRect.width;
		}
	}

	/**
	 * Find out the biggest symbol size using the symbol style of all visible
	 * plots-series
	 * 
	 * @return biggest symbol size
	 */
	protected int getBiggestSymbolSize() {
		// Every view is scanned, visible or not, except types 8, 12, 4, 9, 10, 11 and 5, but only
		// visible series count. The result is 0 with no parent or no such series.
		int biggest = 0;

		JCChart chart = (JCChart) getParent();
		if (chart != null) {
			List cdvList = chart.getDataView();

			for (int i = 0; i < cdvList.size(); i++) {
				ChartDataView cdv = (ChartDataView) cdvList.get(i);
				int chartType = cdv.getChartType();

				// skip chart types whose symbols are not considered
				if (chartType == JCChart.AREA || chartType == JCChart.STACKING_AREA
						|| chartType == JCChart.AREA_RADAR || chartType == JCChart.BAR
						|| chartType == JCChart.STACKING_BAR || chartType == JCChart.PIE
						|| chartType == JCChart.HILO) {
					// don't check this series symbol size
					continue;
				}

				List seriesList = cdv.getSeries();
				for (int j = 0; j < seriesList.size(); j++) {
					ChartDataViewSeries cdvs = (ChartDataViewSeries) seriesList
							.get(j);
					if (cdvs.isVisible()) {
						JCChartStyle style = cdvs.getStyle();
						biggest = Math.max(biggest, style.getSymbolSize());
					}
				}
			}
		}

		return (biggest);
	}

	/**
	 * Calculate the graph extents, calculates drawable recalc value.
	 */
	private void calcGraphExtents() {
		if (drawables == null)
			return;
		// For pie and radar only the first matching drawable in Hashtable enumeration order is
		// recalculated. For polar every type 2 drawable is, otherwise every drawable of a type
		// other than 11, 2, 3 and 4.
		if (pieFirst) {
			Enumeration e = drawables.keys();
			while (e.hasMoreElements()) {
				ChartDataView key = (ChartDataView) e.nextElement();
				if (key.getChartType() == JCChart.PIE) {
					ChartDraw d = (ChartDraw) drawables.get(key);
					d.recalc();
					break;
				}
			}
		} else if (radarFirst) {
			Enumeration e = drawables.keys();
			while (e.hasMoreElements()) {
				ChartDataView key = (ChartDataView) e.nextElement();
				int chartType = key.getChartType();
				if (chartType == JCChart.RADAR || chartType == JCChart.AREA_RADAR) {
					ChartDraw d = (ChartDraw) drawables.get(key);
					d.recalc();
					break;
				}
			}
		} else if (polarFirst) {
			Enumeration e = drawables.keys();
			while (e.hasMoreElements()) {
				ChartDataView key = (ChartDataView) e.nextElement();
				int chartType = key.getChartType();
				if (chartType == JCChart.POLAR) {
					ChartDraw d = (ChartDraw) drawables.get(key);
					d.recalc();
				}
			}

		} else {
			Enumeration e = drawables.keys();
			while (e.hasMoreElements()) {
				ChartDataView key = (ChartDataView) e.nextElement();
				int chartType = key.getChartType();
				if (chartType != JCChart.PIE && chartType != JCChart.POLAR
						&& chartType != JCChart.RADAR && chartType != JCChart.AREA_RADAR) {
					ChartDraw d = (ChartDraw) drawables.get(key);
					d.recalc();
				}
			}
		}
	}

	/**
	 * The layout sets bounds through draw2d's form; it takes the same path as the one below.
	 */
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Set the bounds of this component.
	 * 
	 * @param x
	 *            the left position.
	 * @param y
	 *            the top position.
	 * @param w
	 *            the width.
	 * @param h
	 *            the height.
	 */
	public void setBounds(int x, int y, int w, int h) {
		// Identical bounds return without a recalc. A change is marked directly with flag 2 rather
		// than through setChanged, so it causes no legend update or repaint here.
		if (x == getLocation().x && y == getLocation().y
				&& w == getSize().width && h == getSize().height) {
			return;
		}
		super.setBounds(new Rectangle(x, y, w, h));
		changed = true;
		changedFlag |= 2;
		recalc();
	}

	/**
	 * Return the vector of x-axes being used.
	 */
	public List getXAxes() {
		return xaxes;
	}

	/**
	 * Return the displayed axis at the specified index in the vector of y-axes.
	 * 
	 */
	public JCAxis getYAxis(int index) {
		if (yaxes == null)
			return null;
		return (JCAxis) yaxes.get(index);
	}

	/**
	 * Set the displayed axis at the index in the vector of y-axes.
	 * 
	 * @param index
	 *            the index in the vector
	 * @param ax
	 *            the axis
	 */
	public void setYAxis(int index, JCAxis ax) {
		// A null axis removes the entry at index, which must be within 0..size-1. A non-null axis
		// replaces the entry at index, or appends when index equals size. With two Y axes, index 2
		// appends and index 3 throws.
		if (ax == null) {
			if (index < 0 || index >= yaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_YAXIS_INDEX);
			removeAxis(index, yaxes);
		} else {
			if (index < 0 || index > yaxes.size())
				throw new IllegalArgumentException(ERRMSG_INVALID_YAXIS_INDEX);
			if (index < yaxes.size())
				removeAxis(index, yaxes);
			ax.setParentChart((JCChart) getParent());
			addAxis(index, yaxes, ax);
		}
		setChanged(true, 2);
	}

	/**
	 * Return the vector of y-axes being used.
	 */
	public List getYAxes() {
		return yaxes;
	}

	/**
	 * Set the displayed axis to pan and zoom.
	 * 
	 * @param ax
	 *            the axis
	 * @see #getHorizActionAxis
	 */
	public void setHorizActionAxis(JCAxis ax) {
		// null clears the action axis. Otherwise the axis must not be internally vertical and must
		// already be in the X or Y list, so it has to be added before it is set here.
		if (ax != null
				&& (ax.i_vertical || !xaxes.contains(ax) && !yaxes.contains(ax)))
			throw new IllegalArgumentException("Invalid horizontal action axis");
		horizActionAxis = ax;
	}

	/**
	 * Return the horizontal axis being set for pan and zoom.
	 * @see #setHorizActionAxis
	 */
	public JCAxis getHorizActionAxis() {
		return horizActionAxis;
	}

	/**
	 * Set the displayed axis to pan and zoom.
	 * 
	 * @param ax
	 *            the axis
	 * @see #getVertActionAxis
	 */
	public void setVertActionAxis(JCAxis ax) {
		// null clears the action axis. Otherwise the axis must be internally vertical and already
		// in the X or Y list.
		if (ax != null
				&& !(ax.i_vertical && (xaxes.contains(ax) || yaxes.contains(ax))))
			throw new IllegalArgumentException("Invalid vertical action axis");
		vertActionAxis = ax;
	}

	/**
	 * Return the vertical axis being set for pan and zoom.
	 * @see #setVertActionAxis
	 */
	public JCAxis getVertActionAxis() {
		return vertActionAxis;
	}

	/**
	 * Returns the nearest data point to a given (x,y) location.
	 */
	protected JCDataIndex pick(Point p, ChartDataView data, int focus) {
		return pickInternal(data, focus, p, false);
	}

	/**
	 * Used internally by all pick methods to find the object.
	 */
	private JCDataIndex pickInternal(ChartDataView dv, int focus, Point p,
			boolean pickSeries) {
		JCDataIndex di = null;

		// make sure we have a chart to pick from
		JCChart chart = (JCChart) getParent();
		if (chart == null)
			return null;

		if (dv != null) {
			ChartDraw drawable = getDrawable(dv);
			if (drawable != null) {
				// A focus of -1 means the view's own pick focus is used.
				if (focus == -1)
					focus = dv.getPickFocus();
				di = pickSeries ? drawable.pickSeries(p, focus) : drawable.pick(p,
						focus);
			}
			// The hit is tagged with this area and the view only when something was found.
			if (di != null) {
				di.obj = this;
				di.dataView = dv;
			}
		} else {
			// first do the non-3D front drawables (loop backwards)
			List dtList = chart.getOriginalDataView();
			// With no view given, every drawable is tried in three groups: front non-3D views,
			// then 3D types, then the remaining non-3D views. Each group runs from the last data
			// view back to the first.
			for (ListIterator listIterator = dtList.listIterator(dtList.size()); listIterator.hasPrevious();) {
				ChartDataView _cdv = (ChartDataView) listIterator.previous();
				ChartDraw d = getDrawable(_cdv);
				if (d == null)
					continue;
				if (!_cdv.is3DChartType() && d.drawFront) {
					di = pickOne(d, p, focus, di, pickSeries);
				}
			}

			// then the 3D chart types
			for (ListIterator listIterator = dtList.listIterator(dtList.size()); listIterator.hasPrevious();) {
				ChartDataView _cdv = (ChartDataView) listIterator.previous();
				ChartDraw d = getDrawable(_cdv);
				if (d == null)
					continue;
				if (_cdv.is3DChartType()) {
					di = pickOne(d, p, focus, di, pickSeries);
				}
			}

			// finally the remaining non-3D drawables
			for (ListIterator listIterator = dtList.listIterator(dtList.size()); listIterator.hasPrevious();) {
				ChartDataView _cdv = (ChartDataView) listIterator.previous();
				ChartDraw d = getDrawable(_cdv);
				if (d == null)
					continue;
				if (!d.drawFront && !_cdv.is3DChartType()) {
					di = pickOne(d, p, focus, di, pickSeries);
				}
			}
		}
		return di;
	}

	/**
	 * Picks in one drawable and keeps the closer of the new and previous hits.
	 */
	private JCDataIndex pickOne(ChartDraw d, Point p, int focus, JCDataIndex di,
			boolean pickSeries) {
		if (focus == -1)
			focus = d.dataObject.getPickFocus();
		JCDataIndex nd = pickSeries ? d.pickSeries(p, focus) : d.pick(p, focus);
		if (nd != null) {
			nd.obj = this;
			nd.dataView = d.dataObject;
		}
		// The nearer hit is kept. On equal distance the earlier hit stays because the test is
		// strict, so earlier groups, and later views within a group, win ties.
		if (di == null)
			di = nd;
		else if (nd != null && di.distance > nd.distance)
			di = nd;
		return di;
	}

	/**
	 * Get preferred size hint.
	 * 
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		// create the Drawables if there are none yet
		ensureDrawables();

		// get the size normally
		Dimension ps = super.getPreferredSize(wHint, hHint);
		if (ps == null)
			ps = new Dimension(0, 0);
		// If either dimension is zero or negative, both become 100, so a result of 120x0 returns
		// 100x100.
		if (ps.width <= 0 || ps.height <= 0) {
			ps.width = 100;
			ps.height = 100;
		}
		return ps;
	}

	/**
	 * Swaps out the rubber band indicator. p is the (x,y) picked position.
	 * start is the unscaled starting position on the rubber band.
	 */
	public void drawRubberBand(Point p, Point start) {
		// get the pick point
		if (p == null)
			return;

		// don't draw rubber band if height or width are zero:
		if (p.x == start.x || p.y == start.y)
			return;

		// start must be non-null whenever p is. A band of zero width or height draws nothing.
		int ulx = start.x; // upper left x
		int uly = start.y; // upper left y
		int lrx = p.x; // lower right x
		int lry = p.y; // lower right y

		if (rbGC == null && getParent() == null)
			return;
		// rbGC takes precedence over getGraphics. Nothing is drawn when there is neither an rbGC
		// nor a parent. A new Graphics is made on every call and disposed at the end.
		Graphics gc = rbGC == null ? getGraphics() : new ScaledGraphics(rbGC);

		// the end points will usually be out of order, so fix the order
		// before drawing the rectangle...
		if (lrx - ulx < 0) {
			// The corners are sorted so width and height are positive: start (50,40) and p (10,20)
			// give a 40x20 band at (10,20).
			int tempx = lrx;
			lrx = ulx;
			ulx = tempx;
		}
		if (lry - uly < 0) {
			int tempy = lry;
			lry = uly;
			uly = tempy;
		}

		// draw the rectangle
		gc.setXORMode(true);
		// In XOR mode, drawing the same band again restores the pixels, so two calls with the same
		// points erase it. The second rectangle is offset one pixel down and right.
		gc.setForegroundColor(white);
		// Rectangular rubber band
		gc.drawRectangle(ulx, uly, lrx - ulx, lry - uly);
		gc.drawRectangle(ulx + 1, uly + 1, lrx - ulx, lry - uly);
		gc.dispose();
	}

	/**
	 * Swaps out the rubber line indicator.
	 */
	public void drawRubberLine(Point start, Point end) {
		if (start == null || end == null) {
			return;
		}
		if (getParent() == null) {
			return;
		}

		Graphics gc = getGraphics();
		// XOR mode again: a second call with the same points erases the line. The black line is
		// offset one pixel from the white one.
		gc.setXORMode(true);
		gc.setForegroundColor(white);
		gc.drawLine(start.x, start.y, end.x, end.y);
		gc.setForegroundColor(black);
		gc.drawLine(start.x + 1, start.y + 1, end.x + 1, end.y + 1);
		gc.dispose();
	}

	public Graphics getGraphics() {
		// Without setGraphics this is a new SWTGraphics on a new GC for chart.parentControl; with
		// it, a ScaledGraphics wrapping the set Graphics. A new object is returned on every call,
		// and the rubber-band methods dispose it after use.
		if (prevSetGraphics == null)
			return chart.getGraphics();
		return new ScaledGraphics(prevSetGraphics);
	}

	public void setGraphics(Graphics g) {
		prevSetGraphics = g;
	}

	/**
	 * Returns angle units
	 */
	public int getAngleUnit() {
		return angleUnit;
	}

	/**
	 * Sets angle units - either DEGREES, RADIANS or GRADS
	 */
	public void setAngleUnit(int unit) {
		// The unit is checked before anything changes, so an invalid value throws and leaves
		// angleUnit as it was.
		if (!JCChartUtil.validUnit(unit)) {
			throw new IllegalArgumentException(
					"Invalid value for AngleUnit.  Must be one of DEGREES, RADIANS or GRADS");
		}
		angleUnit = unit;

		// Update x-axis defaults and recalc in case of polar graph.
		Iterator iterator = getDataViews();
		while (iterator.hasNext()) {
			ChartDataView dv = (ChartDataView) iterator.next();
			if (dv != null) {
				// Only the X axes of type 2 views get a new default precision.
				if (dv.getChartType() == JCChart.POLAR
						&& dv.getXAxis() != null) {
					dv.getXAxis().updateAnnoDefaultPrecision(JCChart.POLAR);
				}
			}
		}

		setChanged(true, 2);
	}

	/**
	 * Return the displayed axis at the specified index in the vector of x-axes.
	 * 
	 */
	public JCAxis getXAxis(int index) {
		if (xaxes == null)
			return null;
		return (JCAxis) xaxes.get(index);
	}

	/**
	 * Set the displayed axis at the index in the vector of x-axes.
	 * 
	 * @param index
	 *            the index in the vector
	 * @param ax
	 *            the axis
	 */
	public void setXAxis(int index, JCAxis ax) {
		// Same rules as setYAxis. Any accepted change marks the area changed with flag 2, which
		// triggers a recalc unless batched.
		if (ax == null) {
			if (index < 0 || index >= xaxes.size()) {
				throw new IllegalArgumentException(ERRMSG_INVALID_XAXIS_INDEX);
			}
			removeAxis(index, xaxes);
		} else {
			if (index < 0 || index > xaxes.size()) {
				throw new IllegalArgumentException(ERRMSG_INVALID_XAXIS_INDEX);
			}
			if (index < xaxes.size()) {
				removeAxis(index, xaxes);
			}
			ax.setParentChart((JCChart) getParent());
			addAxis(index, xaxes, ax);
		}
		setChanged(true, 2);
	}

	/**
	 * Removes the axis at a given index in the vector of axes.
	 */
	private void removeAxis(int index, List axes) {
		// Callers check the index. Here an index at or past the end does nothing.
		if (index < axes.size()) {
			axes.remove(index);
		}
	}

	/**
	 * Adds an axis to the vector of axes at a given index.
	 */
	private void addAxis(int index, List axes, JCAxis ax) {
		ax.setParentChart((JCChart) getParent());
		axes.add(index, ax);
	}

	/**
	 * Returns an iterator object that can iterate over all data views in this
	 * chart area.
	 */
	protected Iterator getDataViews() {
		Iterator iterator = null;
		JCChart chart = (JCChart) getParent();
		if (chart != null) {
			iterator = chart.getOriginalDataView().iterator();
		}
		return iterator;
	}

	/**
	 * Clean up internal colors.
	 */
	public void dispose() {
		// The shared black and white colors belong to this area. The rubber-band methods use them,
		// so those methods must not run after dispose.
		black.dispose();
		white.dispose();
	}

	/**
	 * Checks if an axis is a member of the vector of x axes. The axis maybe
	 * either attached to or is a candidate for attachment to the chart object.
	 */
	boolean isXAxis(JCAxis ax) {
		return xaxes.contains(ax);
	}

	/**
	 * Check if an axis is a radar axis drawn in web shape.
	 */
	protected boolean isWebShaped(JCAxis ax) {
		// Web shaped means a radar axis whose grid is not circular.
		if (ax.isRadar() && !ax.polarAxisParams.isCircularGrid())
			return true;
		return false;
	}

	/**
	 * Check if a radar chart draws in a web shape as opposed to circular shape.
	 * The data views are found to be radar (or web) already.
	 * 
	 * @return Returns true if the radar chart draws in webbed shape; otherwise,
	 *         false.
	 */
	private boolean isWebbedRadarChart() {
		boolean isWebbed = false;
		ChartDataView cdv = this.getFirstVisibleDataView();
		JCAxis ax = (cdv == null) ? null : cdv.getXAxis();
		if (ax != null) {
			isWebbed = isWebShaped(ax);
		}
		return isWebbed;
	}

	/**
	 * Draw thresholds.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param isRectangular
	 *            charts that are axis drawn on a rectangle.
	 * @param isRadar
	 *            charts that are polygon based (uses an x-axis).
	 * @param isWebbed
	 *            charts that are radar and Web shaped.
	 */
	private void drawThresholds(Graphics gc, JCChart chart,
			boolean isRectangular, boolean isRadar, boolean isWebbed) {
		// Every data view gets the current backplane field as its threshold area.
		Iterator iterator = new DataViewIterator(chart, true, false, false,
				false);
		while (iterator.hasNext()) {
			ChartDataView dv = (ChartDataView) iterator.next();
			dv.drawThresholds(gc, isRectangular, isRadar, isWebbed,
					backplane);
		}
	}

	/**
	 * Draws the markers for a chart.
	 */
	private void drawMarkers(Graphics gc, JCChart chart,
			boolean isRectangular, boolean isRadar, boolean beforeData) {
		boolean isWebbed = isRadar && this.isWebbedRadarChart();
		Iterator iterator = new DataViewIterator(chart, true, false, false,
				false);
		while (iterator.hasNext()) {
			ChartDataView dv = (ChartDataView) iterator.next();
			dv.drawMarkers(gc, isRectangular, isRadar, isWebbed,
					beforeData);
		}
	}

	/**
	 * Draw axes.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param axes
	 *            the axes to draw.
	 */
	private void drawAxes(Graphics gc, List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		boolean fPolar = this.isPolar();
		for (int i = 0; i < axes.size(); i++) {
			// In a polar chart only polar axes are drawn; axes used only by
			// pie, polar or radar data views are not drawn here.
			JCAxis ax = (JCAxis) axes.get(i);
			// In a polar area only polar axes are drawn here.
			if ((fPolar && !ax.isPolar()) || this.isCircularChartAxisOnly(ax)) {
				continue;
			}

			if (ax.isVisible()) {
				ax.draw(gc);
			}
		}
	}

	/**
	 * Draw the axes for an data view.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param cdv
	 *            data view to draw for.
	 */
	private void drawAxes(Graphics gc, ChartDataView cdv) {
		// check for a null value
		if ((cdv == null) || !cdv.isVisible()) {
			return;
		}

		// draw the axes
		JCAxis ax = cdv.xaxis;
		if (ax != null && ax.isVisible()) {
			ax.draw(gc);
		}
		ax = cdv.yaxis;
		if (ax != null && ax.isVisible()) {
			ax.draw(gc);
		}
	}

	/**
	 * 3D charts: draws the visible axes that are not bar axes.
	 */
	private void drawBpAxes(Graphics gc, List axes) {
		if (axes == null)
			return;
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.visible && !ax.isBar())
				ax.draw(gc);
		}
	}

	/**
	 * 3D charts: draws the visible bar axes.
	 */
	private void drawFpAxes(Graphics gc, List axes) {
		if (axes == null)
			return;
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.visible && ax.isBar())
				ax.draw(gc);
		}
	}

	/**
	 * Draws the backplane: fills the plot area (rectangle, circle or web) with
	 * the plot area background when it is opaque, draws the thresholds and,
	 * if set, the axis bounding line.
	 */
	private void drawBackplane(Graphics gc) {
		// make sure we have a parent
		JCChart chart = (JCChart) getParent();
		if (chart == null)
			return;

		// nothing to draw for pie charts
		ChartDataView cdv = getFirstVisibleDataView();
		// When the first visible view is type 11 nothing is drawn, and backplane keeps its
		// previous value.
		if (cdv != null && cdv.getChartType() == JCChart.PIE)
			return;

		// fill style from the plot area background if it is opaque
		JCFillStyle fs = null;
		// The area is filled only when the plot area is opaque, and either this area is not opaque
		// or the plot area's opacity was set explicitly.
		if ((!isOpaque() || !plotArea.getOpaqueIsDefault()) && plotArea.isOpaque()) {
			fs = new JCFillStyle(this.plotArea.getBackground(), 1);
		}
		int x = plotRect.x;
		int y = plotRect.y;
		int width = plotRect.width;
		int height = plotRect.height;

		int chartType = cdv == null ? -1 : cdv.getChartType();
		// check if the chart type is Polar or Radar
		boolean isPolar = (chartType == JCChart.POLAR);
		boolean isRadar = (chartType == JCChart.RADAR || chartType == JCChart.AREA_RADAR);
		JCAxis ax = (cdv == null) ? null : cdv.getXAxis();
		// Only Radar type supports web shaped radar chart
		boolean fCircularGridLines = false;
		if (isPolar || isRadar) {
			if (ax != null)
				fCircularGridLines = ax.polarAxisParams.isCircularGrid();
		}
		// For polar or radar circular type, then fill the circular plot area.
		if (isPolar || (isRadar && fCircularGridLines)) {
			if (ax != null) {
				PolarAxisParams polarAxisParams = ax.polarAxisParams;
				if (fs != null) {
					// The center and radius are rounded to the nearest pixel before filling.
					int xCenter = (int) Math.round(polarAxisParams.xCenter);
					int yCenter = (int) Math.round(polarAxisParams.yCenter);
					int radius = (int) Math.round(polarAxisParams.radius);
					fs.fillCircle(gc, xCenter, yCenter, radius);
				}

				// Draw the thresholds
				drawThresholds(gc, chart, false, isRadar, false);

				// add circular axis-bounding line
				if (axisBoundingBox && (isRadar || (isPolar && !ax.isVisible()))) {
					// For polar, the circular bounding line is drawn only when the axis is hidden.
					// Radar gets it whenever axisBoundingBox is on.
					Color color = plotArea.getForeground();
					JCLineStyle ls = new JCLineStyle(1, color, 1);
					drawCircularBoundingLine(gc, ls, Math.round(polarAxisParams.radius));
				}
			}
		} else if (isRadar && !fCircularGridLines) {
			// For radar web chart, the fill region must be a polygon
			if (ax != null) {
				PolarAxisParams polarAxisParams = ax.polarAxisParams;
				if (fs != null) {
					// The rounded full radius is exactly the upper limit of fillWebRegion's range
					// check, so the check passes.
					fillWebRegion(gc, fs, Math.rint(polarAxisParams.radius));
				}

				// Draw the thresholds
				drawThresholds(gc, chart, false, isRadar, true);

				// add the axis-bounding line
				if (axisBoundingBox) {
					Color color = plotArea.getForeground();
					JCLineStyle ls = new JCLineStyle(1, color, 1);
					gc.setForegroundColor(color);
					drawWebBoundingLine(gc, ls, Math.rint(polarAxisParams.radius));
				}
			}
		} else {
			// In 3D the backplane moves by the positive deltas and shrinks by the size of both.
			// plotRect (10,10,200,150) with deltaX 30 and deltaY -20 gives (40,10,170,130); the
			// widths never go below 0.
			if ((draw3D || axisBoundingBox) && !pieFirst) {
				// take into account the depth of 3D when drawing the backplane
				if (draw3D && deltaX > 0) {
					x += deltaX;
				}
				if (draw3D && deltaY > 0) {
					y += deltaY;
				}

				int dx = draw3D ? JCChartUtil.abs(deltaX) : 0;
				int dy = draw3D ? JCChartUtil.abs(deltaY) : 0;

				// keep width and height from going under 0
				width = Math.max(0, width - dx);
				height = Math.max(0, height - dy);

				if (fs != null) {
					fs.fillRect(gc, x, y, width, height);
				}
				backplane = new Rectangle(x, y, width, height);

				// Draw the thresholds
				drawThresholds(gc, chart, true, isRadar, false);

				// add bounding box
				if (axisBoundingBox) {
					gc.setForegroundColor(plotArea.getForeground());
					gc.drawRectangle(x, y, width, height);
				}
			} else {
				if (fs != null) {
					// The fill covers width+1 by height+1, the same pixel span that an SWT
					// drawRectangle outline of width by height reaches.
					fs.fillRect(gc, x, y, width + 1, height + 1);
				}
				// Preserve a reference to the backplane area
				backplane = new Rectangle(x, y, width, height);

				// Draw the thresholds into the backplane area
				drawThresholds(gc, chart, true, isRadar, false);

			}
		}
	}

	/**
	 * Returns true if the axis belongs to at least one data view and all the
	 * data views using it are of pie, polar or radar type.
	 */
	private boolean isCircularChartAxisOnly(JCAxis ax) {
		// The result is false for an axis that no view uses, and false with no parent. It is true
		// only when every view using the axis is type 11, 2, 3 or 4.
		boolean fCircularChartAxisOnly = true;
		// check that axis belongs only to data views of PIE, POLAR or RADAR types
		Iterator dataViews = getDataViews();
		if (dataViews != null) {
			boolean fAssociatedWithDataView = false; // reset
			while (dataViews.hasNext()) {
				ChartDataView dv = (ChartDataView) dataViews.next();
				if (dv == null || (dv.xaxis != ax && dv.yaxis != ax))
					continue;
				int chartType = dv.getChartType(); // check dv *type*
				if (chartType == JCChart.PIE || chartType == JCChart.POLAR
						|| chartType == JCChart.RADAR || chartType == JCChart.AREA_RADAR) {
					fAssociatedWithDataView = true;
					continue;
				} else { // axis is used by another chart type
					fCircularChartAxisOnly = false;
					break;
				}
			}
			if (!fAssociatedWithDataView)
				return false;
		}
		if (fCircularChartAxisOnly && dataViews != null)
			return true;
		return false;
	}

	/**
	 * Draw the axis annotations and titles for each axis in the vector.
	 */
	private void drawAxisAnnotationsAndTitle(Graphics gc, List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		boolean fPolar = this.isPolar();
		for (int i = 0; i < axes.size(); i++) {
			// Read above comment in drawAxes method.
			JCAxis ax = (JCAxis) axes.get(i);
			if ((fPolar && !ax.isPolar()) || this.isCircularChartAxisOnly(ax)) {
				continue;
			}
			if (ax.visible) {
				ax.drawAnnotationsAndTitle(gc);
			}
		}
	}

	/**
	 * Draw the axis annotations and titles for each axis in the vector.
	 */
	private void drawAxisAnnotationsAndTitle(Graphics gc, ChartDataView cdv) {
		// check for a null value
		if ((cdv == null) || !cdv.isVisible()) {
			return;
		}

		// draw the axes
		JCAxis ax = cdv.xaxis;
		if (ax != null && ax.isVisible()) {
			ax.drawAnnotationsAndTitle(gc);
		}
		ax = cdv.yaxis;
		if (ax != null && ax.isVisible()) {
			ax.drawAnnotationsAndTitle(gc);
		}
	}

	/**
	 * Annotations and titles of the visible axes that are not bar axes.
	 */
	private void drawBpAxisAnnotationsAndTitle(Graphics gc, List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.visible && !ax.isBar())
				ax.drawAnnotationsAndTitle(gc);
		}
	}

	/**
	 * Annotations and titles of the visible bar axes.
	 */
	private void drawFpAxisAnnotationsAndTitle(Graphics gc, List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			if (ax.visible && ax.isBar())
				ax.drawAnnotationsAndTitle(gc);
		}
	}

	/**
	 * Draw the grids for each axis in the vector.
	 */
	private void preDrawGrids(Graphics gc, List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		boolean fPolar = this.isPolar();
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);

			// If it is a mixed graph with polar data, grid lines are suppressed
			// for the non-polar axes, and for axes used only by circular charts.
			if ((fPolar && !ax.isPolar()) || this.isCircularChartAxisOnly(ax)) {
				continue;
			}
			// Draw grid lines for visible axes or invisible axis where
			// user wishes to show grid lines.
			if (ax.visible || ax.showGridLinesOnInvisibleAxis) {
				ax.drawGrid(gc);
			}
		}
	}

	/**
	 * Draw the grids for each axis in the vector.
	 * 
	 * @param gc
	 *            graphics object
	 * @param cdv
	 *            data view with the axis
	 */
	private void preDrawGrids(Graphics gc, ChartDataView cdv) {
		// check for a null value
		if ((cdv == null) || !cdv.isVisible()) {
			return;
		}

		// draw the axes
		JCAxis ax = cdv.xaxis;
		if (ax != null && ax.isGridVisible()) {
			ax.drawGrid(gc);
		}
		ax = cdv.yaxis;
		if (ax != null && ax.isGridVisible()) {
			ax.drawGrid(gc);
		}
	}

	/**
	 * Pre-draws the front axes of a 3D chart in an order that depends on
	 * their placement and the 3D deltas, so that they get the proper
	 * Z-ordering.
	 */
	private void preDraw3DAxes(Graphics gc, JCAxis frontX, JCAxis frontY) {
		// Both front axes are required; nothing is pre-drawn if either is null.
		if (frontX == null || frontY == null)
			return;

		boolean inverted = frontX.i_vertical;
		// resolve origin based placements to one of the two sides
		int frontXPlacement = frontX.getPlacement(), frontYPlacement = frontY
				.getPlacement();
		// Placements 5 and 4 are resolved to 1 or 2 by checking whether the origin or placement
		// location equals the other axis's max or min. A value that stays unresolved takes the
		// three-step order in the inner else branches.
		if (frontXPlacement == JCAxis.ORIGIN) {
			if (frontY.getOrigin() == frontY.getMax())
				frontXPlacement = JCAxis.MAX;
			else if (frontY.getOrigin() == frontY.getMin())
				frontXPlacement = JCAxis.MIN;
		} else if (frontXPlacement == JCAxis.VALUE_ANCHORED) {
			if (frontX.getPlacementLocation() == frontY.getMax())
				frontXPlacement = JCAxis.MAX;
			else if (frontX.getPlacementLocation() == frontY.getMin())
				frontXPlacement = JCAxis.MIN;
		}
		if (frontYPlacement == JCAxis.ORIGIN) {
			if (frontX.getOrigin() == frontX.getMax())
				frontYPlacement = JCAxis.MAX;
			else if (frontX.getOrigin() == frontX.getMin())
				frontYPlacement = JCAxis.MIN;
		} else if (frontYPlacement == JCAxis.VALUE_ANCHORED) {
			if (frontY.getPlacementLocation() == frontX.getMax())
				frontYPlacement = JCAxis.MAX;
			else if (frontY.getPlacementLocation() == frontX.getMin())
				frontYPlacement = JCAxis.MIN;
		}
		// if either axis is reversed, swap the sides
		if (frontX.isReversed()) {
			if (frontYPlacement == JCAxis.MIN)
				frontYPlacement = JCAxis.MAX;
			else if (frontYPlacement == JCAxis.MAX)
				frontYPlacement = JCAxis.MIN;
		}
		if (frontY.isReversed()) {
			if (frontXPlacement == JCAxis.MIN)
				frontXPlacement = JCAxis.MAX;
			else if (frontXPlacement == JCAxis.MAX)
				frontXPlacement = JCAxis.MIN;
		}

		// All visible axes finish preDrawCalc before any preDraw call.
		if (frontX.visible)
			frontX.preDrawCalc();
		if (frontY.visible)
			frontY.preDrawCalc();

		// The order depends on the signs of the deltas. When both have the same sign, zero
		// counting as positive, the last branch applies and X is always pre-drawn first.
		if (deltaX >= 0 && deltaY < 0) {
			if (frontYPlacement == JCAxis.MIN
					|| frontYPlacement == JCAxis.MAX
					|| frontXPlacement == JCAxis.MIN
					|| frontXPlacement == JCAxis.MAX) {
				if (frontYPlacement != JCAxis.MAX
						&& (frontYPlacement == JCAxis.MIN || (inverted ? frontXPlacement != JCAxis.MIN
								: frontXPlacement == JCAxis.MAX))) {
					if (frontY.visible)
						frontY.preDraw(gc, true, false);
					if (frontX.visible)
						frontX.preDraw(gc, true, false);
				} else {
					if (frontX.visible)
						frontX.preDraw(gc, true, false);
					if (frontY.visible)
						frontY.preDraw(gc, true, false);
				}
			} else {
				if (frontY.visible)
					frontY.preDraw(gc, false, true);
				if (frontX.visible)
					frontX.preDraw(gc, true, false);
				if (frontY.visible)
					frontY.preDraw(gc, false, false);
			}
		} else if (deltaX < 0 && deltaY >= 0) {
			if (frontYPlacement == JCAxis.MAX
					|| frontYPlacement == JCAxis.MIN
					|| frontXPlacement == JCAxis.MAX
					|| frontXPlacement == JCAxis.MIN) {
				if (frontYPlacement != JCAxis.MIN
						&& (frontYPlacement == JCAxis.MAX || (inverted ? frontXPlacement == JCAxis.MIN
								: frontXPlacement != JCAxis.MAX))) {
					if (frontY.visible)
						frontY.preDraw(gc, true, false);
					if (frontX.visible)
						frontX.preDraw(gc, true, false);
				} else {
					if (frontX.visible)
						frontX.preDraw(gc, true, false);
					if (frontY.visible)
						frontY.preDraw(gc, true, false);

				}
			} else {
				if (frontX.visible)
					frontX.preDraw(gc, false, false);
				if (frontY.visible)
					frontY.preDraw(gc, true, false);
				if (frontX.visible)
					frontX.preDraw(gc, false, true);
			}
		} else {
			// always do this regardless
			if (frontX.visible)
				frontX.preDraw(gc, true, false);
			if (frontY.visible)
				frontY.preDraw(gc, true, false);
		}
	}

	/**
	 * Draws a drawable clipped according to its chart type.
	 */
	private void drawClipped(int chartType, Graphics gc,
			Rectangle tempClipRect, Rectangle localClipRect, ChartDraw d,
			Rectangle defClipRect) {
		// Types 0 and 1 get the symbol-padded clip and all other types the plot clip. The default
		// clip is restored after each drawable.
		if (chartType != JCChart.PLOT && chartType != JCChart.SCATTER_PLOT) {
			gc.clipRect(new Rectangle(localClipRect.x, localClipRect.y,
					localClipRect.width, localClipRect.height));
		} else {
			gc.clipRect(new Rectangle(tempClipRect.x, tempClipRect.y,
					tempClipRect.width, tempClipRect.height));
		}
		d.draw(gc);
		gc.setClip(new Rectangle(defClipRect.x, defClipRect.y,
				defClipRect.width, defClipRect.height));
	}

	/**
	 * Draws the circular bounding line at the specifed radius.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param radius
	 *            the radius of the circle, greater than or equal to zero, and
	 *            not beyond the plot area radius.
	 */
	protected void drawCircularBoundingLine(Graphics gc, JCLineStyle ls,
			double radius) {
		JCChart chart = (JCChart) getParent();
		if (chart == null || gc == null || ls == null)
			return;

		// get the first visible data view to allow circular line to be drawn
		ChartDataView cdv = getFirstVisibleDataView();
		if (cdv == null)
			return;
		// the radius is the radius assigned to JCAxis
		JCAxis xAxis = cdv.getXAxis();
		if (xAxis == null)
			return;
		PolarAxisParams polarAxisParams = xAxis.polarAxisParams;
		// The limit is the rounded axis radius, and a radius outside 0..limit throws
		// IllegalArgumentException. A missing chart, view or axis only returns.
		double maxRadius = Math.round(polarAxisParams.radius);
		if ((radius < 0) || (radius > maxRadius)) {
			throw new IllegalArgumentException(
					"Bounding line radius must be between 0 and the plot area radius="
							+ maxRadius);
		}
		ls.drawCircle(gc, (int) Math.round(polarAxisParams.xCenter),
				(int) Math.round(polarAxisParams.yCenter), (int) radius);
	}

	/**
	 * Draws the web bounding line at the specifed radius.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param radius
	 *            the radius of the spokes, between zero and the plot area
	 *            radius.
	 */
	protected void drawWebBoundingLine(Graphics gc, JCLineStyle ls, double radius) {
		JCChart chart = (JCChart) getParent();
		if (chart == null || gc == null || ls == null) {
			return;
		}

		// get the first visible data view to allow web line to be drawn
		ChartDataView cdv = getFirstVisibleDataView();
		if (cdv == null)
			return;

		// the radius is the radius assigned to JCAxis
		JCAxis xAxis = cdv.getXAxis();
		if (xAxis == null)
			return;
		// Same limit as the circular line, rounded with rint; a radius outside the range throws.
		double maxRadius = Math.rint(xAxis.polarAxisParams.radius);
		if ((radius < 0) || (radius > maxRadius)) {
			throw new IllegalArgumentException(
					"Bounding line radius must be between 0 and the plot area radius="
							+ maxRadius);
		}
		xAxis.drawWebLine(gc, ls, radius, ChartDataView.getNumRadarSpokes(cdv));
	}

	/**
	 * Fills the web shaped radar region at the specifed radius.
	 * 
	 * @param gc
	 *            the graphics context.
	 * @param fs
	 *            JCFillStyle for the radar region
	 * @param radius
	 *            the radius of the web chart region, between zero and the plot
	 *            area radius.
	 */
	protected void fillWebRegion(Graphics gc, JCFillStyle fs, double radius) {
		JCChart chart = (JCChart) getParent();
		if (chart == null || gc == null || fs == null)
			return;

		// get the first visible data view to allow the region to be filled
		ChartDataView cdv = getFirstVisibleDataView();
		if (cdv == null)
			return;

		// the radius is the radius assigned to JCAxis
		JCAxis xAxis = cdv.getXAxis();
		if (xAxis == null)
			return;
		double maxRadius = Math.rint(xAxis.polarAxisParams.radius);
		if ((radius < 0) || (radius > maxRadius)) {
			throw new IllegalArgumentException(
					"Web region radius must be between 0 and the plot area radius="
							+ maxRadius);
		}
		int nSpokes = ChartDataView.getNumRadarSpokes(cdv);
		// There is one vertex per spoke, each step a multiple of the same radar angle starting at
		// 0, so 6 spokes give the angles step * 0..5.
		double radarAngle = JCChartUtil.getRadarAngle(2, nSpokes,
				1.0, false);
		Polygon poly = new Polygon();
		for (int i = 0; i < nSpokes; i++) {
			Point pt = xAxis.toPixelPolar(radarAngle * i, radius, false);
			poly.addPoint(new Point(pt.x, pt.y));
		}
		fs.fillPolygon(gc, poly.getPoints().toIntArray());
	}

	/**
	 * Split all the axes into two vectors: the horizontal ones and the
	 * vertical ones.
	 */
	private void getHorizVertAxes(List h, List v) {
		// The axes are split by internal orientation, not by list, so an X axis made vertical goes
		// into v.
		for (int i = 0; i < xaxes.size(); i++) {
			JCAxis ax = (JCAxis) xaxes.get(i);
			if (ax.i_vertical) {
				v.add(ax);
			} else {
				h.add(ax);
			}
		}
		for (int i = 0; i < yaxes.size(); i++) {
			JCAxis ax = (JCAxis) yaxes.get(i);
			if (ax.i_vertical) {
				v.add(ax);
			} else {
				h.add(ax);
			}
		}
	}

	/**
	 * Returns the angle for an X value (radar and polar charts) in the given
	 * units, including the origin base of the X axis.
	 * 
	 * @param xValue 
	 * Specify a value for the X-axis (radar and polar charts) 
	 * @param units 
	 * the angle units of the result
	 */
	protected double getAngleFromXValue(ChartDataView dataView, double xValue,
			boolean isRadar, int units) {
		// A null view returns xValue unchanged and unconverted.
		if (dataView == null) {
			return xValue;
		}
		double xValueAngle;

		JCAxis xAxis = dataView.getXAxis();
		if (isRadar) {
			int nSpokes = ChartDataView.getNumRadarSpokes(dataView);
			xValueAngle = JCChartUtil.getRadarAngle(units, nSpokes, xValue,
					xAxis.isReversed());
		} else // polar
		{
			// For polar, a reversed axis negates the value before it is converted from angleUnit
			// to units.
			double xReversed = xAxis.isReversed() ? -1.0 : 1.0;
			xValueAngle = JCChartUtil
					.convertAngle(getAngleUnit(), units, xValue * xReversed);
		}

		//  converts from the JCAxis origin base
		//  to the radial origin base
		xValueAngle += xAxis.getOriginBase(units);
		return xValueAngle;
	}

	/**
	 * Adjust the PlotRect for attached axes. Look for the largest axis on each
	 * of the sides and use those to adjust the bounding rectangle for the plot
	 * area.
	 */
	private void adjustPlotRectForAxes(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// find out whether any axis is visible
		boolean anyAxisVisible = false;
		for (Iterator iterator = axes.iterator(); iterator.hasNext();) {
			JCAxis ax = (JCAxis) iterator.next();
			if (ax.visible) {
				anyAxisVisible = true;
				break;
			}
		}

		// When no axis is visible, only the axis at index 0 is measured, so hidden axes reserve
		// the space of one.
		int leftSpace = 0;
		int rightSpace = 0;
		int topSpace = 0;
		int bottomSpace = 0;

		// loop through all of the axes getting the maximum extents for each
		// side. Ignore invisible axes if there is a visible one
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);

			// ignore if the axis is not visible and there is a visible one
			if (anyAxisVisible && !ax.visible) {
				continue;
			}
			// select only the first axis if there is no visible one
			if (!anyAxisVisible && i > 0) {
				continue;
			}
			// ignore pie and radar charts
			if (pieFirst || radarFirst) {
				continue;
			}
			// ignore circular chart specific axis enclosure
			if (isCircularChartAxisOnly(ax)) {
				continue;
			}

			if (ax.i_vertical) {
				// An axis thinner than its annotations' ortho extent is enlarged first, so the
				// space reserved covers the annotations.
				if (ax.annoHandler.extents.ortho > ax.getWidth()) {
					// Reset the size of the axis based on the max axis member/annotation value found.
					ax.setSize(ax.annoHandler.extents.ortho, ax.getHeight());
				}
				if (ax.isLeftSide()) {
					// In 3D the widest axis per side counts, while 2D adds the axes up: left axes
					// 30 and 40 wide take 40 in 3D and 70 in 2D.
					if (draw3D) {
						leftSpace = Math.max(leftSpace, ax.getWidth());
					} else {
						leftSpace = leftSpace + ax.getWidth();
					}
				} else if (ax.isRightSide()) {
					if (draw3D) {
						rightSpace = Math.max(rightSpace, ax.getWidth());
					} else {
						rightSpace = rightSpace + ax.getWidth();
					}
				}
			} else {
				if (ax.annoHandler.extents.ortho > ax.getHeight()) {
					// Reset the size of the axis based on the max axis member/annotation value found.
					ax.setSize(ax.getWidth(), ax.annoHandler.extents.ortho);
				}
				if (ax.isTopSide()) {
					if (draw3D) {
						topSpace = Math.max(topSpace, ax.getHeight());
					} else {
						topSpace = topSpace + ax.getHeight();
					}
				} else if (ax.isBottomSide()) {
					if (draw3D) {
						bottomSpace = Math.max(bottomSpace, ax.getHeight());
					} else {
						bottomSpace = bottomSpace + ax.getHeight();
					}
				}
			}
		}

		// take the existing PlotArea into consideration;
		// if an explicit left-side PlotArea value is set,
		// then the plotRect x value must be set to this value first
		if (!this.getPlotArea().getLeftIsDefault()) {
			// An explicit left or top margin fixes plotRect's origin before the axes are placed
			// against it.
			plotRect.x = this.getPlotArea().getLeft();
		}
		if (!this.getPlotArea().getTopIsDefault()) {
			plotRect.y = this.getPlotArea().getTop();
		}

		int leftX = plotRect.x;
		int rightX = this.getPlotArea().getRightIsDefault() ?
				(plotRect.x + plotRect.width) : (chartAreaRect.width - this
				.getPlotArea().getRight());
		int topY = plotRect.y;
		int bottomY = this.getPlotArea().getBottomIsDefault() ?
				(plotRect.y + plotRect.height) : (chartAreaRect.height - this
				.getPlotArea().getBottom());

		// loop again through all of the axes
		for (int i = 0; i < axes.size(); i++) {
			// get the axis
			JCAxis ax = (JCAxis) axes.get(i);

			// ignore if the axis is not visible and there is a visible one
			if (anyAxisVisible && !ax.visible) {
				continue;
			}
			// select only the first axis if there is no visible one
			if (!anyAxisVisible && i > 0) {
				continue;
			}
			// ignore pie charts and radar charts...
			if (pieFirst || radarFirst)
				continue;

			// ignore circular chart specific axis enclosure
			if (isCircularChartAxisOnly(ax)) {
				continue;
			}

			// place the vertical axes on the left/right sides and the
			// horizontal axes on the top/bottom sides
			if (ax.i_vertical) {
				// adjust the placement for each side and location
				if (ax.isLeftSide()) {
					if (this.getPlotArea().getLeftIsDefault()) {
						if (draw3D) {
							// With a default left side in 3D every axis is placed with its right
							// edge at leftX + leftSpace. In 2D the axes are stacked rightward from
							// leftX.
							ax.setLocation(leftX + leftSpace - ax.getWidth(), ax
									.getTop());
						} else {
							ax.setLocation(leftX, ax.getTop());
							leftX = leftX + ax.getWidth();
						}
					} else {
						if (draw3D) {
							ax.setLocation(leftX - ax.getWidth(), ax.getTop());
						} else {
							// With an explicit left side in 2D the stack starts leftSpace pixels
							// left of the plot edge.
							ax.setLocation(leftX - leftSpace, ax.getTop());
							leftX = leftX + ax.getWidth();
						}
					}
				} else if (ax.isRightSide()) {
					if (this.getPlotArea().getRightIsDefault()) {
						if (draw3D) {
							ax.setLocation(rightX - rightSpace, ax.getTop());
						} else {
							ax.setLocation(rightX - rightSpace, ax.getTop());
							rightX = rightX + ax.getWidth();
						}
					} else {
						if (draw3D) {
							ax.setLocation(rightX, ax.getTop());
						} else {
							ax.setLocation(rightX, ax.getTop());
							rightX = rightX + ax.getWidth();
						}
					}
				}
			} else {
				if (ax.isTopSide()) {
					if (this.getPlotArea().getTopIsDefault()) {
						if (draw3D) {
							ax.setLocation(ax.getLeft(), topY + topSpace
									- ax.getHeight());
						} else {
							ax.setLocation(ax.getLeft(), topY);
							topY = topY + ax.getHeight();
						}
					} else {
						if (draw3D) {
							ax.setLocation(ax.getLeft(), topY - ax.getHeight());
						} else {
							ax.setLocation(ax.getLeft(), topY - topSpace);
							topY = topY + ax.getHeight();
						}
					}
				} else if (ax.isBottomSide()) {
					if (this.getPlotArea().getBottomIsDefault()) {
						if (draw3D) {
							ax.setLocation(ax.getLeft(), bottomY - bottomSpace);
						} else {
							ax.setLocation(ax.getLeft(), bottomY - bottomSpace);
							bottomY = bottomY + ax.getHeight();
						}
					} else {
						if (draw3D) {
							ax.setLocation(ax.getLeft(), bottomY);
						} else {
							ax.setLocation(ax.getLeft(), bottomY);
							bottomY = bottomY + ax.getHeight();
						}
					}
				}
			}
		}

		// shrink the plot rectangle by the space occupied by the axes on
		// the sides that are not set explicitly
		if (this.getPlotArea().getLeftIsDefault()) {
			// Only default sides shrink the plot. An explicit side keeps its margin, and the axes
			// sit outside it.
			plotRect.x = plotRect.x + leftSpace;
			plotRect.width = plotRect.width - leftSpace;
		}
		if (this.getPlotArea().getRightIsDefault()) {
			plotRect.width = plotRect.width - rightSpace;
		}
		if (this.getPlotArea().getTopIsDefault()) {
			plotRect.y = plotRect.y + topSpace;
			plotRect.height = plotRect.height - topSpace;
		}
		if (this.getPlotArea().getBottomIsDefault()) {
			plotRect.height = plotRect.height - bottomSpace;
		}
	}

	/**
	 * Make room for the diameter of symbols - the bounding rectangle for the
	 * graphs is adjusted here.
	 */
	private void adjustForSymbols(List horizAxes, List vertAxes) {
		// take into account the Border, if any, of the chart area
		Border b = this.getBorder();
		Insets in = (b != null) ? b.getInsets(this) : new Insets(0, 0, 0, 0);

		// left
		if (this.getPlotArea().getLeftIsDefault()) {
			// This keeps at least symbolPad between the plot edge and the area edge, with the
			// border insets counted as gap. symbolPad 4, plotRect.x 1, chartAreaRect.x 0 and no
			// border give diff 3, so the plot moves right and narrows by 3.
			int diff = symbolPad
					- Math.max(plotRect.x - chartAreaRect.x + in.left, 0); // adjustment for Border, if any
			if (diff > 0) {
				plotRect.x += diff;
				plotRect.width -= diff;
				adjust(horizAxes, diff, 0, -diff, 0);
				// Only vertical axes whose adjusted placement is 1 follow the left edge. The right
				// edge moves those with placement 2.
				adjust(vertAxes, diff, 0, 0, 0, 1);
			}
		}
		// right
		if (this.getPlotArea().getRightIsDefault()) {
			int diff = symbolPad
					- (chartAreaRect.x + chartAreaRect.width - in.right -
					// adjustment for insets
							plotRect.x - plotRect.width);
			if (diff > 0) {
				plotRect.width -= diff;
				adjust(horizAxes, 0, 0, -diff, 0);
				adjust(vertAxes, -diff, 0, 0, 0, 2);
			}
		}
		// top
		if (this.getPlotArea().getTopIsDefault()) {
			int diff = symbolPad
					- Math.max(plotRect.y - chartAreaRect.y + in.top,
							// adjustment for insets
							0);
			if (diff > 0) {
				plotRect.y += diff;
				plotRect.height -= diff;
				adjust(vertAxes, 0, diff, 0, -diff);
				adjust(horizAxes, 0, diff, 0, 0, 2);
			}
		}
		// bottom
		if (this.getPlotArea().getBottomIsDefault()) {
			int diff = symbolPad
					- (chartAreaRect.y + chartAreaRect.height - in.bottom
							- plotRect.y - plotRect.height);
			if (diff > 0) {
				plotRect.height -= diff;
				adjust(vertAxes, 0, 0, 0, -diff);
				adjust(horizAxes, 0, -diff, 0, 0, 1);
			}
		}
	}

	/**
	 * Checks if the axis passed is plotted in the first visible data view in
	 * this chart area.
	 * 
	 * @returns true: if axis is plotted in the first data view
	 */
	private boolean inFirstVisibleDataView(JCAxis ax) {
		JCChart chart = (JCChart) getParent();
		// Only the first visible view is examined: the loop returns true if that view uses the
		// axis and stops otherwise.
		Iterator dataViews = chart.getOriginalDataView().iterator();
		if (dataViews != null) {
			while (dataViews.hasNext()) {
				ChartDataView cdv = (ChartDataView) dataViews.next();
				if (cdv == null || !cdv.isVisible()) {
					continue;
				}
				if (ax != cdv.getXAxis() && ax != cdv.getYAxis()) {
					break;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Layout from the outside in. Layout the axes.
	 */
	private void layoutAxes(List axes, boolean last) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);

			// Do not proceed if it is a polar or radar axis and is not
			// in the first visible data view.
			if (!inFirstVisibleDataView(ax) && (ax.isPolar() || ax.isRadar())) {
				continue;
			}
			ax.layoutAxis(last);
		}
	}

	/**
	 * Adjust the plot area based on the axes extents, using the major/minor
	 * extent of each axis.
	 */
	private void adjustForExtents(List horizAxes, List vertAxes) {
		Extents horizExtents = new Extents();
		Extents vertExtents = new Extents();

		findMaxExtents(horizAxes, horizExtents);
		findMaxExtents(vertAxes, vertExtents);

		// adjust for each axis

		// left
		int offset = horizExtents.minor - plotRect.x;
		// The shift is capped at the plot width so the width never goes negative. A minor extent
		// of 25 with plotRect.x 10 moves the plot right by 15.
		if (offset > 0 && this.plotArea.left.isDefault) {
			if (offset > plotRect.width)
				offset = plotRect.width;
			plotRect.width -= offset;
			plotRect.x += offset;
			adjust(horizAxes, offset, 0, -offset, 0);
			adjust(vertAxes, offset, 0, 0, 0, 1);
		}
		// right
		offset = horizExtents.major
				- (chartAreaRect.width - plotRect.x - plotRect.width);
		// The right offset is the major extent minus the free space to the right of the plot.
		if (offset > 0 && this.plotArea.right.isDefault) {
			if (offset > plotRect.width)
				offset = plotRect.width;
			plotRect.width -= offset;
			adjust(horizAxes, 0, 0, -offset, 0);
			adjust(vertAxes, -offset, 0, 0, 0, 2);
		}
		// bottom
		offset = vertExtents.major
				- (chartAreaRect.height - plotRect.y - plotRect.height);
		if (offset > 0 && this.plotArea.bottom.isDefault) {
			if (offset > plotRect.height)
				offset = plotRect.height;
			plotRect.height -= offset;
			adjust(vertAxes, 0, 0, 0, -offset);
			adjust(horizAxes, 0, -offset, 0, 0, 1);
		}
		// top
		offset = vertExtents.minor - plotRect.y;
		if (offset > 0 && this.plotArea.top.isDefault) {
			if (offset > plotRect.height)
				offset = plotRect.height;
			plotRect.y += offset;
			plotRect.height -= offset;
			adjust(vertAxes, 0, offset, 0, -offset);
			adjust(horizAxes, 0, offset, 0, 0, 2);
		}
	}

	/**
	 * Lets each axis adjust for its ortho extent; if the plot rectangle
	 * changed, the axes are adjusted to it and their origins laid out again.
	 */
	private void adjustForOrthoExtents(List horizAxes, List vertAxes) {
		// copy of the plot rectangle before the adjustment
		Rectangle old = new Rectangle(plotRect.x, plotRect.y, plotRect.width,
				plotRect.height);

		// adjustForOrthoExtent on each axis may change plotRect. The copy taken above is how that
		// change is detected and passed on to the other axes.
		for (int i = 0; i < horizAxes.size(); i++)
			((JCAxis) horizAxes.get(i)).adjustForOrthoExtent();
		for (int i = 0; i < vertAxes.size(); i++)
			((JCAxis) vertAxes.get(i)).adjustForOrthoExtent();

		// nothing changed
		if (plotRect.equals(old))
			return;

		// Vertical axes follow only the change in the plot's y and height, and horizontal axes
		// only the change in its x and width. Their origins are then laid out again, since the
		// plot edges they sit on have moved.
		adjust(vertAxes, 0, plotRect.y - old.y, 0, plotRect.height - old.height);
		adjust(horizAxes, plotRect.x - old.x, 0, plotRect.width - old.width, 0);

		layoutOrigins(horizAxes); // call layoutOrigin on each axis
		layoutOrigins(vertAxes);
	}

	/**
	 * Find the maximum extents of the axes.
	 */
	private void findMaxExtents(List axes, Extents ex) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			Extents axex = ax.getExtents();
			// Each field is maximized on its own, so major and minor may come from different axes.
			// Axes with no extents are skipped.
			if (axex != null) {
				if (axex.major > ex.major)
					ex.major = axex.major;
				if (axex.minor > ex.minor)
					ex.minor = axex.minor;
				if (axex.ortho > ex.ortho)
					ex.ortho = axex.ortho;
			}
		}
	}

	/**
	 * Adjust axes when the plot bounds has changed.
	 */
	private void adjust(List axes, int x, int y, int w, int h) {
		adjust(axes, x, y, w, h, 0);
	}

	private void adjust(List axes, int xoff, int yoff, int woff, int hoff,
			int condition) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// check for no changes
		if (xoff == 0 && yoff == 0 && woff == 0 && hoff == 0) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);
			// Condition 0 moves every axis. Otherwise only axes whose adjusted real placement
			// equals condition are moved.
			if (condition == 0 || condition == ax.getAdjustedRealPlacement()) {
				int x = ax.getLeft() + xoff;
				int y = ax.getTop() + yoff;
				int w = ax.getWidth() + woff;
				int h = ax.getHeight() + hoff;
				ax.setBounds(x, y, w, h);
			}
		}
	}

	/**
	 * Layout from the outside in. Layout the axis origins.
	 */
	private void layoutOrigins(List axes) {
		// check for a null vector
		if (axes == null) {
			return;
		}

		// loop over the axes
		for (int i = 0; i < axes.size(); i++) {
			JCAxis ax = (JCAxis) axes.get(i);

			// Do not proceed if it is a polar or radar axis and is not
			// in the first visible data view.
			if (!inFirstVisibleDataView(ax) && (ax.isPolar() || ax.isRadar())) {
				continue;
			}
			ax.layoutOrigin();
		}
	}

	/**
	 * Gets index of matching value in the given array of data points within a
	 * given range.
	 */
	private int getIndexOfMatchingValue(double[] arrayValues, double value,
			int startPoint, int lastPoint) {
		boolean fMatchingValueFound = false;
		int i = startPoint;
		// lastPoint is inclusive and values must be exactly equal; -1 means no match.
		for (; i <= lastPoint; i++) {
			if (arrayValues[i] == value) {
				fMatchingValueFound = true;
				break;
			}
		}
		return fMatchingValueFound ? i : -1;

	}

	/**
	 * Gets the radar angle of the data point whose X value matches the value
	 * of the given label; 0 if there is no such point.
	 */
	private double getRadarLabelAngle(double[] values, JCValueLabel valueLabel,
			boolean isAxisReversed, int startPoint, int lastPoint) {
		int index = getIndexOfMatchingValue(values, valueLabel.value,
				startPoint, lastPoint);
		if (index == -1)
			return 0;

		// Positions count from startPoint: start 2 and last 9 give 8 points, and a match at index
		// 5 is position 3. No match gives angle 0.
		int nPoints = lastPoint - startPoint + 1;

		return JCChartUtil.getRadarAngle(2, nPoints, index
				- startPoint, isAxisReversed);
	}

	/**
	 * calculate the deltas that will be used for readjusting the theta
	 * annotation range from the center point. The annotation range is
	 * determined from the max width and max height of all annotations.
	 */
	protected void getPolarChartDeltas(ChartDataView dv, Deltas chartDeltas) {
		JCAxis thetaAxis = dv.getXAxis();
		AnnoBoundsInfo annoBoundsTheta = thetaAxis.getPolarAnnotationBounds();
		// Without annotation bounds all four deltas are zero.
		if (annoBoundsTheta == null) { // specific annotation not found
			// set the delta to 0
			chartDeltas.dx = 0;
			chartDeltas.dy = 0;
			chartDeltas.dWidth = 0;
			chartDeltas.dHeight = 0;
			return;
		}
		JCAxis rAxis = dv.getYAxis();
		double angleMaxX = 0, angleMaxY = 0;
		double angleMinX = 0, angleMinY = 0;
		// With a radius of at most 1 the radius is left as is and the bounds are only centered.
		// Bounds 220 wide in a 200 wide area give dWidth 10 and dx = -x - 10.
		if (rAxis.polarAxisParams.radius <= 1 && annoBoundsTheta.x > 0) {
			// very small radius: only center the annotation bounds in the
			// chart area
			// 1) dWidth = (annoBounds.width - chartAreaRect.width) / 2
			// 2) dHeight = (annoBounds.height - chartAreaRect.height) / 2
			// 3) dx = -annoBounds.x - dWidth
			// 4) dy = -annoBounds.y - dHeight
			int dWidth = (annoBoundsTheta.width - chartAreaRect.width) / 2;
			int dHeight = (annoBoundsTheta.height - chartAreaRect.height) / 2;
			chartDeltas.dx = -annoBoundsTheta.x - dWidth;
			chartDeltas.dy = -annoBoundsTheta.y - dHeight;
			chartDeltas.dWidth = 0;
			chartDeltas.dHeight = 0;
		} else {
			// get the angles of the annotations bounding the extents
			boolean fRadar = dv.chartType == JCChart.RADAR
					|| dv.chartType == JCChart.AREA_RADAR;
			// Radar with an annotation method other than 0 takes its angles by matching label
			// values against the first series' X values, so the view needs at least one series.
			if (fRadar && thetaAxis.getAnnotationMethod() != JCAxis.VALUE) {
				// the annotations follow the data points of the first series
				List seriesList = dv.getSeries();
				ChartDataViewSeries series = (ChartDataViewSeries) seriesList
						.get(0);
				double[] xvals = series.getX();
				int[] limits = ChartDataView.getFirstLastPoints(dv);
				int startPoint = limits[0];
				int lastPoint = limits[1];
				angleMaxX = getRadarLabelAngle(xvals,
						annoBoundsTheta.valueLabelMaxBoundsX, thetaAxis
								.isReversed(), startPoint, lastPoint);
				angleMaxY = getRadarLabelAngle(xvals,
						annoBoundsTheta.valueLabelMaxBoundsY, thetaAxis
								.isReversed(), startPoint, lastPoint);
				angleMinX = getRadarLabelAngle(xvals,
						annoBoundsTheta.valueLabelMinBoundsX, thetaAxis
								.isReversed(), startPoint, lastPoint);
				angleMinY = getRadarLabelAngle(xvals,
						annoBoundsTheta.valueLabelMinBoundsY, thetaAxis
								.isReversed(), startPoint, lastPoint);
			} else {
				// apply general rules using axis to get angles
				int direction = thetaAxis.isReversed() ? -1 : 1;
				// Otherwise the label values, negated for a reversed axis, are converted from
				// angleUnit to unit 2.
				angleMaxX = JCChartUtil.convertAngle(getAngleUnit(),
						2,
						direction * annoBoundsTheta.valueLabelMaxBoundsX.value);
				angleMaxY = JCChartUtil.convertAngle(getAngleUnit(),
						2,
						direction * annoBoundsTheta.valueLabelMaxBoundsY.value);
				angleMinX = JCChartUtil.convertAngle(getAngleUnit(),
						2,
						direction * annoBoundsTheta.valueLabelMinBoundsX.value);
				angleMinY = JCChartUtil.convertAngle(getAngleUnit(),
						2,
						direction * annoBoundsTheta.valueLabelMinBoundsY.value);
			}
			double angleOriginBaseMaxX = angleMaxX + rAxis.polarAxisParams.originBase;
			double angleOriginBaseMaxY = angleMaxY + rAxis.polarAxisParams.originBase;
			double angleOriginBaseMinX = angleMinX + rAxis.polarAxisParams.originBase;
			double angleOriginBaseMinY = angleMinY + rAxis.polarAxisParams.originBase;
			double originBase = thetaAxis.polarAxisParams.originBase;
			double angleRatioMaxX = JCChartUtil.getAngleRatio(2, angleMaxX,
					originBase, thetaAxis.isReversed());
			double angleRatioMinX = JCChartUtil.getAngleRatio(2, angleMinX,
					originBase, thetaAxis.isReversed());
			double angleRatioMaxY = JCChartUtil.getAngleRatio(2, angleMaxY,
					originBase, thetaAxis.isReversed());
			double angleRatioMinY = JCChartUtil.getAngleRatio(2, angleMinY,
					originBase, thetaAxis.isReversed());

			// Total extent
			double maxExtentX = annoBoundsTheta.valueLabelMaxBoundsX.label.left.value
					+ annoBoundsTheta.valueLabelMaxBoundsX.label.width.value;
			double minExtentX = annoBoundsTheta.valueLabelMinBoundsX.label.left.value;
			double maxExtentY = annoBoundsTheta.valueLabelMaxBoundsY.label.top.value
					+ annoBoundsTheta.valueLabelMaxBoundsY.label.height.value;
			double minExtentY = annoBoundsTheta.valueLabelMinBoundsY.label.top.value;
			// Except for web charts the extents also cover the circle, so they can never be
			// smaller than the circle.
			if (!isWebShaped(rAxis)) {
				maxExtentX = Math.max(maxExtentX, rAxis.polarAxisParams.xCenter
						+ rAxis.polarAxisParams.radius);
				minExtentX = Math.min(minExtentX, rAxis.polarAxisParams.xCenter
						- rAxis.polarAxisParams.radius);
				maxExtentY = Math.max(maxExtentY, rAxis.polarAxisParams.yCenter
						+ rAxis.polarAxisParams.radius);
				minExtentY = Math.min(minExtentY, rAxis.polarAxisParams.yCenter
						- rAxis.polarAxisParams.radius);
			}

			// This is the excess over the chart area; it is negative when everything fits.
			double dWidth = maxExtentX - minExtentX - chartAreaRect.width;
			double dHeight = maxExtentY - minExtentY - chartAreaRect.height;

			// horizontal part of the radius towards the max x annotation
			double dxMax = 0;
			double thetaMaxX = 0;
			// dxMax is the full radius when the circle edge is the extent. Otherwise it is
			// cos(angle) times the radius for angle ratios below 0.25 or above 0.75, and 0 in
			// between.
			if (!isWebShaped(rAxis)
					&& !(maxExtentX > rAxis.polarAxisParams.xCenter
							+ rAxis.polarAxisParams.radius)) {
				dxMax = rAxis.polarAxisParams.radius;
			} else if (angleRatioMaxX < 0.25) {
				// calculate dxMax
				thetaMaxX = angleOriginBaseMaxX;
				dxMax = Math.cos(thetaMaxX) * rAxis.polarAxisParams.radius;
			} else if (angleRatioMaxX > 0.75) {
				// calculate dxMax
				thetaMaxX = (2 * Math.PI) - angleOriginBaseMaxX;
				dxMax = Math.cos(thetaMaxX) * rAxis.polarAxisParams.radius;
			}

			// horizontal part of the radius towards the min x annotation
			double dxMin = 0;
			double thetaMinX = 0;
			if (!isWebShaped(rAxis)
					&& !(minExtentX < rAxis.polarAxisParams.xCenter
							- rAxis.polarAxisParams.radius)) {
				dxMin = rAxis.polarAxisParams.radius;
			} else if (angleRatioMinX < 0.5 && angleRatioMinX > 0.25) {
				// calculate dxMinX
				thetaMinX = Math.PI - angleOriginBaseMinX;
				dxMin = Math.cos(thetaMinX) * rAxis.polarAxisParams.radius;
			} else if (angleRatioMinX >= 0.5 && angleRatioMinX < 0.75) {
				//calculate dxMinX
				thetaMinX = angleOriginBaseMinX - Math.PI;
				dxMin = Math.cos(thetaMinX) * rAxis.polarAxisParams.radius;
			}

			// share the excess width by the ratio of the horizontal parts
			// to get the radius reduction along x
			double newRadiusX, denominator = dxMin + dxMax;
			// The larger horizontal part takes its share of the excess. With radius 100, dxMax 100
			// (thetaMaxX stays 0, cosine 1), dxMin 25 and dWidth 50, the share is 0.8 * 50 = 40.
			if (dxMax > dxMin) {
				double dWidthFraction = dxMax / denominator;
				double cosineAngle = Math.cos(thetaMaxX);
				newRadiusX = ((dWidthFraction * dWidth)
				// Adjust the width for the angle first
						/ ((cosineAngle != 0) ? cosineAngle : 1));
			} else if (dxMin > dxMax) {
				double dWidthFraction = dxMin / denominator;
				double cosineAngle = Math.cos(thetaMinX);
				newRadiusX = ((dWidthFraction * dWidth)
				// Adjust the width for the angle first
						/ ((cosineAngle != 0) ? cosineAngle : 1));
			} else // if both dxMin and dxMax are equal
			if (thetaMaxX == Math.PI / 2 || thetaMaxX == 3 * Math.PI / 2) {
				newRadiusX = rAxis.polarAxisParams.radius * 0.10; // use 10%
			}
			else {
				// half of the excess width
				newRadiusX = dWidth * 0.5 / Math.cos(thetaMaxX);
			}
			// This turns the reduction into the new radius: 100 - 40 = 60.
			newRadiusX = rAxis.polarAxisParams.radius - newRadiusX;

			// vertical part of the radius towards the max y annotation
			double dyMax, thetaMaxY;
			if (!isWebShaped(rAxis)
					&& !(maxExtentY > rAxis.polarAxisParams.yCenter
							+ rAxis.polarAxisParams.radius)) {
				thetaMaxY = (Math.PI / 2);
				dyMax = rAxis.polarAxisParams.radius;
			} else if (angleRatioMaxY > 0.75) {
				thetaMaxY = (2 * Math.PI) - angleOriginBaseMaxY;
				// calculate dyMaxY
				dyMax = Math.sin(thetaMaxY) * rAxis.polarAxisParams.radius;
			} else if (angleRatioMaxY < 0.75 && angleRatioMaxY >= 0.5) {
				// calculate dyMaxY
				thetaMaxY = angleOriginBaseMaxY - Math.PI;
				dyMax = Math.sin(thetaMaxY) * rAxis.polarAxisParams.radius;
			} else {
				thetaMaxY = (Math.PI / 2);
				dyMax = rAxis.polarAxisParams.radius;
			}

			// vertical part of the radius towards the min y annotation
			double dyMin, thetaMinY;
			if (!isWebShaped(rAxis)
					&& !(minExtentY < rAxis.polarAxisParams.yCenter
							- rAxis.polarAxisParams.radius)) {
				thetaMinY = (Math.PI / 2);
				dyMin = rAxis.polarAxisParams.radius;
			} else if (angleRatioMinY < 0.25)
			{
				thetaMinY = angleOriginBaseMinY;
				// calculate dyMin
				dyMin = Math.sin(thetaMinY) * rAxis.polarAxisParams.radius;
			} else if (angleRatioMinY <= 0.5 && angleRatioMinY > 0.25) {
				// calculate dyMinY
				thetaMinY = Math.PI - angleOriginBaseMinY;
				dyMin = Math.sin(thetaMinY) * rAxis.polarAxisParams.radius;
			} else
			{
				thetaMinY = (Math.PI / 2);
				dyMin = rAxis.polarAxisParams.radius;
			}

			// share the excess height by the ratio of the vertical parts
			// to get the radius reduction along y
			double newRadiusY;
			denominator = dyMin + dyMax;
			if (dyMax > dyMin) {
				double dHeightFraction = dyMax / denominator;
				double sineAngle = Math.sin(thetaMaxY);
				newRadiusY = ((dHeightFraction * dHeight)
						/ ((sineAngle != 0) ? sineAngle : 1)); // check for /0
			} else if (dyMin > dyMax) {
				double dHeightFraction = dyMin / denominator;
				double sineAngle = Math.sin(thetaMinY);
				newRadiusY = ((dHeightFraction * dHeight)
						/ ((sineAngle != 0) ? sineAngle : 1)); // check for /0
			} else // if dyMin and dyMax are equal
			if (thetaMaxY != 0 && thetaMaxY != Math.PI) {
				// half of the excess height
				newRadiusY = dHeight * 0.5 / Math.sin(thetaMaxY);
			} else
			{
				newRadiusY = annoBoundsTheta.valueLabelMaxBoundsY.label.height.value;
			}
			// As for X, the Y reduction is subtracted from the current radius.
			newRadiusY = rAxis.polarAxisParams.radius - newRadiusY;

			// determine the radius of the polar chart area using new
			// calculated and calculate deltaX, deltaY for moving the picture
			double newRadius = Math.min(newRadiusX, newRadiusY);
			// limit growth to within circle unless web shaped
			if (!isWebShaped(rAxis))
				newRadius = Math.min(newRadius,
						0.95 * rAxis.polarAxisParams.radius);
			// The new radius is the smaller of the X and Y results, capped at 95% of the old
			// radius unless the chart is web shaped, and never below 1. X 60 and Y 90 with old
			// radius 100 give 60.
			newRadius = Math.max(newRadius, 1);

			Point pntMinX, pntMinY, pntMaxX, pntMaxY;
			if (fRadar) {
				// Radar label angles are negated for a reversed theta axis. Polar angles already
				// carry the direction from the conversion above.
				boolean fReversed = thetaAxis.isReversed();
				double radarAngleMinX = fReversed ? -angleMinX : angleMinX;
				double radarAngleMinY = fReversed ? -angleMinY : angleMinY;
				double radarAngleMaxX = fReversed ? -angleMaxX : angleMaxX;
				double radarAngleMaxY = fReversed ? -angleMaxY : angleMaxY;
				// readjust the annotation points for the new radius
				pntMinX = rAxis.toPixelPolar(radarAngleMinX, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMinY = rAxis.toPixelPolar(radarAngleMinY, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMaxX = rAxis.toPixelPolar(radarAngleMaxX, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMaxY = rAxis.toPixelPolar(radarAngleMaxY, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
			} else {
				// readjust the annotation points for the new radius
				pntMinX = rAxis.toPixelPolar(angleMinX, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMinY = rAxis.toPixelPolar(angleMinY, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMaxX = rAxis.toPixelPolar(angleMaxX, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
				pntMaxY = rAxis.toPixelPolar(angleMaxY, (int) newRadius
						+ thetaAxis.getThetaAxisLabelOffset(), false);
			}

			// extents for the new radius
			double newMaxExtentX = Double.MIN_VALUE;
			double newMinExtentX = Double.MAX_VALUE;
			double newMaxExtentY = Double.MIN_VALUE;
			double newMinExtentY = Double.MAX_VALUE;
			if (isWebShaped(rAxis)
					|| maxExtentX > rAxis.polarAxisParams.xCenter
							+ rAxis.polarAxisParams.radius) {
				if (angleRatioMaxX < 0.25 || angleRatioMaxX > 0.75) {
					newMaxExtentX = pntMaxX.x
							+ annoBoundsTheta.valueLabelMaxBoundsX.label.width.value;
				} else {
					newMaxExtentX = pntMaxX.x
							+ (annoBoundsTheta.valueLabelMaxBoundsX.label.width.value / 2);
				}
			}
			double newMaxExtentXRadius;
			if (isWebShaped(rAxis)) {
				// For web charts the radius edges are 0 and Double.MAX_VALUE, so the center
				// comparisons below are decided by the label extents.
				newMaxExtentXRadius = 0;
			} else {
				newMaxExtentXRadius = rAxis.polarAxisParams.xCenter + newRadius;
				newMaxExtentX = Math.max(newMaxExtentX, newMaxExtentXRadius);
			}

			if (isWebShaped(rAxis) || minExtentX < rAxis.polarAxisParams.xCenter
					- rAxis.polarAxisParams.radius) {
				// between 0.25 and 0.75 the whole annotation width counts,
				// otherwise only half of it
				if (angleRatioMinX > 0.25 && angleRatioMinX < 0.75) {
					newMinExtentX = pntMinX.x
							- annoBoundsTheta.valueLabelMinBoundsX.label.width.value;
				} else {
					newMinExtentX = pntMinX.x
							- (annoBoundsTheta.valueLabelMinBoundsX.label.width.value / 2);
				}
			}
			double newMinExtentXRadius;
			if (isWebShaped(rAxis)) {
				newMinExtentXRadius = Double.MAX_VALUE;
			} else {
				newMinExtentXRadius = rAxis.polarAxisParams.xCenter - newRadius;
				newMinExtentX = Math.min(newMinExtentX, newMinExtentXRadius);
			}
			double newWidth = newMaxExtentX - newMinExtentX;
			double deltaWidth = (chartAreaRect.width - newWidth) / 2;

			if (angleRatioMaxY == 0 || angleRatioMaxY == 0.5) {
				newMaxExtentY = pntMaxY.y
						+ (annoBoundsTheta.valueLabelMaxBoundsY.label.height.value / 2);
			} else {
				if (isWebShaped(rAxis)
						|| maxExtentY > rAxis.polarAxisParams.yCenter
								+ rAxis.polarAxisParams.radius) {
					newMaxExtentY = pntMaxY.y
							+ annoBoundsTheta.valueLabelMaxBoundsY.label.height.value;
				}
			}
			double newMaxExtentYRadius;
			if (isWebShaped(rAxis)) {
				newMaxExtentYRadius = 0;
			} else {
				newMaxExtentYRadius = rAxis.polarAxisParams.yCenter + newRadius;
				newMaxExtentY = Math.max(newMaxExtentY, newMaxExtentYRadius);
			}

			if ((angleRatioMinY == 0 || angleRatioMinY == 0.5)) {
				newMinExtentY = pntMinY.y
						- ((annoBoundsTheta.valueLabelMinBoundsY.label.height.value) / 2);
			} else {
				if (isWebShaped(rAxis)
						|| minExtentY < rAxis.polarAxisParams.yCenter
								- rAxis.polarAxisParams.radius) {
					newMinExtentY = pntMinY.y
							- annoBoundsTheta.valueLabelMinBoundsY.label.height.value;
				}
			}
			double newMinExtentYRadius;
			if (isWebShaped(rAxis)) {
				newMinExtentYRadius = Double.MAX_VALUE;
			} else {
				newMinExtentYRadius = rAxis.polarAxisParams.yCenter - newRadius;
				newMinExtentY = Math.min(newMinExtentY, newMinExtentYRadius);
			}
			double newHeight = newMaxExtentY - newMinExtentY;
			double deltaHeight = (chartAreaRect.height - newHeight) / 2;

			double newCenterX, newCenterY;
			// find new center point measuring against the min and max edges of
			// annotation
			if (newMinExtentX < newMinExtentXRadius) {
				// The new center keeps the overhanging label inside the area, with deltaWidth
				// splitting the leftover space. When no label reaches past the circle, the center
				// is the middle of the area.
				double dxNew = rAxis.polarAxisParams.xCenter - pntMinX.x;
				if ((angleRatioMinX == 0.25 || angleRatioMinX == 0.75)) {
					newCenterX = (annoBoundsTheta.valueLabelMinBoundsX.label.width.value / 2)
							+ deltaWidth;
				} else {
					newCenterX = annoBoundsTheta.valueLabelMinBoundsX.label.width.value
							+ dxNew + deltaWidth;
				}
			} else if (newMaxExtentX > newMaxExtentXRadius) {
				double dxNew = pntMaxX.x - rAxis.polarAxisParams.xCenter;
				if ((angleRatioMaxX == 0.25 || angleRatioMaxX == 0.75))
				{
					newCenterX = (annoBoundsTheta.valueLabelMaxBoundsX.label.width.value / 2)
							+ deltaWidth;
				} else {
					newCenterX = chartAreaRect.width
							- (annoBoundsTheta.valueLabelMaxBoundsX.label.width.value
									+ dxNew + deltaWidth);
				}
			} else {
				newCenterX = chartAreaRect.width / 2.0;
			}
			if (newMinExtentY < newMinExtentYRadius) {
				double dyNew = rAxis.polarAxisParams.yCenter - pntMinY.y;
				if ((angleRatioMinY == 0 || angleRatioMinY == 0.5)) {
					newCenterY = (annoBoundsTheta.valueLabelMinBoundsY.label.height.value / 2)
							+ deltaHeight;
				} else {
					newCenterY = annoBoundsTheta.valueLabelMinBoundsY.label.height.value
							+ dyNew + deltaHeight;

				}
			} else if (newMaxExtentY > newMaxExtentYRadius) {
				double dyNew = pntMaxY.y - rAxis.polarAxisParams.yCenter;
				if ((angleRatioMaxY == 0 || angleRatioMaxY == 0.5)) {
					newCenterY = (annoBoundsTheta.valueLabelMaxBoundsY.label.height.value / 2)
							+ deltaHeight;
				} else {
					newCenterY = chartAreaRect.height
							- (annoBoundsTheta.valueLabelMaxBoundsY.label.height.value
									+ dyNew + deltaHeight);
				}
			} else {
				newCenterY = chartAreaRect.height / 2.0;
			}
			// this data will later be used in axis to set new center position
			chartDeltas.dx = (int) (newCenterX - rAxis.polarAxisParams.xCenter);
			// The deltas are truncated to int. dHeight equals dWidth, so a new radius of 60 from
			// 100 gives -40 for both.
			chartDeltas.dy = (int) (newCenterY - rAxis.polarAxisParams.yCenter);
			chartDeltas.dWidth = (int) (newRadius - rAxis.polarAxisParams.radius);
			chartDeltas.dHeight = chartDeltas.dWidth;
		}
	}

	/**
	 * Shift the position of the center for the PolarAxisParams thetaAxis and
	 * readjust the radius.
	 */
	protected void adjustForPolarAnnoExtents(JCAxis ax, Deltas chartDeltas) {
		// Only dWidth is passed as the radius change; dHeight is not read here.
		ax.adjustCenterAndRadius(chartDeltas.dx, chartDeltas.dy,
				chartDeltas.dWidth);
	}
}

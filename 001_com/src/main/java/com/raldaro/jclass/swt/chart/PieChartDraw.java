/*
 * Lays out and renders one pie per data point in a grid inside the plot rectangle; each series
 * supplies one slice, and small slices can be folded into a single "other" slice.
 * calcTransientData builds the shared PieChartInfo, using computeOtherSlice for per-pie
 * percentages, slice order and explode flags, and recalc reads it back to size the grid, the pies,
 * the 3D depth and the point labels. draw then visits each grid cell and paints the bottom plane,
 * the edge panels, the top plane, the radial lines, the label and the outline. drawPieLines also
 * records the rim coordinates that findPoint, unpick and calcDataIndexPosition read later. pick
 * replays the drawing of one pie through a picking shape processor, and okToProceed calls recalc
 * first when pieInfo is still null.
 */
package com.raldaro.jclass.swt.chart;

import com.klg.jclass.util.graphics.DefineShape;
import com.raldaro.jclass.swt.util.JCGraphicsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class PieChartDraw extends ChartDraw
{
	/**
	 * Shared per-pie geometry and slice data, read back from the data view in recalc; it stays
	 * null until the first recalc.
	 */
	protected PieChartInfo pieInfo = null;

	/**
	 * Pie format taken from the data view in calcTransientData; it supplies the explode list,
	 * thresholds, sort order, minimum slice count, start angle and the "other" style.
	 */
	protected JCPieChartFormat pcf = null;

	/**
	 * Height in pixels of the 3D edge below the top plane; 0 gives a flat pie and skips the bottom
	 * plane and the edge panels.
	 */
	protected int delta_y = 0;

	protected JCLineStyle outlineStyle = null;

	/**
	 * When non-null, each filled slice shape is bracketed by beginShape/endShape with its data
	 * index; draw and drawSinglePie reset it to null after every pass.
	 */
	protected DefineShape defineShape = null;

	/**
	 * Number of pies, one for each point from the first to the last; set in calcTransientData.
	 */
	protected int num_pies = 0;

	/**
	 * Grid rows, and below, grid columns, both produced by pieLayout.
	 */
	protected int num_lines = 0;

	protected int num_pies_line = 0;

	/**
	 * Size of one grid cell in pixels; box_height below is the matching height.
	 */
	protected int box_width = 0;

	protected int box_height = 0;

	/**
	 * Left margin that centres a pie horizontally in its cell, never negative.
	 */
	protected int pie_offset = 0;

	/**
	 * First point index of the first series; pie n shows data point n + first_point.
	 */
	protected int first_point = 0;

	protected int graph_left = 0;

	protected int graph_top = 0;

	/**
	 * One label for each point label, indexed by point index rather than pie index; an entry is
	 * null where the point label is null.
	 */
	protected transient ChartText[] cLabels;

	/**
	 * Height of the tallest point label; recalc reserves this much above and below each pie.
	 */
	protected int label_height = 0;

	/**
	 * Distance in pixels that exploded slices move outward; 0 when the format has no explode list.
	 */
	protected int explode_offset = 0;

	public static final int INDEX_NOT_DRAWN = -1;

	/**
	 * Index placed in a sort point whose value is missing, whose x or y equals the hole value, or
	 * whose series is hidden.
	 */
	public static final int INDEX_HOLE = -2;

	/**
	 * Initial value of every recorded rim coordinate; findPoint treats a slot that still holds it
	 * as not yet drawn.
	 */
	public static final int COORD_DEFAULT_VALUE = -2;

	/**
	 * Marks order slots past the last slice of a pie and coordinates of zero-sized slices before
	 * they are back-filled.
	 */
	public static final int COORD_ZERO_SLICE = -1;

	public static final int HIT_NOWHERE = 0;

	public static final int HIT_TOP = 1;

	public static final int HIT_EDGE = 2;

	public static final String ERRMSG_BIG_ERROR = "Big Error!";

	/**
	 * When true, indicates that calcTransientData() should perform a
	 * recalculation. When false, the transient data is "cache" avaliable. Will
	 * be executed when this flag is true.
	 */
	protected boolean recalcTransientData = false;

	public PieChartDraw()
	{
		super();
	}

	public PieChartInfo getPieChartInfo()
	{
		return pieInfo;
	}

	/**
	 * Recomputes the transient data, the point labels and all layout fields that draw, pick and
	 * findPoint rely on.
	 */
	public void recalc()
	{
		super.recalc();

		// Explicitly calculate transient data so the FirstLast values under
		// the DataView will
		// be set.
		calcTransientData();
		// calcTransientData may have returned early from its cache, so this reads whatever
		// transient data the view currently holds.
		pieInfo = (PieChartInfo) dataObject.getTransientData();

		Rectangle pa = chartArea.getPlotRect();
		graph_left = pa.x;
		graph_top = pa.y;
		// One pixel is taken off so the grid stays inside the plot rectangle; a negative result is
		// clamped to 0.
		int graph_width = Math.max(pa.width - 1, 0);
		int graph_height = Math.max(pa.height - 1, 0);

		int numLabels = dataObject.getNumPointLabels();

		// When every point label is null or empty, no ChartText objects are built and label_height
		// stays 0, so no vertical space is reserved for labels.
		if (numLabels > 0)
		{
			// Optimization so that if all labels are empty strings or nulls, we
			// use none.
			boolean fNonEmptyLabelExists = false;

			for (int i = 0; i < numLabels; i++)
			{
				String pointLabel = dataObject.getPointLabel(i);
				if (pointLabel != null && !pointLabel.equals(""))
				{
					fNonEmptyLabelExists = true;
					break;
				}
			}

			if (!fNonEmptyLabelExists)
			{
				numLabels = 0;
			}
		}

		label_height = 0;
		// Labels keep the point numbering; drawPie adds first_point to the pie number before
		// indexing this array.
		cLabels = new ChartText[numLabels];

		for (int i = 0; i < numLabels; i++)
		{
			String pointLabel = dataObject.getPointLabel(i);
			if (pointLabel != null)
			{
				cLabels[i] = new ChartText();
				cLabels[i].setText(pointLabel);
				cLabels[i].setParentChart((JCChart) chartArea.getParent());
				cLabels[i].setParentRegion(chartArea);

				int cHeight = cLabels[i].getHeight();
				label_height = Math.max(label_height, cHeight);
			}
			else
			{
				cLabels[i] = null;
			}
		}

		// With no pies the grid and pie sizes keep their previous values; draw and pick stop
		// earlier through okToProceed or the null checks.
		if (num_pies == 0) return;

		// pieLayout returns the row count in slot 0 and the column count in slot 1.
		int[] passback = pieLayout(num_pies, pa);
		num_lines = passback[0];
		num_pies_line = passback[1];

		// Integer division, so the cells can leave a few unused pixels; for example a width of 599
		// over 3 columns gives cells of 199.
		box_width = graph_width / num_pies_line;
		box_height = graph_height / num_lines;

		// Room for the explode offset is reserved only when an explode list exists, whether or not
		// any entry in it matches a pie.
		explode_offset = (pcf.getExplodeList() == null) ? 0 : pcf
				.getExplodeOffset();

		// Each cell loses one label height and one explode offset on each side plus 2 pixels; for
		// example 199 - 2*12 - 2*10 - 2 leaves 153.
		int avail_width = Math.max(box_width - label_height * 2 - explode_offset
				* 2 - 2, 0);
		int avail_height = Math.max(box_height - label_height * 2
				- explode_offset * 2 - 2, 0);

		// A negative elevation is treated as 0, and the chart depth is a percentage of the pie
		// width.
		double elevation = JCChartUtil
				.degToRad(Math.max(0, chartArea.getElevation()));
		double sin_elevation = Math.sin(elevation);
		double cos_elevation = Math.cos(elevation);
		double factor = chartArea.getDepth() / 100.0;
		int pie_width;
		// A pie tilted by elevation e takes width*cos(e) for the top plus width*depth*sin(e) for
		// the edge; with e = 30 and depth 20 the factor is 0.866 + 0.1 = 0.966, so an available
		// height of 100 gives pie_width = 103 when the width would not fit.
		if (avail_width * (cos_elevation + factor * sin_elevation) < avail_height)
			pie_width = avail_width;
		else pie_width = (int) (avail_height / (cos_elevation + factor
				* sin_elevation));
		// Continuing the example, pie_height = (int)(103 * 0.866) = 89 and delta_y = (int)(103 *
		// 0.2 * 0.5) = 10.
		int pie_height = (int) (pie_width * cos_elevation);
		chartArea.setDeltaX(0);
		delta_y = (int) (pie_width * factor * sin_elevation);
		chartArea.setDeltaY(delta_y);

		// Even sizes are made odd: (v | 1) - 2 turns 104 into 103, and 0 into -1, which is then
		// raised to 1.
		if (pie_width != (pie_width | 1))
		{
			pie_width = (pie_width | 1) - 2;
			if (pie_width < 1) pie_width = 1;
		}
		if (pie_height != (pie_height | 1))
		{
			pie_height = (pie_height | 1) - 2;
			if (pie_height < 1) pie_height = 1;
		}

		pieInfo.width = pie_width;
		pieInfo.height = pie_height;

		// Centres the pie in its cell; only the horizontal margin is stored, the vertical one is
		// computed in drawPie.
		pie_offset = (int) ((box_width - pie_width) / 2.0);
		if (pie_offset < 0) pie_offset = 0;
	}

	/**
	 * Paints the grid row by row, left to right; pie_num counts every cell, so the trailing cells
	 * of the last row stay empty. The RenderShape outlines shapes with the data view outline
	 * style.
	 */
	public void draw(Graphics gc)
	{
		if (!okToProceed(gc)) return;

		ProcessShape processShape = new RenderShape(gc,
				dataObject.getOutlineStyle(), null, null);

		int pie_num = 0;
		int box_x = graph_left;
		int box_y = graph_top;

		for (int k = 0; k < num_lines; k++)
		{
			for (int l = 0; l < num_pies_line; l++)
			{
				if (pie_num < num_pies)
				{
					drawPie(processShape, pie_num, box_x, box_y);
				}
				pie_num++;
				box_x += box_width;
			}
			box_x = graph_left;
			box_y += box_height;
		}
		// Clears the shape definer so that a later pass does not reuse it.
		defineShape = null;
	}

	/**
	 * Draws one pie through the given shape processor; pick calls it with a null Graphics, so
	 * okToProceed neither clips nor translates.
	 */
	protected void drawSinglePie(ProcessShape processShape, Graphics gc,
			int pie_num, int box_x, int box_y)
	{
		if (!okToProceed(gc)) return;

		drawPie(processShape, pie_num, box_x, box_y);
		defineShape = null;
	}

	/**
	 * Returns false when the clip area is empty or there are no pies, and translates a non-null gc
	 * to the plot origin before any drawing.
	 */
	private boolean okToProceed(Graphics gc)
	{
		if (gc != null)
		{
			Rectangle clipBounds = gc.getClip(new Rectangle());
			if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) return false;
			// Need to translate to relative coordinates.
			Rectangle pa = chartArea.getPlotRect();
			gc.translate(pa.x, pa.y);
		}

		// This is done in case a request to draw the Pie Chart was made before
		// the chart was
		// recalculated (and pie data initialized). This will also prevent a
		// NullPointerException
		// in pick.
		if (pieInfo == null) this.recalc();

		// num_pies is set by calcTransientData, which the recalc above may just have run.
		if (num_pies == 0) return false;

		return true;
	}

	/**
	 * Centres the label under the pie, one explode offset below the bottom of the 3D edge; it
	 * returns (0, 0) when the label is null.
	 */
	protected Point getPointLabelLocation(ChartText pie_label, int box_x,
			int box_y)
	{
		Point p = new Point(0, 0);
		// Same vertical origin as drawPie, so the pie, its edge and the label are centred as one
		// block; for example a box of 150 with a pie of 89, depth 10 and label 12 starts the pie
		// 19 pixels down.
		int y = box_y + (box_height - pieInfo.height - delta_y - label_height)
				/ 2;
		if (pie_label != null)
		{
			int cWidth = pie_label.getWidth();

			p.x = box_x + (box_width - cWidth) / 2;
			p.y = y + pieInfo.height + delta_y + explode_offset;
		}
		return p;
	}

	/**
	 * Draws one pie in the order bottom plane, edge panels, top plane, radial lines, label and
	 * outline arcs, so that each later layer covers the earlier ones.
	 */
	private void drawPie(ProcessShape processShape, int pie_num, int box_x,
			int box_y)
	{
		// The top of the pie is placed so that pie, depth and label are centred together
		// vertically in the cell.
		int x = box_x + pie_offset;
		int y = box_y + (box_height - pieInfo.height - delta_y - label_height)
				/ 2;

		outlineStyle = dataObject.getOutlineStyle();

		// copy pie data to shape object
		if (processShape instanceof ProcessShapePie)
		{
			((ProcessShapePie) processShape).setPieData(pieInfo.data[pie_num]);
		}

		// A zero pie, whose visible values sum to 0, draws only its label.
		if (!pieInfo.data[pie_num].zero_pie)
		{

			Rectangle fillOrientRect = new Rectangle(pieInfo.pos[pie_num].cx,
					pieInfo.pos[pie_num].cy, pieInfo.width, pieInfo.height);

			// 3D pie: draw the bottom plane and the edge first
			if (delta_y != 0)
			{
				drawPiePlane(processShape, seriesList, pieInfo.data[pie_num],
						pieInfo, x, y + delta_y, pie_num, false, fillOrientRect);
				drawPieEdge(processShape, pieInfo.data[pie_num], pieInfo, x, y,
						pie_num, fillOrientRect);
			}
			// The top plane comes after the edge so it covers the upper rim of the side panels; it
			// also stores the explode offsets that drawPieLines and drawPieCircle read.
			drawPiePlane(processShape, seriesList, pieInfo.data[pie_num],
					pieInfo, x, y, pie_num, true, fillOrientRect);

			// drawPieLines also records the pie centre and the rim coordinates used by findPoint.
			drawPieLines(processShape, pieInfo.data[pie_num], pieInfo, x, y,
					pie_num);
		}
		// Labels are drawn only when the shape type is 0, the case where processShape is cast to
		// RenderShape to get its Graphics; the length check skips points that have no label slot.
		if (processShape.getShapeType() == 0
				&& pie_num + first_point < cLabels.length)
		{
			RenderShape renderShape = (RenderShape) processShape;
			ChartText pie_label = cLabels[pie_num + first_point];
			if (pie_label != null)
			{
				Point p = getPointLabelLocation(pie_label, box_x, box_y);

				pie_label.setLocation(p.x, p.y);
				pie_label.draw(renderShape.getGC());
			}
		}
		// The outline arcs are drawn last so they lie on top of the filled slices and the label.
		if (!pieInfo.data[pie_num].zero_pie)
		{
			drawPieCircle(processShape, pieInfo.data[pie_num], pieInfo, x, y,
					pie_num);
		}
	}

	/**
	 * Chooses the column count that gives the largest square pie cell, starting from sqrt(n)
	 * scaled by the aspect ratio and climbing one column at a time. For example 5 pies in 600x300
	 * start at 4 columns (cell 150); 5 columns gives 120 and 3 gives 150, neither larger, so 4
	 * columns and 2 rows are kept.
	 */
	private int[] pieLayout(int num_pies, Rectangle plotRect)
	{
		int num_pies_line;

		// A zero-height plot puts every pie on one line, which also avoids dividing by zero.
		if (plotRect.height == 0) num_pies_line = num_pies;
		else num_pies_line = (int) Math.min(num_pies, Math.sqrt(num_pies)
				* plotRect.width / plotRect.height);
		// num_pies_line will be at least 1
		if (num_pies_line < 1) num_pies_line = 1;
		// v is the row count for the current column count, and pie_size is the smaller of the cell
		// width and height.
		double v = Math.ceil((double) num_pies / num_pies_line);
		int pie_size = (int) Math.min(plotRect.width / num_pies_line,
				plotRect.height / v);

		boolean done = false;
		boolean dir = true;
		boolean upBound = false;
		boolean downBound = false;
		// The search first steps upward; if the first upward step does not improve, it turns
		// around once and steps downward. After any improvement, the first failing step ends the
		// search.
		while (!done)
		{
			int tmp_pies_line = num_pies_line;
			if (dir) tmp_pies_line++;
			else tmp_pies_line--;

			// More columns than pies can never help, so this ends the search or turns it downward.
			if (tmp_pies_line > num_pies)
			{
				if (upBound || downBound) done = true;
				else if (dir) dir = false;
				else done = true;
				continue;
			}

			// Zero columns is the lower bound of the downward search.
			if (tmp_pies_line == 0)
			{
				done = true;
				continue;
			}

			v = Math.ceil((double) num_pies / tmp_pies_line);
			int tmp_pie_size = (int) Math.min(plotRect.width / tmp_pies_line,
					plotRect.height / v);
			// Only a strictly larger cell moves the column count; a tie keeps the earlier value.
			if (tmp_pie_size > pie_size)
			{
				num_pies_line = tmp_pies_line;
				pie_size = tmp_pie_size;
				if (dir) upBound = true;
				else downBound = true;
			}
			else
			{
				if (upBound || downBound) done = true;
				else if (dir) dir = false;
				else done = true;
			}
		}

		// get number of lines
		int num_lines = num_pies / num_pies_line;
		// Rounds the row count up; 5 pies over 4 columns gives 1 with a remainder, so 2 rows.
		if (num_lines != (double) num_pies / num_pies_line) num_lines++;

		int[] passback = new int[2];
		passback[0] = num_lines;
		passback[1] = num_pies_line;

		return passback;
	}

	/**
	 * Returns the explode entries that apply to every pie, or null when the format has no explode
	 * list.
	 */
	private ArrayList getExplodeAllPoints()
	{
		ArrayList allPoints = null;

		Point[] exList = pcf.getExplodeList();
		if (exList != null)
		{
			allPoints = new ArrayList();
			for (int i = 0; i < exList.length; i++)
			{
				// -20 selects all pies
				if (exList[i].x == -20)
					allPoints.add(exList[i]);
			}
		}
		return allPoints;
	}

	/**
	 * Fills pie_data for one data point: the raw values, the zero flag, the explode flags, the
	 * sort order, and fractions of the total. It then folds small slices into an "other" slice
	 * according to sortOrder and thresholdMethod, setting num_slices_pie and other_slice, and
	 * returns 1 when an "other" slice was formed, else 0.
	 */
	private int computeOtherSlice(List seriesList, int pie_num,
			int num_slices, PieData pie_data, List explodeAllPoints)
	{
		// The minimum slice count is capped at the series count, and the threshold percentage
		// becomes a fraction, so 5 becomes 0.05.
		int min_pie_slices = Math.min(num_slices, pcf.getMinSlices());
		double pie_threshold_value = pcf.getThresholdValue() / 100.0;

		double holeValue = dataObject.getHoleValue();

		double ysum = 0.0;
		for (int i = 0; i < num_slices; i++)
		{
			ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(i);
			double x = thisSeries.getX(pie_num);
			double y = thisSeries.getY(pie_num);
			pie_data.sortPoints[i].index = i;

			// A hole keeps y = -1 so it never counts toward the total, and it gets 0 percent
			// later.
			if (y == holeValue || x == holeValue || !thisSeries.isVisible())
			{
				// point for the pie is missing
				y = -1.0;
				pie_data.sortPoints[i].index = PieChartDraw.INDEX_HOLE;
			}
			else
			{
				// Negative values become zero-sized slices that keep their series index; only
				// positive values add to ysum, and a pie whose sum is exactly 0 is marked zero and
				// gets 0 percent for every slice.
				if (y < 0.0) y = 0.0;
				else ysum += y;
			}
			pie_data.sortPoints[i].y = y;
		}

		// set zero_pie flag
		pie_data.zero_pie = (ysum == 0.0);

		Point[] exList = pcf.getExplodeList();
		if (exList != null)
		{
			// An entry with y = -20 whose x matches this pie or is -20 explodes every slot,
			// including the extra slot at the end used by the "other" slice.
			boolean fAllSeries = false;
			for (int i = 0; i < exList.length; i++)
			{
				if (exList[i] != null
						&& (exList[i].x == pie_num || exList[i].x == -20)
						&& exList[i].y == -20)
				{
					fAllSeries = true;
					break;
				}
			}

			if (fAllSeries)
			{
				for (int i = 0; i < pie_data.exploded.length; i++)
				{
					pie_data.exploded[i] = true;
				}
			}
			else
			{
				// Per-pie entries index exploded by series index; y = -10 targets the last slot,
				// which matches the index num_slices that the folding below gives the "other"
				// slice.
				for (int i = 0; i < exList.length; i++)
				{
					if (pie_num == exList[i].x)
					{
						if (exList[i].y == -10)
						{
							// "last" pie point contains the "Other"
							// value.
							int index = pie_data.exploded.length - 1;
							pie_data.exploded[index] = true;
						}
						else if (exList[i].y < num_slices)
						{
							pie_data.exploded[exList[i].y] = true;
						}
					}
				}
				// Entries that apply to every pie are bounds-checked before use, so a y outside
				// 0..num_slices-1 other than -10 is ignored.
				if (explodeAllPoints != null)
				{
					int allPointsLength = explodeAllPoints.size();
					for (int i = 0; i < allPointsLength; i++)
					{
						Point pt = (Point) explodeAllPoints.get(i);
						if (pt == null) continue;
						if (pt.y == -10)
						{
							// "last" pie point contains the "Other"
							// value.
							int index = pie_data.exploded.length - 1;
							pie_data.exploded[index] = true;
						}
						else if (pt.y >= 0 && pt.y < num_slices)
							pie_data.exploded[pt.y] = true;
					}
				}
			}
		}

		// sortOrder 1 orders the values ascending and 2 descending; any other value keeps series
		// order.
		switch (pcf.sortOrder)
		{
			case 1:
				if (pie_data.sortPoints != null) Collections.sort(Arrays
						.asList(pie_data.sortPoints), new PieSortAscending(
						false));
				break;
			case 2:
				if (pie_data.sortPoints != null) Collections.sort(Arrays
						.asList(pie_data.sortPoints), new PieSortDescending(
						false));
				break;
			default:
				// Pie points are sorted in default series order.
				break;
		}

		// Percents follow the order of sortPoints; holes get 0 and keep INDEX_HOLE as their index.
		for (int i = 0; i < num_slices; i++)
		{
			if (pie_data.sortPoints[i].y >= 0.0)
			{
				pie_data.percents[i].pct = (pie_data.zero_pie) ? 0.0 : pie_data.sortPoints[i].y / ysum;
			}
			else
			{
				pie_data.percents[i].pct = 0.0;
			}
			pie_data.percents[i].index = pie_data.sortPoints[i].index;
		}

		// When the minimum slice count is at least the number of series, no slice can be folded.
		if (num_slices == min_pie_slices)
		{
			pie_data.num_slices_pie = num_slices;
			pie_data.other_flag = 0;
			return pie_data.other_flag;
		}

		// Stays -1 unless a folding branch below places an "other" slice.
		pie_data.other_slice = -1;

		boolean other_flag = false;
		boolean incl_other = true;
		double pct_sum = 0.0;
		int m = 0;
		int num_slices_pie = num_slices;
		// Each branch keeps a running pct_sum; thresholdMethod 0 folds a slice whose own fraction
		// is below the threshold, and 1 folds it while the running total plus this fraction stays
		// below it.
		switch (pcf.sortOrder)
		{
			// Values 0.5, 0.3, 0.15, 0.03, 0.02 with threshold 0.05, method 0 and minimum 2 fold
			// the last two into slot 3 with 0.05, giving 4 slices. Method 1 stops at 0.02 + 0.03 =
			// 0.05, giving 5 slices with "other" holding 0.02.
			case 2:
				// descending order: collect slices from the end
				m = num_slices - 1;
				for (int i = num_slices - 1; i >= 0; i--)
				{
					// Slots 0 to min_pie_slices - 2 are never folded, so at least min_pie_slices -
					// 1 normal slices remain beside the "other" slice.
					if (i + 1 < min_pie_slices) break;
					if (pie_data.sortPoints[i].y >= 0.0)
					{
						double pct = pie_data.percents[i].pct;
						// Holes are always folded, whatever the threshold.
						switch (pcf.thresholdMethod)
						{
							case 0:
								incl_other = (pct < pie_threshold_value);
								break;
							case 1:
								incl_other = (pct_sum + pct < pie_threshold_value);
								break;
							default:
								System.out.println(PieChartDraw.ERRMSG_BIG_ERROR);
								break;
						}
					}
					else
					{
						incl_other = true;
					}
					if (incl_other)
					{
						pie_data.percents[i].pct += pct_sum;
						pct_sum = pie_data.percents[i].pct;
						m = i;
						other_flag = true;
					}
					else break;
				}
				// The running total ends in slot m, which becomes the "other" slice with index
				// num_slices. A zero total, from only holes or zero values, drops those slots
				// without an "other" slice.
				if (other_flag)
				{
					if (pie_data.percents[m].pct > 0.0)
					{
						pie_data.percents[m].index = num_slices;
						num_slices_pie = m + 1;
						pie_data.other_slice = m;
					}
					else
					{
						num_slices_pie = m;
						other_flag = false;
					}
				}
				break;
			case 1:
				// Ascending order walks from the smallest value and stops only when fewer than
				// min_pie_slices slots would remain. For example 0.02, 0.03, 0.15, 0.3, 0.5 with
				// threshold 0.05 folds slots 0 and 1 and ends as 0.15, 0.3, 0.5 and "other" 0.05.
				for (int i = 0; i < num_slices; i++)
				{
					// make sure the number of slices will be "min_pie_slices"
					// later
					if (num_slices - i < min_pie_slices) break;
					if (pie_data.sortPoints[i].y >= 0.0)
					{
						double pct = pie_data.percents[i].pct;
						switch (pcf.thresholdMethod)
						{
							case 0:
								incl_other = (pct < pie_threshold_value);
								break;
							case 1:
								incl_other = (pct_sum + pct < pie_threshold_value);
								break;
							default:
								System.out.println(PieChartDraw.ERRMSG_BIG_ERROR);
								break;
						}
					}
					else
					{
						incl_other = true;
					}
					if (incl_other)
					{
						pie_data.percents[i].pct += pct_sum;
						pct_sum = pie_data.percents[i].pct;
						m = i;
						other_flag = true;
					}
				}
				// m is the last folded slot, and the accumulated total sits there.
				if (other_flag)
				{
					if (pie_data.percents[m].pct > 0.0)
					{
						num_slices_pie = num_slices - m;
						pie_data.other_slice = num_slices_pie - 1;

						// The total is parked in the spare slot at num_slices, so the shift below
						// moves it to the end, at num_slices_pie - 1.
						pie_data.percents[num_slices].pct = pie_data.percents[m].pct;
						pie_data.percents[num_slices].index = num_slices;
					}
					else
					{
						num_slices_pie = num_slices - m - 1;
						other_flag = false;
					}
					// Moves the slots after m, including the spare, down to position 0, which
					// drops every slot up to m.
					for (int k = m + 1; k <= num_slices; k++)
					{
						pie_data.percents[k - m - 1].pct = pie_data.percents[k].pct;
						pie_data.percents[k - m - 1].index = pie_data.percents[k].index;
					}
				}
				break;
			// Series order: sortPoints are re-sorted ascending only to visit the smallest values
			// first, while percents stay in series order and the spare slot after the last live
			// slice gathers the "other" total.
			case 0:
				if (pie_data.sortPoints != null) Collections.sort(Arrays
						.asList(pie_data.sortPoints), new PieSortAscending(
						false));
				// The accumulator starts at slot num_slices and moves down one slot each time a
				// slice is removed.
				pie_data.percents[num_slices].pct = 0.0;
				pie_data.percents[num_slices].index = num_slices;
				// Stops once removing more would leave fewer than min_pie_slices live slots.
				for (int i = 0; i < num_slices; i++)
				{
					// check the minimum number of slices
					if (num_slices_pie < min_pie_slices) break;
					double tmp_pct = 0.0;

					if (pie_data.sortPoints[i].y >= 0.0)
					{
						tmp_pct = (pie_data.zero_pie) ? 0.0 : pie_data.sortPoints[i].y
								/ ysum;
						switch (pcf.thresholdMethod)
						{
							case 0:
								incl_other = (tmp_pct < pie_threshold_value);
								break;
							case 1:
								incl_other = (pct_sum + tmp_pct < pie_threshold_value);
								break;
							default:
								System.out.println(PieChartDraw.ERRMSG_BIG_ERROR);
								break;
						}
					}
					else
					{
						incl_other = true;
					}

					// If threshold condition meets, add the point to "other"
					// slice
					if (incl_other)
					{
						pie_data.percents[num_slices_pie].pct += tmp_pct;
						pct_sum = pie_data.percents[num_slices_pie].pct;

						// Finds the first live slot with the same fraction, so equal fractions
						// remove the first match rather than a particular series.
						for (m = 0; m < num_slices_pie; m++)
						{
							// check if the data value exists already
							if (pie_data.percents[m].pct == tmp_pct)
							{
								m++;
								break;
							}
						}
						// Shifts the remaining slots and the accumulator down one place, dropping
						// the matched slot. For example 0.4, 0.02, 0.5, 0.08 with threshold 0.05
						// becomes 0.4, 0.5, 0.08 and "other" 0.02.
						for (; m <= num_slices_pie; m++)
						{
							pie_data.percents[m - 1].pct = pie_data.percents[m].pct;
							pie_data.percents[m - 1].index = pie_data.percents[m].index;
						}
						// Zero-sized and hole slots are removed but do not create an "other" slice
						// on their own.
						if (tmp_pct > 0.0) other_flag = true;
						num_slices_pie--;
					}
				}
				// If "other" slice exists, put it into the last slice
				if (other_flag)
				{
					pie_data.other_slice = num_slices_pie;
					num_slices_pie++;
				}
				break;
			default:
				System.out.println(PieChartDraw.ERRMSG_BIG_ERROR);
				break;
		}
		// The return value equals the flag stored here.
		pie_data.num_slices_pie = num_slices_pie;
		pie_data.other_flag = other_flag ? 1 : 0;
		return pie_data.other_flag;
	}

	/**
	 * Builds the data index tagged on a picking shape; the "other" slice maps to series index -10
	 * with no series object.
	 */
	private JCDataIndex getDataIndex(ProcessShapePie processShapePieObj,
			int slice, int point)
	{
		ChartDataViewSeries series = null;
		int seriesIndex;

		PieData pieData = processShapePieObj.getPieData();

		if (pieData.other_flag != 0 && slice == pieData.other_slice)
			seriesIndex = -10;
		else
		{
			series = (ChartDataViewSeries) seriesList.get(slice);
			seriesIndex = pieData.percents[slice].index;
		}

		return new JCDataIndex(dataObject, series, seriesIndex, point);
	}

	/**
	 * Only picking processors get a data index; other processors are tagged with null.
	 */
	private void setShapeProperties(ProcessShape processShape, int sliceIndex,
			int pieNum, JCFillStyle fillStyle)
	{
		JCDataIndex dataIndex = null;
		if (processShape instanceof ProcessShapePie)
			dataIndex = getDataIndex((ProcessShapePie) processShape,
					sliceIndex, pieNum);
		processShape.tagData(dataIndex);
		processShape.setFillStyle(fillStyle);
	}

	/**
	 * Fills each slice of one plane clockwise from the start angle, as a top arc or as the shadow
	 * arc of the bottom plane. The exploded offset for each slice is computed here and stored in
	 * pPie for the later line and outline passes.
	 */
	private void drawPiePlane(ProcessShape processShape, List seriesList,
			PieData pie_data, PieChartInfo pPie, int x, int y, int pie_num,
			boolean is_top, Rectangle fillOrientRect)
	{
		JCFillStyle fstyle;
		// Angles are whole degrees; each slice sweep is rounded, and the last drawn slice absorbs
		// the rounding error.
		double start_angle = Math.round(pcf.getStartAngle());
		double arc_angle, arc_sum = 0.0;

		for (int slice = 0; slice < pie_data.num_slices_pie; slice++)
		{
			fstyle = getPieSliceFillStyle(pie_data, slice);
			setShapeProperties(processShape, slice, pie_num, fstyle);

			// For example 0.335, 0.335 and 0.33 round to 121, 121 and 119, which sum to 361.
			arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
			// handle the case where the sum of the round pcts would not
			// add to 360

			if (slice == pie_data.lastDrawnSlice)
			{
				if (arc_sum >= 360.0) arc_angle = 0;
				else
				{
					// start_angle minus the original start is what is left of the full turn; in
					// the example, start 90 moves to 329 and then 208, so the last slice gets 118
					// and the total is exactly 360.
					arc_angle = (start_angle - pcf.getStartAngle());
					if (arc_angle < 0 || (arc_angle == 0 && arc_sum == 0))
						arc_angle += 360.0;
				}
			}

			if (arc_angle != 0)
			{
				// The offset points along the slice bisector, half the sweep past the slice start,
				// and is written into the shared offset slot for this slice.
				if (pie_data.exploded[pie_data.percents[slice].index])
				{
					double bisected_angle = arc_angle / 2.0;
					calcExplodeOffset(start_angle, bisected_angle,
							explode_offset, pPie.pos[pie_num].offset[slice]);
				}
				Point offset = pPie.pos[pie_num].offset[slice];
				// The orientation rectangle uses the pie centre recorded by drawPieLines.
				processShape.updateFillOrientation(fillOrientRect, 5);

				if (defineShape != null)
				{
					JCDataIndex useIndex = getDataIndex(slice, pie_data,
							pie_num, seriesList);
					defineShape.beginShape(useIndex);
				}

				// Sweeps are negated because slices run clockwise from the start angle.
				if (is_top) processShape.fillArc(x + offset.x, y + offset.y,
						pPie.width, pPie.height, (int) start_angle,
						(int) -arc_angle);
				else
					processShape.fillArcShadow(x + offset.x, y + offset.y,
							pPie.width, pPie.height, (int) start_angle,
							(int) -arc_angle);

				if (defineShape != null) defineShape.endShape(true);
				processShape.resetFillOrientation();
				// Moves past the slice and wraps the angle back into 0 to 360.
				start_angle -= arc_angle;
				arc_sum += arc_angle;
				if (start_angle < 0.0) start_angle += 360.0;
			}
		}
	}

	/**
	 * Data index for shape definition; the "other" slice is reported as series -10 at this pie,
	 * any other slice by the series behind its percent entry.
	 */
	private JCDataIndex getDataIndex(int slice, PieData pie_data, int pie_num,
			List seriesList)
	{
		JCDataIndex dataIndex;
		if (slice == pie_data.other_slice)
		{
			dataIndex = new JCDataIndex(dataObject, null, -10, pie_num);
		}
		else
		{
			int index = pie_data.percents[slice].index;
			ChartDataViewSeries s = (ChartDataViewSeries) seriesList.get(index);
			dataIndex = new JCDataIndex(pie_num, s);
		}
		return dataIndex;
	}

	/**
	 * Returns true for every slice, so the visibility checks in drawPieEdge always pass.
	 */
	private boolean isSliceVisible()
	{
		return true;
	}

	/*
	 * Return point of intersection with ellipse
	 */
	private Point createPoint(double xCenter, double yCenter, double angle,
			double xRadius, double yRadius)
	{
		// The y term is subtracted because screen y grows downward; for centre (50, 40), angle 0
		// and x radius 50 the result is (100, 40).
		return new Point((int) (xCenter + Math.cos(angle) * xRadius),
				(int) (yCenter - Math.sin(angle) * yRadius));
	}

	/**
	 * Recomputes the bisector offset into the shared slot for this slice and returns a copy of it.
	 */
	private Point computeExplodeOffset(PieChartInfo pPie, int pieNumber,
			int slice, double angle, double arcAngle)
	{
		double bisectedAngle = arcAngle / 2.0;
		calcExplodeOffset(angle, bisectedAngle, explode_offset,
				pPie.pos[pieNumber].offset[slice]);
		Point p = pPie.pos[pieNumber].offset[slice];
		return new Point(p.x, p.y);
	}

	/**
	 * Fills the radial side face from the centre to the rim at one angle: the centre, the centre
	 * moved down by delta_y, the rim moved down, and the rim.
	 */
	private void drawSidePanel(ProcessShape processShape, JCFillStyle fstyle,
			Rectangle fillOrientRect, int sliceIndex, PieData pie_data,
			PieChartInfo pPie, int x, int y, int pie_num, double angle)
	{
		int pie_width = pPie.width;
		int pie_height = pPie.height;
		double x_radius = pie_width / 2.0;
		double y_radius = pie_height / 2.0;
		double x_center = x + x_radius;
		double y_center = y + y_radius;

		setShapeProperties(processShape, sliceIndex, pie_num, fstyle);

		Point[] points = new Point[4];

		points[0] = new Point((int) x_center, (int) y_center);
		points[1] = new Point(points[0].x, points[0].y + delta_y);

		// The angle is converted by JCChartUtil.convertAngle before createPoint applies cos and
		// sin to it.
		angle = JCChartUtil.convertAngle(1, 2, angle);

		points[3] = createPoint(x_center, y_center, angle, x_radius, y_radius);
		points[2] = new Point(points[3].x, points[3].y + delta_y);

		processShape.updateFillOrientation(fillOrientRect, 5);

		if (defineShape != null)
		{
			JCDataIndex useIndex = getDataIndex(sliceIndex, pie_data, pie_num,
					seriesList);
			defineShape.beginShape(useIndex);
		}

		processShape.fillPolygonShadow(JCGraphicsUtil
				.getCoordinatesArray(points));

		if (defineShape != null) defineShape.endShape(true);
		processShape.resetFillOrientation();

		// Outlines the two vertical edges and the bottom; the top edge is left to the radial lines
		// drawn in drawPieLines.
		processShape.drawLine(points[0].x, points[0].y, points[1].x,
				points[1].y);
		processShape.drawLine(points[2].x, points[2].y, points[3].x,
				points[3].y);
		processShape.drawLine(points[1].x, points[1].y, points[2].x,
				points[2].y);
	}

	/**
	 * Fills the edge strip between two rim angles and returns its four corners to the caller for
	 * outlining.
	 */
	private Point[] drawFilledParallelogram(ProcessShape processShape,
			JCFillStyle fstyle, Rectangle fillOrientRect, int sliceIndex,
			PieData pie_data, PieChartInfo pPie, int x, int y, int pie_num,
			double start_angle, double end_angle)
	{
		Point[] points = computePanelVertices(pPie, x, y, start_angle,
				end_angle);

		setShapeProperties(processShape, sliceIndex, pie_num, fstyle);

		drawFilledParallelogram(processShape, pie_data, sliceIndex, pie_num,
				points, fillOrientRect);

		return points;
	}

	/**
	 * Corners in order: rim at the start angle, the same point moved down by delta_y, the end
	 * point moved down, and the rim at the end angle.
	 */
	private Point[] computePanelVertices(PieChartInfo pPie, int x, int y,
			double start_angle, double end_angle)
	{
		int pie_width = pPie.width;
		int pie_height = pPie.height;
		double x_radius = pie_width / 2.0;
		double y_radius = pie_height / 2.0;
		double x_center = x + x_radius;
		double y_center = y + y_radius;

		Point[] points = new Point[4];

		double angle = JCChartUtil.convertAngle(1, 2, start_angle);
		points[0] = createPoint(x_center, y_center, angle, x_radius, y_radius);
		points[1] = new Point(points[0].x, points[0].y + delta_y);

		angle = JCChartUtil.convertAngle(1, 2, end_angle);
		points[3] = createPoint(x_center, y_center, angle, x_radius, y_radius);
		points[2] = new Point(points[3].x, points[3].y + delta_y);

		return points;
	}

	/**
	 * Fills the quad given by computePanelVertices, with the data-index bracketing used for the
	 * other filled shapes.
	 */
	private void drawFilledParallelogram(ProcessShape processShape,
			PieData pie_data, int sliceIndex, int pie_num, Point[] points,
			Rectangle fillOrientRect)
	{
		processShape.updateFillOrientation(fillOrientRect, 5);

		if (defineShape != null)
		{
			JCDataIndex useIndex = getDataIndex(sliceIndex, pie_data, pie_num,
					seriesList);
			defineShape.beginShape(useIndex);
		}

		processShape.fillPolygonShadow(JCGraphicsUtil
				.getCoordinatesArray(points));

		if (defineShape != null) defineShape.endShape(true);
		processShape.resetFillOrientation();
	}

	/**
	 * Draws one front strip of the 3D edge: a filled quad, its two vertical edges, and the lower
	 * rim arc one delta_y below the top.
	 */
	private void drawFrontPanel(ProcessShape processShape, JCFillStyle fstyle,
			Rectangle fillOrientRect, int sliceIndex, PieData pie_data,
			PieChartInfo pPie, int x, int y, int pie_num, double start_angle,
			double end_angle)
	{

		Point[] points = drawFilledParallelogram(processShape, fstyle,
				fillOrientRect, sliceIndex, pie_data, pPie, x, y, pie_num,
				start_angle, end_angle);

		processShape.drawLine(points[0].x, points[0].y, points[1].x,
				points[1].y);
		processShape.drawLine(points[2].x, points[2].y, points[3].x,
				points[3].y);

		// The sweep runs from start to end, so it is negative when end is the smaller angle.
		double arcAngle = JCChartUtil.precCorrect(8, end_angle - start_angle);

		processShape.drawArc(x, y + delta_y, pPie.width, pPie.height,
				(int) start_angle, (int) arcAngle);
	}

	/**
	 * Outlines the top ellipse; runs of unexploded slices are drawn as one arc at the pie
	 * position, while each exploded slice gets its own arc at its offset.
	 */
	private void drawPieCircle(ProcessShape processShape, PieData pie_data,
			PieChartInfo pPie, int x, int y, int pie_num)
	{

		double arc_angle, arc_sum = 0.0;
		double undrawn_angle = 0.0;
		// start_angle advances only when an arc is actually drawn, and pending unexploded degrees
		// gather in undrawn_angle.
		double start_angle = Math.round(pcf.getStartAngle());

		for (int slice = 0; slice < pie_data.num_slices_pie; slice++)
		{
			arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
			// handle the case where the sum of the round pcts would not
			// add to 360
			if (slice == pie_data.lastDrawnSlice)
			{
				// For an unexploded last slice the pending degrees are dropped, because the
				// remainder computed from start_angle already spans them together with this slice.
				if (!pie_data.exploded[pie_data.percents[slice].index])
				// don't complete the last contiguous draw
				undrawn_angle = 0.0;
				if (arc_sum >= 360.0) arc_angle = 0.0;
				else
				{
					arc_angle = start_angle - undrawn_angle
							- pcf.getStartAngle();
					if (arc_angle < 0.0 || (arc_angle == 0.0 && arc_sum == 0.0))
						arc_angle += 360.0;
				}
			}
			if (arc_angle != 0.0)
			{
				if (pie_data.exploded[pie_data.percents[slice].index])
				{
					// Pending unexploded arcs are drawn before the exploded one so that the angles
					// stay in order.
					if (undrawn_angle != 0.0 // Flush last unexploded slice
					)
					{
						processShape.drawArc(x, y, pPie.width, pPie.height,
								(int) start_angle, (int) -undrawn_angle);
						start_angle -= undrawn_angle;
						arc_sum += undrawn_angle;
						if (start_angle < 0.0) start_angle += 360.0;
						undrawn_angle = 0.0;
					}

					Point offset = pPie.pos[pie_num].offset[slice];
					processShape.drawArc(x + offset.x, y + offset.y,
							pPie.width, pPie.height, (int) start_angle,
							(int) -arc_angle);

					start_angle -= arc_angle;
					arc_sum += arc_angle;
					if (start_angle < 0.0) start_angle += 360.0;
				}
				else undrawn_angle += arc_angle;
			}
		}

		// Draws whatever unexploded run remains after the last slice.
		if (undrawn_angle != 0.0) processShape.drawArc(x, y, pPie.width,
				pPie.height, (int) start_angle, (int) -undrawn_angle);

	}

	/**
	 * Paints the visible 3D edge so that nearer panels cover farther ones: first both sides of the
	 * slice that straddles the front, then boundaries by decreasing angle, then slices starting at
	 * or below -90 by increasing angle, and finally the front panel of the slice covering the
	 * remaining front arc.
	 */
	private void drawPieEdge(ProcessShape processShape, PieData pie_data,
			PieChartInfo pPie, int x, int y, int pie_num,
			Rectangle fillOrientRect)
	{

		double start_angle, end_angle = Double.MAX_VALUE, arc_angle = Double.MAX_VALUE;
		int straddlingSlice = Integer.MAX_VALUE;

		// The start angle is bounded and then moved into the range -270 to 90, so angle tests
		// below need only one representation.
		start_angle = Math.round(pcf.getStartAngle());
		start_angle = JCChartUtil.boundAngle(1, start_angle);

		if (start_angle > 90.0) start_angle -= 360.0;

		// sortPoints is replaced by a list of slice boundaries: entry n holds the start angle of
		// slice n, and the extra last entry holds the final end angle.
		pie_data.sortPoints = new PieSortPoint[pie_data.num_slices_pie + 1];

		int slice;

		for (slice = 0; slice < pie_data.num_slices_pie; slice++)
		{
			arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
			end_angle = start_angle - arc_angle;
			if (end_angle <= -270.0) end_angle += 360.0;

			pie_data.sortPoints[slice] = new PieSortPoint(start_angle, slice);

			// A slice whose start lies on the back half and whose end lies on the front right must
			// span the front of the pie.
			if (((start_angle > 90.0 && start_angle < 270.0) || (start_angle > -270.0 && start_angle < -90.0))
					&& ((end_angle < 90.0 && end_angle > -90.0) || end_angle > 270.0))
			{
				// slice must straddle 270deg point.
				straddlingSlice = slice;
			}
			start_angle = end_angle;
		}
		pie_data.sortPoints[slice] = new PieSortPoint(start_angle, slice);

		// Draw both side panels of the slice straddling the 270 deg line
		if (straddlingSlice != Integer.MAX_VALUE)
		{
			// The straddling slice spans from end_angle - arc_angle back to end_angle; each side
			// panel uses the explode offset of its own side.
			end_angle = Math.round(pie_data.sortPoints[straddlingSlice].y);
			arc_angle = Math.round(pie_data.percents[straddlingSlice].pct * 360.0);
			boolean fVisible = isSliceVisible();
			if (fVisible)
			{
				if (arc_angle != 0.0)
				{
					JCFillStyle fstyle = getPieSliceFillStyle(pie_data,
							straddlingSlice);
					boolean exploded = pie_data.exploded[pie_data.percents[straddlingSlice].index];
					// Left side
					int xCoord = x;
					int yCoord = y;
					// The negative sweep makes calcExplodeOffset add half the sweep to the angle
					// passed in.
					if (exploded)
					{
						Point offset = computeExplodeOffset(pPie, pie_num,
								straddlingSlice, end_angle - arc_angle,
								-arc_angle);
						xCoord += offset.x;
						yCoord += offset.y;
					}
					drawSidePanel(processShape, fstyle, fillOrientRect,
							straddlingSlice, pie_data, pPie, xCoord, yCoord,
							pie_num, end_angle - arc_angle);

					xCoord = x;
					yCoord = y;
					if (exploded)
					{
						Point offset = computeExplodeOffset(pPie, pie_num,
								straddlingSlice, end_angle, arc_angle);
						xCoord += offset.x;
						yCoord += offset.y;
					}
					drawSidePanel(processShape, fstyle, fillOrientRect,
							straddlingSlice, pie_data, pPie, xCoord, yCoord,
							pie_num, end_angle);

				}
			}
		}

		// Entry 0 is pinned with MAX_VALUE so the descending sort keeps it first, then restored,
		// and the walk starts at entry 1.
		PieSortPoint savedPoint = pie_data.sortPoints[0];
		pie_data.sortPoints[0] = new PieSortPoint(Double.MAX_VALUE, 0);

		Collections.sort(Arrays.asList(pie_data.sortPoints),
				new PieSortDescending(true));

		pie_data.sortPoints[0] = savedPoint;
		int i = 0;
		while (i < pie_data.num_slices_pie)
		{
			i++;

			// Boundary entry n is where slice n - 1 ends, so the preceding slice is taken.
			slice = pie_data.sortPoints[i].index - 1;

			end_angle = Math.round(pie_data.sortPoints[i].y);
			// Boundaries below -90 are handled by the ascending pass below.
			if (end_angle < -90.0) break;
			arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
			if (arc_angle == 0.0) continue;

			if (arc_angle < 0.0) arc_angle += 360.0;

			boolean fVisible = isSliceVisible();
			if (fVisible)
			{
				JCFillStyle fstyle = getPieSliceFillStyle(pie_data, slice);
				int xCoord = x;
				int yCoord = y;
				if (pie_data.exploded[pie_data.percents[slice].index])
				{
					Point offset = computeExplodeOffset(pPie, pie_num, slice,
							end_angle + arc_angle, arc_angle);
					xCoord += offset.x;
					yCoord += offset.y;
				}
				// Only the part of the slice below 0 degrees, on the front half, gets a front
				// panel; its start is clipped to 0.
				if (end_angle < 0.0)
				{
					start_angle = end_angle + arc_angle;
					if (start_angle > 0.0) start_angle = 0.0;
					drawFrontPanel(processShape, fstyle, fillOrientRect, slice,
							pie_data, pPie, xCoord, yCoord, pie_num,
							start_angle, end_angle);
				}
				// The straddling slice already has both side panels.
				if (slice != straddlingSlice) drawSidePanel(processShape,
						fstyle, fillOrientRect, slice, pie_data, pPie, xCoord,
						yCoord, pie_num, end_angle);
			}
		}

		// Re-sorts the boundaries ascending so the next pass meets the most negative starts first.
		Collections.sort(Arrays.asList(pie_data.sortPoints),
				new PieSortAscending(true));

		// Draw through edge "0"
		int i1;
		for (i1 = 0; i1 < pie_data.num_slices_pie + 1; i1++)
		{
			// Skips the final end entry, which starts no slice.
			slice = pie_data.sortPoints[i1].index;
			if (slice == pie_data.num_slices_pie) continue;
			start_angle = Math.round(pie_data.sortPoints[i1].y);
			// Stops at the first slice starting above -90; i1 and slice keep its position for the
			// last step.
			if (start_angle > -90.0) break;
			arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
			if (arc_angle == 0.0) continue;

			if (arc_angle < 0.0) arc_angle += 360.0;
			boolean fVisible = isSliceVisible();
			if (fVisible)
			{
				JCFillStyle fstyle = getPieSliceFillStyle(pie_data, slice);
				int xCoord = x;
				int yCoord = y;
				if (pie_data.exploded[pie_data.percents[slice].index])
				{
					Point offset = computeExplodeOffset(pPie, pie_num, slice,
							start_angle, arc_angle);
					xCoord += offset.x;
					yCoord += offset.y;
				}
				// Front panels are clipped at -180, the left end of the visible front.
				if (start_angle > -180.0)
				{
					end_angle = start_angle - arc_angle;
					if (end_angle < -180.0) end_angle = -180.0;

					drawFrontPanel(processShape, fstyle, fillOrientRect, slice,
							pie_data, pPie, xCoord, yCoord, pie_num,
							start_angle, end_angle);
				}
				if (slice != straddlingSlice) drawSidePanel(processShape,
						fstyle, fillOrientRect, slice, pie_data, pPie, xCoord,
						yCoord, pie_num, start_angle);
			}
		}

		// Draw through edge "-180"
		double front_start_angle;
		// Handles the slice covering the front arc between its start, or 0, and -180.
		if (pie_data.num_slices_pie > 0)
		{
			// When no slice started above -90, the search takes the first slice wider than 180
			// degrees and starts its front at 0.
			if (i1 >= pie_data.num_slices_pie + 1)
			{
				for (i1 = 0; i1 < pie_data.num_slices_pie + 1; i1++)
				{
					slice = pie_data.sortPoints[i1].index;
					if (slice == pie_data.num_slices_pie) continue;
					start_angle = Math.round(pie_data.sortPoints[i1].y);
					arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
					if (arc_angle == 0.0) continue;
					end_angle = start_angle - arc_angle;
					if (end_angle <= -270.0) end_angle += 360.0;
					if (arc_angle > 180.0) break;
				}
				front_start_angle = 0.0;
			}
			else
			{
				// Otherwise the slice found by the break is used, with its front starting at the
				// smaller of its start and 0.
				arc_angle = Math.round(pie_data.percents[slice].pct * 360.0);
				end_angle = start_angle - arc_angle;
				front_start_angle = (start_angle > 0.0f) ? 0.0 : start_angle;
			}
			if (i1 < pie_data.num_slices_pie + 1)
			{
				boolean fVisible = isSliceVisible();
				if (fVisible)
				{
					JCFillStyle fstyle = getPieSliceFillStyle(pie_data, slice);
					if (end_angle < -180.0) end_angle = -180.0;
					int xCoord = x;
					int yCoord = y;
					if (pie_data.exploded[pie_data.percents[slice].index])
					{
						Point offset = computeExplodeOffset(pPie, pie_num,
								slice, start_angle, arc_angle);
						xCoord += offset.x;
						yCoord += offset.y;
					}

					// A sweep of 180 or more spans the -90 point, so the face is also filled as
					// two strips split at -90 before the full front panel.
					if (arc_angle >= 180.0)
					{
						if (front_start_angle <= 0.0
								&& front_start_angle > -90.0)
							drawFilledParallelogram(processShape, fstyle,
									fillOrientRect, slice, pie_data, pPie,
									xCoord, yCoord, pie_num, front_start_angle,
									-90.0);
						if (end_angle < -90.0 && end_angle >= -180.0)
							drawFilledParallelogram(processShape, fstyle,
									fillOrientRect, slice, pie_data, pPie,
									xCoord, yCoord, pie_num, -90.0, end_angle);
					}

					// The full front panel also draws its vertical edges and lower rim arc.
					drawFrontPanel(processShape, fstyle, fillOrientRect, slice,
							pie_data, pPie, xCoord, yCoord, pie_num,
							front_start_angle, end_angle);
				}
			}
		}
	}

	/**
	 * Draws the radial lines between slices on the top plane and records the pie centre and, for
	 * each slice, the rim point where it starts; findPoint reads these.
	 */
	private void drawPieLines(ProcessShape processShape, PieData pie_data,
			PieChartInfo pPie, int x, int y, int pie_num)
	{

		double start_angle;

		double x2 = 0, y2 = 0, x3 = 0, y3 = 0;
		double x_radius = pPie.width / 2.0;
		double y_radius = pPie.height / 2.0;

		double x0 = 0, y0 = 0;
		double x1 = x + x_radius;
		double y1 = y + y_radius;

		// Stores the centre that drawPie, for a later draw, and findPoint use.
		pPie.pos[pie_num].cx = (int) Math.round(x1);
		pPie.pos[pie_num].cy = (int) Math.round(y1);

		int lasti = -1;
		start_angle = Math.round(pcf.getStartAngle());
		double arc_angle, arc_sum = 0.0;

		// prevDrawnSlice starts at the last drawn slice so the first lookup reads a valid index;
		// its result is ignored for slice 0.
		int prevDrawnSlice = pie_data.lastDrawnSlice;
		boolean firstSliceExploded = false;
		boolean prevSliceExploded = false;
		boolean moreThanOneSliceShown = (pie_data.num_slices_pie > 1);

		// With one slice, or a slice holding exactly 100 percent, no radial lines are drawn.
		if (moreThanOneSliceShown)
		{
			// If any of the slice percentages is 100, then everything else has 0
			// and a line will be drawn from the center of the pie to the center
			// of the pie.
			for (int i = 0; i < pie_data.num_slices_pie; i++)
			{
				if (pie_data.percents[i].pct == 1)
					moreThanOneSliceShown = false;
			}			
		}
		for (int i = 0; i < pie_data.num_slices_pie; i++)
		{
			x2 = y2 = -1.0;
			// prevDrawnSlice follows the last slice with a non-zero sweep, so a zero-sized slice
			// does not reset the explode test.
			int index = pie_data.percents[prevDrawnSlice].index;
			prevSliceExploded = ((i == 0) ? false
					: pie_data.exploded[index]);
			
			// handle the case where the sum of rounded pcts would not
			// add to 360.
			arc_angle = Math.round(pie_data.percents[i].pct * 360.0);
			// Same remainder rule as drawPiePlane, so lines meet the arc ends drawn there.
			if (i == pie_data.lastDrawnSlice)
			{
				if (arc_sum >= 360.0) arc_angle = 0;
				else
				{
					arc_angle = (start_angle - Math
							.round(pcf.getStartAngle()));
					if (arc_angle < 0 || (arc_angle == 0 && arc_sum == 0))
						arc_angle += 360.0;
				}
			}

			// If only one slice is drawn, don't draw line from the center
			// of the pie to the edge of the pie.
			if (arc_angle != 0.0)
			{
				// For the first drawn slice the leading rim point is computed and kept in (x0, y0)
				// for the closing line.
				if (arc_sum == 0)
				{
					// first processed slice
					double rad = JCChartUtil
							.degToRad(start_angle);
					x2 = x1 + Math.cos(rad) * x_radius;
					y2 = y1 - Math.sin(rad) * y_radius;
					x0 = x2;
					y0 = y2;
					firstSliceExploded = pie_data.exploded[pie_data.percents[i].index];
				}
				else
				{
					x2 = x3;
					y2 = y3;
				}
				start_angle -= arc_angle;
				arc_sum += arc_angle;
				if (start_angle < 0.0) start_angle += 360.0;

				double rad = JCChartUtil.degToRad(start_angle);
				x3 = x1 + Math.cos(rad) * x_radius;
				y3 = y1 - Math.sin(rad) * y_radius;

				// An exploded slice draws both radii at its offset; an unexploded slice draws its
				// leading radius only after an exploded slice, and its trailing radius at the pie
				// position. After the loop, the radius back to the first boundary is drawn when
				// the last drawn slice was exploded and the first was not.
				if (moreThanOneSliceShown)
				{
					if (pie_data.exploded[pie_data.percents[i].index])
					{
						Point offset = pPie.pos[pie_num].offset[i];
						processShape.drawLine((int) x1 + offset.x,
								(int) y1 + offset.y, (int) x2 + offset.x,
								(int) y2 + offset.y);
					}
					else if (prevSliceExploded) processShape.drawLine(
							(int) x1, (int) y1, (int) x2, (int) y2);
					if (pie_data.exploded[pie_data.percents[i].index])
					{
						Point offset = pPie.pos[pie_num].offset[i];
						processShape.drawLine((int) x1 + offset.x,
								(int) y1 + offset.y, (int) x3 + offset.x,
								(int) y3 + offset.y);
					}
					else processShape.drawLine((int) x1, (int) y1, (int) x3,
							(int) y3);
				}
				prevDrawnSlice = i;
			}
			// A zero-sized slice leaves x2 = -1, so its coordinate holds COORD_ZERO_SLICE until a
			// later drawn slice fills it in.
			pPie.pos[pie_num].coord[i].x = (int) Math.round(x2);
			pPie.pos[pie_num].coord[i].y = (int) Math.round(y2);
			if (x2 >= 0)
			{
				// Earlier zero-sized slices take the start point of this drawn slice, so they
				// collapse onto the boundary that follows them.
				for (int j = i - 1; j >= 0
						&& pPie.pos[pie_num].coord[j].x == PieChartDraw.COORD_ZERO_SLICE; j--)
				{
					pPie.pos[pie_num].coord[j].x = (int) Math.round(x2);
					pPie.pos[pie_num].coord[j].y = (int) Math.round(y2);
				}
				lasti = i;
			}
		}

		// draw line back to firt slice
		if (!firstSliceExploded
				&& pie_data.exploded[pie_data.percents[prevDrawnSlice].index]
				&& moreThanOneSliceShown) processShape.drawLine((int) x1,
				(int) y1, (int) x0, (int) y0);

		// Zero-sized slices after the last drawn one take the rim point of slot 0, where the pie
		// closes.
		for (int i = lasti + 1; i < pie_data.num_slices_pie; i++)
		{
			pPie.pos[pie_num].coord[i].x = pPie.pos[pie_num].coord[0].x;
			pPie.pos[pie_num].coord[i].y = pPie.pos[pie_num].coord[0].y;
		}
	}

	/**
	 * The "other" slice uses the format's other style, and any other slice uses its series style;
	 * a hole index gives null.
	 */
	private JCFillStyle getPieSliceFillStyle(PieData pie_data, int slice)
	{
		JCFillStyle fstyle = null;
		// drawing the "other" slice
		if (slice == pie_data.other_slice && pie_data.other_flag != 0)
		{
			fstyle = pcf.getOtherStyle().getFillStyle();
		}
		else
		{
			int index = pie_data.percents[slice].index;
			// Holes carry a negative index and have no series to take a style from.
			if (index >= 0)
			{
				ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(index);
				fstyle = series.getStyle().getFillStyle();
			}
		}
		return fstyle;
	}

	/**
	 * Builds the PieChartInfo for all pies and stores it on the data view; later calls reuse it
	 * while the view is unchanged and no recalc flag is set.
	 */
	protected void calcTransientData()
	{
		// Any one of changed data, missing transient data or the flag from setRecalcFlag forces a
		// rebuild.
		if (!dataObject.isChanged() && dataObject.getTransientData() != null && !recalcTransientData)
		{
			return;
		}
		recalcTransientData = false;

		seriesList = dataObject.getSeries();

		pcf = (JCPieChartFormat) dataObject.getChartFormat();
		int num_slices = dataObject.getNumSeries();
		Point firstLast = dataObject.getFirstLast();

		// Without a first/last range there are no pies, and the cached transient data is left as
		// it is.
		if (firstLast == null)
		{
			num_pies = 0;
			return;
		}

		// An inverted range gives 0 pies.
		num_pies = Math.max(firstLast.y - firstLast.x + 1, 0);

		if (num_pies == 0) return;

		PieChartInfo pPie = new PieChartInfo();
		pPie.pos = new PiePosition[num_pies];
		pPie.data = new PieData[num_pies];

		pPie.num_pies = num_pies;
		for (int i = 0; i < num_pies; i++)
		{
			pPie.pos[i] = new PiePosition();
			// Every per-slice array has num_slices + 1 slots; the extra slot holds the "other"
			// slice or the spare accumulator used by computeOtherSlice.
			pPie.pos[i].coord = new Point[num_slices + 1];
			pPie.pos[i].offset = new Point[num_slices + 1];
			for (int j = 0; j <= num_slices; j++)
			{
				// Coordinates start at COORD_DEFAULT_VALUE until drawPieLines records real rim
				// points.
				pPie.pos[i].coord[j] = new Point(
						PieChartDraw.COORD_DEFAULT_VALUE, PieChartDraw.COORD_DEFAULT_VALUE);
				pPie.pos[i].offset[j] = new Point(0, 0);
			}

			pPie.pos[i].order = new short[num_slices + 1];

			pPie.data[i] = new PieData();

			// sortPoints has no extra slot, because computeOtherSlice puts one entry per series in
			// it.
			pPie.data[i].sortPoints = new PieSortPoint[num_slices];
			for (int j = 0; j < num_slices; j++)
			{
				pPie.data[i].sortPoints[j] = new PieSortPoint();
			}
			pPie.data[i].percents = new PiePercent[num_slices + 1];
			pPie.data[i].exploded = new boolean[num_slices + 1];
			for (int j = 0; j < num_slices + 1; j++)
			{
				pPie.data[i].percents[j] = new PiePercent();
				pPie.data[i].exploded[j] = false;
			}
		}

		// Pies are numbered from 0, and the absolute point index adds the first point of the first
		// series.
		first_point = ((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();
		pPie.other_flag = 0;

		ArrayList explodeAllPoints = this.getExplodeAllPoints();
		for (int pie_num = 0; pie_num < num_pies; pie_num++)
		{

			// Each pie is computed from the data point pie_num + first_point.
			int other_flag = computeOtherSlice(seriesList, pie_num
					+ first_point, num_slices, pPie.data[pie_num], explodeAllPoints);
			int other_slice = pPie.data[pie_num].other_slice;
			int num_slices_pie = pPie.data[pie_num].num_slices_pie;

			int i;
			for (i = 0; i < num_slices_pie; i++)
			{
				pPie.pos[pie_num].order[i] = (short) pPie.data[pie_num].percents[i].index;

				// lastDrawnSlice ends as the last slice with a positive fraction; the drawing
				// passes give it the rounding remainder.
				if (pPie.data[pie_num].percents[i].pct > 0.0)
				{
					pPie.data[pie_num].lastDrawnSlice = i;
				}
			}
			// Slots past the live slices are marked so that findPoint knows where the pie ends.
			for (; i <= num_slices; i++)
			{
				pPie.pos[pie_num].order[i] = PieChartDraw.COORD_ZERO_SLICE;
			}

			// The "other" slice is listed under series index -10, which findPoint and
			// findSliceIndex accept.
			if (other_flag > 0) pPie.pos[pie_num].order[other_slice] = -10;

			// The chart-level flag is set when any pie has an "other" slice.
			pPie.other_flag |= other_flag;
		}
		// Clearing the changed flag makes the next call return from the cache.
		dataObject.setTransientData(pPie);
		dataObject.setChanged(false, 0);
	}

	/**
	 * Forces the next calcTransientData call to rebuild even when the data is unchanged.
	 */
	protected void setRecalcFlag()
	{
		recalcTransientData = true;
	}

	/**
	 * Hit-tests a point in plot coordinates: finds the grid cell, checks that it holds a pie, then
	 * replays that pie through a picking shape processor. It returns null when nothing is hit or
	 * no layout exists.
	 */
	public JCDataIndex pick(Point p, int focus)
	{
		JCDataIndex di = null;
		// A scratch PieData sized to the series; it supplies only the other_flag tested below,
		// since the replayed drawing reads pieInfo.
		PieData pie_data = new PieData();
		pie_data.sortPoints = null;
		pie_data.percents = null;

		if (seriesList == null) return di;
		int num_slices = seriesList.size();
		if (num_slices == 0) return di;
		pie_data.sortPoints = new PieSortPoint[num_slices];
		for (int j = 0; j < num_slices; j++)
			pie_data.sortPoints[j] = new PieSortPoint();
		pie_data.percents = new PiePercent[num_slices + 1];
		pie_data.exploded = new boolean[num_slices + 1];
		for (int j = 0; j < num_slices + 1; j++)
		{
			pie_data.percents[j] = new PiePercent();
			pie_data.exploded[j] = false;
		}

		if (pieInfo == null) return di;

		int pie_width = pieInfo.width;
		int pie_height = pieInfo.height;

		// A pie of zero size cannot be hit, and this also avoids the cell divisions when no layout
		// was done.
		if (pie_width == 0 || pie_height == 0) return di;
		// Points past the last row or column are clamped to it and rejected later by the cell
		// bounds test; for example (450, 160) in 200x150 cells with 3 columns hits column 2, row
		// 1.
		int column = p.x / box_width;
		if (column >= num_pies_line) column = num_pies_line - 1;
		int row = p.y / box_height;
		if (row >= num_lines) row = num_lines - 1;

		// pie_num here is an absolute point index, shifted back by firstPoint when drawing.
		int firstPoint = ((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();
		int pie_num = row * num_pies_line + column + firstPoint;

		int box_x = 0;
		int box_y = 0;
		box_x += column * box_width;
		box_y += row * box_height;

		ArrayList explodeAllPoints = this.getExplodeAllPoints();
		// The point must lie in an occupied cell; cells after the last pie are ignored.
		if (pie_num < num_pies + firstPoint && p.x >= box_x
				&& p.x <= box_x + box_width && p.y >= box_y
				&& p.y <= box_y + box_height)
		{
			// Recomputes the slice data for this point so the "other" flag is known without
			// touching the shared data.
			int other_flag = computeOtherSlice(seriesList, pie_num,
					num_slices, pie_data, explodeAllPoints);

			Picker picker = new Picker(p.x, p.y, focus);
			ProcessShape processShape = new PickShapePie(picker);
			// A null Graphics makes okToProceed skip the clip test and translation, so the cell
			// origin stays plot-relative.
			drawSinglePie(processShape, null, pie_num - firstPoint, box_x, box_y);

			// A hit on the "other" slice is reported with series -10 and no series object.
			if (other_flag != 0 && picker.series == -10)
			{
				if (picker.point >= 0)
				{
					di = new JCDataIndex(picker.point + firstPoint, null, -10);
					di.distance = picker.distance;
				}
			}
			else if (picker.series >= 0 && picker.point >= 0)
			{
				ChartDataViewSeries s = (ChartDataViewSeries) seriesList.get(picker.series);
				di = new JCDataIndex(picker.point + firstPoint, s, picker.series);
				di.distance = picker.distance;
			}
		}
		return di;
	}

	/**
	 * Returns the pixel position of a slice's rim midpoint, moved out when the slice is exploded,
	 * or null when the slice cannot be found.
	 */
	public Point unpick(int pt, int series)
	{
		Point p = new Point(0, 0);
		double theta = unpickInternal(pt, series, p);
		double retError = (dataObject == null) ? Double.MAX_VALUE : dataObject.getHoleValue();
		// The hole value, or MAX_VALUE without a data view, is the not-found marker used by
		// unpickInternal and findPoint.
		if (theta == retError) return null;
		return p;
	}

	/*
	 * Routine to find the appropriate slice given the pointIndex and series
	 * index of interest.
	 */
	protected double unpickInternal(int pointIndex, int seriesIndex, Point p)
	{
		// Returns the not-found marker before any lookup when there is no layout or no output
		// point.
		double theta = (dataObject == null) ? Double.MAX_VALUE : dataObject.getHoleValue();
		if (pieInfo == null || p == null) return theta;

		theta = findPoint(seriesIndex, pointIndex, p);

		// Deal with pie-chart explosions
		if (p.x >= 0 && p.y >= 0)
		{
			// Explosion is applied only when findPoint produced a position and the slice is found
			// in the order table.
			int sliceIndex = findSliceIndex(seriesIndex, pointIndex);
			PieData pie_data = pieInfo.data[pointIndex - first_point];
			if (sliceIndex >= 0
					&& pie_data.exploded[pie_data.percents[sliceIndex].index])
			{
				// Moves the point by explode_offset along the bisector angle, with screen y
				// pointing down.
				int xOffset = (int) Math.round(Math.cos(theta) * explode_offset);
				int yOffset = (int) Math.round(-Math.sin(theta) * explode_offset);
				p.x += xOffset;
				p.y += yOffset;
			}
		}

		return theta;
	}

	/**
	 * Find slice index for a given series and point index
	 * 
	 * @param series
	 *            index of series
	 * @param point
	 *            index of point
	 * @return slice index
	 */
	private int findSliceIndex(int series, int point)
	{
		// Searches the order table of the pie for the slot listing this series; it returns -1 when
		// the point has no pie or the series has no slot.
		final int nSeries = seriesList.size();
		int sliceIndex;
		for (sliceIndex = 0; sliceIndex < nSeries + 1; sliceIndex++)
		{
			int order;

			int pointIndex = point - ((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();
			if (pointIndex < 0 || pointIndex >= pieInfo.pos.length)
				return -1;
			PiePosition piePosition = pieInfo.pos[pointIndex];
			order = piePosition.order[sliceIndex];
			if (order == series)
			{
				break;
			}
		}
		if (sliceIndex < nSeries + 1) return sliceIndex;
		else return -1;
	}

	/**
	 * Get the angle to a slice of the given series and point index
	 * 
	 * @param series
	 *            index of series (aka slice)
	 * @param point
	 *            index of point (aka piechart)
	 * @return the angle (in radians) for this slice
	 */
	public double getSliceAngle(int series, int point)
	{
		// Discards the pixel position and keeps only the bisector angle.
		return findPoint(series, point, new Point(0, 0));
	}

	/**
	 * Finds the slice of interest and computes an angle in radians, as well as
	 * the pixel postion.
	 * <p>
	 * If the slice is not found, the data hole value is returned.
	 * 
	 * @param series
	 *            index of series (aka slice)
	 * @param point
	 *            index of point (aka piechart)
	 * @param pixelCoords
	 *            location of slice in pixels
	 * @return the angle (in radians) for this slice
	 */
	protected double findPoint(int series, int point, Point pixelCoords)
	{
		// The output position is set to (-1, -1) first, so callers can tell when no position was
		// found.
		double theta = (dataObject == null) ? Double.MAX_VALUE : dataObject
				.getHoleValue();
		pixelCoords.x = -1;
		pixelCoords.y = -1;

		final int nSeries = seriesList.size();

		// Series -10 asks for the "other" slice; any other negative or out-of-range series, or a
		// hidden series, is not found.
		if (series < 0 && series != -10) return theta;
		if (series >= nSeries) return theta;
		if (series != -10 && !((ChartDataViewSeries) seriesList.get(series)).isVisible())
			return theta;

		// Rim points were recorded on the squashed ellipse, so the cosine of the elevation is used
		// to undo and redo the squash.
		double elevation = JCChartUtil
				.degToRad(Math.max(0, chartArea.getElevation()));
		double cos_inclination = Math.cos(elevation);

		int i;
		for (i = 0; i < nSeries + 1; i++)
		{
			int pointIndex = point - ((ChartDataViewSeries) seriesList.get(0)).getFirstPoint();
			if (pointIndex < 0 || pointIndex >= pieInfo.pos.length)
				return theta;
			PiePosition piePosition = pieInfo.pos[pointIndex];
			int order = piePosition.order[i];

			// No more drawn slices
			if (order == PieChartDraw.COORD_ZERO_SLICE) return theta;

			// Scans the order table of the pie for the slot holding this series, stopping at the
			// first slot marked as past the end.
			if (order == PieChartDraw.COORD_DEFAULT_VALUE || order != series) continue;

			double x1 = piePosition.coord[i].x;
			double y1 = piePosition.coord[i].y;
			if (x1 == PieChartDraw.COORD_DEFAULT_VALUE) return theta;

			double x2, y2;
			// The slice ends where the next one starts; the last live slice wraps to the start
			// point of slot 0.
			if (i == nSeries || piePosition.order[i + 1] == PieChartDraw.COORD_ZERO_SLICE)
			{
				x2 = piePosition.coord[0].x;
				y2 = piePosition.coord[0].y;
			}
			else
			{
				x2 = piePosition.coord[i + 1].x;
				y2 = piePosition.coord[i + 1].y;
			}

			// Stretches y back to a circle so that atan2 gives true angles.
			y1 = (y1 - piePosition.cy) / cos_inclination + piePosition.cy;
			y2 = (y2 - piePosition.cy) / cos_inclination + piePosition.cy;

			// Angles are measured counterclockwise with y up, hence cy - y.
			double theta1 = Math.atan2(piePosition.cy - y1, x1 - piePosition.cx);
			double theta2 = Math.atan2(piePosition.cy - y2, x2 - piePosition.cx);

			// Slices run clockwise, so start minus end is the sweep, made positive; a zero sweep
			// for a slice over half the pie means a full turn.
			theta = theta1 - theta2;
			if (theta < 0) theta += 2 * Math.PI;
			else if (theta == 0.0)
			{
				/*
				 * If percent is greater than half, then a theta of 0 is too
				 * small.
				 */
				double percent = pieInfo.data[pointIndex].percents[i].pct;
				if (percent > 0.5) theta += 2 * Math.PI;
			}
			// The bisector is half the sweep past the start, kept in the range -pi to pi; for
			// example a start of pi/2 and an end of 0 give pi/4.
			theta = theta1 - theta / 2.0;
			if (theta <= -Math.PI) theta += 2 * Math.PI;

			// On the x and y axes, simply compute as follows.
			if (theta == Math.PI / 2)
			{
				pixelCoords.x = piePosition.cx;
				pixelCoords.y = piePosition.cy - pieInfo.height / 2;
			}
			else if (theta == -Math.PI / 2)
			{
				pixelCoords.x = piePosition.cx;
				pixelCoords.y = piePosition.cy + pieInfo.height / 2;
			}
			else
			{
				// Intersects the bisector with the ellipse of half-width a; at pi/4 with a = 50
				// and no tilt, x = y = 35.36, so the point is (cx + 35, cy - 35). The axis cases
				// above avoid an infinite tangent.
				double a = pieInfo.width / 2.0;
				double tant = Math.tan(theta);
				x1 = Math.sqrt((a * a) / (1 + (tant * tant)));
				if (theta > Math.PI / 2 || theta < -Math.PI / 2) x1 = -x1;

				y1 = (x1 * tant) * cos_inclination;

				pixelCoords.x = (int) (piePosition.cx + x1);
				pixelCoords.y = (int) (piePosition.cy - y1);
			}
			break;
		}
		return theta;
	}

	/**
	 * Writes into offset the displacement of dist pixels along the angle start - bisect, with
	 * screen y pointing down.
	 */
	private void calcExplodeOffset(double start_angle, double bisect_angle,
			double dist, Point offset)
	{
		// Wraps negative angles once; an angle above 360 matches no branch and leaves offset
		// unchanged.
		double angle = start_angle - bisect_angle;
		if (angle < 0) angle += 360;

		// Each quadrant gives the same result as (cos * dist, -sin * dist), rounded per axis; for
		// start 90, bisect 45 and dist 10 the offset is (7, -7).
		if (angle >= 0 && angle <= 90)
		{
			double rad = JCChartUtil.degToRad(angle);

			offset.x = (int) Math.round(Math.cos(rad) * dist);
			offset.y = -(int) Math.round(Math.sin(rad) * dist);
		}
		else if (angle > 90 && angle <= 180)
		{
			angle -= 90;
			double rad = JCChartUtil.degToRad(angle);

			offset.x = -(int) Math.round(Math.sin(rad) * dist);
			offset.y = -(int) Math.round(Math.cos(rad) * dist);
		}
		else if (angle > 180 && angle <= 270)
		{
			angle -= 180;
			double rad = JCChartUtil.degToRad(angle);

			offset.x = -(int) Math.round(Math.cos(rad) * dist);
			offset.y = (int) Math.round(Math.sin(rad) * dist);
		}
		else if (angle > 270 && angle <= 360)
		{
			angle -= 270;
			double rad = JCChartUtil.degToRad(angle);

			offset.x = (int) Math.round(Math.sin(rad) * dist);
			offset.y = (int) Math.round(Math.cos(rad) * dist);
		}
	}

	/**
	 * Positions a chart label against a slice: mode 2 returns the rim midpoint, mode 1 moves the
	 * point inward, and mode 3 moves it outward past the rim and beside the label's own box.
	 */
	public Point calcDataIndexPosition(JCChartLabel label,
			JCDataIndex dataIndex, int dataIndexMode)
	{
		if (label == null || label.getComponent() == null || dataIndex == null) return null;
		// Modes outside 1 to 3 return null.
		if (dataIndexMode < 1 || dataIndexMode > 3) return null;
		int pointIndex = dataIndex.getPoint();
		int seriesIndex = dataIndex.getSeriesIndex();

		Point p = new Point(0, 0);
		double theta = unpickInternal(pointIndex, seriesIndex, p);

		double retError = (dataObject == null) ? Double.MAX_VALUE : dataObject.getHoleValue();
		if (theta == retError) return null;

		// Mode 2 needs no label size.
		if (dataIndexMode == 2) return p;

		Dimension size = label.getComponent().getSize();
		double width = size.width / 2.0;
		double height = size.height / 2.0;

		double sqrtOf2 = Math.sqrt(2.0);
		// 5*PI/12 and 7*PI/12
		double pi512 = 1.3089969389957472;
		double pi712 = 1.832595714594046;

		double offset = 0.0;
		// Mode 3 moves out by sqrt(2) times half the label height; mode 1 moves in by the label's
		// half-size along the bisector, scaled by sqrt(2).
		if (dataIndexMode == 3) offset = sqrtOf2 * height;
		else if (dataIndexMode == 1)
		{
			double adjWidth = Math.cos(theta) * width;
			double adjHeight = Math.sin(theta) * height;
			offset = -Math.sqrt((adjWidth * adjWidth) + (adjHeight * adjHeight)) * sqrtOf2;
		}

		// Converts the radial offset into pixels, with y flipped for the screen.
		int xOffset = (int) Math.round(Math.cos(theta) * offset);
		int yOffset = (int) Math.round(-Math.sin(theta) * offset);
		p.x += xOffset;
		p.y += yOffset;

		// Moves the point by half the label width or height toward the side the bisector points
		// to; for a 40x20 label at angle 0 the point ends 14 + 20 = 34 pixels to the right.
		if (dataIndexMode == 3)
		{
			if (theta >= -pi512 && theta <= pi512) p.x += width;
			else if (theta >= pi512 && theta <= pi712) p.y -= height;
			else if (theta >= pi712 || theta <= -pi712) p.x -= width;
			else if (theta >= -pi712 && theta <= -pi512) p.y += height;
		}
		return p;
	}
}

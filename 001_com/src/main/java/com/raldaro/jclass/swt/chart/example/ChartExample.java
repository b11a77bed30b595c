/*
 * Builds a window with one chart for each of the thirteen types in TYPES, each fed from fixed
 * arrays through a default data source. main creates a shell with a five-column grid and calls
 * createChart for each type. It then moves the status label below the charts and runs the event
 * loop until the shell closes. For each type, createChart takes its data from data and its series
 * labels from seriesLabels, applies that type's axis and format settings, and registers this
 * example as the pick listener. pick writes what was picked to the status label and to standard
 * output.
 */
package com.raldaro.jclass.swt.chart.example;

import java.util.Date;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.raldaro.jclass.swt.chart.ChartDataView;
import com.raldaro.jclass.swt.chart.EventTrigger;
import com.raldaro.jclass.swt.chart.JCAxis;
import com.raldaro.jclass.swt.chart.JCBarChartFormat;
import com.raldaro.jclass.swt.chart.JCChart;
import com.raldaro.jclass.swt.chart.JCDataIndex;
import com.raldaro.jclass.swt.chart.JCPickEvent;
import com.raldaro.jclass.swt.chart.JCPickListener;
import com.raldaro.jclass.swt.chart.JCThreshold;
import com.raldaro.jclass.swt.chart.data.JCDefaultDataSource;

/**
 * Example: one chart of each type the library draws, each from data given here, with a header,
 * a legend and point labels. A click on a chart reports the series and point it picks.
 * Run with <code>java com.raldaro.jclass.swt.chart.example.ChartExample</code>.
 */
public class ChartExample implements JCPickListener {

	/**
	 * createChart reads this array as NAMES[type], using the type constant itself as the index, so
	 * each entry's position must equal the value of the JCChart constant it names.
	 */
	static final String[] NAMES = { "Plot", "Scatter", "Polar", "Radar", "Area radar", "Hi-lo", "HLOC", "Candle", "Area",
			"Bar", "Stacking bar", "Pie", "Stacking area" };

	/**
	 * These are the point labels, one for each of the five x values that every data set here has.
	 */
	static final String[] QUARTERS = { "Q1", "Q2", "Q3", "Q4", "Q5" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * This label is shared by all charts: main places it and sets the prompt, and every pick
	 * overwrites its text.
	 */
	private final org.eclipse.swt.widgets.Label status;

	ChartExample(org.eclipse.swt.widgets.Label status) {
		this.status = status;
	}

	/**
	 * The data of a chart type: x values and y series.
	 */
	static double[][][] data(int type) {
		// Every type except polar uses these x values; element 0 of the result holds the x arrays
		// and element 1 holds the y series.
		double[] x = { 1, 2, 3, 4, 5 };
		switch (type) {
		case JCChart.POLAR:
			// Polar x values are angles 72 apart, so the five points of each series fall on five
			// evenly spaced directions.
			return new double[][][] { { { 0, 72, 144, 216, 288 } }, { { 3, 5, 4, 6, 2 }, { 5, 2, 3, 2, 4 } } };
		case JCChart.PLOT:
		case JCChart.SCATTER_PLOT:
			return new double[][][] { { x }, { { 1, 3, 2, 5, 4 }, { 2, 2.5, 4, 3, 6 } } };
		case JCChart.HILO:
			// The two hi-lo series are high then low, the same order as the labels that
			// seriesLabels returns for this type.
			return new double[][][] { { x }, { { 12, 14, 13, 16, 15 }, { 8, 9, 10, 11, 9 } } };
		case JCChart.HILO_OPEN_CLOSE:
		case JCChart.CANDLE:
			// The four series are high, low, open and close, matching the label order in
			// seriesLabels; both HLOC and candle charts use them.
			return new double[][][] { { x }, { { 12, 14, 13, 16, 15 }, { 8, 9, 10, 11, 9 }, { 9, 13, 11, 12, 14 },
					{ 11, 10, 12, 15, 10 } } };
		default:
			// Bar, stacking, area, pie and radar types share three series, labelled North, South
			// and West by seriesLabels.
			return new double[][][] { { x }, { { 3, 4, 6, 5, 7 }, { 2, 3, 2, 4, 3 }, { 1, 2, 3, 2, 2 } } };
		}
	}

	static String[] seriesLabels(int type) {
		switch (type) {
		case JCChart.HILO:
			return new String[] { "High", "Low" }; //$NON-NLS-1$ //$NON-NLS-2$
		case JCChart.HILO_OPEN_CLOSE:
		case JCChart.CANDLE:
			return new String[] { "High", "Low", "Open", "Close" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		default:
			return new String[] { "North", "South", "West" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * The charts are created in this order, and the five-column grid fills row by row, so the
	 * thirteen charts fill three rows.
	 */
	static final int[] TYPES = { JCChart.BAR, JCChart.STACKING_BAR, JCChart.AREA, JCChart.STACKING_AREA, JCChart.PIE,
			JCChart.PLOT, JCChart.HILO, JCChart.HILO_OPEN_CLOSE, JCChart.CANDLE, JCChart.SCATTER_PLOT, JCChart.POLAR,
			JCChart.RADAR, JCChart.AREA_RADAR };

	/**
	 * Makes the chart of one type in parent and reports its picks to this example.
	 */
	JCChart createChart(Composite parent, int type) {
		// Each chart gets its own canvas with no scroll bars, and the chart becomes the canvas
		// contents once it is configured.
		FigureCanvas canvas = new FigureCanvas(parent);
		canvas.setScrollBarVisibility(FigureCanvas.NEVER);
		JCChart chart = new JCChart(type, canvas);
		chart.setHeader(new Label(NAMES[type]));
		chart.getHeader().setVisible(true);
		// Only data view 0 gets a source. The source's series labels name the series shown in the
		// legend and in pick reports.
		ChartDataView view = chart.getDataView(0);
		double[][][] d = data(type);
		JCDefaultDataSource source = new JCDefaultDataSource(d[0], d[1], QUARTERS, seriesLabels(type), NAMES[type]);
		view.setDataSource(source);
		// For these category types the x axis shows the QUARTERS labels instead of the numbers 1
		// to 5.
		if (type == JCChart.BAR || type == JCChart.STACKING_BAR || type == JCChart.AREA
				|| type == JCChart.STACKING_AREA || type == JCChart.RADAR || type == JCChart.AREA_RADAR)
			view.getXAxis().setAnnotationMethod(JCAxis.POINT_LABELS);
		if (type == JCChart.POLAR)
			chart.getChartArea().setAngleUnit(1);
		// Grid lines are turned on for both axes of polar, radar and area radar charts.
		if (type == JCChart.POLAR || type == JCChart.RADAR || type == JCChart.AREA_RADAR) {
			view.getXAxis().setGridVisible(true);
			view.getYAxis().setGridVisible(true);
		}
		// The stacking bar chart shows each point's stack as a share of 100 and swaps the axes.
		// ChartTest expects its value axis to run from 0 to exactly 100 and its point labels to
		// sit left of the bars.
		if (type == JCChart.STACKING_BAR) {
			((JCBarChartFormat) view.getChartFormat()).set100Percent(true);
			view.setInverted(true);
			chart.getChartArea().setDepth(10);
			chart.getChartArea().setElevation(30);
			chart.getChartArea().setRotation(20);
		}
		// Adds a threshold labelled Target on the area chart, built from the values 4 and 6.
		if (type == JCChart.AREA)
			view.addThreshold(new JCThreshold("Target", 4, 6, true, null)); //$NON-NLS-1$
		// With y data between 1 and 6, ChartTest expects this logarithmic axis to span whole
		// decades, from 1 to 10.
		if (type == JCChart.PLOT)
			view.getYAxis().setLogarithmic(true);
		// The candle chart labels x as time: each x value counts days from the time base, printed
		// as month and day.
		if (type == JCChart.CANDLE) {
			JCAxis xAxis = view.getXAxis();
			xAxis.setAnnotationMethod(JCAxis.TIME_LABELS);
			xAxis.setTimeUnit(JCAxis.DAYS);
			xAxis.setTimeBase(new Date(124, 0, 1));
			xAxis.setTimeFormat("MMM d"); //$NON-NLS-1$
		}
		chart.getLegend().setVisible(true);
		chart.setAllowUserChanges(false);
		// ChartTest shows that with a trigger of modifier 0, releasing mouse button one over a
		// point sends a pick to the listeners added next.
		chart.setTrigger(0, new EventTrigger(0, 4));
		chart.addPickListener(this);
		canvas.setContents(chart);
		canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		return chart;
	}

	/**
	 * A null result, or one without a series, reports "nothing picked". A negative point means a
	 * series was picked with no point, so no value is appended. For example, picking point 3 of
	 * the second bar series gives text ending "South, point 3 = 4.0".
	 */
	public void pick(JCPickEvent e) {
		JCDataIndex di = e.getPickResult();
		String text = "nothing picked"; //$NON-NLS-1$
		if (di != null && di.getSeries() != null) {
			text = di.getDataView().getName() + ": " + di.getSeries().getLabel() //$NON-NLS-1$
					+ (di.getPoint() >= 0 ? ", point " + di.getPoint() + " = " //$NON-NLS-1$ //$NON-NLS-2$
							+ di.getSeries().getY(di.getPoint()) : ""); //$NON-NLS-1$
		}
		status.setText(text);
		System.out.println(text);
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Chart example"); //$NON-NLS-1$
		// Five equal-width columns hold the charts, wrapping into rows.
		shell.setLayout(new GridLayout(5, true));
		// The label is created before the charts, so it would take the first grid cell.
		// moveBelow(null) at the end makes it the last child, and it spans all five columns under
		// the charts.
		org.eclipse.swt.widgets.Label status = new org.eclipse.swt.widgets.Label(shell, SWT.NONE);
		ChartExample example = new ChartExample(status);
		for (int i = 0; i < TYPES.length; i++)
			example.createChart(shell, TYPES[i]);
		GridData statusData = new GridData(GridData.FILL_HORIZONTAL);
		statusData.horizontalSpan = 5;
		status.setLayoutData(statusData);
		status.moveBelow(null);
		status.setText("Click a chart to pick a point"); //$NON-NLS-1$
		shell.setSize(1420, 880);
		shell.open();
		// The standard SWT loop dispatches events until the shell is closed, then releases the
		// display.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}

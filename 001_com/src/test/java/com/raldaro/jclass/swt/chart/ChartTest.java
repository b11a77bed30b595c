/*
 * Tests the chart library through the example's charts, built one at a time in a 500 by 400 shell.
 * chart() builds a chart through ChartExampleAccess, lays out and opens the shell, and pumps
 * events so the chart is sized before any assertion. Painting tests count pixels of a series
 * colour in an offscreen image. Pick tests convert a series point to pixels with unpick and back
 * with pick, or send mouse events to the canvas. Tests that build several charts dispose the
 * shell's children between them so each new chart gets the whole shell.
 */
package com.raldaro.jclass.swt.chart;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.raldaro.jclass.swt.chart.data.JCDefaultDataSource;
import com.raldaro.jclass.swt.chart.example.ChartExampleAccess;

/**
 * The chart types draw offscreen, picks return the right series and point, and the data a view
 * holds follows its source.
 */
public class ChartTest {

	private Display display;
	private Shell shell;

	@Before
	public void setUp() {
		// The default display is shared by every test, and only the shell is made and disposed per
		// test.
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(500, 400);
	}

	@After
	public void tearDown() {
		// Disposing the shell also disposes every chart canvas and status label made during the
		// test.
		shell.dispose();
	}

	private JCChart chart(int type) {
		JCChart chart = ChartExampleAccess.createChart(shell, type);
		shell.layout(true, true);
		shell.open();
		// Twenty rounds of draining the event queue let the layout, resize and paint events reach
		// the new chart before the test reads its geometry.
		for (int i = 0; i < 20; i++)
			while (display.readAndDispatch()) ;
		return chart;
	}

	private static int countColour(JCChart chart, RGB rgb) {
		// Paints the chart into an image the size of the shell. The pixel data is taken before the
		// image is disposed. Only pixels whose palette colour equals rgb exactly are counted, so
		// anti-aliased edges do not count.
		Image img = new Image(Display.getDefault(), 500, 400);
		GC gc = new GC(img);
		SWTGraphics g = new SWTGraphics(gc);
		chart.paint(g);
		g.dispose();
		gc.dispose();
		ImageData data = img.getImageData();
		img.dispose();
		int n = 0;
		for (int y = 0; y < data.height; y++)
			for (int x = 0; x < data.width; x++)
				if (data.palette.getRGB(data.getPixel(x, y)).equals(rgb))
					n++;
		return n;
	}

	@Test
	public void eachChartTypeDrawsItsFirstSeries() {
		int[] types = { JCChart.BAR, JCChart.STACKING_BAR, JCChart.AREA, JCChart.STACKING_AREA, JCChart.PIE,
				JCChart.PLOT, JCChart.SCATTER_PLOT, JCChart.HILO, JCChart.HILO_OPEN_CLOSE, JCChart.CANDLE, JCChart.POLAR,
				JCChart.RADAR, JCChart.AREA_RADAR };
		for (int i = 0; i < types.length; i++) {
			JCChart chart = chart(types[i]);
			ChartDataViewSeries first = chart.getDataView(0).getSeries(0);
			JCChartStyle style = first.getStyle();
			// Deciding which types are filled relies on the numeric order of the type constants:
			// area and every constant after it use the fill colour, and the rest use the line
			// colour.
			boolean filled = types[i] >= JCChart.AREA || types[i] == JCChart.CANDLE || types[i] == JCChart.AREA_RADAR;
			RGB rgb = (filled ? style.getFillColor() : style.getLineStyle().getColor()).getRGB();
			// the legend box or sample alone is under 60 pixels
			int n = countColour(chart, rgb);
			// Filled charts must cover more than 150 pixels and line charts more than 60, so a
			// legend sample alone cannot pass.
			assertTrue("type " + types[i] + ": " + n, n > (filled ? 150 : 60));
			org.eclipse.swt.widgets.Control[] children = shell.getChildren();
			// Disposing every child, the status label too, leaves the next chart alone in the fill
			// layout.
			for (int c = 0; c < children.length; c++)
				children[c].dispose();
		}
	}

	@Test
	public void releasingButtonOneSendsAPickForATriggerWithOrWithoutTheButton() {
		// The same pick is expected whether or not the trigger itself includes button one.
		int[] modifiers = { 0, org.eclipse.swt.SWT.BUTTON1 };
		for (int i = 0; i < modifiers.length; i++) {
			JCChart chart = chart(JCChart.BAR);
			chart.removeTrigger(0);
			chart.setTrigger(0, new EventTrigger(modifiers[i], 4));
			final java.util.List picked = new java.util.ArrayList();
			chart.addPickListener(new JCPickListener() {
				public void pick(JCPickEvent e) {
					picked.add(e.getPickResult().getSeries());
				}
			});
			ChartDataView view = chart.getDataView(0);
			// Finds the pixel of point 3 of series 1 and turns it into a mouse event on the
			// canvas. ChartExampleAccess creates the status label before the canvas, so the canvas
			// is the shell's last child.
			Point p = chart.unpick(view, 3, 1);
			org.eclipse.swt.widgets.Control canvas = shell.getChildren()[shell.getChildren().length - 1];
			org.eclipse.swt.widgets.Event ev = new org.eclipse.swt.widgets.Event();
			ev.x = p.x;
			ev.y = p.y;
			ev.button = 1;
			canvas.notifyListeners(org.eclipse.swt.SWT.MouseDown, ev);
			// The release carries BUTTON1 in its state mask, as SWT reports a button that is still
			// held when it is released. Exactly one pick, for series 1, must follow.
			ev.stateMask = org.eclipse.swt.SWT.BUTTON1;
			canvas.notifyListeners(org.eclipse.swt.SWT.MouseUp, ev);
			assertEquals(java.util.Collections.singletonList(view.getSeries(1)), picked);
			canvas.dispose();
		}
	}

	@Test
	public void pickReturnsTheSeriesAndPointUnderTheMouse() {
		JCChart chart = chart(JCChart.BAR);
		ChartDataView view = chart.getDataView(0);
		Point p = chart.unpick(view, 3, 1);
		assertNotNull(p);
		JCDataIndex di = chart.pick(p, view);
		assertSame(view.getSeries(1), di.getSeries());
		assertEquals(3, di.getPoint());
	}

	@Test
	public void axisWithALocale() {
		assertEquals(Locale.GERMAN, new JCAxis(Locale.GERMAN).getLocale());
	}

	@Test
	public void polarAndRadarPicksReturnTheSeriesAndPoint() {
		int[] types = { JCChart.POLAR, JCChart.RADAR, JCChart.AREA_RADAR };
		for (int i = 0; i < types.length; i++) {
			JCChart chart = chart(types[i]);
			ChartDataView view = chart.getDataView(0);
			// For the polar data, point 4 of series 1 is 4; for the radar data it is 3. Mapping
			// the pixel back must give that value as the distance from the centre, within 0.2.
			Point p = chart.unpick(view, 4, 1);
			JCDataIndex di = chart.pick(p, view);
			assertSame("type " + types[i], view.getSeries(1), di.getSeries());
			assertEquals("type " + types[i], 4, di.getPoint());
			// the point lies at its value's distance from the centre
			JCDataCoord dc = view.map(p.x, p.y);
			assertEquals("type " + types[i], view.getSeries(1).getY(4), dc.getY(), 0.2);
			org.eclipse.swt.widgets.Control[] children = shell.getChildren();
			for (int c = 0; c < children.length; c++)
				children[c].dispose();
		}
	}

	@Test
	public void hundredPercentStackingBarAxes() {
		JCChart chart = chart(JCChart.STACKING_BAR);
		ChartDataView view = chart.getDataView(0);
		// the inverted view's value axis ends at 100, not at the next increment
		assertEquals(0.0, view.getYAxis().getMin(), 0);
		assertEquals(100.0, view.getYAxis().getMax(), 0);
		// the point labels of its vertical axis lie inside the chart area, beside the bars
		java.util.List labels = view.getXAxis().getAnnotations();
		// The inverted view's x axis carries the five QUARTERS labels, and each must end left of
		// where the value axis places 0.
		assertEquals(5, labels.size());
		for (int i = 0; i < labels.size(); i++) {
			ChartText t = ((JCValueLabel) labels.get(i)).getChartText();
			assertTrue(t.getText() + " at " + t.getLeft(), t.getLeft() >= 0
					&& t.getLeft() + t.getWidth() <= view.getYAxis().toPixel(0.0));
		}
	}

	@Test
	public void piePickPastTheFirstPointReturnsThePoint() {
		JCChart chart = chart(JCChart.PIE);
		ChartDataView view = chart.getDataView(0);
		for (int s = 0; s < view.getNumSeries(); s++)
			view.getSeries(s).setFirstPoint(1);
		countColour(chart, new RGB(0, 0, 0));
		for (int pt = 1; pt < 5; pt++) {
			JCDataIndex di = chart.pick(chart.unpick(view, pt, 1), view);
			assertEquals(pt, di.getPoint());
		}
	}

	@Test
	public void legendPickReturnsTheSeries() {
		JCChart chart = chart(JCChart.STACKING_BAR);
		org.eclipse.draw2d.geometry.Rectangle r = chart.getLegend().getBounds();
		java.util.List picked = new java.util.ArrayList();
		// Scans one column 8 pixels inside the legend's left edge and keeps each series the first
		// time it is hit. The series must come out in the same order as the view's list.
		for (int y = r.y; y < r.y + r.height; y++) {
			JCDataIndex di = chart.pick(new Point(r.x + 8, y), null);
			if (di.getSeries() != null && !picked.contains(di.getSeries()))
				picked.add(di.getSeries());
		}
		assertEquals(chart.getDataView(0).getSeries(), picked);
	}

	@Test
	public void removingAllLabelsDropsTheAutoLabels() {
		JCChart chart = chart(JCChart.BAR);
		chart.getDataView(0).setAutoLabel(true);
		JCDefaultChartLabelManager manager = (JCDefaultChartLabelManager) chart.getChartLabelManager();
		// Removing every chart label must also drop the automatic labels, leaving no count and no
		// dwell label.
		manager.removeAllChartLabels();
		assertEquals(0, manager.getNumChartLabels());
		assertNull(manager.getCurrentDwellLabel());
	}

	@Test
	public void viewFollowsItsDataSource() {
		JCChart chart = chart(JCChart.BAR);
		ChartDataView view = chart.getDataView(0);
		JCDefaultDataSource source = new JCDefaultDataSource(new double[][] { { 1, 2 } },
				new double[][] { { 5, 6 } }, null, new String[] { "A" }, "S");
		view.setDataSource(source);
		assertEquals(1, view.getNumSeries());
		assertEquals("A", view.getSeries(0).getLabel());
		// Changing the source's y series changes what the view reads. Replacing all the data with
		// null x and three y series gives three series.
		source.setYSeries(0, new double[] { 7, 8 });
		assertEquals(8.0, view.getSeries(0).getY(1), 0);
		source.setData(null, new double[][] { { 1 }, { 2 }, { 3 } });
		assertEquals(3, view.getNumSeries());
	}

	@Test
	public void timeLabelUsesTheDateAndTimeStyles() {
		JCChartDateFormat df = new JCChartDateFormat();
		Date d = new Date(0);
		// Formatting with an explicit pattern first checks that the pattern does not stick: a
		// later call without one must still use the short date and short time styles.
		df.timeLabel("HH:mm", d);
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT).format(d), df.timeLabel(d));
	}

	@Test
	public void axesScaleToTheData() {
		JCChart chart = chart(JCChart.PLOT);
		JCAxis y = chart.getDataView(0).getYAxis();
		// the example's plot has a logarithmic y axis for data 1..6: whole decades
		assertTrue(y.isLogarithmic());
		assertEquals(1.0, y.getMin(), 0);
		assertEquals(10.0, y.getMax(), 0);
		y.setLogarithmic(false);
		// After turning the log scale off and marking the chart area as changed, the axis must
		// cover 1 to 6, end below 10, and put larger values higher on screen (at smaller pixel y).
		chart.getChartArea().setChanged(true, 2);
		assertTrue(y.getMin() <= 1 && y.getMax() >= 6 && y.getMax() < 10);
		assertTrue(y.toPixel(y.getMin()) > y.toPixel(y.getMax()));
	}

	@Test
	public void anExplicitLastPointStaysWhenTheDataGrows() {
		JCChart chart = chart(JCChart.BAR);
		ChartDataViewSeries s = chart.getDataView(0).getSeries(0);
		int last = s.maxIndex();
		// An explicitly set last point must survive replacing the arrays with ones three elements
		// longer.
		s.setLastPoint(last);
		s.setX(new double[last + 3]);
		s.setY(new double[last + 3]);
		assertEquals(last, s.getLastPoint());
	}

	@Test
	public void seriesCanBeAddedToAnEmptySource() {
		JCDefaultDataSource source = new JCDefaultDataSource();
		// Setting series 0 on an empty source creates that series, and x can be set after y.
		source.setYSeries(0, new double[] { 7, 8 });
		source.setXSeries(0, new double[] { 1, 2 });
		assertEquals(1, source.getNumSeries());
		assertEquals(8.0, source.getYSeries(0)[1], 0);
		assertEquals(2.0, source.getXSeries(0)[1], 0);
	}
}

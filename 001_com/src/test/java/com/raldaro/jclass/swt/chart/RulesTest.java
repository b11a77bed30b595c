/*
 * Unit tests for small rules used by layout, labels and tokenizing, with no painting. Only the
 * origin test builds a chart, in a shell disposed right away. Free-space lists, the tokenizer,
 * number localization, axis origin and transform, and precision rounding are each checked through
 * their public calls with hand-worked values.
 */
package com.raldaro.jclass.swt.chart;

import static org.junit.Assert.*;

import java.util.Locale;
import java.util.Vector;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.Test;

import com.klg.jclass.util.JCStringTokenizer;
import com.raldaro.jclass.swt.util.JCRectUtil;

/**
 * Rules the layout, the labels and the path expansion rest on.
 */
public class RulesTest {

	@Test
	public void generalFormatKeepsEachSeriesXValues() {
		double[] shared = { 1, 2 };
		com.raldaro.jclass.swt.chart.data.JCDefaultDataSource src = new com.raldaro.jclass.swt.chart.data.JCDefaultDataSource(
				new double[][] { shared, shared, { 7, 9 } }, new double[][] { { 5, 6 }, { 5, 6 }, { 5, 6 } }, null, null, "S");
		// Although the first two series share one x array, each series is written with its own x
		// row after its label and point count, under a header with the name, 3 series and 2
		// points.
		assertEquals("GENERAL 'S' 3 2\n'' 2\n1.0 2.0 \n5.0 6.0 \n'' 2\n1.0 2.0 \n5.0 6.0 \n'' 2\n7.0 9.0 \n5.0 6.0 \n",
				com.raldaro.jclass.swt.chart.data.ChartDataSourceUtil.buildDataSourceString(src));
	}

	@Test
	public void freeSpaceLeavesTheLargestStripBesideACut() {
		Vector rl = new Vector();
		JCRectUtil.rlInit(new Rectangle(0, 0, 100, 50), rl);
		// a legend on the right
		JCRectUtil.rlRemove(new Rectangle(80, 10, 20, 30), rl, rl);
		assertEquals(new Rectangle(0, 0, 80, 50), JCRectUtil.largestRect(rl));
		// a header across the top
		JCRectUtil.rlRemove(new Rectangle(0, 0, 100, 5), rl, rl);
		assertEquals(new Rectangle(0, 5, 80, 45), JCRectUtil.largestRect(rl));
	}

	@Test
	public void tokensHonourEscapesAndNoEmptyLastToken() {
		// The backslash escapes the first comma, and the trailing comma makes no empty token. With
		// the escape character set to zero, backslashes in the path stay literal.
		JCStringTokenizer t = new JCStringTokenizer("a\\,b,c,");
		assertEquals(2, t.countTokens(','));
		assertEquals("a,b", t.nextToken(','));
		assertEquals("c", t.nextToken(','));
		assertFalse(t.hasMoreTokens());
		JCStringTokenizer path = new JCStringTokenizer("C:\\x\\%HOME%");
		path.setEscapeChar('\0');
		assertEquals("C:\\x\\", path.nextToken('%'));
		assertEquals("HOME", path.nextToken('%'));
		assertFalse(path.hasMoreTokens());
	}

	@Test
	public void numbersFollowTheLocaleUnlessLocalizationIsOff() {
		ChartText region = new ChartText();
		JCChartNumberFormat f = new JCChartNumberFormat(region);
		f.setNumberFormatterLocale(Locale.GERMANY);
		// The German locale writes a decimal comma and, once grouping is on, dot separators. Text
		// that is not a number comes back unchanged, and with localization off the input is
		// returned as given.
		assertEquals("1234,50", f.localize("1234.50", 2));
		region.setGroupingUsed(true);
		assertEquals("1.234,50", f.localize("1234.50", 2));
		assertEquals("n/a", f.localize("n/a"));
		region.setNumberLocalization(false);
		assertEquals("1234.50", f.localize("1234.50", 2));
	}

	@Test
	public void originIsZeroInsideTheRangeElseTheNearerBound() {
		org.eclipse.swt.widgets.Shell shell = new org.eclipse.swt.widgets.Shell(org.eclipse.swt.widgets.Display.getDefault());
		AxisHandler h = AxisHandler.makeAxisHandler(new JCChart(JCChart.PLOT, shell).getDataView(0).getYAxis());
		shell.dispose();
		// The origin is 0 when 0 lies inside the range, otherwise the bound nearer to 0. With the
		// transform for (10, 20, 100), the value 15 maps to 50 through scale times value plus
		// shift.
		assertEquals(0, h.calcOrigin(-5, 10), 0);
		assertEquals(2, h.calcOrigin(2, 10), 0);
		assertEquals(-2, h.calcOrigin(-10, -2), 0);
		h.computeTransformation(10, 20, 100);
		assertEquals(50, h.scale * 15 + h.shift, 1e-9);
	}

	@Test
	public void precisionFloorAndCeilingKeepTheLastDigitOfLargeIntegers() {
		// Rounding to precision 0 must not lose the last digit of an eight-digit integer:
		// 12345678.5 floors to 12345678 and ceils to 12345679.
		assertEquals(12345678.0, JCChartUtil.precFloor(0, 12345678.0), 0);
		assertEquals(12345678.0, JCChartUtil.precCeil(0, 12345678.0), 0);
		assertEquals(12345678.0, JCChartUtil.precFloor(0, 12345678.5), 0);
		assertEquals(12345679.0, JCChartUtil.precCeil(0, 12345678.5), 0);
	}
}

/*
 * Lets tests in the same package reach the example's package-private constructor and createChart,
 * using a status label created on the parent's shell.
 */
package com.raldaro.jclass.swt.chart.example;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.raldaro.jclass.swt.chart.JCChart;

/** Lets the tests build the example's charts. */
public class ChartExampleAccess {
	public static JCChart createChart(Composite parent, int type) {
		return new ChartExample(new Label(parent.getShell(), 0) {
			// An empty checkSubclass lets SWT accept this anonymous Label subclass, which it would
			// otherwise reject.
			protected void checkSubclass() {
			}
		}).createChart(parent, type);
	}
}

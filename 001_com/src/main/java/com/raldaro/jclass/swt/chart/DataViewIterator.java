package com.raldaro.jclass.swt.chart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Walks the data views of a chart in drawing order, choosing one group:
 * <ul>
 * <li>all: every view, visible or not;</li>
 * <li>3-D mode: front = the 3-D (bar) views; inFront = the other visible views that come after the
 * last 3-D view; none set = the other visible views before it;</li>
 * <li>2-D mode: afterAxes = the visible plot, scatter, polar and radar views (their symbols may
 * pass the plot edge); none set = the other visible views;</li>
 * <li>when the first visible view is a pie, none set = every visible view.</li>
 * </ul>
 * Each visible view thus belongs to exactly one group in each mode.
 */
class DataViewIterator implements Iterator {

	private final Iterator views;

	DataViewIterator(JCChart chart, boolean all, boolean front, boolean inFront, boolean afterAxes) {
		List result = new ArrayList();
		List list = chart.getOriginalDataView();
		JCChartArea area = chart.getChartArea();
		boolean draw3D = area != null && area.getDraw3D();
		boolean pieFirst = area != null && area.pieFirst;
		int last3D = -1;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (((ChartDataView) list.get(i)).is3DChartType())
				last3D = i;
		}
		for (int i = 0; list != null && i < list.size(); i++) {
			ChartDataView dv = (ChartDataView) list.get(i);
			boolean take;
			if (all) {
				take = true;
			} else if (!dv.isVisible()) {
				take = false;
			} else if (pieFirst) {
				take = !front && !inFront && !afterAxes;
			} else if (draw3D) {
				int group = dv.is3DChartType() ? 1 : (i > last3D ? 2 : 0);
				take = afterAxes ? false : front ? group == 1 : inFront ? group == 2 : group == 0;
			} else {
				int type = dv.getChartType();
				boolean symbols = type == JCChart.PLOT || type == JCChart.SCATTER_PLOT || type == JCChart.POLAR
						|| type == JCChart.RADAR;
				take = front || inFront ? false : afterAxes == symbols;
			}
			if (take)
				result.add(dv);
		}
		views = result.iterator();
	}

	public boolean hasNext() {
		return views.hasNext();
	}

	public Object next() {
		if (!views.hasNext())
			throw new NoSuchElementException();
		return views.next();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}

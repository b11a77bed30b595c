package com.raldaro.jclass.swt.chart;

import java.util.EventObject;

/**
 * A change of a chart data source. The type tells what changed (0 values, 1 reload series,
 * 2 add series, 3 insert series, 5 remove series, 6 all point labels, 7 one point label,
 * 8 all series labels, 9 one series label, 10 name, 11 append, 12 reset, 13 reload,
 * 14 chart type, 15 hole value, 16 image maps, 17 thresholds of a series, 18 all thresholds);
 * an index of -1 means all.
 */
public class ChartDataEvent extends EventObject {

	protected int type;
	protected int seriesIndex;
	protected int pointIndex;

	public ChartDataEvent(Object source, int type, int seriesIndex, int pointIndex) {
		super(source);
		this.type = type;
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
	}

	public int getType() {
		return type;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}
}

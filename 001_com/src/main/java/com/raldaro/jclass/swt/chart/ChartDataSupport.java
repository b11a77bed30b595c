package com.raldaro.jclass.swt.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a data source and sends its change events to all of them.
 */
public class ChartDataSupport implements ChartDataManager, Serializable {

	protected List listeners = new ArrayList();

	public void addChartDataListener(ChartDataListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeChartDataListener(ChartDataListener listener) {
		listeners.remove(listener);
	}

	public void fireChartDataEvent(ChartDataEvent event) {
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((ChartDataListener) l[i]).chartDataChange(event);
	}
}

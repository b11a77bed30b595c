package com.raldaro.jclass.swt.chart;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Copies the data source of a view into the view: one series per model series with copies of its
 * values (x values shared with the first series stay with the view), point and series labels, the
 * name, the hole value, image maps and data thresholds. The view may drop its reference to the
 * source once loading is done, so nothing refers to the source's arrays.
 */
class DataHandler {

	private final ChartDataView view;

	DataHandler(ChartDataView view) {
		this.view = view;
	}

	private ChartDataModel model() {
		return view.getDataSource();
	}

	private static double[] copy(double[] a) {
		return a == null ? null : a.clone();
	}

	/**
	 * The series' own x values, or null when it uses the view's (those of series 0).
	 */
	private double[] ownX(ChartDataModel m, int index) {
		double[] x = m.getXSeries(index);
		double[] shared = m.getXSeries(0);
		return index == 0 || x == shared || Arrays.equals(x, shared) ? null : copy(x);
	}

	private ChartDataViewSeries makeSeries(ChartDataModel m, int index) {
		ChartDataViewSeries s = new ChartDataViewSeries();
		s.init(ownX(m, index), copy(m.getYSeries(index)), view);
		s.setDrawingOrder(index);
		return s;
	}

	/**
	 * Rebuilds every series from the source, with hole value, image maps and thresholds.
	 */
	void reset() {
		ChartDataModel m = model();
		if (m == null)
			return;
		int n = m.getNumSeries();
		view.setX(n > 0 ? copy(m.getXSeries(0)) : null);
		List list = new Vector();
		for (int i = 0; i < n; i++)
			list.add(makeSeries(m, i));
		view.setSeries(list);
		reloadHoleValue();
		loadImageMapInfo();
		reloadAllDataThresholds();
	}

	void reload() {
		reset();
		reloadAllPointLabels();
		reloadAllSeriesLabels();
		reloadDataSourceName();
	}

	void reloadAllSeries() {
		ChartDataModel m = model();
		if (m == null)
			return;
		if (m.getNumSeries() != view.getNumSeries()) {
			reset();
			reloadAllSeriesLabels();
			return;
		}
		view.setX(m.getNumSeries() > 0 ? copy(m.getXSeries(0)) : null);
		for (int i = 0; i < m.getNumSeries(); i++)
			reloadSeries(i);
	}

	void reloadSeries(int index) {
		ChartDataModel m = model();
		if (m == null || index < 0 || index >= view.getNumSeries() || index >= m.getNumSeries())
			return;
		if (index == 0)
			view.setX(copy(m.getXSeries(0)));
		ChartDataViewSeries s = view.getSeries(index);
		s.setX(ownX(m, index));
		s.setY(copy(m.getYSeries(index)));
	}

	void reloadPoint(int point) {
		reloadAllSeries();
	}

	void reloadPoint(int series, int point) {
		reloadSeries(series);
	}

	void addSeries() {
		ChartDataModel m = model();
		if (m != null)
			insertSeries(Math.min(view.getNumSeries(), m.getNumSeries() - 1));
	}

	void insertSeries(int index) {
		ChartDataModel m = model();
		if (m == null || index < 0 || index >= m.getNumSeries())
			return;
		ChartDataViewSeries s = new ChartDataViewSeries();
		s.setX(ownX(m, index));
		s.setY(copy(m.getYSeries(index)));
		view.addSeries(s, index);
		reloadSeriesLabel(index);
		reloadDataThresholds(index);
	}

	void removeAllSeries() {
		view.setSeries(null);
	}

	void removeSeries(int index) {
		if (index >= 0 && index < view.getNumSeries())
			view.removeSeries(index);
	}

	void reloadAllPointLabels() {
		if (!(model() instanceof LabelledChartDataModel))
			return;
		String[] labels = ((LabelledChartDataModel) model()).getPointLabels();
		view.setPointLabels(labels == null ? null : new Vector(Arrays.asList(labels)));
	}

	void reloadPointLabel(int point) {
		reloadAllPointLabels();
	}

	void reloadAllSeriesLabels() {
		for (int i = 0; i < view.getNumSeries(); i++)
			reloadSeriesLabel(i);
	}

	void reloadSeriesLabel(int index) {
		if (!(model() instanceof LabelledChartDataModel) || index < 0 || index >= view.getNumSeries())
			return;
		String[] labels = ((LabelledChartDataModel) model()).getSeriesLabels();
		if (labels != null && index < labels.length)
			view.getSeries(index).setLabel(labels[index]);
	}

	void reloadDataSourceName() {
		if (model() instanceof LabelledChartDataModel)
			view.setName(((LabelledChartDataModel) model()).getDataSourceName());
	}

	/**
	 * New points were appended to the series.
	 */
	void appendData() {
		reloadAllSeries();
	}

	void changeChartType(int type) {
		view.setChartType(type);
	}

	void reloadHoleValue() {
		if (model() instanceof HoleValueChartDataModel)
			view.setHoleValue(((HoleValueChartDataModel) model()).getHoleValue());
	}

	void loadImageMapInfo() {
		if (model() instanceof ImageMapChartDataModel)
			view.setClusterImageMapInfo(((ImageMapChartDataModel) model()).getClusterImageMapInfo());
	}

	void reloadDataThresholds(int index) {
		if (!(model() instanceof ThresholdChartDataModel) || index < 0 || index >= view.getNumSeries())
			return;
		ChartDataViewSeries s = view.getSeries(index);
		for (int i = s.getNumDataThresholds() - 1; i >= 0; i--)
			s.removeDataThreshold(i);
		JCDataThreshold[] thresholds = ((ThresholdChartDataModel) model()).getDataThreshold(index);
		for (int i = 0; thresholds != null && i < thresholds.length; i++)
			s.addDataThreshold(thresholds[i]);
	}

	void reloadAllDataThresholds() {
		for (int i = 0; i < view.getNumSeries(); i++)
			reloadDataThresholds(i);
	}
}

package com.raldaro.jclass.swt.chart;

/**
 * Keeps the labels of a chart: the dwell labels shown under the mouse and the automatic labels
 * made for the points of data views.
 */
public interface JCChartLabelManager {

	public void setParentChart(JCChart chart);

	public JCChart getParentChart();

	public void addToDwellLabels(JCChartLabel label);

	public void removeFromDwellLabels(JCChartLabel label);

	public boolean locateCurrentDwellLabel(int x, int y);

	public JCChartLabel getCurrentDwellLabel();

	public void markAllChartLabelsForRecalc();

	public void recalcChangedChartLabels();

	public void generateAutoLabels(ChartDataView cdv);

	public String createAutoLabelText(ChartDataView cdv, int series, int point);

	public void setAutoLabelText(ChartDataView cdv, int series, int point);

	public void addAutoLabels(ChartDataView cdv, int addSeries, int addPoint);

	public void removeAutoLabels(ChartDataView cdv, int remSeries, int remPoint);

	public void removeAutoLabels(ChartDataView cdv);

	public void clearAutoLabels(ChartDataView cdv);

	public void updateParent(int cf);
}

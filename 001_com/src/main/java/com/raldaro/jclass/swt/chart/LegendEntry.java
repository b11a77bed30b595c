/*
 * Gives a legend its label, its visibility and its owning ChartDataView.
 */
package com.raldaro.jclass.swt.chart;

public interface LegendEntry {

    public String getLabel();

    public boolean isVisibleInLegend();

    public ChartDataView getParent();

}

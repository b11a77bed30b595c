/*
 * Exposes a series count, point and series labels, and a data source name.
 */
package com.raldaro.jclass.swt.chart;

public interface LabelledChartDataModel {

    public int getNumSeries();

    public String[] getPointLabels();

    public String[] getSeriesLabels();
    
    public String getDataSourceName();
}

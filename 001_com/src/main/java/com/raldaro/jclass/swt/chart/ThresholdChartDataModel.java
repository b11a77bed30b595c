/*
 * Implementations supply the data thresholds for a given tab index.
 */
package com.raldaro.jclass.swt.chart;

public interface ThresholdChartDataModel {

  public JCDataThreshold [] getDataThreshold(int tab);

}

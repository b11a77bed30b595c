package com.raldaro.jclass.swt.chart;

/**
 * Base of the logarithmic axis handlers of polar and radar charts.
 */
abstract class CircularChartLogAxisHandler extends CircularChartAxisHandler implements LogAxisHandler {
}

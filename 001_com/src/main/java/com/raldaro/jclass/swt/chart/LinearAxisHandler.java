/*
 * Declares no methods, so implementing it only marks a type.
 */
package com.raldaro.jclass.swt.chart;

public interface LinearAxisHandler {
}

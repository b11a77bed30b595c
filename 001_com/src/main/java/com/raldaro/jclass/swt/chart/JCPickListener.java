package com.raldaro.jclass.swt.chart;

import java.util.EventListener;

/** 
 * Notifies all interested listeners when a pick 
 * operation is performed on a data point. 
 * Each time a JCPickEvent occurs during a pick, 
 * pick() is called.
 * The JCPickEvent parameter to pick() identifies the chart wherein 
 * the pick occurred and the data point that was selected.
 *
 * <p>
 * Implementors can then respond appropriately to the pick events.
 * </p>
 */
public interface JCPickListener extends EventListener {

  /**
   * Called after a pick has been performed on the chart.
   *
   * <p>
   *  The JCPickEvent associated with the pick will indicate the chart wherein 
   * the pick occurred and <i>which</i> data point was selected.
   * You can use  JCPickEvent's getPickResult() method to access a
   * JCDataIndex object containing the data view and point that were
   * selected.
   * </p>
   *
   * @param pe the pick event that occurred
   */
  public void pick(JCPickEvent pe);


}

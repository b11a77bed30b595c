package com.raldaro.jclass.swt.chart;

import java.util.EventObject;

/**
 * The event fired when a pick is performed on a chart having
 * one or more pick listeners registered. See
 * <a href=JCPickListener.html>JCPickListener</a> for details.
 */
public class JCPickEvent extends EventObject {


  //state
  protected JCDataIndex pickResult;

  //Constructor

  /**
   * Constructor.
   *
   * @param chart the chart to which this pick occurred.
   * @param ind the item that was selected on the chart.
   */
  JCPickEvent(JCChart chart, JCDataIndex ind) {
    // The chart becomes the event source, so getSource returns the chart where the pick happened.
    super(chart);
    this.pickResult = ind;

  }

  /**
   * Returns the item that was selected on the chart.
   *
   * @return the item that was selected on the chart.
   */
  public JCDataIndex getPickResult() {
    return pickResult;
  }
}

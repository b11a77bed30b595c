package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;

/** 
 * Chart color handler for drawables.  This kind of handler is implemented
 * by users to define colors for drawables, based on point coordinates.
 */

public interface JCDrawableColorHandler
{

  /** 
   * Returns a color for a given set of point coordinates, 
   * using axis coordinates (data space).
   */
  public Color getColor(double x1,
                        double y1,
                        double x2,
                        double y2);

  /** 
   * Returns a color for a given set of point coordinates, 
   * using axis coordinates (data space).
   */
  public Color getColor(double x,
                        double y);


}

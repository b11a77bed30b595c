/*
 * Turns scaled results back into ints by rounding half away from zero, so divide(5, 2.0) gives 3
 * and multiply(-3, 0.5) gives -2.
 */
package com.dratafen.common.ui.graph;

public class GraphUtils {

  private static int roundDouble (double d) {
    if (d > 0)
      return (int) (d + 0.5);
    else
      return (int) (d - 0.5);
  }

  public static final int divide(int nominator, double denominator) {
    return GraphUtils.roundDouble( (double) nominator / denominator);
  }
  
  public static final int multiply(int value, double multiplier) {
    return GraphUtils.roundDouble(multiplier*value);
  }

}

package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.memory.ui.graph.UITraceGraphNode;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This metric generates colors based on the allocation point status
 * of the instance.
 */
public class AllocationPointMetric extends AbstractMetric {

  /**
   * Index 0 is the allocation point colour. Any other index, even one out of range, maps to the
   * non-allocation colour in getColorByIndex and getIndexTip.
   */
  private static final int ALLOCATION_POINT_INDEX = 0;
  private static final int NON_ALLOCATION_POINT_INDEX = 1;

  /**
   * These colours are public and non-final, so callers may replace them, and every method reads
   * the current values. They are system colours owned by the display and must not be disposed
   * here.
   */
  public Color allocationPointColor =  Display.getDefault().getSystemColor(SWT.COLOR_RED);
  public  Color nonAllocationPointColor =Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);

  /**
   * The allocation point metrc does not need a scale.
   */
  public Color getBackground(AbstractNode data) 
  {
    // Every node passed to this metric must be a UITraceGraphNode; any other AbstractNode throws
    // ClassCastException.
    if(((UITraceGraphNode)data).isAllocationPoint())
    {
      return allocationPointColor;
    } 
    else
    {
      return nonAllocationPointColor;
    }
  }

  /**
   * there are only two colors in this metric.
   */
  public int getNumColors() 
  {
    // This must match the two indices above, or the legend will show colours that no node can
    // have.
    return 2;
  }

  public Color getColorByIndex(int i) 
  {
    if(i == ALLOCATION_POINT_INDEX)
      return allocationPointColor;
    else
      return nonAllocationPointColor;
  }

  public String getIndexTip(int i) 
  {
    if(i == ALLOCATION_POINT_INDEX)
      return CommonUI.getDefault().getResourceManager().getString(
              "AllocationPointsTip");
    else
      return CommonUI.getDefault().getResourceManager().getString(
        "NonAllocationPointsTip");
  }

  public String getDataTip(AbstractNode data, boolean percentages) 
  {
    return "";
  }

  public String getRangeTip(long startValue,long endValue) 
  {
    return "";
  }

  /**
   * The allocation point metric does not need a scale because
   * it is a binary metric.
   */
  public Color getScaleColor(AbstractNode data) 
  {
    UITraceGraphNode node = (UITraceGraphNode)data;
    if(node.isAllocationPoint())
      return allocationPointColor;
    else
      return nonAllocationPointColor;
  }

  /**
   * The allocation point metric does not need a scale because
   * it is a binary metric.
   */
  public int getScaleIndex(AbstractNode data) 
  {
    // This returns only 0 or 1, matching getColorByIndex, so a node's colour and its legend entry
    // agree.
    if(((UITraceGraphNode)data).isAllocationPoint())
      return ALLOCATION_POINT_INDEX;
    else
      return NON_ALLOCATION_POINT_INDEX;
  }

  public String getShortDataTip(AbstractNode data) 
  {
    return "";
  }
}

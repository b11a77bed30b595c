package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.memory.ui.graph.MemoryNode;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This metric generates colors based on the mark of each node
 * (interesting, unknown or uninteresting).
 */
public class InterestingUnknownMetric extends AbstractMetric 
{

  /**
   * The indices are not in declaration order: interesting is 0, unknown is 1 and uninteresting is
   * 2. getColorByIndex, getIndexTip and getScaleIndex must all use this same mapping.
   */
  private static final int UNKNOWN_INDEX = 1;
  private static final int INTERESTING_INDEX = 0;
  private static final int UNINTERESTING_INDEX = 2;

  /**
   * These colours are public and non-final, so callers may replace them. They are system colours
   * owned by the display and must not be disposed.
   */
  public Color interestingColor =  Display.getDefault().getSystemColor(SWT.COLOR_RED);
  public Color unknownColor =Display.getDefault().getSystemColor(SWT.COLOR_BLUE);
  public Color uninterestingColor =Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);

  /**
   * Builds the range tip for this metric.
   * @param  startValue the mininum value of the colour scale.
   * @param  endValue the maximum value of the colour scale.
   * @return the range tip for this metric.

   */
  protected String getRangeTip(long startValue,long endValue) 
  {
    return "";
  }


  /**
   * There are three colors in this metric.
   */
  public int getNumColors() 
  {
    // This must match the three indices 0 to 2.
    return 3;
  }

  public Color getColorByIndex(int i) 
  {
    // Any index other than 0 or 1, including an out-of-range one, gives the uninteresting colour.
    if(i == INTERESTING_INDEX)
      return interestingColor;
    else if(i == UNKNOWN_INDEX)
      return unknownColor;
    else
      return uninterestingColor;
  }

  public String getIndexTip(int i) 
  {
    if(i == INTERESTING_INDEX)
      return CommonUI.getDefault().getResourceManager().getString("InterestingTip");
    else if(i == UNKNOWN_INDEX)
      return CommonUI.getDefault().getResourceManager().getString("UnknownTip");
    else
      return CommonUI.getDefault().getResourceManager().getString("UninterestingTip");
  }

  public String getShortDataTip(AbstractNode data) 
  {
    return "";
  }

  /**
   * Generate an appropriate colour for the node data given.
   * @param  data node data.
   * @return a suitable colour.
   */
  public Color getBackground(AbstractNode data)
  {
    // data must be a MemoryNode whose data is a Node; otherwise a ClassCastException is thrown.
    MemoryNode rendererData = (MemoryNode)data;           
    Node methodData = (Node) rendererData.getData();
    // The Apathetic mark is shown as "unknown". Every mark other than Interesting and Apathetic
    // falls through to uninteresting.
    if(methodData.getMark() == Node.Mark.Interesting)
      return interestingColor;
    else if(methodData.getMark() == Node.Mark.Apathetic)
      return unknownColor;
    else
      return uninterestingColor;
  }

  /**
   * Returns an appropriate color for this node data.
   * @param  data node data.
   * @return a suitable color.
   */
  public Color getScaleColor(AbstractNode data) 
  {
    MemoryNode rendererData = (MemoryNode)data;           
    Node methodData = (Node) rendererData.getData();
    // This uses the same branches as getBackground; change both together so the scale and the node
    // colours agree.
    if(methodData.getMark() == Node.Mark.Interesting)
      return interestingColor;
    else if(methodData.getMark() == Node.Mark.Apathetic)
      return unknownColor;
    else
      return uninterestingColor;
  }

  /**
   * Returns an appropriate color index for this node data.
   * @param  data node data.
   * @return a suitable color index.
   */
  public int getScaleIndex(AbstractNode data) 
  {
    MemoryNode rendererData = (MemoryNode)data;           
    Node methodData = (Node) rendererData.getData();
    // The returned index mirrors the colour branches, so getColorByIndex(getScaleIndex(n)) equals
    // getScaleColor(n).
    if(methodData.getMark() == Node.Mark.Interesting)
      return INTERESTING_INDEX;
    else if(methodData.getMark() == Node.Mark.Apathetic)
      return UNKNOWN_INDEX;
    else
      return UNINTERESTING_INDEX;
  }
}

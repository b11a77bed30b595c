package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;

import org.eclipse.swt.graphics.Color;

/**
 * This metric generates colors based on the number of instances of Nodes.
 */
public class InstanceCountMetric extends AbstractMetric
{
    /**
     * scale is inherited, and all colours and indices here come from it, so the legend and the
     * nodes share one mapping.
     */
    public Color getColorByIndex(int i)
    {
        return scale.getColorByIndex(i);
    }

    protected String getRangeTip(long minIntervalCount, long maxIntervalCount)
    {
        StringBuffer tooltip = new StringBuffer();
        tooltip.append(CommonUI.getDefault().getResourceManager().getString(
            "InstanceCountRange"));
        tooltip.append(" ");
        // The range is printed from high to low. For min 10 and max 50, the tip is the localized
        // label followed by "50 - 10".
        tooltip.append(maxIntervalCount);
        tooltip.append(" - ");
        tooltip.append(minIntervalCount);

        return tooltip.toString();
    }

    /**
     * Generate an appropriate colour for the node data given.
     * @param  data node data.
     * @return a suitable colour.
     */
    public Color getBackground(AbstractNode data)
    {
        // data.getData() must be a Node. Its instance count picks the colour, the same way as
        // getScaleColor and getScaleIndex, so the three stay consistent.
        return scale.getColorByValue(((Node)data.getData()).getCount());
    }

    /**
     * Returns an appropriate color for this node data.
     * @param  data node data.
     * @return a suitable color.
     */
    public Color getScaleColor(AbstractNode data) 
    {
        return scale.getColorByValue(((Node)(data.getData())).getCount());
    }

    /**
     * Returns an appropriate colour index 
     * for this node data.
     * @param  data node data.
     * @return a suitable colour index.
     */
    public int getScaleIndex(AbstractNode data) 
    {
        return scale.getColorIndex(((Node)(data.getData())).getCount());
    }

    /**
     * Return a tool tip for the given metric.
     * @param  data node data.
     * @return a tool tip.
     */
    public String getShortDataTip(AbstractNode data) 
    {
        return "";
    }

}

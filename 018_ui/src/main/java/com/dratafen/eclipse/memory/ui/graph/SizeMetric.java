/*
 * Colors graph nodes by the size of the datasource Node that each one wraps. The inherited scale
 * turns a size into a color or a scale index, and range tooltips come from a localized label.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.datasource.session.md.graph.Node;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;

import org.eclipse.swt.graphics.Color;

public class SizeMetric extends AbstractMetric {
    
    public Color getBackground(AbstractNode data) {
        // getBackground and getScaleColor both look the wrapped Node's size up on the scale, so
        // they give the same color for any node.
        return scale.getColorByValue(((Node)data.getData()) .getSize());
    }
    
    
    public Color getColorByIndex(int index) {
        return scale.getColorByIndex(index);
    }

    protected String getRangeTip(long lowerBoundary, long upperBoundary) {
        // The upper boundary is written before the lower one: boundaries 100 and 500 give the
        // SizeRange text followed by " 500 - 100".
        String label = new StringBuffer(CommonUI.getDefault().getResourceManager().getString("SizeRange"))
        .append(" ").append(upperBoundary).append(" - ").append(lowerBoundary).toString();
        
        return label;
    }


    public Color getScaleColor(AbstractNode data) { 
        return scale.getColorByValue(((Node)data.getData()).getSize());
    }

    
    public int getScaleIndex(AbstractNode data) {
        return scale.getColorIndex(((Node)data.getData()).getSize());
    }


    public String getShortDataTip(AbstractNode data) {
        return "";
    }

}

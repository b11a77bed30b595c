/*
 * Colors memory graph nodes with two colors, one for nodes inside the use case and one for nodes
 * outside it, by asking each MemoryNode whether inUseCase is true. Scale indexes 0 and 1 map to
 * those colors and to localized tooltips, matching the count of two from getNumColors. Unlike the
 * size metric, the node passed in is cast to MemoryNode itself, not its wrapped data.
 */
package com.dratafen.eclipse.memory.ui.graph;

import com.dratafen.common.memory.ui.graph.MemoryNode;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.graph.model.AbstractNode;
import com.dratafen.eclipse.core.ui.graph.colour.AbstractMetric;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class UseCaseMetric extends AbstractMetric {
    private static final int IN_USE_CASE_INDEX = 0;
    private static final int OUTSIDE_USE_CASE_INDEX = 1;

    /**
     * Both colors are public and read on every call, so assigning a new one changes backgrounds,
     * scale colors and index colors alike; these system colors belong to the Display and must not
     * be disposed here.
     */
    public Color inUseCaseColor = Display.getDefault().getSystemColor(SWT.COLOR_RED);
    public Color outsideUseCaseColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
   
    
    /**
     * Return color corresponding to scale value
     */
    public Color getScaleColor(AbstractNode data){
        MemoryNode node = (MemoryNode)data;
        
        if (node.inUseCase()) {
            return inUseCaseColor;
        } else {
            return outsideUseCaseColor;
         }
    }

    /** Return color by index */
    public Color getColorByIndex(int index){
        
        // Any index other than 0, such as 1 or 5, falls through to the outside color.
        if (index == IN_USE_CASE_INDEX) {
            return inUseCaseColor;
        } else {
            return outsideUseCaseColor;
        }
    }
    
     public int getNumColors() {
        return 2;
    }
    
    public String getIndexTip(int index) {
        
        // As with colors, every index except 0 gets the outside tooltip.
        if(index == IN_USE_CASE_INDEX ) {
            return CommonUI.getDefault().getResourceManager().getString("InsideUseCaseTip");
        } else {
            return CommonUI.getDefault().getResourceManager().getString("OutsideUseCaseTip");
        }
    }

    public int getScaleIndex(AbstractNode data){
        
       if (((MemoryNode)data).inUseCase() ) {
            return IN_USE_CASE_INDEX;
        } else {
            return OUTSIDE_USE_CASE_INDEX;
        }
    }

    public Color getBackground(AbstractNode data){
        
        if (((MemoryNode)data).inUseCase() ) {
            return inUseCaseColor;
        } else {
            return outsideUseCaseColor;
        }
    }
    
    
    public String getShortDataTip(AbstractNode data){
        return "";
    }

    public String getRangeTip(long min, long max){
        return "";
    }



}

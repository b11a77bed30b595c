package com.raldaro.jclass.swt.util.legend;

import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;

/**
 *  JCLegendPopulator is an interface used as a "gateway" to external 
 *  classes that desire to add content to the legend.
 *  <p>
 *  The populator supplies the list of legend items and may mark
 *  individual items as "title items".
 *
 *  @see com.raldaro.jclass.swt.util.legend.JCLegendRenderer 
 */
public interface JCLegendPopulator {

    /** 
     *  returns the list of legend items.
     *  @param lf the font that is used in the legend.
     *  @param fm the metrics of that font.
     *  @return the legend items
     */
    public List getLegendItems(Font lf, FontMetrics fm);


    /**
     *  Tells whether the given legend item is a <i>title</i> item.
     *  @param item the legend item.
     *  @return true or false whether this is a title item or not.
     */
    public boolean isTitleItem(JCLegendItem item);


}

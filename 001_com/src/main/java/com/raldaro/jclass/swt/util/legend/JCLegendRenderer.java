package com.raldaro.jclass.swt.util.legend;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 *  The JCLegendRenderer interface allows greater control over the
 *  content of the legend area. Implement this interface if you wish
 *  to draw legend items.
 *
 *  @see com.raldaro.jclass.swt.util.legend.JCLegendPopulator 
 */
public interface JCLegendRenderer {

/**
 *  A legend item drawing method.
 *  @param g a graphics context
 *  @param lf the font in use for drawing the current legend item
 *  @param li an object that represents the information about the 
 *  current legend item
 */
    public void drawLegendItem(Graphics g, Font lf, JCLegendItem li);

    /**
     * These are the symbol-only and text-only counterparts of drawLegendItem. The item carries a
     * separate position and size for each part.
     */
    public void drawLegendItemSymbol(Graphics g, Font lf, JCLegendItem li);

    public void drawLegendItemText(Graphics g, Font lf, JCLegendItem li);

    /**
     * Prepares g for filling the item. Unlike the draw methods, it is given no font.
     */
    public void setFillGraphics(Graphics g, JCLegendItem item);

    /**
     * Returns the outline color for the given item.
     */
    public Color getOutlineColor(JCLegendItem item);

}

/*
 * Creates chart symbol styles whose default shape and color rotate for each chart. getDefaultShape
 * and getDefaultColor each read a per-chart index and advance it. makeDefault calls both, then
 * steps the indices back so the new style records the ones actually used. Change notices are
 * forwarded to an owning JCChartStyle when there is one.
 */
package com.raldaro.jclass.swt.chart;

import org.eclipse.swt.graphics.Color;


public class JCSymbolStyle extends com.raldaro.jclass.swt.util.style.JCSymbolStyle {

    protected JCChartStyle parent = null;
    public JCSymbolStyle(int tp, Color c, int sz) {
        setShape(tp);
        this.color = c;
        this.size = checkSize(sz);
    }

    /**
     * Java evaluates the arguments left to right, so the shape index advances before the color
     * index.
     */
    public static JCSymbolStyle makeDefault(JCChart c) {
        JCSymbolStyle style = new JCSymbolStyle(getDefaultShape(c),
                getDefaultColor(c), 6);
        int col = 0;
        int sym = 1;
        if(c != null) {
        
            // The default getters advanced the chart's indices; step back to the ones just used.
            col = c.getSymbolColorIndex();
            if(col == 0) {
                col = getDefaultColors().length - 1;
            }
            else {
                col--;
            }
            sym = c.getSymbolShapeIndex();
            // Example: shape 10 is used and its index wraps to 1, so reading 1 here means the last
            // shape used was 10.
            if(sym == 1) {
                sym = 10;
            }
            else {
                sym--;
            }
        }
        style.colorIndex = col;
        style.shapeIndex = sym;
        return style;
    }
    
    /**
     * Returns the current index and stores the next one, wrapping 11 back to 1, so shapes cycle
     * from 1 through 10; with no chart the shape is 1 and nothing is stored.
     */
    static int getDefaultShape(JCChart c) {
        int rval;
        if(c == null) {
            rval = 1;
        }
        else {
            int localIndex = c.getSymbolShapeIndex();
            rval = localIndex++;
            if(localIndex > 10) {
                localIndex = 1;
            }
            c.setSymbolShapeIndex(localIndex);
        }
        return rval;
    }

    static Color getDefaultColor(JCChart c) {
        Color[] defaultColors = getDefaultColors();
        Color rval;
        if(c == null) {
            rval = defaultColors[0];
        }
        else {
            int localIndex = c.getSymbolColorIndex();
            rval = defaultColors[localIndex++];
            if(localIndex >= defaultColors.length) {
                localIndex = 0;
            }
            // A color close to the plot-area background is passed over for the next one, which
            // advances the index a second time.
            if(c != null && c.getChartArea() != null && 
                JCChartUtil.colorsNear(rval, c.getChartArea().getPlotArea().getBackground())) {
              rval = defaultColors[localIndex++];
              if(localIndex >= defaultColors.length) {
                  localIndex = 0;
              }
            }
            c.setSymbolColorIndex(localIndex);
        }
        return rval;
    }

    protected void setChanged(boolean b, int cf) {
        if (parent!= null) {
            parent.callParentSetChanged(b, cf);
        }
    }
}

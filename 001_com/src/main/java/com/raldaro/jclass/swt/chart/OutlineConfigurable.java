package com.raldaro.jclass.swt.chart;

/**
 * The style is an int code. Its valid values are not defined here.
 */
public interface OutlineConfigurable {
    /**
     * Sets the outline style.
     */
    public void setOutlineStyle(int i);

    public int getOutlineStyle();
}

package com.raldaro.jclass.swt.chart;

/**
 * Interface which all <code> ProcessShapePie </code> interfaces would implement
 */
public interface ProcessShapePie {

    /**
     * Returns associated pie data.
     * 
     * @return pie data.
     */
    PieData getPieData();

    /**
     * Sets associated pie data.
     * 
     * @param pdata
     *            pie data.
     */
    void setPieData(PieData pdata);
}

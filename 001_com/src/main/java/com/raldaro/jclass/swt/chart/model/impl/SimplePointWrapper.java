package com.raldaro.jclass.swt.chart.model.impl;

import java.io.Serializable;

/**
 * A wrapper holding the x and y values of a point and the id of the series it
 * belongs to.
 * <br>
 * This wrapper provides a simpler way to represent a data point. It doesn't 
 * keep an entire DataPoint object.
 */
public class SimplePointWrapper implements Serializable{
    
    /**
     * Constructor.
     * @param xValue the x value.
     * @param yValue the y value.
     * @param seriesId the series id.
     */
    public SimplePointWrapper(Object xValue, Object yValue, Object seriesId){
        // Arguments come in x, y, series id order; the references are stored without copying.
        this.seriesId = seriesId;
        this.xValue = xValue;
        this.yValue = yValue;
    }
    
    public Object yValue;
    public Object seriesId;
    /**
     * Must implement Comparable when sorted with DataPointWrapperComparator.
     */
    public Object xValue;
}

package com.raldaro.jclass.swt.chart.model.impl;

import com.raldaro.jclass.swt.chart.model.DataPoint;

import java.io.Serializable;

/**
 * A wrapper holding a data point, its x value and the id of the series it
 * belongs to.
 */
public class DataPointWrapper implements Serializable{
    
    /**
     * Constructor.
     * @param dataPoint the data point. 
     * @param xValue the x axis value.
     * @param seriesId the series id.
     */
    public DataPointWrapper(DataPoint dataPoint, Object xValue, Object seriesId){
        // References are stored as passed; nothing is copied or checked for null.
        this.dataPoint = dataPoint;
        this.xValue = xValue;
        this.seriesId = seriesId;
    }
    
    public DataPoint dataPoint;
    public Object seriesId;
    /**
     * Must implement Comparable when sorted with DataPointWrapperComparator, or compare throws
     * ClassCastException.
     */
    public Object xValue;
}

package com.raldaro.jclass.swt.chart.model.impl;

import com.raldaro.jclass.swt.chart.JCDataThreshold;

import java.io.Serializable;
import java.util.List;

/**
 * A wrapper holding a threshold, the points that meet its requirements 
 * and the series it belongs to.
 */
public class ThresholdWrapper implements Serializable{
    
    /**
     * Constructor.
     * @param dataThreshold the data threshold. 
     * @param simplePointList the list of data points that meet the
     * threshold's requirements.
     * @param seriesId the series id.
     */
    public ThresholdWrapper(JCDataThreshold dataThreshold, List simplePointList, Object seriesId){
        this.dataThreshold = dataThreshold;
        // The list is kept by reference, so later changes made by the caller show through this
        // wrapper; null is not checked.
        this.simplePointList = simplePointList;
        this.seriesId = seriesId;
    }
    
    public JCDataThreshold dataThreshold;
    public List simplePointList;
    public Object seriesId;
}

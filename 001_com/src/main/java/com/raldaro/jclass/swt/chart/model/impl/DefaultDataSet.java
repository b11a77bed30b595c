package com.raldaro.jclass.swt.chart.model.impl;

import com.klg.jclass.util.ImageMapInfo;
import com.raldaro.jclass.swt.chart.model.DataIterator;
import com.raldaro.jclass.swt.chart.model.DataOrder;
import com.raldaro.jclass.swt.chart.model.DataSet;

import java.io.Serializable;

/**
 * The default implementation of a data set. Subclasses must provide the
 * data iterator and only need to override the other methods if their use
 * case needs a different behaviour.
 */
public abstract class DefaultDataSet implements DataSet, Serializable{
    
    /**
    * @see com.raldaro.jclass.swt.chart.model.DataSet#getName()
    */
    public String getName(){
        // No name by default; callers must cope with null.
        return null;
    }
    
    
    /**
    * @see com.raldaro.jclass.swt.chart.model.DataSet#getChartType()
    */
    public int getChartType(){
        return 0;
    }
   
    /**
    * @see com.raldaro.jclass.swt.chart.model.DataSet#getDataIterator()
    */
    public abstract DataIterator getDataIterator(); 
 
    /**
    * @see com.raldaro.jclass.swt.chart.model.DataSet#getHoleValue()
    */
    public Number getHoleValue() {
        // Each call creates a new Double, so compare against the hole value with equals or
        // doubleValue, never with ==.
        return new Double(Double.MAX_VALUE);
    }

    /**
    * @see com.raldaro.jclass.swt.chart.model.DataSet#getDataOrder()
    */
    public DataOrder getDataOrder() {
        // Data is taken as ascending unless a subclass overrides this.
        return DataOrder.ASCENDING;
    }

    /**
     * @see com.raldaro.jclass.swt.chart.model.DataSet#getLegendImageMap()
     */
    public ImageMapInfo getLegendImageMap() {
        return null;
    }
}

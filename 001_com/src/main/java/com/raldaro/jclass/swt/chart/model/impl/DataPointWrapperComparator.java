package com.raldaro.jclass.swt.chart.model.impl;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that always compares the xValue of a DataPointWrapper or a
 * SimplePointWrapper; the x value has to implement the Comparable interface.
 */
public class DataPointWrapperComparator implements Comparator, Serializable {
    
    public static DataPointWrapperComparator ASCENDING = new DataPointWrapperComparator();
    
    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        // Only the x values are read, so DataPointWrapper and SimplePointWrapper objects can be
        // mixed in one sort.
        Object x1 = getXValue(o1);
        Object x2 = getXValue(o2);
        
        //the x values have to implement the comparable interface
        if(x1 instanceof Comparable && x2 instanceof Comparable){
            // Mismatched types, such as an Integer against a Double, still throw
            // ClassCastException from compareTo.
            return ((Comparable)x1).compareTo(x2);
        }else{
            // A null x value fails both instanceof tests and also ends here.
            throw new ClassCastException("X values objects must implement comparable");
        }
    }
    
    private Object getXValue(Object o){
        if(o instanceof DataPointWrapper){
            return ((DataPointWrapper)o).xValue;
        }else if(o instanceof SimplePointWrapper){
            return ((SimplePointWrapper)o).xValue;
        }else{
            // Null and every other type end here.
            throw new IllegalArgumentException("Object must both be of type DataPointWrapper or SimplePointWrapper");
        }
    }
}

package com.raldaro.jclass.swt.chart;

import java.util.EventObject;

/**
 * The source is always the JCChart given to the constructor; toString casts it back to JCChart.
 */
public class JCChartEvent extends EventObject
{
    protected JCAxis modifiedAxis = null;

    /**
     *
     * Create an instance of ChartEvent with the source
     * and modified objects specified.
     */
    JCChartEvent(JCChart chart, JCAxis axis)
    {
        super(chart); //<-- make a new chart event based off the current chart
        modifiedAxis = axis;
    }

    /**
     * Returns the modified Axis.
     */
    public JCAxis getModifiedAxis()
    {
        return modifiedAxis;
    }

    /**
     * Returns a string representation of this ChartEvent.
     */
    public String toString()
    {
        // String concatenation prints a null axis as "null".
        return super.toString() + " "+ JCChartBundle.string("com.klg.jclass.chart.Key6", ((JCChart)getSource()).getLocale()) +
            " : " + modifiedAxis;
    }
}

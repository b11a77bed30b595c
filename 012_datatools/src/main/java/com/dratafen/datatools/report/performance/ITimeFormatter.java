package com.dratafen.datatools.report.performance;

import com.dratafen.util.performance.MetricFormat;

/**
 * Table writers cast their Report to this type, so every report they write to must implement it.
 */
public interface ITimeFormatter
{

   /**
    * Get the format to use for displaying times.
    */
   public MetricFormat getTimeFormat();

   /**
    * Get a string representing the time units.
    * @return   suffix describing the time unit.
    */
   public String getUnitSuffix();

}

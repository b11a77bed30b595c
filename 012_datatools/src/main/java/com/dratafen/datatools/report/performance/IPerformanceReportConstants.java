/*
 * Integer codes for the columns a performance table can be sorted by. Each table writer turns the
 * codes it supports into a sort key per row.
 */
package com.dratafen.datatools.report.performance;

/**
 * Contains constants used by performance report classes
 */
public interface IPerformanceReportConstants
{
   //// data for sorting rows /////

   public static final int NUM_CALLS = 1;
   public static final int CUMULATIVE_TIME = 2;
   public static final int METHOD_TIME = 3;
   public static final int AVG_CUMULATIVE_TIME = 4;
   public static final int AVG_METHOD_TIME = 5;
   public static final int NUM_CATCHES = 6;
   public static final int NUM_EXCEPTION_EXITS = 7;
   /**
    * The last two codes order the caller and callee tables of the method detail writer.
    */
   public static final int PARENT_CALLS_TO = 8;
   public static final int CALLS_TO_CHILD = 9;

}

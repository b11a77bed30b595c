/*
 * A snapshot report that also serves as the ITimeFormatter that table writers cast it to. It
 * builds one MetricFormat from the unit and precision arguments and names that unit for column
 * titles.
 */
package com.dratafen.datatools.report.performance;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.SnapshotReport;
import com.dratafen.util.performance.MetricFormat;

import java.util.List;

public class PerformanceHTMLReport extends SnapshotReport
                                   implements ITimeFormatter
{

   private MetricFormat format;

   /**
    * Single-snapshot form: passes null for the base snapshot and its file name.
    */
   public PerformanceHTMLReport(SnapshotSession snapshot, String snapshotFileName,
                                int numRows, int timeUnit, int timePrecision, String outputFileName,
                                List<IReportWriter> writers)
   {
      this(snapshot,null,snapshotFileName,null,numRows,timeUnit,timePrecision,outputFileName,writers);
   }

   public PerformanceHTMLReport(SnapshotSession snapshot,
                                SnapshotSession baseSnapshot, String snapshotFileName, String baseFileName,
                                int numRows, int timeUnit, int timePrecision, String outputFileName,
                                List<IReportWriter> writers)
   {
      super(PerformanceReportMessages.getString("ProductName"),snapshot,baseSnapshot,snapshotFileName,baseFileName,
            numRows, outputFileName, writers);
      // Built once per report. Precision comes first and unit second in this constructor call, the
      // reverse of the order in this class's parameters.
      format = new MetricFormat(timePrecision, timeUnit);
   }

   /**
    * Get the format to use for displaying times.
    */
   @Override
   public MetricFormat getTimeFormat()
   {
      return format;
   }

   /**
    * Get a string representing the time units.
    * @return   suffix describing the time unit.
    */
   @Override
   public String getUnitSuffix()
   {
      // The values 1, 1000, 1000000 and 1000000000 select the ns, us, ms and s messages; for
      // example, a timeUnit of 1000000 yields the UnitsMS text. Any other value fails the
      // assertion when assertions are enabled and otherwise gives an empty suffix.
      int unit = getTimeFormat().getTimeUnit();
      String unitName;
      // time units are given in nanoseconds
      switch (unit)
      {
         case 1 :
            unitName = PerformanceReportMessages.getString("UnitsNS");
            break;
         case 1000000 :
            unitName = PerformanceReportMessages.getString("UnitsMS");
            break;
         case 1000000000 :
            unitName = PerformanceReportMessages.getString("UnitsS");
            break;
         case 1000 :
            unitName = PerformanceReportMessages.getString("UnitsUS");
            break;
         default :
            assert (false);
            unitName = "";
            break;
      }
      return unitName;
   }
}

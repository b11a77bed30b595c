/*
 * Writes two tables for a single method: first its callers (parent edges), then its callees (child
 * edges). For each table, writeReport fills a key array from the chosen sort column and sorts the
 * rows by it. It then writes a caption and header and sends rows, up to the report's row limit,
 * through writeParentRow or writeChildRow. The Report passed in must also implement
 * ITimeFormatter, because it is cast to read the unit suffix and the time format. Neither table
 * applies a method filter.
 */
package com.dratafen.datatools.report.performance;

import com.dratafen.datasource.session.perf.detail.DetailChildEdgeData;
import com.dratafen.datasource.session.perf.detail.DetailParentEdgeData;
import com.dratafen.datasource.session.perf.enums.InstrumentationDetail;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.datatools.report.utils.ReportDescendingSynchSort;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.performance.MetricFormat;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Writes a table containing parent and child callers details for a method.
 *
 */
public class MethodDetailTableWriter implements IReportWriter
{
   /**
    * Resolved once when the class loads. It is shown in place of the method name for any row whose
    * method has GROUPED instrumentation detail.
    */
   private static final String GROUPED_NAME = PerformanceReportMessages.getString("GroupedChildrenName");

   /**
    * Kept by reference; writeReport passes these same arrays to the sorter and then reads them
    * back in row order.
    */
   private DetailParentEdgeData[] parentRows;
   private DetailChildEdgeData[] childRows;
   /**
    * Parent codes handled are CUMULATIVE_TIME, METHOD_TIME and PARENT_CALLS_TO; child codes are
    * METHOD_TIME and CALLS_TO_CHILD. Any other code leaves every key at zero and the sort column
    * name null.
    */
   private int parentSortColumn;
   private int childSortColumn;

   //// Constructor /////

   public MethodDetailTableWriter(DetailParentEdgeData[] parentRows, DetailChildEdgeData[] childRows,
                                  int parentSortColumn, int childSortColumn)
   {
      this.parentRows = parentRows;
      this.childRows = childRows;
      this.parentSortColumn = parentSortColumn;
      this.childSortColumn = childSortColumn;
   }

   //// IReportWriter Implementation /////

   @Override
   public  ClassMethodMatcher getFilters()
   {
      // We are not applying filters to the output
      return null;
   }

   /**
    * Kept false to agree with getFilters, which supplies no matcher.
    */
   @Override
   public boolean reportFilters()
   {
      return false;
   }

   @Override
   public void writeReport(Report report) throws Exception
   {
      ////////////////////////
      // Output parent edges
      ////////////////////////

      long[] sortValues = new long[parentRows.length];
      String sortName = null;
      switch (parentSortColumn)
      {
         case IPerformanceReportConstants.CUMULATIVE_TIME :
            sortName = PerformanceReportMessages.getString("CumulativeTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = parentRows[i].getCumulativeTime();
            }
            break;
         case IPerformanceReportConstants.METHOD_TIME :
            sortName = PerformanceReportMessages.getString("MethodTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = parentRows[i].getMethodTime();
            }
            break;
         case IPerformanceReportConstants.PARENT_CALLS_TO :
            sortName = PerformanceReportMessages.getString("CallsToColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = parentRows[i].getNumCalls();
            }
            break;
      }
      // The key array is parallel to parentRows, so sortValues[i] belongs to parentRows[i]. Both
      // are handed to the sorter over the full range 0 to length.
      ReportDescendingSynchSort synchSort = new ReportDescendingSynchSort(parentRows,sortValues);
      synchSort.sort(0,parentRows.length);

      // Throws ClassCastException unless the report also implements ITimeFormatter. The suffix is
      // added to every time column title.
      String units = ((ITimeFormatter)report).getUnitSuffix();
      // Formatted with the column name and the unit suffix as its two arguments.
      String unitsFormat = PerformanceReportMessages.getString("ColumnWithUnits");

      // The caption pattern receives the sort column's display name as its argument.
      String caption = MessageFormat.format(PerformanceReportMessages.getString("ParentTable"),sortName);
      report.writeStartTable(caption,true);
      // Write header row
      StringBuffer sb = new StringBuffer();
      report.writeStartRow(sb);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NameColumn"), null, 1);
      report.writeTitleField(sb, PerformanceReportMessages.getString("CallsToColumn"), null, 1);
      String title = MessageFormat.format(unitsFormat,
                        PerformanceReportMessages.getString("CumulativeTimeColumn"),units);
      report.writeTitleField(sb, title, null, 1);
      title = MessageFormat.format(unitsFormat,PerformanceReportMessages.getString("MethodTimeColumn"),units);
      report.writeTitleField(sb, title, null, 1);
      report.writeEndRow(sb);
      // Write rows
      int rowsToOutput;
      // A row limit of zero means no limit; otherwise the smaller of the limit and the row count
      // is used. A limit of 10 with 4 callers writes 4 rows, and with 25 callers it writes the
      // first 10 sorted rows.
      if (report.getNumRowsToOutput() == 0)
      {
         rowsToOutput = parentRows.length;
      }
      else
      {
         rowsToOutput = Math.min(report.getNumRowsToOutput(), parentRows.length);
      }
      for (int r=0; r < rowsToOutput; r++)
      {
         writeParentRow(report, parentRows[r]);
      }
      report.writeEndTable();

      ////////////////////////
      // Output child edges
      ////////////////////////

      sortValues = new long[childRows.length];
      sortName = null;
      switch (childSortColumn)
      {
         // In the callee table METHOD_TIME selects child time. The cumulative time and parent call
         // codes do not apply here and fall through to zero keys.
         case IPerformanceReportConstants.METHOD_TIME :
            sortName = PerformanceReportMessages.getString("ChildTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = childRows[i].getChildTime();
            }
            break;
         case IPerformanceReportConstants.CALLS_TO_CHILD :
            sortName = PerformanceReportMessages.getString("CallsToChildColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = childRows[i].getNumCalls();
            }
            break;
      }
      synchSort = new ReportDescendingSynchSort(childRows,sortValues);
      synchSort.sort(0,childRows.length);

      caption = MessageFormat.format(PerformanceReportMessages.getString("ChildTable"),sortName);
      // The header order must match writeChildRow: name, child time, calls to child.
      report.writeStartTable(caption,true);
      // Write header row
      sb = new StringBuffer();
      report.writeStartRow(sb);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NameColumn"), null, 1);
      title = MessageFormat.format(unitsFormat,PerformanceReportMessages.getString("ChildTimeColumn"),units);
      report.writeTitleField(sb, title, null, 1);
      report.writeTitleField(sb, PerformanceReportMessages.getString("CallsToChildColumn"), null, 1);
      report.writeEndRow(sb);
      // Write rows
      if (report.getNumRowsToOutput() == 0)
      {
         rowsToOutput = childRows.length;
      }
      else
      {
         rowsToOutput = Math.min(report.getNumRowsToOutput(), childRows.length);
      }
      for (int r=0; r < rowsToOutput; r++)
      {
         writeChildRow(report, childRows[r]);
      }
      report.writeEndTable();
   }

   /**
    * Writes one caller row in header order: name, calls, cumulative time, method time. Counts use
    * the shared long formatter and times use the report's MetricFormat, so times appear in the
    * unit named in the header. Names pass through replaceChars before being written.
    */
   private void writeParentRow(Report report, DetailParentEdgeData row)
      throws IOException
   {
      StringBuffer sb = new StringBuffer();
      report.writeStartRow(sb);

      // Name Field
      if (row.getMethodInfo().getInstrumentationDetail() == InstrumentationDetail.GROUPED)
      {
         report.writeField(sb,report.replaceChars(GROUPED_NAME));
      }
      else
      {
         report.writeField(sb,report.replaceChars(row.getMethodInfo().getNameWithClass(true)));
      }

      // Calls To
      long num = row.getNumCalls();
      String text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      // Cumulative Time
      MetricFormat timeFormatter = ((ITimeFormatter)report).getTimeFormat();
      num = row.getCumulativeTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Method Time
      num = row.getMethodTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      report.writeEndRow(sb);
   }

   /**
    * Writes one callee row in header order: name, child time, calls to child. This field order
    * differs from the caller row and must stay aligned with the callee header.
    */
   private void writeChildRow(Report report, DetailChildEdgeData row)
      throws IOException
   {
      StringBuffer sb = new StringBuffer();
      report.writeStartRow(sb);

      // Name Field
      if (row.getMethodInfo().getInstrumentationDetail() == InstrumentationDetail.GROUPED)
      {
         report.writeField(sb,report.replaceChars(GROUPED_NAME));
      }
      else
      {
         report.writeField(sb,report.replaceChars(row.getMethodInfo().getNameWithClass(true)));
      }

      // Child Time
      MetricFormat timeFormatter = ((ITimeFormatter)report).getTimeFormat();
      long num = row.getChildTime();
      String text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Calls To Child
      num = row.getNumCalls();
      text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      report.writeEndRow(sb);
   }
}

/*
 * Writes one table listing methods with their call counts, time totals and averages, and exception
 * figures. writeReport fills a key array from the chosen sort column, sorts the nodes by it, and
 * writes a caption and an eight-column header. It then walks the sorted nodes and writes a row
 * through writeMethodRow for each node that is not GROUPED and whose name the matcher accepts,
 * stopping at the report's row limit. Every element of nodes is cast to CCTGraphNode, and the
 * Report must also implement ITimeFormatter.
 */
package com.dratafen.datatools.report.performance;

import com.dratafen.datasource.session.perf.cct.CCTGraphNode;
import com.dratafen.datasource.session.perf.enums.InstrumentationDetail;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.datatools.report.utils.ReportDescendingSynchSort;
import com.dratafen.util.GeneralUtils;
import com.dratafen.util.performance.MetricFormat;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Writes a table containing a list of method information
 *
 */
public class MethodListTableWriter implements IReportWriter
{

   /**
    * Returned by getFilters and applied to every non-grouped node while rows are written, so it
    * must be non-null whenever such a node exists.
    */
   private ClassMethodMatcher matcher;
   /**
    * Declared as DataObject but read only as CCTGraphNode; any other element type throws
    * ClassCastException during sorting or writing.
    */
   private DataObject[] nodes;
   /**
    * Accepts the codes NUM_CALLS through NUM_EXCEPTION_EXITS. Any other value leaves every key at
    * zero and the caption's sort name null.
    */
   private int sortColumn;
   /**
    * Resource key of the caption pattern, which receives the sort column's display name as its
    * argument.
    */
   private String tableNameKey;

   //// Constructor /////

   public MethodListTableWriter(ClassMethodMatcher matcher, DataObject[] nodes, int sortColumn)
   {
      // Defaults the caption to the MethodListTable resource.
      this(matcher,nodes,sortColumn,"MethodListTable");
   }
   
   public MethodListTableWriter(ClassMethodMatcher matcher, DataObject[] nodes, 
                                int sortColumn, String tableNameKey)
   {
      this.matcher = matcher;
      this.nodes = nodes;
      this.sortColumn = sortColumn;
      this.tableNameKey = tableNameKey;
   }

   //// IReportWriter Implementation /////

   @Override
   public  ClassMethodMatcher getFilters()
   {
      return matcher;
   }

   @Override
   public boolean reportFilters()
   {
      // True because this writer does filter its rows with matcher.
      return true;
   }

   @Override
   public void writeReport(Report report) throws Exception
   {
      // sortValues[i] holds the chosen metric of nodes[i]. The sorter receives both arrays and the
      // full range 0 to length.
      long[] sortValues = new long[nodes.length];
      String sortName = null;
      switch (sortColumn)
      {
         case IPerformanceReportConstants.NUM_CALLS :
            sortName = PerformanceReportMessages.getString("NumCallsColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getNumCalls();
            }
            break;
         case IPerformanceReportConstants.CUMULATIVE_TIME :
            sortName = PerformanceReportMessages.getString("CumulativeTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getCumulativeTime();
            }
            break;
         case IPerformanceReportConstants.METHOD_TIME :
            sortName = PerformanceReportMessages.getString("MethodTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getMethodTime();
            }
            break;
         case IPerformanceReportConstants.AVG_CUMULATIVE_TIME :
            sortName = PerformanceReportMessages.getString("AvgCumulativeTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getAvgCumulativeTime();
            }
            break;
         case IPerformanceReportConstants.AVG_METHOD_TIME :
            sortName = PerformanceReportMessages.getString("AvgMethodTimeColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getAvgMethodTime();
            }
            break;
         case IPerformanceReportConstants.NUM_CATCHES :
            sortName = PerformanceReportMessages.getString("NumCatchesColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getNumCatches();
            }
            break;
         case IPerformanceReportConstants.NUM_EXCEPTION_EXITS :
            sortName = PerformanceReportMessages.getString("NumExceptionExitsColumn");
            for (int i=0; i < sortValues.length; i++)
            {
               sortValues[i] = ((CCTGraphNode)nodes[i]).getMethodData().getNumExceptionExits();
            }
            break;
      }
      ReportDescendingSynchSort synchSort = new ReportDescendingSynchSort(nodes,sortValues);
      synchSort.sort(0,nodes.length);

      String caption = MessageFormat.format(PerformanceReportMessages.getString(tableNameKey),sortName);
      report.writeStartTable(caption,true);

      // Throws ClassCastException unless the report also implements ITimeFormatter. The suffix
      // labels only the four time columns, not the counts.
      String units = ((ITimeFormatter)report).getUnitSuffix();
      String unitsFormat = PerformanceReportMessages.getString("ColumnWithUnits");
      // Write header row
      StringBuffer sb = new StringBuffer();
      report.writeStartRow(sb);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NameColumn"), null, 1);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NumCallsColumn"), null, 1);
      String title = MessageFormat.format(unitsFormat,
                        PerformanceReportMessages.getString("CumulativeTimeColumn"), units);
      report.writeTitleField(sb, title, null, 1);
      title = MessageFormat.format(unitsFormat, PerformanceReportMessages.getString("MethodTimeColumn"), units);
      report.writeTitleField(sb, title, null, 1);
      title = MessageFormat.format(unitsFormat, PerformanceReportMessages.getString("AvgCumulativeTimeColumn"), units);
      report.writeTitleField(sb, title, null, 1);
      title = MessageFormat.format(unitsFormat, PerformanceReportMessages.getString("AvgMethodTimeColumn"), units);
      report.writeTitleField(sb, title, null, 1);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NumCatchesColumn"), null, 1);
      report.writeTitleField(sb, PerformanceReportMessages.getString("NumExceptionExitsColumn"), null, 1);
      report.writeEndRow(sb);

      // Write rows
      int rowsToOutput;
      // Zero means no limit; otherwise at most the smaller of the limit and the node count is
      // written.
      if (report.getNumRowsToOutput() == 0)
      {
         rowsToOutput = nodes.length;
      }
      else
      {
         rowsToOutput = Math.min(report.getNumRowsToOutput(), nodes.length);
      }
      // Counts rows actually written, separately from r, so that skipped nodes do not use up the
      // limit. For example, with a limit of 5, if three of the first eight sorted nodes are
      // GROUPED or unmatched, the five accepted nodes among those eight are written and scanning
      // stops.
      int output = 0;
      for (int r=0; r < nodes.length && output < rowsToOutput; r++)
      {
         CCTGraphNode node = (CCTGraphNode)nodes[r];
         InstrumentationDetail detail = node.getInstrumentationDetail();
         // The && short-circuits, so the matcher is consulted only for non-grouped nodes. Grouped
         // nodes are never listed, even when their name would match.
         if (detail != InstrumentationDetail.GROUPED && matcher.matchesMethod(node.getName()))
         {
            writeMethodRow(report, node);
            output++;
         }
      }
      report.writeEndTable();
   }

   /**
    * Writes one row in header order: name with signature, calls, cumulative time, method time,
    * average cumulative time, average method time, catches and exception exits. Counts use the
    * shared long formatter; the four times use the report's MetricFormat so they match the unit in
    * the header.
    */
   private void writeMethodRow(Report report, CCTGraphNode row) throws IOException
   {
      StringBuffer sb = new StringBuffer();
      report.writeStartRow(sb);

      // Name Field
      StringBuilder name = new StringBuilder();
      // Name and signature are joined with no separator before replaceChars is applied.
      name.append(row.getName());
      name.append(row.getMethodInfo().getSignature());
      report.writeField(sb,report.replaceChars(name.toString()));

      // Calls To
      long num = row.getMethodData().getNumCalls();
      String text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      // Cumulative Time
      MetricFormat timeFormatter = ((ITimeFormatter)report).getTimeFormat();
      num = row.getMethodData().getCumulativeTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Method Time
      num = row.getMethodData().getMethodTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Avg Cumulative Time
      num = row.getMethodData().getAvgCumulativeTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Avg Method Time
      num = row.getMethodData().getAvgMethodTime();
      text = timeFormatter.formatTime(num);
      report.writeRightAlignedField(sb, text);

      // Num Catches
      num = row.getMethodData().getNumCatches();
      text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      // Num Exception Exits
      num = row.getMethodData().getNumExceptionExits();
      text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      report.writeEndRow(sb);
   }

}

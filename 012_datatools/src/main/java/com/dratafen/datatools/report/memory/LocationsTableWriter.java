/*
 * Renders a table of allocation locations. writeReport reads counts from each row as a
 * TraceGraphNode, reorders rows by the chosen count, and writes a caption and header. It then
 * emits rows through writeLocationsRow, up to the report's row limit. reportMethodCount decides,
 * for the header and for every row, whether a third count column appears, so the two stay the same
 * width. No class filter is attached: getFilters returns null and reportFilters returns false.
 */
package com.dratafen.datatools.report.memory;

import com.dratafen.datasource.session.md.trace.TraceGraphNode;
import com.dratafen.datasource.session.view.DataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.datatools.report.utils.ReportDescendingSynchSort;
import com.dratafen.util.GeneralUtils;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * A writer for the memory allocation location tables.
 *
 */
public class LocationsTableWriter implements IReportWriter
{
  /**
   * Declared as DataObject, but every element must be a TraceGraphNode. writeReport and
   * writeLocationsRow cast each one and would throw ClassCastException otherwise.
   */
  private DataObject[] rows;
  /**
   * A value of 7 sorts by cumulative object count and 8 by the method's own object count. Any
   * other value leaves every sort value at 0 and the caption argument null.
   */
  private int sortColumn;
  private boolean reportMethodCount;
  private String tableNameKey;

  /**
   * 
   * @param rows the rows to display
   * @param sortColumn the index of the column to sort by
   * @param reportMethodCount If true, then report the method count column 
   */
  public LocationsTableWriter(DataObject[] rows, int sortColumn, boolean reportMethodCount)
  {
    // Defaults the caption to the LocationsTable message key.
    this(rows, sortColumn, reportMethodCount, "LocationsTable");
  }
  
  /**
   * 
   * @param rows the rows to display
   * @param sortColumn the index of the column to sort by
   * @param reportMethodCount If true, then report the method count column 
   * @param tableNameKey message resource key for table name
   */
  public LocationsTableWriter(DataObject[] rows, int sortColumn, boolean reportMethodCount, String tableNameKey)
  {
    this.sortColumn = sortColumn;
    this.reportMethodCount = reportMethodCount;
    this.rows = rows;
    this.tableNameKey = tableNameKey;
  }
  
  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#getFilters()
   */
  public ClassMethodMatcher getFilters()
  {
    return null;
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#reportFilters()
   */
  public boolean reportFilters()
  {
    return false;
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#writeReport(com.dratafen.datatools.report.Report)
   */
  public void writeReport(Report report) throws Exception
  {
    long[] sortValues = new long[rows.length];
    String sortName = null;

    switch (sortColumn)
    {
    case 7:
      sortName = MemoryReportMessages.getString("CumulativeCountColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = ((TraceGraphNode) rows[i]).getCumulObjectCount();
      }
      break;

    case 8:
      sortName = MemoryReportMessages.getString("NbrInstancesColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = ((TraceGraphNode) rows[i]).getMethodObjectCount();
      }
      break;
    }

    ReportDescendingSynchSort synchSort = new ReportDescendingSynchSort(rows, sortValues);
    // Sorting the full range lets the loop below print the largest rows by the chosen count first.
    synchSort.sort(0, rows.length);

    String caption = MessageFormat.format(MemoryReportMessages.getString(tableNameKey), sortName);
    report.writeStartTable(caption, true);

    StringBuffer sb = new StringBuffer();
    report.writeStartRow(sb);
    report.writeTitleField(sb, MemoryReportMessages.getString("NameColumn"), null, 1);
    report.writeTitleField(sb, MemoryReportMessages.getString("CumulativeCountColumn"), null, 1);
    if (reportMethodCount)
    {
      report.writeTitleField(sb, MemoryReportMessages.getString("NbrInstancesColumn"), null, 1);
    }
    report.writeEndRow(sb);

    int rowsToOutput;
    // A limit of 0 prints every row; otherwise the minimum of the limit and the row count is used.
    // For example, a limit of 10 with 4 rows prints 4.
    if (report.getNumRowsToOutput() == 0)
      rowsToOutput = rows.length;
    else
      rowsToOutput = Math.min(report.getNumRowsToOutput(), rows.length);

    for (int r = 0; r < rowsToOutput; r++)
    {
      writeLocationsRow(report, (TraceGraphNode) rows[r]);
    }
    report.writeEndTable();
  }

  private void writeLocationsRow(Report report, TraceGraphNode row) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    report.writeStartRow(sb);

    // Name and signature are joined with nothing between them, so any separator must already be
    // part of one of them.
    StringBuilder name = new StringBuilder();
    name.append(row.getName());
    name.append(row.getSignature());
    report.writeField(sb, report.replaceChars(name.toString()));

    long num = row.getCumulObjectCount();
    String text = GeneralUtils.longFormat.format(num);
    report.writeRightAlignedField(sb, text);

    if (reportMethodCount)
    {
      // Written only when reportMethodCount also added the matching header column.
      num = row.getMethodObjectCount();
      text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);
    }

    report.writeEndRow(sb);
  }
}

/*
 * Renders one table of per-class instance statistics into a Report. writeReport picks a sort key
 * from sortColumn, reorders rows by it, and writes a caption and a seven-column header. It then
 * calls writeInstancesRow for each row, up to the report's row limit. The report passed in must
 * also implement IMemoryFormatter, which supplies the unit suffix for the headers and the
 * formatter for byte cells. The matcher given at construction plays no part in writing and is only
 * handed back by getFilters.
 */
package com.dratafen.datatools.report.memory;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.Report;
import com.dratafen.datatools.report.utils.ReportDescendingSynchSort;
import com.dratafen.util.GeneralUtils;

import java.io.IOException;
import java.text.MessageFormat;

/**
 *
 * A writer for the memory instances tables.
 *
 */
public class InstancesTableWriter implements IReportWriter
{
  private ClassMethodMatcher matcher;
  /**
   * Selects the sort key: 1 to 6 map to live count, live bytes, heap count, heap bytes, dead count
   * and dead bytes, the same order as the data columns after the name.
   */
  private int sortColumn;
  /**
   * writeReport reorders this array before printing from it, so the array passed to the
   * constructor ends up in sorted order.
   */
  private InstanceViewDataObject[] rows;
  /**
   * Key of a message pattern whose argument 0 receives the label of the sort column.
   */
  private String tableNameKey;

  /**
   *
   * @param matcher class filter
   * @param rows table rows
   * @param sortColumn column to sort by
   * @param tableNameKey message resource key for table name
   */
  public InstancesTableWriter(ClassMethodMatcher matcher, InstanceViewDataObject[] rows, int sortColumn, String tableNameKey)
  {
    this.matcher = matcher;
    this.sortColumn = sortColumn;
    this.rows = rows;
    this.tableNameKey = tableNameKey;
  }
  
  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#getFilters()
   */
  public ClassMethodMatcher getFilters()
  {
    return matcher;
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#reportFilters()
   */
  public boolean reportFilters()
  {
    return true;
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#writeReport(com.dratafen.datatools.report.Report)
   */
  public void writeReport(Report report) throws Exception
  {
    // Holds one sort value per row, index-aligned with rows. If sortColumn is not 1 to 6, no case
    // matches, so every value stays 0 and sortName stays null, which MessageFormat renders as the
    // text null in the caption.
    long[] sortValues = new long[rows.length];
    String sortName = null;

    switch (sortColumn)
    {
    case 1:
      sortName = MemoryReportMessages.getString("LiveCountColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getLiveCount();
      }
      break;
    case 2:
      sortName = MemoryReportMessages.getString("LiveMemoryColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getLiveBytes();
      }
      break;
    case 3:
      sortName = MemoryReportMessages.getString("HeapCountColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getHeapCount();
      }
      break;
    case 4:
      sortName = MemoryReportMessages.getString("HeapMemoryColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getHeapBytes();
      }
      break;
    case 5:
      sortName = MemoryReportMessages.getString("DeadCountColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getDeadCount();
      }
      break;
    case 6:
      sortName = MemoryReportMessages.getString("DeadMemoryColumn");
      for (int i = 0; i < sortValues.length; i++)
      {
        sortValues[i] = rows[i].getDeadBytes();
      }
      break;
    }

    // Sort in reverse order to show biggest values first.
    ReportDescendingSynchSort synchSort = new ReportDescendingSynchSort(rows, sortValues);
    // The range 0 to rows.length covers the whole array; values and rows go in together so each
    // row keeps its own value as it moves.
    synchSort.sort(0, rows.length);

    String caption = MessageFormat.format(MemoryReportMessages.getString(tableNameKey), sortName);
    report.writeStartTable(caption, true);

    // Throws ClassCastException unless the report implements IMemoryFormatter, as MemoryHTMLReport
    // and RuntimeMemoryHTMLReport do.
    String units = ((IMemoryFormatter) report).getUnitSuffix();
    // This pattern takes the column label as argument 0 and the unit suffix as argument 1; only
    // the three byte columns get a unit.
    String unitsFormat = MemoryReportMessages.getString("ColumnWithUnits");
    StringBuffer sb = new StringBuffer();
    report.writeStartRow(sb);
    report.writeTitleField(sb, MemoryReportMessages.getString("NameColumn"), null, 1);
    report.writeTitleField(sb, MemoryReportMessages.getString("LiveCountColumn"), null, 1);
    String title = MessageFormat.format(unitsFormat, MemoryReportMessages.getString("LiveMemoryColumn"), units);
    report.writeTitleField(sb, title, null, 1);
    report.writeTitleField(sb, MemoryReportMessages.getString("HeapCountColumn"), null, 1);
    title = MessageFormat.format(unitsFormat, MemoryReportMessages.getString("HeapMemoryColumn"), units);
    report.writeTitleField(sb, title, null, 1);
    report.writeTitleField(sb, MemoryReportMessages.getString("DeadCountColumn"), null, 1);
    title = MessageFormat.format(unitsFormat, MemoryReportMessages.getString("DeadMemoryColumn"), units);
    report.writeTitleField(sb, title, null, 1);
    report.writeEndRow(sb);

    int rowsToOutput;
    // A limit of 0 means no limit; otherwise the limit is capped by the row count. For example, a
    // limit of 25 prints all 10 rows of a 10-row table, or the 25 largest of 40 rows.
    if (report.getNumRowsToOutput() == 0)
      rowsToOutput = rows.length;
    else
      rowsToOutput = Math.min(report.getNumRowsToOutput(), rows.length);

    for (int r = 0; r < rowsToOutput; r++)
    {
      writeInstancesRow(report, rows[r]);
    }
    report.writeEndTable();
  }

  /**
   * Writes the name plus three pairs of cells, a count and bytes for each data kind. A missing
   * kind is filled with two dashes so every row keeps the seven cells of the header.
   */
  private void writeInstancesRow(Report report, InstanceViewDataObject row) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    report.writeStartRow(sb);

    // Only the name goes through the report's replaceChars; the numeric cells are formatted text
    // written as they are.
    report.writeField(sb, report.replaceChars(row.getName()));

    // The live pair is shown only when hasUseCaseData is true.
    if (row.hasUseCaseData())
    {
      long num = row.getLiveCount();
      // Counts use the shared long format, while byte amounts go through the report's memory
      // format, so only byte cells follow the chosen unit.
      String text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      long m = row.getLiveBytes();
      text = ((IMemoryFormatter) report).getMemoryFormat().formatMemory(m);
      report.writeRightAlignedField(sb, text);
    }
    else
    {
      report.writeRightAlignedField(sb, "--");
      report.writeRightAlignedField(sb, "--");
    }

    if (row.hasHeapData())
    {
      long num = row.getHeapCount();
      String text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      long m = row.getHeapBytes();
      text = ((IMemoryFormatter) report).getMemoryFormat().formatMemory(m);
      report.writeRightAlignedField(sb, text);
    }
    else
    {
      report.writeRightAlignedField(sb, "--");
      report.writeRightAlignedField(sb, "--");
    }

    if (row.hasDeadData())
    {
      long num = row.getDeadCount();
      String text = GeneralUtils.longFormat.format(num);
      report.writeRightAlignedField(sb, text);

      long m = row.getDeadBytes();
      text = ((IMemoryFormatter) report).getMemoryFormat().formatMemory(m);
      report.writeRightAlignedField(sb, text);
    }
    else
    {
      report.writeRightAlignedField(sb, "--");
      report.writeRightAlignedField(sb, "--");
    }

    report.writeEndRow(sb);
  }
}

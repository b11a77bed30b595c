package com.dratafen.datatools.report.memory;

import com.dratafen.datasource.session.SnapshotSession;
import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.SnapshotReport;
import com.dratafen.util.memory.MemoryUnitFormat;

import java.util.List;

/**
 * HTML memory snapshot report.
 *
 */
public class MemoryHTMLReport extends SnapshotReport implements IMemoryFormatter
{
  /**
   * Built once from memoryUnit. getUnitSuffix only recognizes 1, 1000 and 1000000.
   */
  private MemoryUnitFormat memoryFormat;

  /**
   *
   * @param snapshot the snapshot
   * @param snapshotFileName the snapshot file name
   * @param numRows maximum number of rows to include in each table 
   * @param memoryUnit memory unit for display.
   * @param outputFileName output file name
   * @param writers list of report writers to output.
   */
  public MemoryHTMLReport(SnapshotSession snapshot, String snapshotFileName, 
  												int numRows, int memoryUnit, String outputFileName, 
  												List<IReportWriter> writers)
  {
    // Single-snapshot report: the base snapshot and the base file name are both null.
    this(snapshot, null, snapshotFileName, null, numRows, memoryUnit, outputFileName, writers);
  }

  /**
   *
   * @param snapshot snapshot
   * @param baseSnapshot base snapshot
   * @param snapshotFileName snapshot file name
   * @param baseFileName base snapshot file name
   * @param numRows maximum number of rows to include in each table
   * @param memoryUnit memory unit for display.
   * @param outputFileName output file name
   * @param writers list of report writers to output.
   */
  public MemoryHTMLReport(SnapshotSession snapshot, SnapshotSession baseSnapshot,
      String snapshotFileName, String baseFileName, int numRows, int memoryUnit, 
      String outputFileName, List<IReportWriter> writers)
  {
    super(MemoryReportMessages.getString("ProductName"), snapshot, baseSnapshot, snapshotFileName, baseFileName, 
    		numRows, outputFileName, writers);
    memoryFormat = new MemoryUnitFormat(memoryUnit);
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.memory.IMemoryFormatter#getMemoryFormat()
   */
  public MemoryUnitFormat getMemoryFormat()
  {
    return memoryFormat;
  }

  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.memory.IMemoryFormatter#getUnitSuffix()
   */
  public String getUnitSuffix()
  {
    // Maps the divisor to a label using decimal steps, e.g. 1000 gives UnitsKB, not 1024.
    int unit = getMemoryFormat().getMemoryUnit();
    String unitName;
    switch (unit)
    {
    case 1:
      unitName = MemoryReportMessages.getString("UnitsB");
      break;
    case 1000:
      unitName = MemoryReportMessages.getString("UnitsKB");
      break;
    case 1000000:
      unitName = MemoryReportMessages.getString("UnitsMB");
      break;
    default:
      // This fires only when assertions are enabled. Otherwise the suffix is empty and the units
      // part of the headers is blank.
      assert (false);
      unitName = "";
      break;
    }

    return unitName;
  }
}

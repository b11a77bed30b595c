package com.dratafen.datatools.report.memory;

import com.dratafen.datatools.report.IReportWriter;
import com.dratafen.datatools.report.RuntimeReport;
import com.dratafen.util.memory.MemoryUnitFormat;

import java.util.List;
import java.util.Properties;

/**
 * HTML runtime memory report.
 * 
 */
public class RuntimeMemoryHTMLReport extends RuntimeReport implements IMemoryFormatter
{
  /**
   * Built once from memoryUnit in the constructor.
   */
  private MemoryUnitFormat memoryFormat;

  /**
   * 
   * @param numRows
   *          maximum number of rows to include in each table
   * @param memoryUnit
   *          memory unit for display.
   * @param outputFileName
   *          output file name
   * @param writers
   *          list of report writers to output.
   * @param executionLog
   *          the collection of run information
   */
  public RuntimeMemoryHTMLReport(int numRows, int memoryUnit, String outputFileName, 
  									List<IReportWriter> writers, Properties executionLog)
  {
    super(MemoryReportMessages.getString("ProductName"), numRows, outputFileName, writers, executionLog);
    memoryFormat = new MemoryUnitFormat(memoryUnit);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dratafen.datatools.report.memory.IMemoryFormatter#getMemoryFormat()
   */
  public MemoryUnitFormat getMemoryFormat()
  {
    return memoryFormat;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.dratafen.datatools.report.memory.IMemoryFormatter#getUnitSuffix()
   */
  public String getUnitSuffix()
  {
    // This mapping repeats MemoryHTMLReport.getUnitSuffix, so a change to the supported units has
    // to be made in both.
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
      // Only enabled assertions stop here. Otherwise an unknown unit gives an empty suffix.
      assert (false);
      unitName = "";
      break;
    }

    return unitName;
  }
}

package com.dratafen.datatools.report.memory;

import com.dratafen.datasource.session.md.InstanceViewDataObject;
import com.dratafen.datasource.util.ClassMethodMatcher;

/**
 * 
 * A writer for the use case memory instances tables.
 * 
 */
public class RuntimeInstancesTableWriter extends InstancesTableWriter
{
  /**
   * 
   * @param rows
   *          table rows
   * @param sortColumn
   *          column to sort by
   * @param tableNameKey
   *          message resource key for table name
   * @param filter
   * 					the filter
   */
  public RuntimeInstancesTableWriter(InstanceViewDataObject[] rows, int sortColumn, String tableNameKey, 
      											ClassMethodMatcher filter)
  {
  	// Puts the filter first, as the parent constructor's argument order requires.
  	super(filter, rows, sortColumn, tableNameKey);
  }
  
  /* (non-Javadoc)
   * @see com.dratafen.datatools.report.IReportWriter#reportFilters()
   */
  @Override
  public boolean reportFilters()
  {
    // Same value as the inherited method: filters are reported for the use case table as well.
    return true;
  }

}

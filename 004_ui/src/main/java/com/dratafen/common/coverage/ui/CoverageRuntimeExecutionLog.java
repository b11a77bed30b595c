/*
 * Adapts the generic execution log to runtime coverage logs held in a Properties object. The only
 * option treated as a filter list is -jp_collect_data; its value is parsed into matcher elements
 * using the coverage action set, and any single element can be turned back into its filter text by
 * position. No other option is classified.
 */
package com.dratafen.common.coverage.ui;

import com.dratafen.common.ui.ExecutionLog;
import com.dratafen.datasource.util.CoverageActions;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.MatcherElement;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Processes log file of runtime coverage. 
 */
public class CoverageRuntimeExecutionLog extends ExecutionLog {
  
  public CoverageRuntimeExecutionLog(Properties log) {
    super(log);
  }

  /**
   * Returning false for every name leaves all options unclassified.
   */
  protected boolean classifyProperty(String name, List<String> actualProperties, List<String> requestedProperties) {
    // no options to classify for Coverage
    return false;
  }

  protected boolean isFiltersProperty(String propertyName) {
    return propertyName.equals("-jp_collect_data"); //$NON-NLS-1$
  }
  

  @Override
  protected Vector<MatcherElement> createFilterVector(String filterString) {
    FilterString fs = new FilterString(CoverageActions.instance(), null);
    // The parsed elements are copied into a new Vector to match the return type the base class
    // uses.
    return new Vector<MatcherElement>(fs.parse(filterString));
  }

  @Override
  protected String getFilterString(Vector<MatcherElement> filters, int index) {
    MatcherElement filter = filters.elementAt(index);
    return new FilterString().toFilter(filter);
  }


}

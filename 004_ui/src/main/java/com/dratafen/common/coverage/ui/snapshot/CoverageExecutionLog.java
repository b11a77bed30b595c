/*
 * Reads coverage settings recorded in a snapshot's execution log by the same rules as the runtime
 * coverage log. Only -jp_collect_data is a filter option, parsed with the coverage action set into
 * matcher elements, and no other option is classified.
 */
package com.dratafen.common.coverage.ui.snapshot;

import com.dratafen.common.snapshot.Snapshot;
import com.dratafen.common.ui.snapshot.SnapshotExecutionLog;
import com.dratafen.datasource.util.CoverageActions;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.MatcherElement;

import java.util.List;
import java.util.Vector;

/**
 * Processes execution logs for coverage snapshot settings.
 */
public class CoverageExecutionLog extends SnapshotExecutionLog {
  
  public CoverageExecutionLog(Snapshot snapshot) {
    super(snapshot);
  }

  protected boolean classifyProperty(String name, List<String> actualProperties, List<String> requestedProperties) {
    // no options to classify for Coverage
    return false;
  }

  protected boolean isFiltersProperty(String propertyName) {
    // Exact, case-sensitive match, so a name with other casing or extra text is not treated as
    // filters.
    return propertyName.equals("-jp_collect_data"); //$NON-NLS-1$
  }

  @Override
  protected Vector<MatcherElement> createFilterVector(String filterString) {
    FilterString fs = new FilterString(CoverageActions.instance(), null);
    return new Vector<MatcherElement>(fs.parse(filterString));
  }

  @Override
  protected String getFilterString(Vector<MatcherElement> filters, int index) {
    MatcherElement filter = filters.elementAt(index);
    // The index must lie within the vector, otherwise elementAt throws
    // ArrayIndexOutOfBoundsException.
    return new FilterString().toFilter(filter);
  }


}

/*
 * Execution log built from a Properties object that treats only "-jp_collect_data" as the filters
 * property and returns false from classifyProperty for every property. Filters move between string
 * form and MatcherElement lists through FilterString, configured with PerformanceActions for
 * parsing.
 */
package com.dratafen.common.performance.ui;

import com.dratafen.common.ui.ExecutionLog;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.PerformanceActions;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class PerformanceRuntimeExecutionLog extends ExecutionLog {
    public PerformanceRuntimeExecutionLog(Properties log) {
        super(log);
    }

    protected boolean classifyProperty(String name, List<String> actualProperties, List<String> requestedProperties) {
        return false;
    }

    protected boolean isFiltersProperty(String propertyName) {
        return propertyName.equals("-jp_collect_data");
    }

    /**
     * The parsed list is copied into a new Vector, so the caller owns the result.
     */
    protected Vector<MatcherElement> createFilterVector(String filterString) {
        FilterString fs = new FilterString(PerformanceActions.instance(), null);
        return new Vector<MatcherElement>(fs.parse(filterString));
    }

    /**
     * Index must be within the vector; elementAt throws ArrayIndexOutOfBoundsException otherwise.
     */
    protected String getFilterString(Vector<MatcherElement> filters, int index) {
        MatcherElement filter = filters.elementAt(index);
        return new FilterString().toFilter(filter);
    }
}

/*
 * Names the "-jp_" properties that control coverage collection, along with their allowed string
 * values and defaults. These cover use-case control, final snapshot, recording from start,
 * ignoring abstract methods, granularity and data collection filters.
 */
package com.dratafen.common.coverage;

public interface ICoverageSettingsConstants {
    
    /**
     * Property strings for controlling coverage behaviour
     */
    public static final String COV_USE_CASE_CONTROL_PROPERTY = "-jp_use_case";

    /**
     * Allowed values for the use-case control property; when none is given, the default is
     * end_to_end.
     */
    public static final String COV_END_TO_END_VALUE = "end_to_end";
    public static final String COV_START_USE_CASE_ENTRY_VALUE = "start_entry";
    public static final String COV_FINISH_USE_CASE_EXIT_VALUE = "finish_exit";
    public static final String COV_NONE_VALUE = "none";

    public static final String COV_USE_CASE_CONTROL_DEFAULT_VALUE = COV_END_TO_END_VALUE;
    public static final String COV_USE_CASE_CONTROL = "UseCaseControl";

    public static final String COV_SNAPSHOT_ON_EXIT_PROPERTY = "-jp_final_snapshot";
    public static final String COV_RECORD_FROM_START_PROPERTY = "-jp_record_from_start";

    // coverage specific properties values
    public static final String COV_IGNORE_ABSTRACT_PROPERTY = "-jp_ignore_abstract";
    /**
     * Abstract methods are ignored unless the property says otherwise.
     */
    public static final boolean COV_IGNORE_ABSTRACT_DEFAULT_VALUE = true;

    public static final String COV_GRANULARITY_PROPERTY = "-jp_granularity";
    public static final String COV_GRANULARITY_METHOD_VALUE = "method";
    public static final String COV_GRANULARITY_LINE_VALUE = "line";
    public static final String COV_GRANULARITY_CONDITION_VALUE = "condition";
    /**
     * Granularity can be method, line or condition, and defaults to line.
     */
    public static final String COV_GRANULARITY_DEFAULT_VALUE = COV_GRANULARITY_LINE_VALUE;

    public static final String COVERAGE_GRANULARITY = "CoverageGranularity";

    public static final String COV_FILTER_PROPERTY = "-jp_collect_data";
    public static final String COV_FILTERS_COMMENT = "cov_filters_comment";

    /**
     * Groups only three of the properties: ignore-abstract, granularity and use-case control.
     * Snapshot-on-exit, record-from-start and collect-data are not included.
     */
    public static final String[] COV_ANALYSIS_PROPERTIES = {COV_IGNORE_ABSTRACT_PROPERTY, COV_GRANULARITY_PROPERTY, COV_USE_CASE_CONTROL_PROPERTY};

}

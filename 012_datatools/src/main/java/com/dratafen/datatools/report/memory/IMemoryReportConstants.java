package com.dratafen.datatools.report.memory;

/**
 * Name to ID mappings for the statistic header column titles.
 *
 */
public interface IMemoryReportConstants {

    int LIVE_COUNT = 1;
    int LIVE_MEMORY = 2;
    int HEAP_COUNT = 3;
    int HEAP_MEMORY = 4;
    int DEAD_COUNT = 5;
    int DEAD_MEMORY = 6;
    int CUMULATIVE_COUNT = 7;
    int METHOD_COUNT = 8;

    // constants for the graph
    int USE_CASE_INSTANCE = 9;
    int NBR_REFERRERS = 10;
    int NBR_REFERENCES = 11;
    int INSTANCE_SIZE = 12;
    int ALLOC_TIME = 13;
    int ALLOC_METHOD = 14;

    // constants for the query
    int COUNT = 1;
    /**
     * COUNT and AMT_MEMORY share the values 1 and 2 with LIVE_COUNT and LIVE_MEMORY, so one switch
     * cannot tell them apart.
     */
    int AMT_MEMORY = 2;
}  // interface IMemoryReportConstants

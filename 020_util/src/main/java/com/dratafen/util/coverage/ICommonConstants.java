package com.dratafen.util.coverage;

/**
 * Global constants used in Dratafen
 */
public interface ICommonConstants {
    /**
     * Coverage level indicator.
     */
    int METHOD_LEVEL            = 0;
    /**
     * Coverage level indicator.
     */
    int LINE_LEVEL				= 1;
    /**
     * Coverage level indicator.
     */
    int CONDITION_LEVEL			= 2;

    // granularity modes (from command-line switches)

    /** Dratafen parameter value for method-level coverage mode. */
    String COV_GRANULARITY_METHOD_VALUE       = "method";
    /** Dratafen parameter value for line-level coverage mode. */
    String COV_GRANULARITY_LINE_VALUE         = "line";
    /** Dratafen parameter value for condition-level coverage mode. */
    String COV_GRANULARITY_CONDITION_VALUE    = "condition";

    // coverage switches.
    /** Coverage agent command-line switch to determine granularity level. */
    String COV_GRANULARITY_PROPERTY = "-jp_granularity";
    /** Coverage agent command-line switch to determine package filter. */
    String COV_FILTER_PROPERTY = "-jp_collect_data";

    /** Identifies a percentage missed lines column report property. */
    int PROPERTY_PC_MISSED_LINES			= 600;
    /** Identifies a percentage missed conditions column report property. */
    int PROPERTY_PC_MISSED_CONDITIONS	= 601;
    /** Identifies a methods hit column report property. */
    int PROPERTY_METHOD_HIT              = 602;
    /** Identifies a missed lines column report property. */
    int PROPERTY_MISSED_LINES            = 603;
    /** Identifies a total lines column report property. */
    int PROPERTY_TOTAL_LINES             = 604;
    /** Identifies a methods missed column report property. */
    int PROPERTY_METHOD_MISSED           = 605;
    /** Identifies a missed conditions column report property. */
    int PROPERTY_MISSED_CONDITIONS       = 606;
    /** Identifies a total conditions column report property. */
    int PROPERTY_TOTAL_CONDITIONS        = 607;
    /** Identifies a percentage hit lines column report property. */
    int PROPERTY_PC_HIT_LINES			= 608;
    /** Identifies a hit lines column report property. */
    int PROPERTY_HIT_LINES				= 609;
    /** Identifies a percentage hit classes  column report property. */
    int PROPERTY_PC_HIT_CLASSES			= 610;
    /** Identifies a hit classes column report property. */
    int PROPERTY_HIT_CLASSES				= 611;
    /** Identifies a percentage missed classes column report property. */
    int PROPERTY_PC_MISSED_CLASSES		= 612;
    /** Identifies a missed classes column report property. */
    int PROPERTY_MISSED_CLASSES			= 613;
    /** Identifies a total classes column report property. */
    int PROPERTY_TOTAL_CLASSES			= 614;
    /** Identifies a percentage hit methods column report property. */
    int PROPERTY_PC_HIT_METHODS			= 615;
    /** Identifies a methods hit column report property. */
    int PROPERTY_HIT_METHODS				= 616;
    /** Identifies a percentage missed methods column report property. */
    int PROPERTY_PC_MISSED_METHODS		= 617;

    /** Identifies a missed methods column report property. */
    int PROPERTY_MISSED_METHODS			= 618;
    /** Identifies a total methods column report property. */
    int PROPERTY_TOTAL_METHODS			= 619;
    /** Identifies a line data by method report property. */
    int PROPERTY_PC_METHODS_LINE_DATA    = 620;
    /** Identifies a percentage hit conditions column report property. */
    int PROPERTY_PC_HIT_CONDITIONS		= 621;
    /** Identifies a hit conditions column report property. */
    int PROPERTY_HIT_CONDITIONS			= 622;
    /** Identifies a condition data by method report property. */
    int PROPERTY_PC_METHODS_CONDITION_DATA = 623;

    /** Unknown column value character. */
    String UNKNOWN_CHAR               = "-";
}

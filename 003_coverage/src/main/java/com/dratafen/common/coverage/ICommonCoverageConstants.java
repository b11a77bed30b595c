/*
 * Defines the shared constants for coverage analysis: the analysis type id, the keys and property
 * ids for coverage table columns, and the options for the hit and missed percentage filters. Each
 * filter's label array and value array are matched by position, so an entry's label and threshold
 * sit at the same index. Label keys prefixed "mdv" close the set.
 */
package com.dratafen.common.coverage;

/**
 * Interface containing common constants used by the coverage product
 */
public interface ICommonCoverageConstants {

    /**
     * The value of the Coverage analysis type identifier in the analysis property file
     */
    public static final String ANALYSIS_VALUE = "coverage";

    /**
     * Numeric analysis type for coverage; CoverageSnapshot.getType returns this value for every
     * coverage snapshot.
     */
    public static final Integer COVERAGE_ANALYSIS_TYPE = 2;

    /**
     * Column keys for coverage tables: the keys with a "PC_" prefix name percentage columns, and
     * the others name counts or per-branch columns.
     */
    public static final String METHOD_HIT_COLUMN_KEY = "MethodHitColumn";
    public static final String PC_MISSED_LINES_COLUMN_KEY = "PercentMissedLinesColumn";
    public static final String MISSED_LINES_COLUMN_KEY = "MissedLinesColumn";
    public static final String TOTAL_LINES_COLUMN_KEY = "TotalLinesColumn";
    public static final String METHOD_MISSED_COLUMN_KEY = "MethodMissedColumn";
    public static final String PC_MISSED_CONDITIONS_COLUMN_KEY = "PercentMissedConditionsColumn";
    public static final String MISSED_CONDITIONS_COLUMN_KEY = "MissedConditionsColumn";
    public static final String TOTAL_CONDITIONS_COLUMN_KEY = "TotalConditionsColumn";
    public static final String PC_MISSED_CLASSES_COLUMN_KEY = "PercentMissedClassesColumn";
    public static final String MISSED_CLASSES_COLUMN_KEY = "MissedClassesColumn";
    public static final String TOTAL_CLASSES_COLUMN_KEY = "TotalClassesColumn";
    public static final String PC_MISSED_METHODS_COLUMN_KEY = "PercentMissedMethodsColumn";
    public static final String MISSED_METHODS_COLUMN_KEY = "MissedMethodsColumn";
    public static final String TOTAL_METHODS_COLUMN_KEY = "TotalMethodsColumn";
    public static final String PC_METHOD_LINES_COLUMN_KEY = "PercentMethodsWithLinesColumn";
    public static final String PC_METHOD_CONDITIONS_COLUMN_KEY = "PercentMethodsWithConditionsColumn";
    public static final String PC_HIT_METHODS_COLUMN_KEY = "PercentHitMethodsColumn";
    public static final String PC_HIT_LINES_COLUMN_KEY = "PercentHitLinesColumn";
    public static final String OPCODE_COLUMN_KEY = "OpcodeColumn";
    public static final String CASE_COLUMN_KEY = "CaseColumn";
    public static final String MISSED_COLUMN_KEY = "MissedColumn";
    public static final String TRUE_COLUMN_KEY = "TrueColumn";
    public static final String FALSE_COLUMN_KEY = "FalseColumn";
    public static final String HIT_COLUMN_KEY = "HitColumn";


    /**
     * Property ids used in tables representing coverage data
     */
    public static final int PROPERTY_OPCODE = 624;
    /**
     * Property ids run in a row from PROPERTY_OPCODE at 624 up to 629, so a new id must not reuse
     * a number in that range.
     */
    public static final int PROPERTY_CASE = 625;
    public static final int PROPERTY_MISSED = 626;
    public static final int PROPERTY_TRUE = 627;
    public static final int PROPERTY_FALSE = 628;
    public static final int PROPERTY_HIT = 629;

    /**
     * Filter value used for both hit and missed methods percentage filters
     */
    public static final int ALL_HIT_METHODS = 101;
    /**
     * Sits below the lowest missed threshold of 0 and pairs with the final ">= 0%" label, just as
     * ALL_HIT_METHODS (101) sits above 100 and pairs with "<= 100%".
     */
    public static final int ALL_MISSED_METHODS = -1;
    /**
     * Has 11 entries, matched by index to PC_HIT_VALUES: index 0 "< 10%" maps to 10, and index 10
     * "<= 100%" maps to 101. Adding or removing an entry here needs the same change in the values
     * array.
     */
    public static final String[] PC_HIT_STRINGS =
    {
        "< 10%", "< 20%", "< 30%", "< 40%", "< 50%", "< 60%",
        "< 70%", "< 80%", "< 90%", "< 100%", "<= 100%"
    };

    public static final int[] PC_HIT_VALUES =
    {
        10, 20, 30, 40, 50, 60, 70, 80, 90, 100, ALL_HIT_METHODS
    };

    /**
     * Runs in descending order and is matched by index to PC_MISSED_VALUES: "> 90%" maps to 90, ">
     * 0%" maps to 0, and the last entry ">= 0%" maps to -1.
     */
    public static final String[] PC_MISSED_STRINGS =
    {
        "> 90%", "> 80%", "> 70%", "> 60%", "> 50%", "> 40%",
        "> 30%", "> 20%", "> 10%", "> 0%", ">= 0%"
    };

    public static final int[] PC_MISSED_VALUES = new int[]
    {
        90, 80, 70, 60, 50, 40, 30, 20, 10, 0, ALL_MISSED_METHODS
    };

    /**
     * Label keys for the lines and conditions views, the filter type, and the methods-hit and
     * methods-missed filters.
     */
    public static final String LINES_LABEL = "mdvLines";
    public static final String CONDITIONS_LABEL = "mdvConditions";
    public static final String FILTER_TYPE = "mdvFilterType";
    public static final String METHODS_HIT = "mdvMethodsHit";
    public static final String METHODS_MISSED = "mdvMethodsMissed";

}

/*
 * Shared constants for performance analysis: string keys that name table columns, integer property
 * ids in the range 400 to 411 for the performance and method drill-down tables, nanosecond counts
 * per time unit, and a few small integers. Classes that implement or reference this interface use
 * the keys and ids as lookup values, so the numbers must stay distinct.
 */
package com.dratafen.common.performance;

public interface ICommonPerformanceConstants
{
	public static final String ANALYSIS_VALUE = "performance";
	/**
	 * This is a boxed Integer rather than an int, so comparisons with other Integer objects should
	 * use equals.
	 */
	public static final Integer PERFORMANCE_ANALYSIS_TYPE = 1;

	/**
	 * Column key strings; each one is distinct, so a key identifies one column.
	 */
	public static final String METHOD_TIME_COLUMN_KEY = "MethodTimeColumn";
	public static final String CUMULATIVE_TIME_COLUMN_KEY = "CumulativeTimeColumn";
	public static final String NUM_CALLS_COLUMN_KEY = "NumCallsColumn";
	public static final String NUM_CATCHES_COLUMN_KEY = "NumCatchesColumn";
	public static final String NUM_EXCEPTION_EXITS_COLUMN_KEY = "NumExceptionExitsColumn";
	public static final String AVG_METHOD_TIME_COLUMN_KEY = "AvgMethodTimeColumn";
	public static final String AVG_CUMULATIVE_TIME_COLUMN_KEY = "AvgCumulativeTimeColumn";
	public static final String CALLS_TO_COLUMN_KEY = "CallsToColumn";
	public static final String CHILD_METHOD_TIME_COLUMN_KEY = "ChildMethodTimeColumn";
	public static final String CALLS_TO_CHILD_COLUMN_KEY = "CallsToChildColumn";
	public static final String PARENT_METHOD_COLUMN_KEY = "ParentMethodColumn";
	public static final String CHILD_METHOD_COLUMN_KEY = "ChildMethodColumn";
	public static final String CUMULATIVE_ELAPSED_TIME_COLUMN_KEY = "CumulativeElapsedTimeColumn";
	public static final String METHOD_ELAPSED_TIME_COLUMN_KEY = "MethodElapsedTimeColumn";
	
	// Properties for the Performance Table
	public static final int PROPERTY_NUM_CALLS = 400;
	public static final int PROPERTY_METHOD_TIME = 401;
	public static final int PROPERTY_CUMULATIVE_TIME = 402;
	public static final int PROPERTY_AVG_METHOD_TIME = 403;
	public static final int PROPERTY_AVG_CUMULATIVE_TIME = 404;
	public static final int PROPERTY_NUM_CATCHES = 405;
	public static final int PROPERTY_NUM_EXCEPTION_EXITS = 406;
	
	// Additional Properties for the Method Drill Down Table
	public static final int PROPERTY_CALLS_TO = 407;
	public static final int PROPERTY_CHILD_METHOD_TIME = 408;
	public static final int PROPERTY_CALLS_TO_CHILD = 409; 
	public static final int PROPERTY_PARENT_METHOD_NAME = 410;
	public static final int PROPERTY_CHILD_METHOD_NAME = 411;
	
	// TIME Value -- Nanoseconds is the lowest resolution, so 1
	public static final int NANO_VALUE = 1;
	/**
	 * Each time constant is the number of nanoseconds in that unit, so dividing a nanosecond count
	 * by MILLI_VALUE gives milliseconds: 2,500,000 / 1,000,000 = 2 in int arithmetic, or 2.5 as a
	 * double.
	 */
	public static final int MICRO_VALUE = 1000;
	public static final int MILLI_VALUE = 1000000;
	/**
	 * 1,000,000,000 fits in an int, but multiplying it by 3 or more in int arithmetic exceeds
	 * Integer.MAX_VALUE.
	 */
	public static final int SECOND_VALUE = 1000000000;
	
	// Whole number value
	public static final int WHOLE_VALUE = 0;
	
	// Common Number Values, for convenience
	public static final int ONE_VALUE = 1;
	public static final int TWO_VALUE = 2;
	public static final int THREE_VALUE = 3;
	public static final int FOUR_VALUE = 4;
	public static final int FIVE_VALUE = 5;
	
}

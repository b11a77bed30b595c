/*
 * Holds the launch-configuration key for coverage granularity, its three allowed values, the
 * default and the command-line flag that carries it.
 */
package com.dratafen.eclipse.coverage.core.launcher;

public class ICoverageLauncherConstants {
	public static final String COVERAGE_LEVEL = "CoverageGranularity";
	public static final String COVERAGE_LEVEL_METHOD = "method";
	public static final String COVERAGE_LEVEL_LINE_ONLY = "line";
	public static final String COVERAGE_LEVEL_LINE_AND_CONDITION = "condition";
	/**
	 * Used when the attribute is absent or cannot be read.
	 */
	public static final String COVERAGE_LEVEL_DEFAULT = COVERAGE_LEVEL_LINE_ONLY;
	public static final String COVERAGE_LEVEL_ARGUMENT = "-jp_granularity";

}

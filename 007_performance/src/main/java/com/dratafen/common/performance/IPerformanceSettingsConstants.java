/*
 * Declares one string constant, PERF_FILTER_PROPERTY, for sharing through this interface.
 */
package com.dratafen.common.performance;

public interface IPerformanceSettingsConstants
{
	final static String PERF_FILTER_PROPERTY = "-jp_collect_data";
}

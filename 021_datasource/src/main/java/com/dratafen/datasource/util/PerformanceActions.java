package com.dratafen.datasource.util;

/**
 * The actions of performance filters: the methods a filter includes are timed, the ones it
 * excludes are not. The words are those of {@link IncludeExcludeActions}.
 */
public class PerformanceActions extends IncludeExcludeActions {

	private static final PerformanceActions INSTANCE = new PerformanceActions();

	private PerformanceActions() {
	}

	public static PerformanceActions instance() {
		return INSTANCE;
	}
}

package com.dratafen.datasource.util;

/**
 * The actions of coverage filters: the code a filter includes is measured, the code it excludes
 * is not. The words are those of {@link IncludeExcludeActions}, so that a filter string written by
 * a <code>ClassMethodMatcher</code> reads back with this set.
 */
public class CoverageActions extends IncludeExcludeActions {

	private static final CoverageActions INSTANCE = new CoverageActions();

	private CoverageActions() {
	}

	public static CoverageActions instance() {
		return INSTANCE;
	}
}

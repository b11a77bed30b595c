/*
 * Defines the two shared include and exclude actions and a singleton set listing them with include
 * as the default; the protected constructor lets the coverage and performance sets reuse these
 * same action objects.
 */
package com.dratafen.datasource.util;

/**
 * The actions <code>include</code> (the default) and <code>exclude</code>.
 */
public class IncludeExcludeActions extends FilterActions {

	public static final PatternAction INCLUDE = new PatternAction("include"); //$NON-NLS-1$
	public static final PatternAction EXCLUDE = new PatternAction("exclude"); //$NON-NLS-1$

	private static final IncludeExcludeActions INSTANCE = new IncludeExcludeActions();

	protected IncludeExcludeActions() {
		super(new PatternAction[] { INCLUDE, EXCLUDE }, INCLUDE);
	}

	public static IncludeExcludeActions instance() {
		return INSTANCE;
	}
}

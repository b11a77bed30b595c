package com.dratafen.datasource.util;

/**
 * The actions of the live memory data collection: record allocations (<code>alloc</code>, the
 * default), record them with their allocation traces (<code>trace</code>), or also record the
 * garbage collections of the instances (<code>gced</code>).
 */
public class RuntimeMemoryActions extends FilterActions {

	public static final PatternAction ALLOC = new PatternAction("alloc"); //$NON-NLS-1$
	public static final PatternAction TRACE = new PatternAction("trace"); //$NON-NLS-1$
	public static final PatternAction GCED = new PatternAction("gced"); //$NON-NLS-1$

	private static final RuntimeMemoryActions INSTANCE = new RuntimeMemoryActions();

	private RuntimeMemoryActions() {
		super(new PatternAction[] { ALLOC, TRACE, GCED }, ALLOC);
	}

	public static RuntimeMemoryActions instance() {
		return INSTANCE;
	}
}

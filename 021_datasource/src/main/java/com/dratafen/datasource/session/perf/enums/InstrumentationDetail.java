package com.dratafen.datasource.session.perf.enums;

/**
 * How a method was measured.
 */
public enum InstrumentationDetail {
	/** per method and per source line */
	LINE,
	/** per method */
	METHOD,
	/** not on its own: the node stands for a group of methods that were not measured */
	GROUPED
}

package com.dratafen.datasource.session.perf.enums;

/**
 * How the time of methods that were not measured on their own is accounted, from the least to the
 * most detailed.
 */
public enum EncapsulationDetail {
	/** their time counts in their caller */
	NONE,
	/** they are grouped into one node per caller */
	GROUPED,
	/** every method has a node of its own */
	FULL
}

package com.dratafen.datasource.model.coverage;

/**
 * The settings of the method tables' percentage filter.
 */
public class MethodFilter {

	private short coverageType;
	private final boolean filteringHitMetrics;
	private int threshold;

	/**
	 * @param coverageType 0 for lines, 1 for conditions
	 * @param filteringHitMetrics true to compare the hit percentage, false for the missed one
	 * @param threshold the percentage to compare with
	 */
	public MethodFilter(short coverageType, boolean filteringHitMetrics, int threshold) {
		this.coverageType = coverageType;
		this.filteringHitMetrics = filteringHitMetrics;
		this.threshold = threshold;
	}

	public short getCoverageType() {
		return coverageType;
	}

	public void setCoverageType(short coverageType) {
		this.coverageType = coverageType;
	}

	public boolean isFilteringHitMetrics() {
		return filteringHitMetrics;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}

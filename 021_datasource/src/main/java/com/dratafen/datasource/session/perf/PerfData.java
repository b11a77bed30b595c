package com.dratafen.datasource.session.perf;

/**
 * The metrics of a method, a calling context or a source line. Times are in nanoseconds.
 */
public class PerfData {

	/**
	 * What methods can be ranked by.
	 */
	public static enum Criteria {
		NUM_CALLS, CUMULATIVE_TIME, METHOD_TIME, AVG_CUMULATIVE_TIME, AVG_METHOD_TIME, NUM_CATCHES, NUM_EXCEPTION_EXITS;

		public long getValue(PerfData data) {
			switch (this) {
			case NUM_CALLS:
				return data.getNumCalls();
			case CUMULATIVE_TIME:
				return data.getCumulativeTime();
			case METHOD_TIME:
				return data.getMethodTime();
			case AVG_CUMULATIVE_TIME:
				return data.getAvgCumulativeTime();
			case AVG_METHOD_TIME:
				return data.getAvgMethodTime();
			case NUM_CATCHES:
				return data.getNumCatches();
			default:
				return data.getNumExceptionExits();
			}
		}
	}

	private long numCalls;
	private long cumulativeTime;
	private long methodTime;
	private long numCatches;
	private long numExceptionExits;

	PerfData() {
	}

	PerfData(long numCalls, long cumulativeTime, long methodTime, long numCatches, long numExceptionExits) {
		this.numCalls = numCalls;
		this.cumulativeTime = cumulativeTime;
		this.methodTime = methodTime;
		this.numCatches = numCatches;
		this.numExceptionExits = numExceptionExits;
	}

	/**
	 * Adds the other metrics to these; the cumulative time only if <code>withCumulative</code>.
	 */
	void add(PerfData other, boolean withCumulative) {
		numCalls += other.numCalls;
		if (withCumulative) {
			cumulativeTime += other.cumulativeTime;
		}
		methodTime += other.methodTime;
		numCatches += other.numCatches;
		numExceptionExits += other.numExceptionExits;
	}

	public long getNumCalls() {
		return numCalls;
	}

	/**
	 * @return the time in the method and everything it called
	 */
	public long getCumulativeTime() {
		return cumulativeTime;
	}

	/**
	 * @return the time in the method itself
	 */
	public long getMethodTime() {
		return methodTime;
	}

	public long getAvgCumulativeTime() {
		return numCalls == 0 ? 0 : cumulativeTime / numCalls;
	}

	public long getAvgMethodTime() {
		return numCalls == 0 ? 0 : methodTime / numCalls;
	}

	public long getNumCatches() {
		return numCatches;
	}

	public long getNumExceptionExits() {
		return numExceptionExits;
	}
}

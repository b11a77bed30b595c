package com.dratafen.datasource.session.cov;

/**
 * A switch of a method: which of its cases and whether its default ran.
 */
public interface SwitchData {

	public MethodData getMethod();

	public int getLineNumber();

	public int numCases();

	public int[] getCaseValues();

	/**
	 * @return one flag per case value, in the order of {@link #getCaseValues()}
	 */
	public boolean[] getCaseHits();

	public boolean wasDefaultHit();

	/**
	 * @return the number of switches of the method from this one to the last
	 */
	public int remaining();

	/**
	 * @return the next switch of the method, or null after the last
	 */
	public SwitchData next();
}

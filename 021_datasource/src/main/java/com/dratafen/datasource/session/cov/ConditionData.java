package com.dratafen.datasource.session.cov;

/**
 * A conditional branch of a method and which of its two outcomes ran.
 */
public interface ConditionData {

	public String getName();

	public MethodData getMethod();

	/**
	 * @return the source line of the branch
	 */
	public int getLineNumber();

	/**
	 * @return the JVM opcode of the branch, e.g. 0x99 for <code>ifeq</code>
	 */
	public int getOpcode();

	public boolean wasTrueHit();

	public boolean wasFalseHit();

	/**
	 * @return the number of conditions of the method from this one to the last
	 */
	public int remaining();

	/**
	 * @return the next condition of the method, or null after the last
	 */
	public ConditionData next();
}

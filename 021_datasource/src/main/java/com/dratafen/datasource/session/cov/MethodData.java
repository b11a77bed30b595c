package com.dratafen.datasource.session.cov;

/**
 * The coverage data of one method. Lines are given as offsets from the start line,
 * <code>0 .. getNumLines()-1</code>; only booleans are kept, no hit counts.
 */
public interface MethodData {

	public long getID();

	public ClassData getOwningClass();

	public String getName();

	/**
	 * @return the JVM descriptor, e.g. <code>(I)V</code>
	 */
	public String getSig();

	/**
	 * @return the number of source lines from the start line to the last line of the method
	 */
	public int getNumLines();

	/**
	 * @return the first source line, less than 1 if unknown
	 */
	public int getStartLine();

	public boolean wasHit();

	public boolean hasLineData();

	public boolean hasConditions();

	public boolean hasSwitches();

	public boolean lineHit(int lineOffset);

	/**
	 * @return true if the line holds code of a catch block
	 */
	public boolean lineInCatchBlock(int lineOffset);

	/**
	 * @return true if the line holds code outside catch blocks
	 */
	public boolean lineHasCode(int lineOffset);

	/**
	 * @return how the method was measured: 0 none, 1 line, 2 method, 3 condition, 4 native or
	 *         abstract (the <code>CovMethodInfoMessage.DATA_TYPE_*</code> values)
	 */
	public int levelOfDetail();

	/**
	 * @return the CRC of the method's bytecode
	 */
	public long getMethodChecksum();

	/**
	 * @return the CRC of the method's line number table
	 */
	public long getLineChecksum();

	public ConditionData[] getConditions();

	public SwitchData[] getSwitchData();
}

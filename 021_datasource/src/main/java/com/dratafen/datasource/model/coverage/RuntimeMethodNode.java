package com.dratafen.datasource.model.coverage;

import com.dratafen.util.GeneralUtils;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;
import com.dratafen.util.coverage.ICommonConstants;

/**
 * A method of the running program, from its method info message; the hit data messages update it.
 * Its filtered counts are the catch block lines, which the catch block filter takes away.
 */
public class RuntimeMethodNode extends RuntimeCoverageNode {

	private final String name;
	private final String signature;
	private final boolean lineData;
	private final int numExecutable;
	private final int numCatch;
	private volatile int hitLines;
	private volatile int hitCatchLines;

	/**
	 * Adds the method to the children of its class.
	 */
	public RuntimeMethodNode(RuntimeClassNode parent, CovMethodInfoMessage msg) {
		super(parent);
		name = msg.getMethodName();
		signature = msg.getMethodSig();
		lineData = msg.getDataType() == CovMethodInfoMessage.DATA_TYPE_LINE
				|| msg.getDataType() == CovMethodInfoMessage.DATA_TYPE_CONDITION;
		numExecutable = msg.getNumExecutable();
		numCatch = msg.getNumCatch();
	}

	/**
	 * Marks the method as run.
	 *
	 * @param hitLines the lines that ran so far
	 * @param hitCatchLines the catch block lines among them
	 */
	public void update(RuntimeClassNode parent, long hitLines, long hitCatchLines) {
		this.hitLines = (int) hitLines;
		this.hitCatchLines = (int) hitCatchLines;
		if (!hit) {
			hit = true;
			parent.methodHit();
		}
	}

	public String getName(boolean showPackageNames) {
		return getName(showPackageNames, true);
	}

	public String getName(boolean showPackageNames, boolean showMethodSignatures) {
		return GeneralCovUtils.getMethodName(name, signature, showPackageNames, showMethodSignatures);
	}

	public String getClassFilter() {
		return getParent().getClassFilter();
	}

	public String getMethodFilter() {
		return name;
	}

	public Object getValueFromID(int id, boolean filterCatchBlocks, boolean showPackageNames) {
		if (id == ICommonConstants.PROPERTY_PC_HIT_LINES) {
			return CoverageNode.percent(getPercentageHitLines(filterCatchBlocks));
		}
		return super.getValueFromID(id, filterCatchBlocks, showPackageNames);
	}

	public int getHitLines() {
		return hitLines;
	}

	public int getFilteredHitLines() {
		return hitCatchLines;
	}

	/**
	 * @return the executable lines, -1 without line data
	 */
	public int getTotalLines() {
		return lineData ? numExecutable : -1;
	}

	/**
	 * @return the catch block lines among the executable ones
	 */
	public int getFilteredTotalLines() {
		return lineData ? numCatch : 0;
	}

	/**
	 * @return the percentage of the lines that ran, -1 without line data
	 */
	public double getPercentageHitLines(boolean filterCatchBlocks) {
		if (!lineData) {
			return -1;
		}
		return filterCatchBlocks ? GeneralUtils.calculatePercentage(hitLines - hitCatchLines, numExecutable - numCatch, false)
				: GeneralUtils.calculatePercentage(hitLines, numExecutable, false);
	}
}

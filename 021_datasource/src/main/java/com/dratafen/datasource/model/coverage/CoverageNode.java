package com.dratafen.datasource.model.coverage;

import com.dratafen.util.GeneralUtils;
import com.dratafen.util.coverage.ICommonConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the snapshot coverage tree: the root (the program) and the packages are plain
 * CoverageNodes, classes are {@link ClassNode}s and methods {@link MethodNode}s. The counts of a
 * node are the sums over the methods below it. Line and condition counts are -1 where no method
 * below has data of that kind. The filtered line and condition counts leave out the lines that
 * hold only catch block code.
 */
public class CoverageNode {

	private final String name;
	private final CoverageNode parent;
	private final Object userData;
	private final List<CoverageNode> children = new ArrayList<CoverageNode>();
	private String reportLabel;

	int totalClasses;
	int hitClasses;
	int totalMethods;
	int hitMethods;
	int methodsWithLineData;
	int methodsWithConditionData;
	int totalLines = -1;
	int hitLines = -1;
	int filteredTotalLines = -1;
	int filteredHitLines = -1;
	int totalConditions = -1;
	int hitConditions = -1;
	int filteredTotalConditions = -1;
	int filteredHitConditions = -1;

	CoverageNode(String name, CoverageNode parent, Object userData) {
		this.name = name;
		this.parent = parent;
		this.userData = userData;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	/**
	 * Adds up the counts of the children, after summing theirs.
	 */
	void sum() {
		for (CoverageNode child : children) {
			child.sum();
			totalClasses += child.totalClasses;
			hitClasses += child.hitClasses;
			totalMethods += child.totalMethods;
			hitMethods += child.hitMethods;
			methodsWithLineData += child.methodsWithLineData;
			methodsWithConditionData += child.methodsWithConditionData;
			totalLines = add(totalLines, child.totalLines);
			hitLines = add(hitLines, child.hitLines);
			filteredTotalLines = add(filteredTotalLines, child.filteredTotalLines);
			filteredHitLines = add(filteredHitLines, child.filteredHitLines);
			totalConditions = add(totalConditions, child.totalConditions);
			hitConditions = add(hitConditions, child.hitConditions);
			filteredTotalConditions = add(filteredTotalConditions, child.filteredTotalConditions);
			filteredHitConditions = add(filteredHitConditions, child.filteredHitConditions);
		}
	}

	/**
	 * @return the sum, where -1 stands for no data
	 */
	private static int add(int a, int b) {
		return b < 0 ? a : (a < 0 ? b : a + b);
	}

	/**
	 * @return the dotted package name, the fully qualified class name or the bare method name
	 */
	public String getName() {
		return name;
	}

	public String getName(boolean showPackageNames) {
		return name;
	}

	public CoverageNode getParent() {
		return parent;
	}

	public List<CoverageNode> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * @return the ClassData of a class, the MethodData of a method, else null
	 */
	public Object getUserData() {
		return userData;
	}

	public boolean hasSource() {
		return false;
	}

	public boolean wasHit() {
		return hitMethods > 0;
	}

	/**
	 * @return the class part to match against a <code>ClassMethodMatcher</code>
	 */
	public String getClassFilter() {
		return name.length() == 0 ? "*" : name + ".*"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the method part to match against a <code>ClassMethodMatcher</code>
	 */
	public String getMethodFilter() {
		return "*"; //$NON-NLS-1$
	}

	public String getReportLabel() {
		return reportLabel;
	}

	public void setReportLabel(String reportLabel) {
		this.reportLabel = reportLabel;
	}

	/**
	 * @param id one of the <code>ICommonConstants.PROPERTY_*</code> ids
	 * @param filterCatchBlocks true to leave out the lines that hold only catch block code
	 * @return the value as text, or {@link ICommonConstants#UNKNOWN_CHAR} itself where there is no
	 *         data
	 */
	public String getValueFromID(int id, boolean filterCatchBlocks) {
		switch (id) {
		case ICommonConstants.PROPERTY_PC_MISSED_LINES:
			return percent(getPercentageMissedLines(filterCatchBlocks));
		case ICommonConstants.PROPERTY_PC_MISSED_CONDITIONS:
			return percent(getPercentageMissedConditions(filterCatchBlocks));
		case ICommonConstants.PROPERTY_MISSED_LINES:
			return count(getMissedLines(filterCatchBlocks));
		case ICommonConstants.PROPERTY_TOTAL_LINES:
			return count(filterCatchBlocks ? getFilteredTotalLines() : getTotalLines());
		case ICommonConstants.PROPERTY_MISSED_CONDITIONS:
			return count(getMissedConditions(filterCatchBlocks));
		case ICommonConstants.PROPERTY_TOTAL_CONDITIONS:
			return count(filterCatchBlocks ? getFilteredTotalConditions() : getTotalConditions());
		case ICommonConstants.PROPERTY_PC_MISSED_CLASSES:
			return percent(getPercentageMissedClasses());
		case ICommonConstants.PROPERTY_MISSED_CLASSES:
			return count(getMissedClasses());
		case ICommonConstants.PROPERTY_TOTAL_CLASSES:
			return count(getTotalClasses());
		case ICommonConstants.PROPERTY_PC_MISSED_METHODS:
			return percent(getPercentageMissedMethods());
		case ICommonConstants.PROPERTY_MISSED_METHODS:
			return count(getMissedMethods());
		case ICommonConstants.PROPERTY_TOTAL_METHODS:
			return count(getTotalMethods());
		case ICommonConstants.PROPERTY_PC_METHODS_LINE_DATA:
			return percent(getPercentageMethodsWithLineData());
		case ICommonConstants.PROPERTY_PC_METHODS_CONDITION_DATA:
			return percent(getPercentageMethodsWithConditionData());
		default:
			return ICommonConstants.UNKNOWN_CHAR;
		}
	}

	static String count(int n) {
		return n < 0 ? ICommonConstants.UNKNOWN_CHAR : GeneralUtils.longFormat.format(n);
	}

	static String percent(double p) {
		return p < 0 ? ICommonConstants.UNKNOWN_CHAR : GeneralUtils.decimalFormat.format(p) + "%"; //$NON-NLS-1$
	}

	private static double percentMissed(int total, int hit) {
		return total < 0 ? -1 : GeneralUtils.calculatePercentage(total - hit, total, true);
	}

	public int getTotalClasses() {
		return totalClasses;
	}

	public int getHitClasses() {
		return hitClasses;
	}

	public int getMissedClasses() {
		return totalClasses - hitClasses;
	}

	public double getPercentageMissedClasses() {
		return percentMissed(totalClasses, hitClasses);
	}

	public int getTotalMethods() {
		return totalMethods;
	}

	public int getHitMethods() {
		return hitMethods;
	}

	public int getMissedMethods() {
		return totalMethods - hitMethods;
	}

	public double getPercentageMissedMethods() {
		return percentMissed(totalMethods, hitMethods);
	}

	/**
	 * @return the lines with code, -1 without line data
	 */
	public int getTotalLines() {
		return totalLines;
	}

	/**
	 * @return the lines with code other than catch block code, -1 without line data
	 */
	public int getFilteredTotalLines() {
		return filteredTotalLines;
	}

	public int getMissedLines(boolean filterCatchBlocks) {
		return filterCatchBlocks ? missed(filteredTotalLines, filteredHitLines) : missed(totalLines, hitLines);
	}

	private static int missed(int total, int hit) {
		return total < 0 ? -1 : total - hit;
	}

	public double getPercentageMissedLines(boolean filterCatchBlocks) {
		return filterCatchBlocks ? percentMissed(filteredTotalLines, filteredHitLines)
				: percentMissed(totalLines, hitLines);
	}

	/**
	 * @return the condition outcomes (two for each branch, each case and the default of each
	 *         switch), -1 without condition data
	 */
	public int getTotalConditions() {
		return totalConditions;
	}

	public int getFilteredTotalConditions() {
		return filteredTotalConditions;
	}

	public int getMissedConditions(boolean filterCatchBlocks) {
		return filterCatchBlocks ? missed(filteredTotalConditions, filteredHitConditions)
				: missed(totalConditions, hitConditions);
	}

	public double getPercentageMissedConditions(boolean filterCatchBlocks) {
		return filterCatchBlocks ? percentMissed(filteredTotalConditions, filteredHitConditions)
				: percentMissed(totalConditions, hitConditions);
	}

	public double getPercentageMethodsWithLineData() {
		return GeneralUtils.calculatePercentage(methodsWithLineData, totalMethods, true);
	}

	public double getPercentageMethodsWithConditionData() {
		return GeneralUtils.calculatePercentage(methodsWithConditionData, totalMethods, true);
	}
}

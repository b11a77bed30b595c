package com.dratafen.datasource.model.coverage;

import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.MethodData;
import com.dratafen.datasource.session.cov.SwitchData;
import com.dratafen.util.connect.messages.CovMethodInfoMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A method of the coverage tree. Lines are source line numbers; the method's data covers the lines
 * from {@link #getFirstLine()} to <code>getFirstLine() + getNumLines() - 1</code>.
 */
public class MethodNode extends CoverageNode {

	public static Iterator emptyIterator = Collections.emptyIterator();

	/** One entry a line of the method, null for lines without code; null without line data */
	private final JPLineData[] lines;
	/** The ConditionData and SwitchLineData of the method */
	private final List<Object> conditions = new ArrayList<Object>();

	MethodNode(MethodData data, ClassNode parent) {
		super(data.getName(), parent, data);
		totalMethods = 1;
		hitMethods = data.wasHit() ? 1 : 0;
		if (data.hasLineData()) {
			methodsWithLineData = 1;
			lines = new JPLineData[data.getNumLines()];
			totalLines = hitLines = filteredTotalLines = filteredHitLines = 0;
			for (int i = 0; i < lines.length; i++) {
				int type = (data.lineHasCode(i) ? 1 : 0) | (data.lineInCatchBlock(i) ? 2 : 0);
				if (type != 0) {
					lines[i] = new JPLineData(data.lineHit(i), type);
					int hit = data.lineHit(i) ? 1 : 0;
					totalLines++;
					hitLines += hit;
					if (type != 2) {
						filteredTotalLines++;
						filteredHitLines += hit;
					}
				}
			}
		} else {
			lines = null;
		}
		if (data.hasConditions()) {
			for (ConditionData c : data.getConditions()) {
				if (c != null) {
					conditions.add(c);
				}
			}
		}
		if (data.hasSwitches()) {
			for (SwitchData s : data.getSwitchData()) {
				if (s != null) {
					conditions.add(new SwitchLineData(s));
				}
			}
		}
		if (data.levelOfDetail() == CovMethodInfoMessage.DATA_TYPE_CONDITION || !conditions.isEmpty()) {
			methodsWithConditionData = 1;
			totalConditions = hitConditions = filteredTotalConditions = filteredHitConditions = 0;
			for (Object c : conditions) {
				int[] outcomes = GeneralCovUtils.countOutcomes(Collections.singleton(c).iterator());
				totalConditions += outcomes[1];
				hitConditions += outcomes[1] - outcomes[0];
				JPLineData line = getLineData(GeneralCovUtils.getLine(c));
				if (line == null || line.getLineType() != 2) {
					filteredTotalConditions += outcomes[1];
					filteredHitConditions += outcomes[1] - outcomes[0];
				}
			}
		}
	}

	private MethodData data() {
		return (MethodData) getUserData();
	}

	public String getName(boolean showPackageNames) {
		return getName(showPackageNames, true);
	}

	/**
	 * @return the name, with the parameter types if showMethodSignatures, e.g.
	 *         <code>put(java.lang.String, int)</code>
	 */
	public String getName(boolean showPackageNames, boolean showMethodSignatures) {
		return GeneralCovUtils.getMethodName(getName(), data().getSig(), showPackageNames, showMethodSignatures);
	}

	/**
	 * @return <code>Class.method(parameters)</code>, with package names if qualified
	 */
	public String getNameWithClass(boolean qualified) {
		return getParent().getName(qualified) + '.' + getName(qualified, true);
	}

	public boolean hasSource() {
		return getParent().hasSource();
	}

	public String getClassFilter() {
		return getParent().getName();
	}

	public String getMethodFilter() {
		return getName();
	}

	/**
	 * @return the first source line, less than 1 if unknown
	 */
	public int getFirstLine() {
		return data().getStartLine();
	}

	public int getNumLines() {
		return data().getNumLines();
	}

	public boolean hasLineData() {
		return lines != null;
	}

	/**
	 * @return false if the method was not measured at all
	 */
	public boolean dataWasRecorded() {
		return data().levelOfDetail() != CovMethodInfoMessage.DATA_TYPE_NONE;
	}

	/**
	 * @return true if the method has line data and the line is one of its lines
	 */
	public boolean containsLine(int line) {
		return lines != null && containsLineMethodCoverage(line);
	}

	/**
	 * @return true if the line is one of the method's lines
	 */
	public boolean containsLineMethodCoverage(int line) {
		int first = getFirstLine();
		return first >= 1 && line >= first && line < first + getNumLines();
	}

	/**
	 * @return true if the line holds code other than catch block code
	 */
	public boolean lineHasCode(int line) {
		JPLineData data = getLineData(line);
		return data != null && (data.getLineType() & 1) != 0;
	}

	/**
	 * @return the data of the line, null if the line has no code or the method no line data
	 */
	public JPLineData getLineData(int line) {
		return containsLine(line) ? lines[line - getFirstLine()] : null;
	}

	/**
	 * @return 1 if the line ran, 0 if it was missed, -1 if it has no data
	 */
	public int wasHit(int line) {
		JPLineData data = getLineData(line);
		return data == null ? -1 : (data.wasHit() ? 1 : 0);
	}

	/**
	 * @return the ConditionData and the {@link SwitchLineData} of the line
	 */
	public Iterator getConditionData(int line) {
		List<Object> result = new ArrayList<Object>();
		for (Object c : conditions) {
			if (GeneralCovUtils.getLine(c) == line) {
				result.add(c);
			}
		}
		return result.iterator();
	}

	/**
	 * @return the condition outcomes of the line that did not occur
	 */
	public int getMissedConditionCount(int line) {
		return GeneralCovUtils.countOutcomes(getConditionData(line))[0];
	}

	public int getHitLines() {
		return hitLines;
	}

	public int getFilteredHitLines() {
		return filteredHitLines;
	}

	public int getHitConditions() {
		return hitConditions;
	}

	public int getFilteredHitConditions() {
		return filteredHitConditions;
	}
}

package com.dratafen.datasource.model.coverage;

import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.util.GeneralUtils;

import java.util.Iterator;

/**
 * Helpers for showing coverage data.
 */
public class GeneralCovUtils {

	private static final String[] BRANCH_OPCODES = { "ifeq", "ifne", "iflt", "ifge", "ifgt", "ifle", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"if_icmpeq", "if_icmpne", "if_icmplt", "if_icmpge", "if_icmpgt", "if_icmple", "if_acmpeq", "if_acmpne" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private GeneralCovUtils() {
	}

	/**
	 * @param conditionData ConditionData and SwitchLineData items, as given by
	 *            {@link MethodNode#getConditionData(int)}
	 * @return "&lt;missed&gt;&lt;ofText&gt;&lt;total&gt;" condition outcomes, or "" if there are
	 *         none
	 */
	public static String getConditionsString(Iterator conditionData, String ofText) {
		int[] outcomes = countOutcomes(conditionData);
		return outcomes[1] == 0 ? "" : outcomes[0] + ofText + outcomes[1]; //$NON-NLS-1$
	}

	/**
	 * @return the mnemonic of a conditional branch opcode, e.g. <code>ifeq</code> for 0x99
	 */
	public static String getOpCodeString(int opcode) {
		if (opcode >= 0x99 && opcode <= 0xa6) {
			return BRANCH_OPCODES[opcode - 0x99];
		}
		if (opcode == 0xc6) {
			return "ifnull"; //$NON-NLS-1$
		}
		if (opcode == 0xc7) {
			return "ifnonnull"; //$NON-NLS-1$
		}
		return "0x" + Integer.toHexString(opcode); //$NON-NLS-1$
	}

	/**
	 * @return {missed, total} outcomes: two for a branch (true and false), one for each case and
	 *         one for the default of a switch
	 */
	static int[] countOutcomes(Iterator conditionData) {
		int missed = 0;
		int total = 0;
		while (conditionData.hasNext()) {
			Object item = conditionData.next();
			if (item instanceof ConditionData) {
				ConditionData c = (ConditionData) item;
				total += 2;
				missed += (c.wasTrueHit() ? 0 : 1) + (c.wasFalseHit() ? 0 : 1);
			} else {
				SwitchLineData s = (SwitchLineData) item;
				total += s.getCaseData().size() + 1;
				missed += s.wasDefaultHit() ? 0 : 1;
				for (CaseData c : s.getCaseData()) {
					missed += c.wasHit() ? 0 : 1;
				}
			}
		}
		return new int[] { missed, total };
	}

	static int getLine(Object conditionData) {
		return conditionData instanceof ConditionData ? ((ConditionData) conditionData).getLineNumber()
				: ((SwitchLineData) conditionData).line;
	}

	/**
	 * @param signature the JVM descriptor
	 * @return the name, followed by the parameter types if showMethodSignatures
	 */
	static String getMethodName(String name, String signature, boolean showPackageNames, boolean showMethodSignatures) {
		if (!showMethodSignatures) {
			return name;
		}
		String parameters = "(" + GeneralUtils.signatureToString(signature) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return name + (showPackageNames ? parameters : GeneralUtils.getShortSignature(parameters));
	}
}

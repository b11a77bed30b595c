/*
 * Mutable copy of one condition record, tied to the given method. Its hit flags, line and opcode
 * can be changed during merging, while the remaining count and the link to the next record keep
 * the source's values.
 */
package com.dratafen.datatools.coverage.merge;

import com.dratafen.datasource.session.cov.ConditionData;
import com.dratafen.datasource.session.cov.MethodData;

public class SnapshotCondition implements ConditionData {
	private MethodData method;
	private int lineNo;
	private int opCode;
	private boolean trueHit;
	private boolean falseHit;
	private int remaining;
	private ConditionData next;

	public SnapshotCondition(MethodData method, ConditionData data) {
		this.method = method;
		this.lineNo = data.getLineNumber();
		this.opCode = data.getOpcode();
		this.trueHit = data.wasTrueHit();
		this.falseHit = data.wasFalseHit();
		this.remaining = data.remaining();
		// The next link points into the source record's chain, not to a copy of it.
		this.next = data.next();
	}

	public String getName() {
		// Every instance reports the same fixed name.
		return "Condition data";
	}

	public MethodData getMethod() {
		return method;
	}

	public int getLineNumber() {
		return lineNo;
	}

	public int getOpcode() {
		return opCode;
	}

	public boolean wasTrueHit() {
		return trueHit;
	}

	public void setTrueHit(boolean trueHit) {
		this.trueHit = trueHit;
	}

	public boolean wasFalseHit() {
		return falseHit;
	}

	public void setFalseHit(boolean falseHit) {
		this.falseHit = falseHit;
	}

	public int remaining() {
		return remaining;
	}

	public ConditionData next() {
		return next;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}
}

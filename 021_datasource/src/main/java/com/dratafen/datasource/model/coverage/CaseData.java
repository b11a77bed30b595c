package com.dratafen.datasource.model.coverage;

/**
 * One case of a switch and whether it ran.
 */
public class CaseData {

	private final int caseValue;
	private final boolean hit;

	public CaseData(int caseValue, boolean hit) {
		this.caseValue = caseValue;
		this.hit = hit;
	}

	public int getCase() {
		return caseValue;
	}

	public boolean wasHit() {
		return hit;
	}
}

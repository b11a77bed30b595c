package com.dratafen.datasource.model.coverage;

import com.dratafen.datasource.session.cov.SwitchData;

import java.util.ArrayList;
import java.util.List;

/**
 * The cases of a switch on a source line.
 */
public class SwitchLineData {

	final int line;
	private final List<CaseData> cases = new ArrayList<CaseData>();
	private final boolean defaultHit;

	SwitchLineData(SwitchData data) {
		line = data.getLineNumber();
		int[] values = data.getCaseValues();
		boolean[] hits = data.getCaseHits();
		for (int i = 0; i < values.length; i++) {
			cases.add(new CaseData(values[i], hits[i]));
		}
		defaultHit = data.wasDefaultHit();
	}

	/**
	 * @return the cases without the default
	 */
	public List<CaseData> getCaseData() {
		return cases;
	}

	public boolean wasDefaultHit() {
		return defaultHit;
	}
}

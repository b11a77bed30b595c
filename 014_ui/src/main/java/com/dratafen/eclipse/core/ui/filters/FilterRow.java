package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.datasource.util.PatternAction;

/**
 * One row of a filter table: a class/method pattern or category name, and its action.
 */
public class FilterRow {
	private String code;
	private PatternAction action;

	public FilterRow(String code, PatternAction action) {
		this.code = code;
		this.action = action;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public PatternAction getAction() {
		return action;
	}

	public void setAction(PatternAction action) {
		this.action = action;
	}

	/**
	 * The code, so a blank row prints blank.
	 */
	@Override
	public String toString() {
		return code;
	}
}

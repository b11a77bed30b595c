package com.dratafen.eclipse.core.ui.filters;

import com.dratafen.datasource.util.PatternAction;

/**
 * Filter row with an enabled flag. A disabled row stays in the table but is skipped when matching.
 */
public class EDFilterRow extends FilterRow {
	private boolean enabled;

	public EDFilterRow(String code, PatternAction action, boolean enabled) {
		super(code, action);
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

package com.dratafen.eclipse.coverage.ui.launcher;

import com.dratafen.common.ui.triggers.AbstractTriggerAction;
import com.dratafen.eclipse.core.ui.launcher.DefaultTriggerAction;

/**
 * Extends triggers class with coverage specific actions
 */
public class CoverageTriggerAction extends DefaultTriggerAction {
	/**
	 * Coverage offers only these three trigger actions. The array is filled per instance, after the
	 * constructor has created the actions; getActions hands it out, so callers must not modify it.
	 */
	private final AbstractTriggerAction[] covTriggers = new AbstractTriggerAction[] {
		START_USE_CASE,
		FINISH_USE_CASE,
		SNAPSHOT
	};
	
	public CoverageTriggerAction() {
	}
	
	public CoverageTriggerAction(String name, int value) {
		super(name, value);
	}

	/* (non-Javadoc)
	 * @see com.dratafen.eclipse.core.ui.launcher.DefaultTriggerAction#getActions()
	 */
	public AbstractTriggerAction[] getActions() {
		return covTriggers;
	}
	
}

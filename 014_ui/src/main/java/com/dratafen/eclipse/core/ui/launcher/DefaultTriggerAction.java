/*
 * Supplies the default set of trigger actions, which are snapshot, start use case and finish use
 * case, each named from the resource manager.
 */
package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.common.ui.triggers.AbstractTriggerAction;

public class DefaultTriggerAction extends AbstractTriggerAction {

    public DefaultTriggerAction() {
        super();
    }

    public DefaultTriggerAction(String name, int value) {
        super(name, value);
    }
    
    protected void initTriggers() {
        // Codes differ from array positions: SNAPSHOT is at index 0 of both arrays but has code 2.
        // actionStrings and triggerActions keep the same order, so index i of one matches index i
        // of the other, but a combo index must not be used as an action code.
        SNAPSHOT = new DefaultTriggerAction(CommonUI.getDefault().getResourceManager().getString("snapshot"),2);
        START_USE_CASE = new DefaultTriggerAction(CommonUI.getDefault().getResourceManager().getString("TRstartUseCase"),0);
        FINISH_USE_CASE = new DefaultTriggerAction(CommonUI.getDefault().getResourceManager().getString("TRfinishUseCase"),1);
        actionStrings = new String[] {SNAPSHOT.getName(), START_USE_CASE.getName(), FINISH_USE_CASE.getName() };
        triggerActions = new AbstractTriggerAction[] { SNAPSHOT, START_USE_CASE, FINISH_USE_CASE };
    }


}

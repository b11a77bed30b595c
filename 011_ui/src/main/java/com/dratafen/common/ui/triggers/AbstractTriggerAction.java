/*
 * Base for trigger actions whose action set lives in static fields shared by all instances. The
 * no-argument constructor calls initTriggers, which subclasses implement to fill those statics;
 * the name/value constructor builds a single action. Lookups by name or value fall back to the
 * default action.
 */
package com.dratafen.common.ui.triggers;

import com.dratafen.common.filters.ProbeAction;

abstract public class AbstractTriggerAction extends ProbeAction {
	public static AbstractTriggerAction SNAPSHOT;
	public static AbstractTriggerAction START_USE_CASE;
	public static AbstractTriggerAction FINISH_USE_CASE;
	
    /**
     * Static, so every instance and subclass reads the same arrays; they stay null until some
     * initTriggers run sets them.
     */
    public static String[] actionStrings;    
    public static AbstractTriggerAction[] triggerActions;
    
    public AbstractTriggerAction() {
        initTriggers();
    }
    
    public AbstractTriggerAction(String n,int val) {
        super(n,val);
    }
    
    abstract protected void initTriggers();
    
    public AbstractTriggerAction[] getActions() {
        return triggerActions;
    }
    
    public String[] getActionStrings() {
        return actionStrings;
    }

    public AbstractTriggerAction toAction(String name) {
        AbstractTriggerAction[] a=getActions();
        for (int i=0;i<a.length;i++) {
            if (name.equals(a[i].getName())) {
                return a[i];
            }
        }
        // An unknown name returns the default action rather than null.
        return getDefaultAction();
	}
    
    public final AbstractTriggerAction toAction(int action) {
        AbstractTriggerAction[] a=getActions();
        for (int i=0;i<a.length;i++) {
            if (action==a[i].getValue()) {
                return a[i];
            }
        }
        return getDefaultAction();
    }

    public AbstractTriggerAction getAction(int index) {
        // Out-of-range indexes return null, unlike toAction, which returns the default.
        if (index>=0 && index<triggerActions.length) {
            return triggerActions[index];
        }
        return null;
    }
    
	public static AbstractTriggerAction getDefaultAction() {
		// Returns whatever SNAPSHOT was last set to, which is null until initialized.
		return SNAPSHOT;
	}
}

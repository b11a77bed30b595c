package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.filters.ProbeAction;
import com.dratafen.common.ui.CommonUI;

/**
 * Trigger event with two fixed values. Default-constructed instances serve only to reach the
 * static lists.
 */
public class  TriggerEvent extends ProbeAction {

    public  static final TriggerEvent ENTRY = new TriggerEvent(
            CommonUI.getDefault().getResourceManager().getString("entry"),0);
    
    public  static final TriggerEvent EXIT = new TriggerEvent(
            CommonUI.getDefault().getResourceManager().getString("exit"),1);
    
    /**
     * ENTRY and EXIT must be declared above these arrays, since static initializers run in textual
     * order. Both arrays share one order, so combo index i names events[i].
     */
    static final TriggerEvent[] events =  {ENTRY,EXIT};  
    
    static final String[] eventStrings = {
        ENTRY.getName(), EXIT.getName() 
    };


    /**
     * Default constructor.
     */
    public TriggerEvent() {
       
    }
    
    /**
     * Constructor used for the creation of new triggerEvents.
     * 
     * @param name
     *            the name of the trigger event.
     * @param value
     *            the code of the trigger event
     */
    public TriggerEvent(final String name, final int value) {
        super(name,value);
        
    }
 
    //Return array of events in the class
    public final TriggerEvent[] getEvents() {
        return events;
    }
    
    //Return event strings
    public final String[] getEventStrings() {
        return eventStrings;
    }
    
    //Converts string into an event.
    public final TriggerEvent toEvent(final String name) {
        // A name that matches no event falls back to ENTRY. A null name throws.
        TriggerEvent[] eList = getEvents();
        for (int i = 0; i < eList.length; i++) {
            if (name.equals(eList[i].getName())) {
                return eList[i];
            }
        }
        return getDefaultEvent();
    }

    //Converts event code to the event object
    public final TriggerEvent toEvent(final int action) {
        // An unknown code falls back to ENTRY instead of failing.
        TriggerEvent[] eList = getEvents();
        for (int i = 0; i < eList.length; i++) {
            if (action == eList[i].getValue()) {
                return eList[i];
            }
        }
        return getDefaultEvent();
    }
    
    //Returns the event at the given index, or null if out of range
    public  TriggerEvent getEvent(final int index) {
        // Unlike toEvent, an index out of range gives null rather than the default.
        if (index < 0 || index >= events.length)  
            return null;
        return events[index];
    }
 
    //Return a string representation of the object.
    public String toString() {
        return getName();
    }

    //Gets the default event
    public final TriggerEvent getDefaultEvent() {
        return ENTRY;
    }

    
}

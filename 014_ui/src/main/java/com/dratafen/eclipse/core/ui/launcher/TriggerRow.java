/*
 * Holds one trigger rule as a Vector of nine cells, read and written through typed getters and
 * setters that index it by the column constants. The first four cells match the four table
 * columns. The other five, holding the parameter, first fire, fire frequency, fire count and
 * trigger type, are not shown in the table but travel with the row that is handed to
 * TriggerControlDialog. The default constructor builds a blank, enabled row with an empty spec,
 * the ENTRY event, the default action and the Trigger default settings.
 */
package com.dratafen.eclipse.core.ui.launcher;

import com.dratafen.common.settings.Trigger;
import com.dratafen.common.ui.triggers.AbstractTriggerAction;

import java.util.Vector;

public class TriggerRow extends Vector {

    /**
     * Cell indexes into the vector. The constructor fills all nine cells in this order, so each
     * setter's setElementAt call targets an existing index.
     */
    private static final int ENABLED_COL = 0;

    private static final int SPEC_COL = 1;

    private static final int EVENT_COL = 2;

    private static final int ACTION_COL = 3;
    
    private static final int PARAMETER_COL = 4;
    
    private static final int FIRST_FIRE_COL = 5;

    private static final int FIRE_FREQUENCY_COL = 6;
    
    private static final int FIRE_NUM_COL = 7;
    
    private static final int TRIGGER_TYPE_COL = 8;

    /**
     * A shared instance used only to obtain the default event, ENTRY.
     */
    private static TriggerEvent tEvent = new TriggerEvent();

    public TriggerRow() {
        this(true,"",tEvent.getDefaultEvent(), AbstractTriggerAction.getDefaultAction(),"",
                Trigger.DEFAULT_FIRST_FIRE,Trigger.DEFAULT_FIRE_FREQUENCY,Trigger.DEFAULT_FIRE_NUM,Trigger.FREQUENCY_TRIGGER_DEFAULT);
    }

    public TriggerRow(boolean enabled,String spec,TriggerEvent event, AbstractTriggerAction action,
            String paramString,Integer firstFire,Integer fireFrequency,Integer locFireNum,Integer trType){
        // The adds must follow the order of the column constants because each getter casts its
        // cell to a fixed type. A cell holding another type would make its getter throw
        // ClassCastException.
        this.add(enabled?Boolean.TRUE:Boolean.FALSE);
        this.add(spec);
        this.add(event);
        this.add(action);
        this.add(paramString);
        this.add(firstFire);
        this.add(fireFrequency);
        this.add(locFireNum);
        this.add(trType);
    }

    /**
     * Rows are told apart by identity, so the viewer and moveRows find the row itself and not the
     * first one with the same content.
     */
    public boolean equals(Object o) {
        return this == o;
    }

    /**
     * An identity hash keeps hashCode consistent with the identity-based equals.
     */
    public int hashCode() {
        return System.identityHashCode(this);
    }

    public AbstractTriggerAction getAction(){
        return (AbstractTriggerAction)elementAt(ACTION_COL);
    }

    public TriggerEvent getEvent(){
        return (TriggerEvent)elementAt(EVENT_COL);
    }

    public String getParameter(){
        return (String)elementAt(PARAMETER_COL);
    }

    public void setParameter(String paramString){
        setElementAt(paramString,PARAMETER_COL);
    }
    
    public boolean isEnabled(){
        // Index 0 is the ENABLED_COL cell.
        return ((Boolean)this.elementAt(0)).booleanValue();
    }
    
    public void setEnabled(boolean enabled){
        this.setElementAt(enabled?Boolean.TRUE:Boolean.FALSE,0);
    }

    public Integer getFirstFire() {
        return (Integer)this.elementAt(FIRST_FIRE_COL);
    }

    public void setFirstFire(Integer firstFire) {
        setElementAt(firstFire,FIRST_FIRE_COL);
    }

    public Integer getFireFrequency() {
        return (Integer)this.elementAt(FIRE_FREQUENCY_COL);
    }

    public void setFireFrequency(Integer fireFrequency) {
        setElementAt(fireFrequency,FIRE_FREQUENCY_COL);
    }
    
    public Integer getFireNum() {
        return (Integer)this.elementAt(FIRE_NUM_COL);
    }

    public void setFireNum(Integer locFireNum) {
        setElementAt(locFireNum,FIRE_NUM_COL);
    }

    public Integer getTriggerType() {
        return (Integer)this.elementAt(TRIGGER_TYPE_COL);
    }
    public void setTriggerType(Integer trType) {
        setElementAt(trType,TRIGGER_TYPE_COL);
    }

    public int getSpecCol(){
        return SPEC_COL;
    }

    public String getSpec(){
        // Returns null when the cell holds null, otherwise the cell's text. The label provider and
        // the tab call trim on the result.
        Object o = this.elementAt(getSpecCol());
        return o == null ? null : o.toString();
    }

    public void setSpec(String s){
        setElementAt(s,getSpecCol());
    }

    public void setAction(AbstractTriggerAction action){
        setElementAt(action,ACTION_COL);
    }

    public void setEvent(TriggerEvent event){
        setElementAt(event,EVENT_COL);
    }

}

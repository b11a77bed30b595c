/*
 * Base for serializable objects that record whether they changed and which change bits are set,
 * leaving recalc to subclasses. changed starts true, setChanged either adds bits or replaces them,
 * and serialization writes the object as fully changed before restoring its live state.
 */
package com.raldaro.jclass.swt.chart;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Implements the <code>Changeable</code> and
 * <code>java.io.Serializable</code> interfaces.
 * <p>
 * This abstract class will track changes made to a JClass object.
 */
public abstract class TrackChange implements Changeable, Serializable {

    protected boolean changed = true;
    protected int changedFlag = 0;

    public abstract void recalc();

    public boolean getChanged() { return changed; }

    /**
     * True only when every bit of mask is set, so a mask of 0 always gives true; with flags 5,
     * mask 4 gives true and mask 6 false.
     */
    public boolean getChanged(int mask) {
        if((changedFlag & mask) == mask) {
            return true;
        } else {
            return false;
        }
    }
    public final boolean isChanged() { return getChanged(); }

    public final boolean isChanged(int mask) { return getChanged(mask); }

    /**
     * Setting true ORs cf into the flags, while setting false replaces them: flags 1 then (true,
     * 4) gives 5, but (false, 4) gives 4.
     */
    public void setChanged(boolean n, int cf) {
        changed = n;
        if(n) {
            changedFlag |= cf;
        } else {
            changedFlag = cf;
        }
    }

    /**
     * Both branches set the same fields; with update false they are set directly instead of
     * through the overridable two-argument setChanged.
     */
    public void setChanged(boolean changed, int changedFlag, boolean update) {
       if(update) {
           setChanged(changed, changedFlag);
       } else {
           this.changed = changed;
           if(changed) {
               this.changedFlag |= changedFlag;
           } else {
               this.changedFlag = changedFlag;
           }
       }
    }

    public boolean isBatched() { return false; }

    /////////////////////////////////////////////////////////
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The saved values are put back after writing, so serializing leaves the live object's
        // state unchanged.
        boolean oldChanged = changed;
        int oldChangedFlag = changedFlag;
        changed = true; // we are recreating the object in its entirety so we need to recalc
        changedFlag = 2;  // everything changed
        out.defaultWriteObject();
        changed = oldChanged;
        changedFlag = oldChangedFlag;
    }
}

package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.event.EventListenerList;

/**
 * Checkbox with an optional group and an int value. Reading and writing ini values is left to
 * subclasses.
 */
public abstract class JPCheckbox extends JCheckBox {

    /** The group this checkbox is part of */
    JPCheckboxGroup group;

    /** The value associated with this checkbox */
    int value = -999;

    /** Constructor with a label parameter only */
    public JPCheckbox(String name) {
        // The name is a resource key: the label drops its shortcut marker, and the key stays as
        // component name.
        super(ResourceManager.getInstance().getLabelWithoutShortcut(name));
        setName(name);
    }

    /** Constructor with specified label, checkbox group & value */
    public JPCheckbox(String label, JPCheckboxGroup group, int value) {
        this(label);
        this.group = group;
        if (group != null) {
            group.add(this);
        }
        this.value = value;
        // Without a group the value also sets the initial state. With a group that is left to the
        // group.
        if (group == null) {
            setState(value);
        }
    } 

    /** Constructor with specified icon, checkbox group & value */
    public JPCheckbox(Icon icon, JPCheckboxGroup group, int value) {
        super(icon, false);
        this.group = group;
        if (group != null) {
            group.add(this);
        }
        this.value = value;
        if (group == null) {
            setState(value);
        }
    }  

    public int getValue() {
        return value;
    } 

    public void setValue(int v) {
        value = v;
    }

    public void setState(int v) {
        // Any nonzero value checks the box, including the default -999.
        setSelected(v !=0);
    }

    /** Change the checkbox state but don't notify listeners if notify = false */
    public void setState(boolean v, boolean notify) {
        if (notify) {
            setSelected(v);
        } else {
            // Swapping in an empty list silences the listeners kept in listenerList while the
            // state changes. The old list is put back afterwards.
            EventListenerList old_list = listenerList;
            listenerList = new EventListenerList();
            setSelected(v);
            listenerList = old_list;
        }
    }

    public boolean getState() {
        return isSelected();
    }

    public abstract void readIniValue(String key);
    public abstract void readIniValue(String section, boolean defaultOn);
    public abstract void readIniValue(String section, boolean r, boolean defaultOn);
    public abstract void writeIniValue(String section);

    /** Return the group to which this checkbox is assigned to, if any */
    public JPCheckboxGroup getCheckBoxGroup() {
       return group;
    }
}

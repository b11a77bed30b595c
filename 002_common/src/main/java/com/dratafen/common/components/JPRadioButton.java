package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;

import javax.swing.Icon;
import javax.swing.JRadioButton;

/**
 * Extension of <code>JRadioButton</code> which is automatically linked
 * with a ButtonGroup (built into the JRadioButton object).
 */

public class JPRadioButton extends JRadioButton {
	
	JPCheckboxGroup group;

	/**
	 * If group value == VALUE then this JPRadioButton is enabled (otherwise
	 * it is disabled).
	 * 
	 * @uml.property name="value"
	 */
	int value = -999; /* int value - illegal constant */

	/**
	 * Extension of <code>JRadioButton</code> which is automatically linked
	 * with a ButtonGroup (built into the JRadioButton object). This is the
	 * simplest constructor for cases where the caller does not need to define
	 * VALUE's or GROUP's themselves
	 */
	public JPRadioButton(String name) {
		// name is a resource key for both the label and the optional tooltip.
		super(ResourceManager.getInstance().getLabel(name));
		setName(name);
		String tooltip = ResourceManager.getInstance().getTooltip(name);
		if (tooltip != null) {
			setToolTipText(tooltip);
		}
	}

	/** Constructor. Creates button with text */
	public JPRadioButton(String label, JPCheckboxGroup group, int value) {
		this(label);
		this.group = group;
		if (group != null) {
			group.add(this);
		}
		this.value = value;
		// Without a group, value doubles as the initial state. Non-zero selects the button; 0
		// leaves it unselected.
		if (group == null) {
			setState(value);
		}
	}

	/** Constructor. Creates button with icon */
	public JPRadioButton(Icon icon, JPCheckboxGroup group, int value) {
		// The icon variant sets no name or tooltip and starts unselected.
		super(icon, false);
		this.group = group;
		if (group != null) {
			group.add(this);
		}
		this.value = value;
		if (group == null)
			setState(value);
	}

	/**
	 * Method getValue.
	 * 
	 * @return int this button's VALUE
	 * @uml.property name="value"
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Set the state of the radio button; if <code>state </code> is equal to
	 * zero, button is turned off. Otherwise, button is made active.
	 * 
	 * @param state
	 *            int
	 */
	public void setState(int state) {
		setSelected(state != 0);
	}

	/**
	 * Method getRadioButtonGroup.
	 * 
	 * @return JPCheckboxGroup the object to which this button is linked
	 */
	public JPCheckboxGroup getRadioButtonGroup() {
		return group;
	}

}

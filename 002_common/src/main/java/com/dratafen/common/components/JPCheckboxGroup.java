package com.dratafen.common.components;

import com.dratafen.common.layouts.JPVerticalFlowLayout;
import com.dratafen.common.resources.ResourceManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/*
 * Radio_behavior to mimic java.awt.Checkboxgroup.
 */
public abstract class JPCheckboxGroup extends JPGroupBox implements ItemSelectable, ItemListener {

	/**
	 * Created only by setRadioBehavior(true), and reset to null by setValues, so each setValues
	 * call starts a fresh ButtonGroup.
	 */
	ButtonGroup group;

	/**
	 * Index order here is the index used by getCheckbox(int), getSelectedIndexes and the first-box
	 * default in addNotify.
	 */
	protected Vector<JToggleButton> boxes = new Vector<JToggleButton>(); // JPCheckbox or JPRadioButton

	/**
	 * Updated only from SELECTED item events in itemStateChanged, so only boxes this group listens
	 * to (radio buttons, via setGroup) can become current; deselection never clears it.
	 */
	protected JToggleButton current = null;

	boolean radio_behavior = true;

	private String defaultRadioValue = null;

	protected Vector<ItemListener> itemListeners = new Vector<ItemListener>(0);

	/**
	 * Creates a new checkbox group.
	 */
	public JPCheckboxGroup() {
		this(null, null, null, false);
	}

	/**
	 * Creates a new checkbox group. If the checkbox group is a radio button group the first checkbox is selected.
	 * 
	 * @param title
	 *            The title of the group border, or null for no border.
	 * @param labels
	 *            A string array that provides labels for the checkbox elements.
	 * @param values
	 *            An integer array that provides values for the checkbox elements.
	 * @param radio_behavior
	 *            Determines if the group behaves as a radio button group.
	 */
	public JPCheckboxGroup(
			String title, String[] labels, int[] values,
			boolean radio_behavior) {
		this(title, labels, values, radio_behavior, false, false, true);
	}

	/**
	 * Creates a new checkbox group. If the checkbox group is a radio button group the first checkbox is selected.
	 * 
	 * @param title
	 *            The title of the group border, or null for no border.
	 * @param labels
	 *            A string array that provides labels for the checkbox elements.
	 * @param values
	 *            An integer array that provides values for the checkbox elements.
	 * @param radio_behavior
	 *            Determines if the group behaves as a radio button group.
	 * @param noGap
	 *            Determines if the spaces/gap between the label elements should be 0.
	 */
	public JPCheckboxGroup(
			String title, String[] labels, int[] values,
			boolean radio_behavior, boolean noGap) {
		this(title, labels, values, radio_behavior, noGap, false, true);
	}

	/**
	 * Creates a new checkbox group. If the checkbox group is a radio button group the first checkbox is selected.
	 * 
	 * @param title
	 *            The title of the group border, also used as the component name.
	 * @param labels
	 *            A string array that provides labels for the checkbox elements.
	 * @param values
	 *            An integer array that provides values for the checkbox elements.
	 * @param radio_behavior
	 *            Determines if the group behaves as a radio button group.
	 * @param noGap
	 *            Determines if the spaces/gap between the label elements should be 0.
	 * @param iconic
	 *            Determines if the labels are represented by icons.
	 * @param vertical
	 *            Determines if the elements are laid out vertically.
	 */
	public JPCheckboxGroup(
			String title, String[] labels, int[] values,
			boolean radio_behavior, boolean noGap,
			boolean iconic, boolean vertical) {
		// The title doubles as the component name.
		this(title, title, labels, values, radio_behavior, noGap, iconic, vertical);
	}

	/**
	 * Creates a new checkbox group. If the checkbox group is a radio button group the first checkbox is selected.
	 * 
	 * @param name
	 *            The component name, or null.
	 * @param title
	 *            The title of the group border, or null for no border.
	 * @param labels
	 *            A string array that provides labels for the checkbox elements.
	 * @param values
	 *            An integer array that provides values for the checkbox elements.
	 * @param radio_behavior
	 *            Determines if the group behaves as a radio button group.
	 * @param noGap
	 *            Determines if the spaces/gap between the label elements should be 0.
	 * @param iconic
	 *            Determines if the labels are represented by icons.
	 * @param vertical
	 *            Determines if the elements are laid out vertically.
	 */
	public JPCheckboxGroup(String name, String title, String[] labels,
			int[] values, boolean radio_behavior, boolean noGap,
			boolean iconic, boolean vertical) {
		super(null);
		if (name != null) {
			setName(name);
		}
		if (title != null) {
			setBorder(BorderFactory.createTitledBorder(title));
		}

		setValues(labels, values, radio_behavior, iconic);

		if (vertical) {
			if (noGap) {
				setLayout(new JPVerticalFlowLayout(
						FlowLayout.LEFT,
						0, 0, 0));
			} else {
				setLayout(new JPVerticalFlowLayout(
						FlowLayout.LEFT,
						0));
			}
		} else if (noGap) {
			setLayout(new FlowLayout(
					FlowLayout.LEFT,
					0, 0));
		} else {
			setLayout(new FlowLayout(
					FlowLayout.LEFT));
		}
	}

	/**
	 * The box joins this group's list and listener before it becomes a child component.
	 */
	public Component add(JToggleButton box) {
		manage(box);
		return super.add(box);
	}

	/**
	 * A box must be a JPCheckbox or JPRadioButton, or the casts in getGroup/setGroup fail. It is
	 * dropped from its previous group's list first, and a box already in this group is not added
	 * twice.
	 */
	public void manage(JToggleButton box) {
		if (box == null) {
			return;
		}
		if (getGroup(box) != null) {
			getGroup(box).boxes.removeElement(box); // Remove from the previous group.
		}
		setGroup(box);
		if (!boxes.contains(box)) {
			boxes.add(box);
		}
	}

	/**
	 * Only the child components change; this container's own enabled flag is not touched.
	 */
	@Override
	public void setEnabled(boolean value) {
		Component array[] = getComponents();
		for (int i = 0; i < array.length; i++) {
			array[i].setEnabled(value);
		}
	}

	public int getNumCheckboxes() {
		return boxes.size();
	}

	/**
	 * Out-of-range indexes give null instead of throwing; addNotify relies on this for index 0 on
	 * an empty group.
	 */
	public JToggleButton getCheckbox(int i) {
		if (i < 0 || i >= boxes.size()) {
			return null;
		}
		return boxes.elementAt(i);
	}

	public JToggleButton getCheckbox(String name) {
		if (name == null) {
			return null;
		}
		for (int i = 0; i < boxes.size(); i++) {
			if (boxes.elementAt(i).getName().equals(name)) {
				return boxes.elementAt(i);
			}
		}
		return null;
	}

	/*
	 * These methods will work even when a CheckboxGroup is not set for the checkboxes.
	 */
	public JToggleButton getCurrent() {
		return current;
	}

	/**
	 * Returns null rather than an empty array when nothing is selected. Two passes size the array
	 * exactly, e.g. four boxes with 1 and 3 selected give {1, 3}.
	 */
	public int[] getSelectedIndexes() {
		int num = 0;

		for (int i = 0; i < boxes.size(); i++) {
			if (getCheckbox(i).isSelected()) {
				num++;
			}
		}

		if (num == 0) {
			return null;
		}

		int[] items = new int[num];
		int k = 0;
		for (int i = 0; i < boxes.size(); i++) {
			if (getCheckbox(i).isSelected()) {
				items[k++] = i;
			}
		}

		return items;
	}

	@Override
	public Object[] getSelectedObjects() {
		int list[] = getSelectedIndexes();
		if (list == null) {
			return null;
		}

		Object[] items = new Object[list.length];

		for (int i = 0; i < list.length; i++) {
			items[i] = getCheckbox(list[i]).getText();
		}
		return items;
	}

	/**
	 * Set while setSelected runs, because selecting fires itemStateChanged, and listeners reached
	 * from there may call setCurrent again.
	 */
	boolean in_setCurrent = false;

	/**
	 * A no-op outside radio mode or for a box owned by another group; null selects nothing and
	 * does not clear current. current itself changes only through the resulting item event.
	 */
	public void setCurrent(JToggleButton box) {
		if (!radio_behavior) {
			return; // Ignore.
		}

		if (box != null && getGroup(box) != this) {
			return; // Ignore.
		}

		if (in_setCurrent) { // Guard against re-entrant calls.
			return;
		}
		in_setCurrent = true;
		if (box != null) {
			box.setSelected(true);
		}
		in_setCurrent = false;
	}

	/**
	 * Sets the radio_behavior and creates the button group if needed.
	 * 
	 * @param v
	 */
	public void setRadioBehavior(boolean v) {
		// Turning radio mode off keeps any existing ButtonGroup; one is created only when none
		// exists.
		radio_behavior = v;
		if (radio_behavior) {
			if (group == null) {
				group = new ButtonGroup();
			}
		}
	}

	public void setDefaultRadioValue(String defaultValue) {
		defaultRadioValue = defaultValue;
	}

	public String getDefaultRadioValue() {
		return defaultRadioValue;
	}

	/**
	 * -1 stands for no box; any other box must be a JPCheckbox or JPRadioButton.
	 */
	public int getValue(JToggleButton b) {
		if (b == null) {
			return -1;
		}
		return b instanceof JPCheckbox
				? ((JPCheckbox) b).getValue()
				: ((JPRadioButton) b).getValue();
	}

	JPCheckboxGroup getGroup(JToggleButton b) {
		if (b == null) {
			return null;
		}
		return b instanceof JPCheckbox
				? ((JPCheckbox) b).group
				: ((JPRadioButton) b).group;
	}

	/**
	 * A radio button's listener moves from its old group to this one. group.add needs group to
	 * exist, so radio buttons can only be managed after radio mode has been turned on.
	 */
	void setGroup(JToggleButton b) {
		if (b instanceof JPCheckbox) {
			((JPCheckbox) b).group = this;
		} else {
			if (((JPRadioButton) b).group != null) {
				b.removeItemListener(((JPRadioButton) b).group);
			}
			b.addItemListener(this);
			((JPRadioButton) b).group = this;
			group.add(b);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		if (ev.getStateChange() == ItemEvent.SELECTED) {
			current = (JToggleButton) ev.getSource();
		}
		for (int i = 0; i < itemListeners.size(); i++) {
			itemListeners.elementAt(i).itemStateChanged(ev);
		}
	}

	/**
	 * Returns value associated with the current selected checkbox.
	 * 
	 * @return The value of the checkbox.
	 */
	public int getValue() {
		return getValue(current);
	}

	/**
	 * Sets the current radio box on.
	 * 
	 * @param value
	 *            The value of the checkbox to set on.
	 * @return True if the value was found, else false.
	 */
	public boolean setValue(int value) {
		// The first box with a matching value wins. The result is true when a match exists even if
		// setCurrent ignored the request.
		for (int i = 0; i < boxes.size(); i++) {
			if (getValue(getCheckbox(i)) == value) {
				setCurrent(getCheckbox(i));
				return true;
			}
		}
		return false;
	}

	public void addItemListener(ItemListener l) {
		// Listeners are kept once; repeated adds are ignored.
		if (!itemListeners.contains(l)) {
			itemListeners.add(l);
		}
	}

	public void removeItemListener(ItemListener l) {
		itemListeners.removeElement(l);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// On display in radio mode, the first box is selected when nothing is current; on an empty
		// group getCheckbox(0) is null and setCurrent does nothing.
		if (radio_behavior) {
			JToggleButton origCurrent = current;
			setRadioBehavior(true);
			if (current == null) {
				setCurrent(getCheckbox(0));
			} else {
				if (origCurrent != current && origCurrent != null) {
					setCurrent(origCurrent);
				}
			}
		}
	}

	public abstract JToggleButton createButton(boolean radio_behavior, String label, int value);

	public abstract JToggleButton createButton(boolean radio_behavior, Icon icon, int value);

	public void setValues(String[] labels, int[] values, boolean radio_behavior, boolean iconic) {
		group = null;
		setRadioBehavior(radio_behavior);

		removeAll();
		boxes.removeAllElements();
		current = null;

		if (labels == null) {
			return; // No labels
		}

		// Without values every box gets 0, and only min(labels, values) pairs are built.
		if (values == null) {
			values = new int[labels.length];
		}

		for (int i = 0; i < Math.min(labels.length, values.length); i++) {
			if (iconic) {
				// In iconic mode the label is a resource key: "<label>" gives the icon and
				// "<label>Selected" the selected icon. A missing icon falls back to a text button.
				Icon icon = ResourceManager.getInstance().getIcon(labels[i]);
				Icon selectedIcon = ResourceManager.getInstance().getIcon(
						labels[i] + "Selected");
				if (icon != null) {
					JToggleButton button = createButton(radio_behavior, icon, values[i]);
					if (selectedIcon != null) {
						button.setSelectedIcon(selectedIcon);
					}

					String tooltip = ResourceManager.getInstance().getTooltip(labels[i]);
					if (tooltip != null) {
						button.setToolTipText(tooltip);
					}

				} else {
					createButton(radio_behavior, labels[i], values[i]);
				}
			} else {
				createButton(radio_behavior, labels[i], values[i]);
			}
		}
	}

	public JToggleButton setValue(
			String label, int value, boolean radio_behavior) {
		setRadioBehavior(radio_behavior);

		// Radio behavior is already applied even when the null label returns null.
		if (label == null) {
			return null;
		}

		JToggleButton box = createButton(radio_behavior, label, value);

		return box;
	}

	public abstract void writeIniValues(String section);

	public abstract void readIniValues(String section);

	public String toString() {
		return "value: " + getValue() + " " + super.toString();
	}

	/**
	 * @return the radio_behavior
	 */
	public boolean isRadio_behavior() {
		return radio_behavior;
	}
}

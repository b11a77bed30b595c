package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.utils.UIUtils;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * JPComboBox implements a mechanism to insert items from an input field.
 */
abstract public class JPComboBox extends JComboBox implements KeyListener {
	// This is the width of the text field
	public static int columnWidth = 0;

	/**
	 * Shared by all combos: max_rows is applied in init, and max_items caps the list saved by
	 * writeIniValues.
	 */
	public static int max_items = 10,
			max_rows = 10;

	/**
	 * Parallel to item indexes; when null, getValue and setValue(int) use the index itself.
	 */
	protected int[] values;

	protected JButton target;

	protected String default_value = "";

	protected boolean mandatory = false;

	/**
	 * Untranslated names in the same order as the displayed labels; getLabel and setValue(String)
	 * map by index.
	 */
	protected Vector<String> names = new Vector<String>(5);

	// The items in this vector should already
	// have been translated to labels.
	protected Vector<String> workItemList;

	/**
	 * Constructs a JPComboBox with no impicit item list (empty).
	 */
	public JPComboBox() {
		// The cast picks the String[] constructor over the Vector one, which a bare null would
		// make ambiguous.
		this((String[]) null);
	}

	/**
	 * Constructs a JPComboBox with the specified list of items.
	 * 
	 * @param items
	 *            An array of item names.
	 */
	public JPComboBox(String[] items) {
		setupWorkItemList(items, true);
		init();
	}

	/**
	 * Constructs a JPComboBox with the specified list of items.
	 * 
	 * @param items
	 *            An array of item names.
	 */
	public JPComboBox(String[] items, String name) {
		this(items);
		setName(name);
	}

	/**
	 * Constructs a JPComboBox with the specifed list of items.
	 * 
	 * @param items
	 *            A Vector of item name strings.
	 */
	public JPComboBox(Vector items) {
		// Every element must be a String, or the cast in toString(Vector) fails.
		this(toString(items));
	}

	/**
	 * Constructs a JPComboBox with values read from an INI formatted property file. This constructor calls
	 * readIniList() with the supplied section and name variables and then adds the items to the JPComboBox as
	 * readIniList() returns the items.
	 * 
	 * @param section
	 *            The ini section to read from.
	 * @param name
	 *            The property name, which is used to retrieve the vector of strings to add to the combobox.
	 */
	public JPComboBox(String section, String name) {
		// readIniList is abstract and runs during construction, before the subclass's field
		// initializers have run.
		setupWorkItemList(readIniList(section, name, null), true);
		init();
		setName(name);
	}

	/**
	 * Constructs a JPComboBox with the specified list of items and values. User can obtain the value of each item
	 * through the JPComboBox's getValue() method.
	 * 
	 * @param items
	 *            An array of item names.
	 * @param values
	 *            An array of values corresponding to the item names.
	 */
	public JPComboBox(String[] items, int[] values) {
		this(items);
		this.values = values;
	}

	/**
	 * Constructs a JPComboBox with the specified list of items and values. User can obtain the value of each item
	 * through the JPComboBox's getValue() method.
	 * 
	 * @param items
	 *            An array of item names.
	 * @param values
	 *            An array of values corresponding to the item names.
	 */
	public JPComboBox(String name, String[] items, int[] values) {
		this(items, values);
		setName(name);
	}

	/**
	 * Blank items are skipped in both lists so names and labels stay aligned. names is appended
	 * to, not cleared here.
	 */
	void setupWorkItemList(String[] items, boolean getResourceLabel) {
		workItemList = new Vector<String>(5);
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if (!items[i].equals("")) {
					names.addElement(items[i]);
					if (getResourceLabel) {
						workItemList.addElement(
								ResourceManager.getInstance().getLabel(items[i]));
					} else {
						workItemList.addElement(items[i]);
					}
				}
			}
		}
	}

	void init() {
		// Listen for editable changes.
		getTextField().addKeyListener(this);

		setEditable(true);

		setMaximumRowCount(max_rows);

		// With items, the first one is selected and its untranslated name becomes the action
		// command.
		if (workItemList.size() > 0) {
			setModel(new DefaultComboBoxModel(workItemList));
			setSelectedIndex(0);
			setActionCommand(getLabel());
			selectedItemChanged();
		}

		if (columnWidth > 0) {
			setColumns(columnWidth);
		}
	}

	static String[] toString(Vector v) {
		String[] s = new String[v.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = (String) v.elementAt(i);
		}
		return s;
	}

	/*
	 * Set number of visible columns in the text field.
	 */
	public void setColumns(int v) {
		getTextField().setColumns(v);
	}

	/**
	 * Return the editable text field.
	 */
	public JTextField getTextField() {
		// Assumes the editor component is a JTextField.
		return (JTextField) getEditor().getEditorComponent();
	}

	/**
	 * Be sure and request focus on text field if editable.
	 */
	public void requestFocus() {
		getTextField().requestFocus();
	}

	/**
	 * Requests focus for the text field.
	 */
	public boolean requestFocusInWindow() {
		return getTextField().requestFocusInWindow();
	}

	/**
	 * Set a flag that indicates whether the component value is mandatory (cannot be blank).
	 * 
	 * @param v
	 *            true if the value must contain data; false if it's optional. The default value is optional. This is used
	 *            to affect saving the values to an INI file. By default, a combo keeps a blank item in its saved list.
	 *            By setting this value to true, no blank item is kept.
	 */
	public void setMandatory(boolean v) {
		mandatory = v;
	}

	/**
	 * Set the button to enable/disable based on text entry. This allows a "Save" or "SaveAs" button to be enabled or
	 * disabled if the text field is blank. The Enter key in the text field clicks the button.
	 */
	public void setTarget(JButton button, String default_value) {
		target = button;
		this.default_value = default_value;
	}

	/**
	 * Set the text value of the combo field.
	 * 
	 * @param s
	 *            The new text for the field.
	 */
	public void setText(String s) {
		getTextField().setText(s);
	}

	/**
	 * Force any derived values or effects to be updated.
	 */
	public void updateValue() {
		// Re-selecting the first item makes selection listeners and effects run again; an empty
		// list is left alone.
		if (getItemCount() > 0) {
			setSelectedIndex(0);
		}
	}

	/**
	 * Insert a new item into the list at the top (selected).
	 * 
	 * @param item
	 *            The string to insert.
	 */
	public void insert(String item) {
		// An existing equal item moves to the top instead of being duplicated, e.g. [a, b, c] with
		// insert("c") gives [c, a, b].
		if (item == null || (mandatory && item.length() == 0)) {
			return; // Ignore.
		}
		int i = getItem(item);
		if (i != -1) {
			removeItemAt(i);
		}
		insertItemAt(item, 0);
		setSelectedItem(item);
	}

	/**
	 * Get the text value in the combo. If the text is blank, return the default value.
	 * 
	 * @return The trimmed text string, or the default value if blank.
	 */
	public String getText() {
		String s = getTextField().getText().trim();
		return s.length() > 0 ? s : default_value;
	}

	/**
	 * Get the current selected index or corresponding value.
	 * 
	 * @return The index or value, or -1.
	 */
	public int getValue() {
		// With values set, the array must be at least as long as the item list, or indexing fails.
		int selected = getSelectedIndex();

		if (selected < 0) {
			return selected;
		}

		return values != null ? values[selected] : selected;
	}

	/**
	 * Add an item to the list and apply the internationalization label mapping.
	 * 
	 * @param item
	 *            The name as referenced by the international resources.
	 */
	public void add(String item) {
		names.addElement(item);
		addItem(ResourceManager.getInstance().getLabel(item));
	}

	/**
	 * Set the selected item from a value.
	 * 
	 * @param v
	 *            The internationalization (non-GUI) value.
	 */
	public void setValue(String v) {
		// Matches untranslated names, not displayed labels; an unknown name leaves the selection
		// unchanged.
		if (v == null) {
			return;
		}

		for (int i = 0; i < names.size(); i++) {
			if (names.elementAt(i).equals(v)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Select a string value, possibly notifying.
	 * 
	 * @param s
	 *            The string value.
	 * @param notify
	 *            True to notify, else false to be silent.
	 */
	public void select(String s, boolean notify) {
		if (notify) {
			setSelectedItem(s);
		} else {

			// Avoid notification.
			EventListenerList old_list = listenerList;
			listenerList = new EventListenerList();
			setSelectedItem(s);
			listenerList = old_list;
			repaint();
		}
	}

	/**
	 * Get the value(label) of the selected item.
	 * 
	 * @return The label (API name, or non-GUI) or null if no index.
	 */
	public String getLabel() {
		// The size check covers items added without a name, such as those from insert.
		return getSelectedIndex() >= 0 && names.size() > getSelectedIndex()
				? names.elementAt(getSelectedIndex())
				: null;
	}

	/**
	 * Set the current item from a value.
	 * 
	 * @param v
	 *            The value.
	 */
	public void setValue(int v) {
		if (values == null) {
			// Without values, v is an index, and setSelectedIndex throws IllegalArgumentException
			// when it is out of range.
			setSelectedIndex(v);
		} else {
			// Every match selects, so with duplicate values the last one wins; no match leaves the
			// selection unchanged.
			for (int i = 0; i < values.length; i++) {
				if (values[i] == v) {
					setSelectedIndex(i);
				}
			}
		}
	}

	protected void selectedItemChanged() {
		// Set before the superclass runs, so events that follow a selection carry the untranslated
		// name.
		setActionCommand(getLabel());
		super.selectedItemChanged();
	}

	/**
	 * Handle key event on field.
	 * 
	 * @param ev
	 *            The key event.
	 */
	public void keyReleased(KeyEvent ev) {
		textChanged();
	}

	/**
	 * Handle key event on field.
	 * 
	 * @param ev
	 *            The key event.
	 */
	public void keyPressed(KeyEvent ev) {
		if (ev.getSource() == getTextField()
				&& target != null && target.isEnabled()) {
			// Enter clicks the target only when the key comes from the text field and the target
			// is enabled.
			if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
				target.doClick();
			} else {
				textChanged();
			}
		} else {
			textChanged();
		}
	}

	/**
	 * Handle key event on field.
	 * 
	 * @param ev
	 *            The key event.
	 */
	public void keyTyped(KeyEvent ev) {
		textChanged();
	}

	protected void fireItemStateChanged(ItemEvent ev) {
		// Selection changes update the target just as typing does.
		super.fireItemStateChanged(ev);
		textChanged();
	}

	void textChanged() {
		Window w = UIUtils.getWindow(this);
		if (w instanceof JPDialog) {
			((JPDialog) w).textChanged(getTextField());
		} else if (isEditable() && target != null) {
			// getText falls back to default_value, so a non-blank default keeps the target enabled
			// even when the field is empty.
			target.setEnabled(getText().length() > 0);
		}
	}

	/*
	 * This does NOT affect the values array.
	 */
	public void setItems(String[] s) {
		if (s == null) {
			return;
		}
		// names is rebuilt, but values is kept and must still match the new items.
		removeAllItems();
		names.setSize(0);

		for (int i = 0; i < s.length; i++) {
			add(s[i]);
		}
	}

	/*
	 * This calls setItems() and then assigns the values.
	 */
	public void setItems(String[] s, int[] values) {
		setItems(s);
		this.values = values;
	}

	/*
	 * This is called when specifying items that aren't included in resources.
	 */
	void setItemsInternal(String[] s) {
		if (s == null) {
			return;
		}

		// Loaded without notifying listeners and without translation; if every item is blank, the
		// model stays empty.
		EventListenerList old_list = listenerList;
		listenerList = new EventListenerList();
		removeAllItems();
		names.setSize(0);

		setupWorkItemList(s, false);

		if (workItemList.size() > 0) {
			setModel(new DefaultComboBoxModel(workItemList));
		}
		listenerList = old_list;
	}

	/**
	 * @return The strings from the items in the list.
	 */
	public String[] getItems() {
		String[] s = new String[getItemCount()];
		for (int i = 0; i < s.length; i++) {
			s[i] = (String) getItemAt(i);
		}
		return s;
	}

	public int getItem(Object o) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equals(o)) {
				return i;
			}
		}
		return -1;
	}

	public void readIniValues(String section) {
		// The list loads silently; updateValue then selects the first item with notification.
		setItemsInternal(readIniList(section, getName(), null));
		updateValue();
		setActionCommand(getLabel());
		selectedItemChanged();
	}

	public void writeIniValues(String section) {
		String value = getText();
		if (value.length() > 0) {
			// The current text is moved to the top so it is saved as the most recent entry.
			insert(getText()); // Add to top of list and select,
		}
		String[] items = getItems();
		// A lone blank item is saved as two blanks unless mandatory. Longer lists keep the first
		// max_items, e.g. 12 items with max_items 10 save the 10 most recent.
		if (!mandatory && items.length == 1 && items[0].length() == 0) {
			// Keep a blank first item in this combo.
			String[] new_items = { "", "" };
			items = new_items;
		} else if (items.length > max_items) {
			String[] new_items = new String[max_items];
			System.arraycopy(items, 0, new_items, 0, max_items);
			items = new_items;
		}
		writeIniList(section, getName(), items);
	}

	/**
	 * Write the current state of the combo into the registry.
	 * 
	 * @param section
	 *            The registry section.
	 */
	public void writeIni(String section) {
		String label = getLabel();
		if (label != null) {
			// Writes the untranslated name; nothing is written when no item is selected.
			writeIniString(section, getName(), label);
		}
	}

	/**
	 * Read the current selection from the registry into the combo. If the supplied value was not found in the combo, it
	 * will not be selected.
	 * 
	 * @param section
	 *            The registry section.
	 * @return The value that was read -- even if it was not selected in the field.
	 */
	public String readIni(String section) {
		String s = readIniString(section, getName(), null);
		// With values a selection is made first by numeric value, then by name. Without values
		// the stored name is selected, as writeIni stores the name.
		if (s != null && values != null) {
			// Values have been assigned - match against value.
			try {
				setValue(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				// Invalid number format.
				setValue(s);
			} catch (IllegalArgumentException e) {
				// Index out of range.
				setValue(s);
			}
		} else {
			setValue(s);
		}

		return s;
	}

	/**
	 * Read the selected index from the registry into the combo. If the index is invalid, nothing is selected.
	 * 
	 * @param section
	 *            The registry section.
	 */
	public void readIniSelection(String section) {
		String s = readIniString(section, getName(), null);
		if (s != null) {
			// NumberFormatException must be caught before IllegalArgumentException, its
			// superclass. Bad or out-of-range indexes leave the selection unchanged.
			try {
				setSelectedIndex(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				// Don't try to match again.
			} catch (IllegalArgumentException e) {
				// Don't try to match again.
			}
		}
	}

	/**
	 * Write the current selection into the registry.
	 * 
	 * @param section
	 *            The registry section.
	 */
	public void writeIniSelection(String section) {
		// Writes -1 when nothing is selected; readIniSelection then clears the selection.
		writeIniInt(section, getName(), getSelectedIndex());
	}

	/**
	 * Read the values (if any) for the corresponding section and key.
	 */
	public abstract String[] readIniList(
			String section, String key, String[] def_value);

	/**
	 * Write the list of values for the corresponding section and key.
	 */
	public abstract void writeIniList(
			String section, String key, String[] values);

	/**
	 * Read a string value for the corresponding section and key.
	 */
	public abstract String readIniString(
			String section, String key, String def_value);

	/**
	 * Write a string value for the corresponding section and key.
	 */
	public abstract void writeIniString(String section, String key, String value);

	/**
	 * Write an integer value for the corresponding section and key.
	 */
	public abstract void writeIniInt(String section, String key, int value);
}

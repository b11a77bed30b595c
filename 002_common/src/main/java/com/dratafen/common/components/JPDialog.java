package com.dratafen.common.components;

import com.dratafen.common.help.JPJavaHelp;
import com.dratafen.common.layouts.JPVerticalFlowLayout;
import com.dratafen.common.resources.ResourceManager;
import com.dratafen.common.utils.UIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Base class for all JPOverview dialogs. This class is derived
 * from JDialog and defines the GUI.
 *
 * @see JPCheckboxGroup
 * @see JPCheckbox
 * @see JPTextField
 * @see JPLabel
 * @see JPRadioButton
 * @see JPGroupBox
 * @see JPTextArea
 *
 */
public abstract class JPDialog extends JDialog implements
	ActionListener,
	SwingConstants,
	KeyListener {

	protected JButton okButton;
	protected JButton applyButton;
	protected JButton cancelButton;
	protected JButton helpButton;

	public static final int NONE = -1;
	public static final int OK = 0;
	public static final int APPLY = 1;
	public static final int CANCEL = 2;
	public static final int HELP = 3;

	public int button_hit = -1;

	protected JPanel drawArea;
	protected JPanel buttonArea;
	protected JPanel buttonBox;
	protected JPanel bottomPanel;
	protected JPanel bottomArea;

	private JFrame frame;
	private Vector mandatoryList = new Vector();
	private Vector okTargetList = new Vector();

	protected boolean button_was_hit;

	private WindowAdapter dialogCloser = null;

	/**
	 * Constructor method.
	 * Creates a JPDialog object with or without an apply button.
	 * @param frame Parent frame
	 * @param title Title of the dialog
	 * @param apply  Apply button or not; false = no apply button
	 */
	public JPDialog(
		JFrame frame,
		String title,
		boolean modal,
		boolean apply,
		String help_string) {
		this(frame, title, modal, apply, null, help_string);
	}
	/**
	 * Constructor method.
	 * Creates a JPDialog object with or without an apply button.
	 * @param frame Parent frame
	 * @param title Title of the dialog
	 * @param apply   apply button or not; false = no apply button
	 * @param p     panel to embed at bottom of dialog, set to null if none needed.
	 */
	public JPDialog(
		JFrame frame,
		String title,
		boolean modal,
		boolean apply,
		JPanel p,
		String help_string) {
		super(frame, title, modal);

		setName(title);

		/* Save frame for centring dialog */
		this.frame = frame;
		/* Set layout for dialog. */
		getContentPane().setLayout(new BorderLayout());

		// drawArea is still null while JDialog's own constructor runs, so the add override below
		// only routes into drawArea from here on.
		getContentPane().add(BorderLayout.CENTER, drawArea = new JPanel());
		// With a 1x1 grid, the single component passed to setDrawingArea fills the whole centre of
		// the dialog.
		drawArea.setLayout(new GridLayout(1, 1));

		/* Create a panel for the dialog buttons.  Do not add this panel to
		   anything yet; let the setButtonOrientation method handle it */
		buttonArea = new JPanel();
		// buttonArea is not attached yet; setButtonOrientation or setBottomPanel places it in the
		// content pane.
		buttonArea.add(buttonBox = new JPanel());

		/* Create administrative buttons */
		okButton = new JButton();
		// The label text comes from the "ok" resource key and is passed through removeMnemonic
		// together with the button before it is set.
		String buttonLabel =
			UIUtils.removeMnemonic(
				ResourceManager.getInstance().getLabel("ok"),
				okButton);
		okButton.setText(buttonLabel);
		buttonBox.add(okButton);
		okButton.addActionListener(this);
		/*  Set as default button */
		getRootPane().setDefaultButton(okButton);

		cancelButton = new JButton();
		buttonLabel =
			UIUtils.removeMnemonic(
				ResourceManager.getInstance().getLabel("cancel"),
				cancelButton);
		cancelButton.setText(buttonLabel);
		buttonBox.add(cancelButton);
		cancelButton.addActionListener(this);

		// Without apply, applyButton stays null and getButton(APPLY) returns null.
		if (apply) {
			applyButton = new JButton();
			buttonLabel =
				UIUtils.removeMnemonic(
					ResourceManager.getInstance().getLabel("apply"),
					applyButton);
			applyButton.setText(buttonLabel);
			buttonBox.add(applyButton);
			applyButton.addActionListener(this);
		}

		/* If we have a help string, not null, load help button */
		if (help_string != null) {
			// helpButton stays null when help_string is null. This dialog never adds itself as its
			// action listener, so only the help setup below reacts to it.
			helpButton = new JButton();
			buttonLabel =
				UIUtils.removeMnemonic(
					ResourceManager.getInstance().getLabel("help"),
					helpButton);
			helpButton.setText(buttonLabel);
			buttonBox.add(helpButton);
			/* Enable button and dialog help */
			getHelp().enableButtonHelp(help_string, helpButton);
			getHelp().enableDialogHelp(help_string, this);
		}

		// Must be stored before setBottomPanel, which reads bottomPanel.
		bottomPanel = p;

		/* Place the button box at the bottom, or next to the bottom panel if one is given */
		if (p == null)
			setButtonOrientation(0);
		else
			setBottomPanel();

		// Escape is treated like closing the window: button_hit becomes CANCEL and wasButtonHit()
		// reports false.
		AbstractAction action = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				button_was_hit = false;
				button_hit = CANCEL;
				dispose();
			}
		};

		// WHEN_IN_FOCUSED_WINDOW lets Escape work wherever the focus is inside the dialog, not
		// only on drawArea.
		drawArea.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
            put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "CloseAction");
		drawArea.getActionMap().put("CloseAction", action);

		/*
		 * Set dialog specific properties - handled in a method
		 * for subclass convenience.
		 */
		setProperties(title);

		/*
		 * Add some specific default behaviour to the WindowListener for this
		 * dialog.
		 */
		dialogCloser = new DialogCloser();
		addWindowListener(dialogCloser);
	}

	protected abstract JPJavaHelp getHelp();

	/**
	 * Fn() used to remove <code>buttonIndex</code> from within
	 * dialog based on constant value defined in JPDialog.
	 */
	public void removeButton(int buttonIndex) {
		// An index that matches no constant removes nothing and only re-lays out the box.
		if (buttonIndex == OK) {
			buttonBox.remove(okButton);
		}
		else if (buttonIndex == CANCEL) {
			buttonBox.remove(cancelButton);
		}
		else if (buttonIndex == HELP) {
			/* Need to be careful here.  Some dialogs do not create a help button,
		   so the helpButton will be null. */
			if (helpButton != null)
				buttonBox.remove(helpButton);
		}
		else if (buttonIndex == APPLY) {
			/* Dialogs built without an apply button leave applyButton null. */
			if (applyButton != null)
				buttonBox.remove(applyButton);
		}
		buttonBox.doLayout();
	}

	/**
	 * Method setButtonOrientation.
	 * Places the button area of the dialog.
	 * @param orientation 0 = buttons in a row at the bottom,
	 *                    1 = buttons in a column on the right side
	 */
	public void setButtonOrientation(int orientation) {
		// Values other than 0 and 1 do nothing, which leaves buttonArea outside the dialog.
		if (orientation == 1) {
			getContentPane().add(BorderLayout.EAST, buttonArea);
			buttonArea.setLayout(new JPVerticalFlowLayout(0));
			// A row count of -1 lets the grid grow one row per button in a single column, with 5
			// px horizontal and 7 px vertical gaps.
			buttonBox.setLayout(new GridLayout(-1, 1, 5, 7));
		}
		else if (orientation == 0) {
			getContentPane().add(BorderLayout.SOUTH, buttonArea);
			buttonArea.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// One row with as many equal-width columns as there are buttons.
			buttonBox.setLayout(new GridLayout(1, -1, 7, 5));
		}
	}
	/**
	 * After being set, add the panel to the dialog, then add
	 * the button panel to the dialog.
	 */
	public void setBottomPanel() {
		// The bottom panel takes the centre of the SOUTH strip and the buttons sit to its right,
		// so both share the bottom row.
		getContentPane().add(BorderLayout.SOUTH, (bottomArea = new JPanel()));
		bottomArea.setLayout(new BorderLayout());
		bottomArea.add(BorderLayout.CENTER, bottomPanel);
		bottomArea.add(BorderLayout.EAST, buttonArea);
		buttonArea.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonBox.setLayout(new GridLayout(1, -1, 7, 5));
	}

	/**
	 * Fill this in if you want to add any properties when JPdialog is
	 * constructed.
	 * @param title The title of the dialog.
	 */
	protected void setProperties(String title) {
		// A non-null title is used as a resource key and replaced by its looked-up text. With
		// null, the title passed to the constructor is kept.
		if (title != null) {
			ResourceManager rm = ResourceManager.getInstance();
			setTitle(rm.getTitle(title));
		}
	}

	/**
	 * Make the dialog visible.
	 * @param visible  true = visible; false = not visible.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// addNotify is called before pack so that setOKbuttonTargets has walked the current
			// components before the dialog is shown.
			if (!isDisplayable()) {
				addNotify();
			}

			pack();
			// With no parent frame, a frame is created and sized to half the screen. The dialog
			// itself is centred on the screen in both cases.
			if (frame == null) {
				frame = new JFrame();
				UIUtils.centerAndSizeWindowOnScreen(frame, 0.5, 0.5, false);
			}
			UIUtils.centerWindowOnScreen(this);
			// Reset on every show, so while open the dialog reports NONE and wasButtonHit() true
			// until a close path changes them.
			button_hit = -1;
			button_was_hit = true;
		}
		super.setVisible(visible);
		/*
		 * Clear the ok target vector after the dialog has been closed -
		 * otherwise memory will be retained and a memory leak will eventually
		 * arise.
		 */
		if (!visible) {
			okTargetList.removeAllElements();
		}
	}

	/**
	 * Used to map the specific dialog content into the drawArea of the
	 * JPDialog.
	 * @param c Component
	 */
	public void setDrawingArea(Component c) {
		drawArea.add(c);
	}

	/**
	 * @return WindowAdapter which closes this dialog when a WindowEvent is fired.
	 */
	public WindowAdapter getDialogCloser() {
		return dialogCloser;
	}

	/**
	 * @override
	 */
	public Component add(Component c) {
		// Once drawArea exists, every plain add(Component) lands in drawArea rather than the
		// content pane.
		if (drawArea != null) {
			return drawArea.add(c);
		}
		else {
			if (getLayout() instanceof BorderLayout) {
				return getContentPane().add(BorderLayout.CENTER, c);
			}
			else {
				return super.add(c);
			}
		}
	}

	/**
	 * Convenience method for handling the possible actions.
	 */
	public int getButtonHit(ActionEvent ev) {
		// Sources are matched by identity. A null applyButton or helpButton never matches, and
		// events from other components give NONE.
		if (ev.getSource() == okButton)
			return OK;
		if (ev.getSource() == applyButton)
			return APPLY;
		if (ev.getSource() == cancelButton)
			return CANCEL;
		if (ev.getSource() == helpButton)
			return HELP;
		return NONE;
	}

	/**
	 * Convenience method for handling the possible actions.
	 */
	public void actionPerformed(ActionEvent ev) {
		/*
		 * If we have an action event for a component which is a dialog
		 * target, we don't want to react to the button hit, we want
		 * to pass through and close the dialog.
		 */
		Component c = (Component) ev.getSource();
		// Enter in a registered field presses OK only while OK is enabled. Otherwise the event
		// falls through and button_hit becomes NONE. doClick re-enters this method with okButton
		// as the source.
		if (okTargetList.contains(c) && okButton.isEnabled()) {
			okButton.doClick();
			return;
		}

		/*
		 * Handle the events which may close or affect the dialog.
		 */
		button_hit = getButtonHit(ev);
		switch (button_hit) {
			case OK :
				// APPLY, HELP and NONE only record button_hit and leave the dialog open.
				if (disposeOnOK())
					dispose();
				break;
			case CANCEL :
				dispose();
				break;
			default :
				break;
		}
	}

	/**
	 * Use this method if we want to handle any keypad events.
	 */
	public void keyPressed(KeyEvent ev) {
	}

	/**
	 * Use this method if we want to handle any keypad events.
	 */
	public void keyTyped(KeyEvent ev) {
	}

	/**
	 * Use this method if we want to handle any keypad events.
	 */
	public void keyReleased(KeyEvent ev) {
		/* Check to see whether OK should be active or not. */
		textChanged((Component) ev.getSource());
	}

	/**
	 * Registers the dialog's components as targets that trigger the ok button.
	 */
	public void addNotify() {
		super.addNotify();
		// Runs every time the dialog becomes displayable. The contains checks in setOKbuttonTarget
		// keep repeated calls from registering a component twice.
		setOKbuttonTargets(this);
	}

	/**
	 * Adds a JPcomboboxs contents to the text field and makes sure it is monitored
	 * to enable or disable okbutton.
	 */
	public void setMandatory(JPComboBox cb) {
		setMandatory(cb.getTextField());
	}

	/**
	 * General routine to add a textfield to the list of fields that are mandatory so
	 * that they will enable the okbutton if they are filled in.
	 */
	public void setMandatory(JTextField t) {
		// The key listener is added once per field, but the OK state is re-evaluated on every
		// call.
		if (!mandatoryList.contains(t)) {
			mandatoryList.add(t);
			t.addKeyListener(this);
		}
		textChanged(t);
	}

	/**
	 * Method to add a component that we want to react to a keypress as an ok command.
	 */
	public void setOKbuttonTarget(JTextField t) {
		// A text field gets the dialog as its ActionListener, so Enter in it goes through
		// actionPerformed. Other components get a DialogActionListener key listener instead.
		if (!okTargetList.contains(t)) {
			okTargetList.add(t);
			t.addActionListener(this);
		}
	}

	/**
	 * Attach the dialog's action listener to the ok button specified on the dialog.
	 * Buttons are skipped; containers are searched recursively.
	 */
	public void setOKbuttonTarget(Component c) {
		// The test is on the runtime class name, so any class whose name contains "Button",
		// including subclasses, is skipped.
		if (c.getClass().getName().indexOf("Button") != -1)
			return;
		// Every Swing component is a Container, so it is searched here rather than listed. Only
		// non-Container components reach the list below.
		if (c instanceof Container) {
			/* Recursively search down until we find a non-container component. */
			for (int i = 0; i < ((Container) c).getComponentCount(); i++) {
				setOKbuttonTarget(((Container) c).getComponent(i));
			}
			return;
		}
		/*
		 * If the target is not a container, then we just add the
		 * component to the list and also add a key listener which
		 * will handle the ok event.
		 */
		if (!okTargetList.contains(c)) {
			okTargetList.addElement(c);
			c.addKeyListener(new DialogActionListener());
		}
	}

	/**
	 * Non-Container components are registered directly. Containers are walked child by child.
	 */
	private void setOKbuttonTargets(Component comp) {
		if (!(comp instanceof Container)) {
			setOKbuttonTarget(comp);
		}
		if (comp instanceof Container) {
			Container c = (Container) comp;
			for (int i = 0; i < c.getComponentCount(); i++) {
				setOKbuttonTargets(c.getComponent(i));
			}
		}
	}

	protected class DialogActionListener extends KeyAdapter implements ActionListener {

		/**
		 * Handle the case where the enter key is pressed in the dialog.  We pass
		 * on the enter key only if the ok button is enabled and the event has
		 * not occurred on a JTextField.
		 */
		public void keyPressed(KeyEvent ev) {
			// Events from JTextField sources are skipped here; Enter in a field is left to the
			// field's own action handling.
			if (!(ev.getSource() instanceof JTextField)
				&& ev.getKeyCode() == KeyEvent.VK_ENTER) {
				if (okButton.isEnabled()) {
					okButton.doClick();
				}
			}
		}
		public void actionPerformed(ActionEvent ev) {
			if (okButton.isEnabled()) {
				okButton.doClick();
			}
		}
	}

	/**
	 * If this returns false, the dialog will not dispose of itself when OK is pressed.
	 * Override if you would like the dialog to still be displayed on OK.
	 */
	protected boolean disposeOnOK() {
		return true;
	}
	/**
	 * Override this method if you want to prevent the OK button from being enabled.
	 * @return true if the OK button may be enabled
	 */
	protected boolean allowEnableOKbutton() {
		return true;
	}
	/**
	 * The specific text field that is altered is sent to this method. If it is
	 * a mandatory field (or null), all mandatory fields are checked to decide
	 * whether the OK button is enabled.
	 */
	public void textChanged(Component t) {
		/* If t is null then we are initializing and no textfields have been changed. */
		if (t != null && !mandatoryList.contains(t)) {
			return;
		}
		// Fields that are not JTextFields, or not editable, never block OK. An empty mandatory
		// list leaves enable true.
		boolean enable = true;
		for (int i = 0; i < mandatoryList.size(); i++) {
			Object obj = mandatoryList.elementAt(i);
			if (obj instanceof JTextField)
				// check to see if it is a text field
				if (((JTextField) obj).isEditable()) {
					//if text fields are editable (may be partially
					//editable if part of JPPasswordBox, but text fields may
					//be deliberately set to be not editable.
					if (((JTextField) obj).getText().trim().length() == 0) {
						// check for empty string and then exit this block.
						enable = false;
						// Whitespace-only text counts as empty because of the trim above.
						break;
					}
				}
		}
		/* If we are informed of a text change to a field that is associated with the list of
		   mandatory fields, and the list caused the ok button to be enabled, call an overridable
		   method that will return true or false depending on whether the sub class dialog's
		   conditions are satisfied.
		   */
		if (enable && allowEnableOKbutton()) {
			/* Now if we get here that means that all fields in the list are not empty. */
			okButton.setEnabled(true);
		}
		else if (!enable)
			okButton.setEnabled(false);
	}

	/**
	 * Method getButtonIndex.
	 * @return A value indicating which button was pressed on the dialog.
	 */
	public int getButtonIndex() {
		return button_hit;
	}

	/**
	 * Returns a boolean value indicating if the dialog was closed, by
	 * selecting a user option and hitting the corresponding button
	 * (OK, Cancel, or Apply).  This is in contrast to pressing the "X" button
	 * or Escape, which will also close the dialog.
	 * True is returned if the user goes through the normal mechanism, false
	 * if the "X" button or Escape was pressed.
	 * @return boolean
	 */
	public boolean wasButtonHit() {
		return button_was_hit;
	}

	/**
	 * Get button used to help implement popup help
	 */
	public JButton getButton(int id) {
		if (id == OK)
			return okButton;
		if (id == APPLY)
			return applyButton;
		if (id == CANCEL)
			return cancelButton;
		if (id == HELP)
			return helpButton;

		return null;
	}

	/**
	 * Inner class which listens for and handles a user requested window exit through
	 * the window manager - clicking on the "X" button for instance.
	 */
	protected class DialogCloser extends WindowAdapter {
		/**
		 * Treats closing the window as a cancel and disposes the dialog.
		 */
		public void windowClosing(WindowEvent ev) {
			// Closing through the window manager counts as CANCEL but reports wasButtonHit() as
			// false.
			button_was_hit = false;
			button_hit = CANCEL;
			dispose();
		}
	}
}

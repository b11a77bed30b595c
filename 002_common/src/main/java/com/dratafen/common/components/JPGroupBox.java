package com.dratafen.common.components;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** component which graphically groups similar elements together.
 * The title is on top of the box
 */

public class JPGroupBox extends JPanel implements SwingConstants {

	/**
	 * Create a group box with no text or name.
	 */
	public JPGroupBox() {
		this(null);
	}

	/**
	 * Create a group box with no text.
	 */
	public JPGroupBox(String name) {
		setName(name);
		// A single child fills the box. Several children would share it in equal columns.
		setLayout(new GridLayout(1, 1));
	}

	/**
	 * Component which graphically groups similar elements together.
	 * The title is on top of the box
	 * @param tag String
	 * @param title
	 */
	public JPGroupBox(String tag, String title) {
		this(tag);
		// The title is used as given, not looked up. tag becomes the component name.
		setBorder(BorderFactory.createTitledBorder(title));
	}
}

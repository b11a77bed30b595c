package com.dratafen.common.components;

import com.dratafen.common.resources.ResourceManager;

import java.awt.Font;

import javax.swing.JTextArea;

/**
 * Drop-in replacement for a Swing JTextArea whose initial text is looked up
 * through the ResourceManager.
 * The component is constructed the following way:
 * <br>
 * Editing inactive, line-wrapping at word boundaries enabled, not opaque,
 * optional font: Dialog, Plain, 14.
 *
 */
public class JPTextArea extends JTextArea {

	/**
	 * Shared by all instances. Font objects are immutable.
	 */
	public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 14);

	/**
	 * Method JPTextArea
	 *
	 * @param name resource key of the text
	 *
	 */
	public JPTextArea(String name) {
		// name is a resource key and the looked-up text becomes the content.
		super(ResourceManager.getInstance().getLabel(name));
		setupTextArea();
	}

	public JPTextArea(boolean setDefaultFont) {
		// Starts with no text. The default font is applied only when requested.
		setupTextArea();
		if (setDefaultFont) {
			setFont(DEFAULT_FONT);
		}
	}

	public JPTextArea(String name, boolean useDefaultFont) {
		this(name);
		if (useDefaultFont) {
			setFont(DEFAULT_FONT);
		}
	}

	public JPTextArea(String name, int columns, boolean useDefaultFont) {
		this(name, useDefaultFont);
		// Columns are set after the name-based setup and the optional font.
		setColumns(columns);
	}

	/**
	 * Private simple initialization function that can be called by the various
	 * constructors.
	 * <br>
	 * Editing inactive, line-wrapping enabled, not opaque.
	 */
	private void setupTextArea() {
		setEditable(false);
		setLineWrap(true);
		setOpaque(false);
		setWrapStyleWord(true);
	}
}

/*
 * Callback pair around a file dialog: browseStart builds the chooser, and browseEnd receives its
 * result.
 */
package com.dratafen.common.components.tables;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

public interface IBrowseCallback {

    JFileChooser browseStart();
    void browseEnd(JFileChooser fc, int state);
    JTextComponent getTextComponent();

}

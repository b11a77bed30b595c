/*
 * Shows a small "..." button that opens a file chooser for an IBrowseCallback. The callback's text
 * component is read once in the constructor and then used as the parent of every dialog. On each
 * click the callback is called in a fixed order: browseStart supplies a configured JFileChooser,
 * the chooser is shown as a save dialog or a plain dialog, and browseEnd receives the chooser and
 * its return state.
 */
package com.dratafen.common.components;

import com.dratafen.common.components.tables.IBrowseCallback;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class BrowseButton extends JButton implements ActionListener {

    //---------------------------------------------------------------------
    // data members
    //---------------------------------------------------------------------

    protected IBrowseCallback callback;
    private JComponent parent;
    private static final String DEFAULT_BROWSE_LABEL = "...";
    private boolean showSaveDialog;

    //---------------------------------------------------------------------
    // constructors
    //---------------------------------------------------------------------

    public BrowseButton(IBrowseCallback callback, boolean showSaveDialog) {
        super(DEFAULT_BROWSE_LABEL);

        this.showSaveDialog = showSaveDialog;
        setMargin(new Insets(2,2,2,2));
        // The callback must be non-null, because it is dereferenced here.
        this.parent = callback.getTextComponent();
        addActionListener(this);
        this.callback = callback;

        setToolTipText("Browse");
    }

    public BrowseButton(IBrowseCallback callback) {
        this(callback, false);
    }

    //---------------------------------------------------------------------
    // events
    //---------------------------------------------------------------------

    /** Listener interface */
    public void actionPerformed(ActionEvent event) {
        JFileChooser fd = callback.browseStart();

        // Holds the JFileChooser return code (approve, cancel or error), which is passed on
        // unchanged so that browseEnd decides what to do with the chosen file.
        int state;
        if (showSaveDialog==true) {
            state = fd.showSaveDialog(parent);
        } else {
            // A null approve text keeps the chooser's current approve-button label.
            state = fd.showDialog(parent, null);
        }

        // Do any post processing
        callback.browseEnd(fd, state);
    }
}

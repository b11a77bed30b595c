/*
 * Reports a failed browser launch in a message dialog whose body is a caption and a read-only
 * field holding the URL, with a single OK button to close it.
 */
package com.dratafen.eclipse.core.ui.dialogs;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WebBrowserErrorDialog extends MessageDialog {
    private Text urlField;
    // The URL field is only created when the dialog area is built
    private String url;

    public WebBrowserErrorDialog(Shell parentShell, String url) {
        // No image and no message text are passed; MessageDialog.NONE means no icon, and the
        // single OK button at index 0 is the default.
        super(parentShell, CommonUI.getDefault().getResourceManager().getString("WebBrowserLaunchErrorTitle"),
                null, null,
                MessageDialog.NONE,
                new String[]{
                        CommonUI.getDefault().getResourceManager().getString("okLabel")
                }, 0);
        this.url = url;
    }

    /**
     * Builds its own panel instead of calling super, so MessageDialog's message area is not
     * created and the returned panel is the whole body.
     */
    protected Control createDialogArea(Composite parent) {
        Composite errorPanel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        errorPanel.setLayout(layout);

        Label label = new Label(errorPanel, SWT.NONE);
        label.setText(CommonUI.getDefault().getResourceManager().getString("WebBrowserLaunchErrorLabel"));

        urlField = new Text(errorPanel, SWT.BORDER);
        urlField.setEditable(false);
        // A null URL leaves the field empty, since SWT's Text.setText rejects null.
        if (url != null) {
            urlField.setText(url);
        }

        return errorPanel;
    }

}

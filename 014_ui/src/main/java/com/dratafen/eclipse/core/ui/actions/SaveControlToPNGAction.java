/*
 * Saves a control as a PNG image; the save dialog offers the *.png and all-files filters, and the
 * label comes from the resource manager.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class SaveControlToPNGAction extends SaveControlToImageAction {

    public SaveControlToPNGAction(Control control) {
        super(control, SWT.IMAGE_PNG, new String [] {"*.png", "*.*"});
    	setText(CommonUI.getDefault().getResourceManager().getString("ExportComponentActionPNGText"));
    }

}

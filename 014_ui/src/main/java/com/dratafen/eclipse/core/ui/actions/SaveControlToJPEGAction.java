/*
 * Saves a control as a JPEG image; the save dialog offers the *.jpg and all-files filters, and the
 * label comes from the resource manager.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class SaveControlToJPEGAction extends SaveControlToImageAction {

    public SaveControlToJPEGAction(Control control) {
        super(control, SWT.IMAGE_JPEG, new String [] {"*.jpg", "*.*"});
    	setText(CommonUI.getDefault().getResourceManager().getString("ExportComponentActionJPGText"));
        
    }

}

/*
 * Saves a snapshot of an SWT control to an image file, with a fixed image type and the filename
 * taken from a save dialog. The capture itself is done by CoreUtils.captureControl and queued with
 * asyncExec on the control's display, so it runs in a later pass of the event loop rather than
 * inside run.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.eclipse.core.ui.utils.CoreUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

public class SaveControlToImageAction extends Action {
    private Control control;
    private int imageType;
    /**
     * Patterns offered in the save dialog's file type filter.
     */
    private String []filterExtensions;
    
    public SaveControlToImageAction(Control control, int imageType, String[] filterExtensions) {
        this.control = control;
        this.imageType = imageType;
        this.filterExtensions = filterExtensions;
    }
    
    public void run() {
	    final FileDialog  fd = new FileDialog(control.getShell(), SWT.SAVE);
	    fd.setFilterExtensions(filterExtensions);
	    final String filename = fd.open();
	    // A cancelled dialog or a blank name saves nothing.
	    if(filename != null && !filename.trim().isEmpty()){
    	    
    	    final Runnable chartSave = new Runnable() {
    	        public void run() {
    	            CoreUtils.captureControl(control, filename, imageType);
    	        }
    	    };
    	    control.getDisplay().asyncExec(chartSave);
    	}
	}

}

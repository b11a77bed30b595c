/*
 * Attaches the workbench to a running session whose host and port are entered in a dialog, and
 * keeps its enabled state in step with the session manager. run connects, enables the paired
 * detach action and disables itself. The connect and disconnect callbacks flip the enabled state
 * again on the UI thread. The detach action must be set through setDetachFromRunningSessionAction
 * before run, and dispose removes the listener.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionFailureException;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.eclipse.core.ui.dialogs.AttachToRunningSessionDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class AttachToRunningSessionAction extends Action implements SessionManager.IConnectListener {
	private Action detachFromRunningSessionAction;
	
	public AttachToRunningSessionAction(SessionManager sessionMgr, String text, String tooltipText) {
		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/attachremote.gif"); //$NON-NLS-1$
		setImageDescriptor(image);		
		setText(text);
		setToolTipText(tooltipText);
		// Enabled only while no session is connected.
		setEnabled(!sessionMgr.isConnectedToSession());
		
		sessionMgr.addSessionListener(this);
	}
	
	public void setDetachFromRunningSessionAction(Action action) {
		detachFromRunningSessionAction = action;
	}

	/**
	 * Runs the attach to session.
	 */
	public void run() {
    	AttachToRunningSessionDialog sdialog = new AttachToRunningSessionDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
    	// Cancelling or closing the dialog leaves the connection state as it was.
    	if (sdialog.open() != Window.OK) {
	 	  return; 
		}
    	
    	SessionManager sessionMgr = RuntimeCore.getSessionManager();
		try {
			sessionMgr.connect(sdialog.getHostPortString());
			// The detach action field is used here, so it has to be set before the first run.
			detachFromRunningSessionAction.setEnabled(true);
			setEnabled(false);
		} catch (SessionFailureException e) {
			System.out.println("ConnectionFailureException: " + e.getMessage());
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Attach to Running Session", "Could not attach to " + sdialog.getHostPortString() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
				
	}

	public void connectedToSession(Session session) {
		// asyncExec moves the widget update onto the UI thread, whatever thread delivers the
		// callback.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				AttachToRunningSessionAction.this.setEnabled(false);
			}	
		});
	}

	public void disconnectedFromSession(Session session) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				AttachToRunningSessionAction.this.setEnabled(true);
			}	
		});
	}
	
	public void sessionBrokersSet(Session session) {
	}
	
	public void dispose() {
		// Unregisters from the session manager that RuntimeCore returns, which must be the manager
		// given to the constructor for the removal to match.
		RuntimeCore.getSessionManager().removeSessionListener(this);
	}
	
}

/*
 * Disconnects from the current session and is enabled only while the connected session has the
 * type given at construction. run disconnects, re-enables the paired attach action and disables
 * itself. Session manager callbacks update the enabled state on the UI thread. The attach action
 * must be set before run, and dispose unregisters the listener.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class DetachFromRunningSessionAction extends Action implements SessionManager.IConnectListener {
	private Action attachToRunningSessionAction;
	private int sessionType;
	
	public DetachFromRunningSessionAction(SessionManager sessionMgr, String text, String tooltipText, int sessionType) {
		this.sessionType = sessionType;
		
		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/detachremote.gif"); //$NON-NLS-1$
		setImageDescriptor(image);		
		setText(text);
		setToolTipText(tooltipText);
		// The && keeps getConnectedSession from being called when nothing is connected; a session
		// of another type leaves the action disabled.
		setEnabled(sessionMgr.isConnectedToSession() && sessionMgr.getConnectedSession().getSessionType() == sessionType);
		
		sessionMgr.addSessionListener(this);
	}
	
	public void setAttachToRunningSessionAction(Action action) {
		attachToRunningSessionAction = action;
	}

	/**
	 * Runs the detach from session.
	 */
	public void run() {
    	RuntimeCore.getSessionManager().disconnectFromSession();
    	// The attach action field is used here, so setAttachToRunningSessionAction must have been
    	// called first.
    	attachToRunningSessionAction.setEnabled(true);
    	setEnabled(false);
	}
	
	public void connectedToSession(Session session) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Checks the session connected when the posted task runs, not the one passed in,
				// so no session or a session of another type leaves the state unchanged.
				Session connected = RuntimeCore.getSessionManager().getConnectedSession();
				if (connected != null && connected.getSessionType() == 
					DetachFromRunningSessionAction.this.sessionType) {
					DetachFromRunningSessionAction.this.setEnabled(true);
				}
			}	
		});
	}

	public void disconnectedFromSession(Session session) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Any disconnect disables the action, whatever the session's type.
				DetachFromRunningSessionAction.this.setEnabled(false);
			}	
		});
	}
	
	public void sessionBrokersSet(Session session) {
	}
	
	public void dispose() {
		RuntimeCore.getSessionManager().removeSessionListener(this);
	}	
}

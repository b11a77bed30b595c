/*
 * Asks a connected runtime session for fresh instance data by sending it an MDFullInstanceMessage.
 * It listens to the SessionManager and is enabled only while a session of its configured type is
 * connected. The constructor checks the session that is connected now, and connect and disconnect
 * events of that type switch the action on and off, while events of other types are ignored.
 */
package com.dratafen.eclipse.memory.ui.actions;

import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.util.connect.messages.MDFullInstanceMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class RefreshRuntimeDataAction extends Action implements SessionManager.IConnectListener {

	/**
	 * Holds the session connected at construction, which may be of another type or null, until a
	 * matching connect event replaces it.
	 */
	private Session session;
	private int sessionType;

	public RefreshRuntimeDataAction(SessionManager sessionMgr, int sessionType) {
		this.sessionType = sessionType;
		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin(
				"com.dratafen.eclipse.core.ui", "icons/Refresh16.gif");
		setImageDescriptor(image);
		setText(CommonUI.getDefault().getResourceManager()
				.getString("RefreshRuntimeDataActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager()
				.getString("RefreshRuntimeDataActionTooltip"));
		this.session = sessionMgr.getConnectedSession();
		sessionMgr.addSessionListener(this);
		// Enabled at the start only when a session is connected and has the configured type.
		setEnabled(session != null && session.getSessionType() == sessionType);
	}

	@Override
	public void run() {
		session.send(new MDFullInstanceMessage());
	}

	@Override
	public void connectedToSession(final Session session) {
		if (session.getSessionType() == sessionType) {
			this.session = session;
			// The change is posted to the display with asyncExec, so enablement is updated on the
			// UI thread whatever thread delivers the event.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					setEnabled(session.getSessionType() == sessionType);
				}
			});
		}
	}

	@Override
	public void disconnectedFromSession(Session session) {
		// Only enablement changes on disconnect; the stored session is kept.
		if (session.getSessionType() == sessionType) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					setEnabled(false);
				}
			});
		}
	}

	@Override
	public void sessionBrokersSet(Session session) {
	}

	/**
	 * Unregisters from the session manager returned by RuntimeCore, after which the action no
	 * longer follows connections.
	 */
	public void dispose() {
		RuntimeCore.getSessionManager().removeSessionListener(this);
	}
}

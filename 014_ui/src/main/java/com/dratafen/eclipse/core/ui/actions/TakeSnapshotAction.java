/*
 * Toolbar action that sends a TakeSnapshotMessage labelled "console" over the connected session of
 * one session type. It takes its initial enabled state from the manager's current connection.
 * After that it follows connect and disconnect callbacks for matching sessions, posting each
 * enable change to the UI thread. It does not listen for any reply message.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.util.connect.messages.TakeSnapshotMessage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * Class for make snapshot action
 */
public class TakeSnapshotAction extends Action implements SessionManager.IConnectListener {

    private Session session;
    private int sessionType;

    public TakeSnapshotAction(SessionManager sessionMgr, int sessionType) {
        this.sessionType = sessionType;

        ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/takesnapshot.gif");
        setImageDescriptor(image);
        setText(CommonUI.getDefault().getResourceManager().getString("TakeSnapshotActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("TakeSnapshotActionTooltip"));

        sessionMgr.addSessionListener(this);

        session = sessionMgr.getConnectedSession();
        // Enabled only when a session of the matching type is already connected.
        setEnabled(session != null && session.getSessionType() == sessionType);
    }

    /**
     * Sends request for take snapshot to <code>server</code> side
     *
     */
    public void run() {
        // Uses the last matching session seen at construction or on connect.
        session.send(new TakeSnapshotMessage("console"));
    }

    public void connectedToSession(final Session session) {
        if (session.getSessionType() == sessionType) {
            // A newly connected matching session replaces the stored one before the button is
            // enabled.
            this.session = session;
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    setEnabled(true);
                }
            });
        }
    }

    public void disconnectedFromSession(final Session session) {
        if (session.getSessionType() == sessionType) {
            // The stored session is kept on disconnect; only the button is disabled.
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    setEnabled(false);
                }
            });
        }
    }

    /**
     * No broker listener is needed, because this action handles no replies.
     */
    public void sessionBrokersSet(Session session) {}

    public void dispose() {
        // Unregistering happens only when a session was stored; with session still null, dispose
        // does nothing.
        if (session != null) {
            RuntimeCore.getSessionManager().removeSessionListener(this);
            session = null;
        }
    }
}

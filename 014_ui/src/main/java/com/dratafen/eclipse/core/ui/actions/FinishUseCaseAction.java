/*
 * Sends a finish-use-case request on a connected session of one type and keeps groups of start and
 * finish use case actions in step. The action listens to the session manager for connects,
 * disconnects and broker setup, and to the session for the finish reply. Running it disables
 * itself and the registered finish actions and enables the registered start actions. When the
 * reply arrives, the start actions are enabled again on the UI thread. The session field holds the
 * current matching session; it is updated on connect and cleared by dispose.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.util.connect.messages.FinishUseCaseMessage;
import com.dratafen.util.connect.messages.Message;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * Action to finish a use case.
 */
public class FinishUseCaseAction extends Action implements SessionManager.IConnectListener, MessageBroker.MessageListener {
	/**
	 * Only sessions whose type equals this value are tracked or reacted to.
	 */
	private int sessionType;
	/**
	 * Actions to enable when a use case is finished, both on run and when the reply arrives.
	 */
	private List<Action> startUseCaseActions;
	/**
	 * Actions to disable together with this one when run sends the request.
	 */
	private List<Action> finishUseCaseActions;
	private Session session;
	
	/**
	 * Create a new action.
	 * 
	 * @param sessionMgr The current session manager.
	 * @param sessionType The session to listen for sessions of the specified type.
	 */
	public FinishUseCaseAction(SessionManager sessionMgr, int sessionType) {
		this.sessionType = sessionType;
		
		ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/finishusecase.gif"); //$NON-NLS-1$
		setImageDescriptor(image);		
		setText(CommonUI.getDefault().getResourceManager().getString("FinishUseCaseActionText"));
		setToolTipText(CommonUI.getDefault().getResourceManager().getString("FinishUseCaseActionTooltip"));
		
        startUseCaseActions = new ArrayList<Action>();
        finishUseCaseActions = new ArrayList<Action>();

		sessionMgr.addSessionListener(this);
		session = sessionMgr.getConnectedSession();
		// Enabled only for a current session of the matching type that is in a use case; no
		// session or another type leaves it disabled.
		setEnabled(session != null && session.getSessionType() == sessionType && session.isInUseCase());
		if (session != null && session.getSessionType() == sessionType) {
			// The reply listener is added here only for a matching session already present; later
			// sessions get it in sessionBrokersSet.
			session.addMessageListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
		}
	}

	public void addStartUseCaseAction(Action action) {
	    startUseCaseActions.add(action);
	}

	public void addFinishUseCaseAction(Action action) {
	    finishUseCaseActions.add(action);
	}

	/**
	 * Runs the finish use case.
	 */
	public void run() {
	    setEnabled(false);
		// Sends on the last matching session recorded by the constructor or connectedToSession, so
		// the field must not be null here.
		session.send(new FinishUseCaseMessage());
        for (int i = 0; i < startUseCaseActions.size(); i++) {
            startUseCaseActions.get(i).setEnabled(true);
        }
        for (int i = 0; i < finishUseCaseActions.size(); i++) {
            finishUseCaseActions.get(i).setEnabled(false);
        }
	}
	
	public void connectedToSession(final Session session) {
		if (session.getSessionType() == sessionType) {
			// Stored at once so run and dispose use the newest matching session; only the enabled
			// state is deferred to the UI thread.
			this.session = session;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					setEnabled(session.getSessionType() == sessionType && session.isInUseCase());
				}	
			});
		}
	}

	public void disconnectedFromSession(Session session) {
		if (session.getSessionType() == sessionType) {
			// Removes the reply listener from the disconnected session; the session field still
			// refers to it afterwards.
			session.removeMessageListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					setEnabled(false);
				}	
			});
		}
	}

	public void sessionBrokersSet(Session session) {
		if (session.getSessionType() == sessionType) {
			// Registers for the finish reply when broker setup is reported for a session of the
			// matching type.
			session.addMessageListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
		}
	}

	public boolean receiveMessage(Message msg) {
		if (msg.msgID() == ConsoleMessage.FINISH_USE_CASE_REPLY) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					FinishUseCaseAction.this.setEnabled(false);
					// Only the start actions are touched here; run has already disabled the finish
					// actions.
					for (int i = 0; i < startUseCaseActions.size(); i++) {
					    startUseCaseActions.get(i).setEnabled(true);
					}			
				}	
			});
			// true marks the reply as consumed; any other message ID returns false and stays
			// unconsumed.
			return true;	// We have consumed this message
		} else {
			return false;
		}
	}

	public void dispose() {
		// Unregisters from the session manager and from the last tracked session, then drops that
		// reference so a second call skips the session.
		RuntimeCore.getSessionManager().removeSessionListener(this);
		if (session != null) {
			session.removeMessageListener(this, ConsoleMessage.FINISH_USE_CASE_REPLY);
			session = null;
		}
	}
}

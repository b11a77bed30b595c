/*
 * Toolbar action that asks the server to start a use case on the connected session of one session
 * type, and toggles the companion actions registered with it. It listens to the session manager
 * for connects and disconnects, and to the session's message broker for START_USE_CASE_REPLY. run
 * disables itself and the start actions, enables the finish actions, and sends the request. When
 * the reply arrives, a ClearDataMessage is dispatched locally and the UI thread again disables
 * this action and enables the finish actions. The session field is shared by all callbacks, and
 * dispose unregisters both listeners and clears it.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.runtime.messages.ConsoleMessage;
import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.core.ui.CoreUI;
import com.dratafen.util.connect.messages.ClearDataMessage;
import com.dratafen.util.connect.messages.Message;
import com.dratafen.util.connect.messages.StartUseCaseMessage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * Action responsible for sending
 * {@link com.dratafen.util.connect.messages.StartUseCaseMessage} packet to server.
 */
public class StartUseCaseAction extends Action implements 
    SessionManager.IConnectListener, MessageBroker.MessageListener {
    
    /**
     * Disabled when run is called; nothing in this class enables them again.
     */
    private List<Action> startUseCaseActions;
    /**
     * Enabled both in run and when the start reply arrives; this class never disables them.
     */
    private List<Action> finishUseCaseActions;
    
    /**
     * Session type this action serves; callbacks for sessions of any other type are ignored.
     */
    private int sessionType;
    /**
     * Matching session, or null; it is set at construction and on each matching connect, and
     * cleared only by dispose.
     */
    private Session session;


    public StartUseCaseAction(SessionManager sessionMgr, int sessionType) {
        this.sessionType = sessionType;

        ImageDescriptor image = CoreUI.imageDescriptorFromPlugin("com.dratafen.eclipse.core.ui", "icons/startusecase.gif");
        setImageDescriptor(image);
        setText(CommonUI.getDefault().getResourceManager().getString("StartUseCaseActionText"));
        setToolTipText(CommonUI.getDefault().getResourceManager().getString("StartUseCaseActionTooltip"));
        finishUseCaseActions = new ArrayList<Action>();
        startUseCaseActions = new ArrayList<Action>();
        
        session = sessionMgr.getConnectedSession();
        sessionMgr.addSessionListener(this);
        // Enabled only when a matching session is connected and it is not already in a use case.
        setEnabled(session != null && session.getSessionType() == sessionType && !session.isInUseCase());
        
        // Listens for replies on a session that was already connected; sessions that connect later
        // are registered in sessionBrokersSet.
        if (session != null && session.getSessionType() == sessionType) {
            session.addMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
        }
    }
    
    public void addStartUseCaseAction(Action action) {
        startUseCaseActions.add(action);
    }
    
    public void addFinishUseCaseAction(Action action) {
        finishUseCaseActions.add(action);
    }

    /* IAction */
    /**
     * Run action.
     * Tell server to begin use case.
     */
    public void run() {
        // Disabled before sending, so the button cannot issue a second request while the first is
        // pending.
        setEnabled(false);
        // Needs a stored session; the enable rules keep the button off while no matching session
        // exists.
        session.send(new StartUseCaseMessage());
        
        for (int i = 0; i < startUseCaseActions.size(); i++) {
            startUseCaseActions.get(i).setEnabled(false);
        }
        
        for (int i = 0; i < finishUseCaseActions.size(); i++) {
            finishUseCaseActions.get(i).setEnabled(true);
        }
    }

    /* IConnectListener */
    /**
     * Called when action's associated session was established connection.
     * It's neccessary for enabling StartUseCase button.
     *
     * @param session
     */
    public void connectedToSession(final Session session) {
        if (session.getSessionType() == sessionType) {
            this.session = session;

            // Posted to the display thread because setEnabled updates toolbar widgets, and SWT
            // only allows that on the UI thread.
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    // isInUseCase is read when the runnable executes, not when the connect
                    // callback arrives.
                    setEnabled(
                        session.getSessionType() == sessionType 
                        && !session.isInUseCase());
                }
            });
        }
    }

    /**
     * Called when action's associated session was disconnected.
     * It's neccessary for disabling StartUseCase button.
     *
     * @param session
     */
    public void disconnectedFromSession(final Session session) {
        if (session.getSessionType() == sessionType) {
            // Stops listening for replies; the stored session reference is left in place.
            session.removeMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);

            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    setEnabled(false);
                }
            });
        }
    }

    /**
     * The reply listener is added here, once the session's brokers are set up, rather than in
     * connectedToSession.
     */
    public void sessionBrokersSet(Session session) {
        if (session.getSessionType() == sessionType) {
            session.addMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
        }
    }

    /**
     * Returns true only for the start-use-case reply and false for every other message ID.
     */
    public boolean receiveMessage(Message msg) {
        if (msg.msgID() == ConsoleMessage.START_USE_CASE_REPLY) {

            // Dispatched through the stored session's broker on the calling thread, before the UI
            // update below is queued.
            session.getMessageBroker().dispatch(new ClearDataMessage(ClearDataMessage.CLEAR_NORMAL));
            Display.getDefault().asyncExec(new Runnable() {

                public void run() {
                    // Repeats the states that run sets, so they also hold when the reply arrives
                    // without run having been called here.
                    setEnabled(false);
                    
                    for (int i = 0; i < finishUseCaseActions.size(); i++) {
                        finishUseCaseActions.get(i).setEnabled(true);
                    }
                }
            });
            
            return true;
        }
        return false;
    }
    
    public void dispose() {
        // Unregisters from RuntimeCore's session manager, not from the manager passed to the
        // constructor.
        RuntimeCore.getSessionManager().removeSessionListener(this);

        if (session != null) {
            session.removeMessageListener(this, ConsoleMessage.START_USE_CASE_REPLY);
            session = null;
        }
    }
}

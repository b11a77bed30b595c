/*
 * Keeps at most one connected Session and tells IConnectListeners about connect, broker setup and
 * disconnect. connect builds and blocks on a new Session, then registers as its
 * SessionStateListener; setBrokers must follow, and it assumes a connected session. When the
 * session reports a disconnect, the manager drops it and broadcasts, ignoring any session that is
 * no longer the current one.
 */
package com.dratafen.common.runtime.session;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements Session.SessionStateListener {
	
	/**
	 * Callbacks run on whichever thread triggers them: connect and setBrokers on the caller,
	 * disconnect on the session's socket thread.
	 */
	public interface IConnectListener {
		
		public void connectedToSession(Session s);

		public void disconnectedFromSession(Session s);

		public void sessionBrokersSet(Session s);
		
	}
    
    private List<IConnectListener> connectListeners = new ArrayList<IConnectListener>();
    
    private Session connectedSession;
    
    public SessionManager() {
        super();
    }
    
	public void addSessionListener(IConnectListener listener) {
		if (connectListeners.contains(listener) == false) {
			connectListeners.add(listener);
		}
	}
	
	public void removeSessionListener(IConnectListener listener) {
		connectListeners.remove(listener);
	}
	
	public boolean isConnectedToSession() {
		if (connectedSession != null) {
			return true;
		}
		return false;
	}
	
	public Session getConnectedSession() {
		return connectedSession;
	}

	/**
	 * If Session.connect throws, the previous connectedSession is left as it was and no listener
	 * is told.
	 */
	public void connect(String hostAndPort) throws SessionFailureException {
		Session session = new Session();
		session.connect(hostAndPort);
		session.addSessionListener(this);
		// Replacing the field does not disconnect an earlier session; its later disconnect
		// callback is ignored because it no longer matches.
		connectedSession = session;
		broadcastConnect(session);
	}

	/**
	 * Only a request; connectedSession is cleared later, when the session's disconnected callback
	 * arrives.
	 */
	public void disconnectFromSession() {
		if (connectedSession != null) {
			connectedSession.requestDisconnect();
		}
	}
    
	private void broadcastConnect(Session session) {
		for (int i = 0 ; i < connectListeners.size() ; i++) {
			connectListeners.get(i).connectedToSession(session);
		}
	}
	
	private void broadcastDisconnect(Session session) {
		for (int i = 0 ; i < connectListeners.size() ; i++) {
			connectListeners.get(i).disconnectedFromSession(session);
		}
	}

	@Override
	public void disconnected(Session session) {
		// The listener is removed before the identity check, so stale sessions are detached too.
		session.removeSessionListener(this);
		if (session != connectedSession) {
			return;
		}
		connectedSession = null;
		broadcastDisconnect(session);
	}

	/**
	 * Requires a prior successful connect, since connectedSession is dereferenced without a check.
	 */
	public void setBrokers(MessageBroker mBroker, AnalysisBroker aBroker) {
		connectedSession.setBrokers(mBroker, aBroker);
		broadcastBrokersSet(connectedSession);
	}

	private void broadcastBrokersSet(Session session) {
		for (int i = 0 ; i < connectListeners.size() ; i++) {
			connectListeners.get(i).sessionBrokersSet(session);
		}
	}

}

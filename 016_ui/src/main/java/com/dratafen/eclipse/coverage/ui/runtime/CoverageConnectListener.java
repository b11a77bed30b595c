/*
 * Reacts only to sessions of the coverage analysis type. The constructor registers the single
 * instance with the session manager. On connect it installs the coverage message and analysis
 * brokers. Then, on the UI thread, it opens the runtime browser view, registers the view as a
 * listener, passes the connect and broker-set events on to it, and lets the session start
 * listening for messages. Other session types and the other events are ignored.
 */
package com.dratafen.eclipse.coverage.ui.runtime;

import com.dratafen.common.coverage.ICommonCoverageConstants;
import com.dratafen.common.coverage.session.CoverageMessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.coverage.ui.views.runtimebrowser.RuntimeBrowserView;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The workbench creates the one instance at startup (org.eclipse.ui.startup).
 */
public class CoverageConnectListener implements SessionManager.IConnectListener, IStartup {

	public CoverageConnectListener() {
		RuntimeCore.getSessionManager().addSessionListener(this);
	}
	
	public void connectedToSession(final Session session) {
		// Does the Session start the coverage analysis
		if (session.getSessionType() != ICommonCoverageConstants.COVERAGE_ANALYSIS_TYPE.intValue()) {
			return;
		}
		
		// Brokers are set here on the calling thread, before the queued UI job runs, so they are
		// in place when the view is told of them.
		RuntimeCore
				.getSessionManager()
				.setBrokers(new CoverageMessageBroker(),
						new CoverageAnalysisBroker());
		
		// SWT widgets and workbench views may only be touched on the UI thread, so the work is
		// queued with asyncExec, which returns at once.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					// Open the Runtime Browser Table View
					RuntimeBrowserView runtimeBrowser = (RuntimeBrowserView) PlatformUI
							.getWorkbench().getActiveWorkbenchWindow()
							.getActivePage()
							.showView("com.dratafen.eclipse.coverage.ui.views.runtimeBrowserView");

					RuntimeCore.getSessionManager().addSessionListener(
							runtimeBrowser);
					// The view joined after this connect event fired, so both events are passed on
					// to it by hand.
					runtimeBrowser.connectedToSession(session);
					runtimeBrowser.sessionBrokersSet(session);

					// Now start listening for messages
					session.listenForMessages();
				} catch (PartInitException e) {
					// Message listening starts on both paths, with or without the view.
					System.out.println(e.getMessage());
					session.listenForMessages();
				}
			}
		});
	}

	public void disconnectedFromSession(Session session) {
		// Ignore
	}
	
	public void sessionBrokersSet(Session session) {
		// Ignore
	}

	public void earlyStartup() {
		// Nothing to do: the constructor has registered the listener
	}
}

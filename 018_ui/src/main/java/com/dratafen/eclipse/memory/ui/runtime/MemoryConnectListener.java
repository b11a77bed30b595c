package com.dratafen.eclipse.memory.ui.runtime;

import com.dratafen.common.memory.ICommonMemoryConstants;
import com.dratafen.common.memory.session.MemoryMessageBroker;
import com.dratafen.common.runtime.session.Session;
import com.dratafen.common.runtime.session.SessionManager;
import com.dratafen.eclipse.core.runtime.RuntimeCore;
import com.dratafen.eclipse.memory.ui.views.runtimesummary.RuntimeSummaryView;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * For memory sessions, installs the memory brokers and opens the runtime summary view. The
 * workbench creates the one instance at startup (org.eclipse.ui.startup).
 */
public class MemoryConnectListener implements SessionManager.IConnectListener, IStartup {

  public MemoryConnectListener() {
    // Registration happens here, so creating an instance is enough to start receiving session
    // events.
    RuntimeCore.getSessionManager().addSessionListener(this);
  } // end MemoryConnectListener()
  
  public void connectedToSession(final Session session) {
    // Sessions of other analysis types are ignored.
    if (session.getSessionType() == ICommonMemoryConstants.MEMORY_ANALYSIS_TYPE) {
      // create the session brokers
      MemoryMessageBroker sessionBroker = new MemoryMessageBroker(); 
      MemoryAnalysisBroker analysisBroker = new MemoryAnalysisBroker();
      
      // Set the brokers
      RuntimeCore.getSessionManager().setBrokers(sessionBroker, analysisBroker);
      
      // Open the runtime summary view
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          // Messages start flowing only after the view is wired up. If the view fails to open,
          // listenForMessages is still called so the connected session receives its data.
          try {
            RuntimeSummaryView runtimeView = (RuntimeSummaryView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().
              getActivePage().showView("com.dratafen.eclipse.memory.ui.views.runtimeSummaryView");
          
            // Add the runtime view as a listener
            RuntimeCore.getSessionManager().addSessionListener(runtimeView);

            // Simulate the connection
            runtimeView.connectedToSession(session);
            // The view joins after the connection has already happened, so both events are
            // replayed to it by hand. It then sees the same sequence as a listener present from
            // the start.
            runtimeView.sessionBrokersSet(session);
          
            // Start listening for runtime messages
            session.listenForMessages();
          } // end try
          catch (PartInitException e) {
            // Failure to open the view prints a message, and the session stays connected.
            System.out.println(e.getMessage());
            session.listenForMessages();
          } // end catch
        } // end run()
      
      });
    } // end if
  } // end connectedToSession(Session)

  public void disconnectedFromSession(Session session) {
    // Nothing to do
  } // end disconnectedFromSession(Session)

  public void sessionBrokersSet(Session session) {
    // Nothing to do  
  } // end sessionBrokersSet(Session)

  public void earlyStartup() {
    // Nothing to do: the constructor has registered the listener
  } // end earlyStartup()
  
} // end MemoryConnectListener

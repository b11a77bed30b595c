package com.dratafen.eclipse.core.runtime;

import com.dratafen.common.runtime.session.SessionManager;

import org.eclipse.core.runtime.Plugin;

/**
 * Plugin activator of the runtime bundle. It owns the one session manager that the launch
 * and attach paths connect through and that the runtime views listen to.
 */
public class RuntimeCore extends Plugin {

    private static final SessionManager sessionManager = new SessionManager();

    /**
     * Returns the session manager shared by the workbench.
     *
     * @return the session manager
     */
    public static SessionManager getSessionManager() {
        return sessionManager;
    }
}

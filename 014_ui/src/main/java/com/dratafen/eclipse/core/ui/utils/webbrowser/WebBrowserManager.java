package com.dratafen.eclipse.core.ui.utils.webbrowser;

import com.dratafen.util.OSUtilities;

/**
 * This class provides a central location for accessing the platform implementation
 * of {@link WebBrowserLauncher}
 * 
 * 
 */
public class WebBrowserManager {
	
	/**
	 * Built eagerly when the class is initialised. If none of the platform checks match, the
	 * constructor throws and class initialisation fails.
	 */
	private static WebBrowserManager instance = new WebBrowserManager();
	private WebBrowserLauncher launcher;
	
	private WebBrowserManager() {
		setSysDefaultLauncher();
	}
	
	public static WebBrowserManager getInstance() {
		return instance;
	}
	
	/**
	 * Get the default WebBrowserLauncher implementation for this platform.
	 *
	 */
	public WebBrowserLauncher getLauncher() {
		return launcher;
	}
	
	private void setSysDefaultLauncher() {
        // The checks run in this order, so Windows wins over Unix, and Unix wins over the Mac OS X
        // check, when more than one applies.
        if (OSUtilities.isWindows) {
        	launcher = new WindowsBrowserLauncher();
        	return;
        }
        
        if (OSUtilities.isUnix) {
        	launcher = new UnixBrowserLauncher();
        	return;
        }
        
        if (OSUtilities.isMacOSX()) {
        	launcher = new MacOSXBrowserLauncher();
        	return;
        }
        
        launcher = null;
        throw new IllegalStateException();
    }
}

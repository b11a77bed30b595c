package com.dratafen.eclipse.core.ui.utils.webbrowser;

import java.io.IOException;

/**
 * This class provides a Windows-specific implementation of the WebBrowserLauncher
 * interface. The URL or file is handed to the shell's URL handler, which opens it
 * in the default browser.
 */
public class WindowsBrowserLauncher extends AbstractWebBrowserLauncher {

	public WindowsBrowserLauncher() {
	}

	/**
	 * Starts the shell's URL handler; a failed start gives false.
	 */
	public boolean displayURL(String displayURLArg) {
		String[] cmd = { "rundll32", "url.dll,FileProtocolHandler", displayURLArg };
		try {
			Runtime.getRuntime().exec(cmd);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

}

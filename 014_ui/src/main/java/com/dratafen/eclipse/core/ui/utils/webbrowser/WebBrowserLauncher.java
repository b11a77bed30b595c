package com.dratafen.eclipse.core.ui.utils.webbrowser;

import org.eclipse.swt.widgets.Shell;

/**
 * This interface provides a common way of launching a web page through the
 * system default web browser.
 * <p>
 * As the method of performing this on each platform differs, this interface
 * provides an abstraction to allow a common interface to query and control the
 * operation of a web page in the default browser on that platform
 * </p>
 * 
 */
public interface WebBrowserLauncher {
	/**
	 * Perform the displaying of the web page. On failure, an error dialog is
	 * shown with the url for debug purposes
	 */
	public boolean displayURL(Shell parentShell, String displayURL);

	/**
	 * Try to display the URL. This method must implement the platform-specific
	 * mechanics of displaying the web page in a browser and returns whether
	 * the URL could be displayed.
	 */
	public boolean displayURL(String displayURL);

}

package com.dratafen.eclipse.core.ui.utils.webbrowser;

import com.dratafen.eclipse.core.ui.dialogs.WebBrowserErrorDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * This class provides a reference implementation of the WebBrowserLauncher
 * interface. This does the work of ensuring that the error handling is correct,
 * if there is an error in displaying the URL in the browser
 * 
 * 
 */
public abstract class AbstractWebBrowserLauncher implements WebBrowserLauncher {

	/**
	 * Performs the common tasks of invoking the product-specific
	 * <code>displayURL</code> method. If the product-specific method has the
	 * URL launched OK, then this method does nothing, otherwise an error dialog
	 * is shown with extra information about the failure. Common error handling
	 * is done for all platforms
	 * 
	 * @param displayURLArg
	 *            the URL to launch
	 */
	public boolean displayURL(Shell parentShell, String displayURLArg) {

		// Delegates to the platform-specific single-argument displayURL. Only a false result shows
		// the error dialog, so an exception thrown there passes straight through with no dialog.
		if (!displayURL(displayURLArg)) {
			// the URL couldn't be displayed, so popup dialog to explain
			showErrorPanel(parentShell, displayURLArg);
			return false;
		}
		return true;
	}

	/**
	 * The dialog is given the failed URL so the user can see which address could not be opened.
	 */
	private void showErrorPanel(Shell parentShell, String displayURLArg) {
		WebBrowserErrorDialog dialog = new WebBrowserErrorDialog(parentShell,
				displayURLArg);
		dialog.open();
	}

}

/*
 * Opens an about page in a workbench browser, picking one of two pages by whether the product
 * license validates. The license check picks a resource key. The common resource manager maps that
 * key to a path, which is resolved inside the common UI bundle and turned into a file URL before
 * the browser opens it. If the browser can't be created or the file can't be resolved, the error
 * goes to that bundle's log and no dialog is shown.
 */
package com.dratafen.eclipse.core.ui.actions;

import com.dratafen.common.ui.CommonUI;
import com.dratafen.eclipse.core.ui.licensing.EclipseLicenseAndSecurityChecker;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.osgi.framework.Bundle;

public class AboutDrataFenAction implements IWorkbenchWindowActionDelegate {

  public void dispose() {
  }

  public void init(IWorkbenchWindow window) {
  }

  public void run(IAction action) {
    // Defaults to the page for the unlicensed case; only a successful validateProduct switches to
    // the licensed key.
    String aboutHTMLKey = "AboutWithoutLicense";
    if(EclipseLicenseAndSecurityChecker.validateProduct()) {
      aboutHTMLKey = "AboutWithLicense";
    }
    Bundle bundle = Platform.getBundle("com.dratafen.common.ui");
    // getEntry returns null when the path is not in the bundle; then nothing is opened and nothing
    // is logged.
    URL fileURL = bundle.getEntry(CommonUI.getDefault().getResourceManager().getString(aboutHTMLKey));
    if (fileURL != null) {
      try {
        IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
        // The first argument is the style bitmask of createBrowser, followed by the browser id,
        // with no name or tooltip.
        IWebBrowser browser = support.createBrowser(78, 
                                                    "com.dratafen", null, null);
        // toFileURL turns the bundle entry URL into a file: URL, extracting the entry to disk if
        // needed, so the browser gets a plain file location.
        browser.openURL(FileLocator.toFileURL(fileURL));
      } catch (PartInitException e) {
        Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), "Could not open the about page", e));
      } catch (IOException e) {
        Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), "Could not open the about page", e));
      }
    }
  }

  public void selectionChanged(IAction action, ISelection selection) {

  }
}

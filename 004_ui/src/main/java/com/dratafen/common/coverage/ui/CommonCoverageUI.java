/*
 * Keeps a static handle to the running plugin instance and loads the coverage property bundles
 * into the shared UI resource manager. The constructor records the instance and stop clears it, so
 * getDefault returns null before construction and after stop. loadProperties is static and does
 * not use that handle: it reads two bundles in a fixed order and reports any failure through the
 * workbench status manager instead of throwing to its caller.
 */
package com.dratafen.common.coverage.ui;

import com.dratafen.common.ui.CommonUI;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.BundleContext;

/**
 * <code>CommonCoverageUI</code> is the plugin activator. It also loads the coverage
 * properties files.
 */
public class CommonCoverageUI extends Plugin {
  
  public static final String PLUGIN_ID = "com.dratafen.common.coverage.ui"; //$NON-NLS-1$
  
	/**
	 * Holds the most recently constructed instance until stop resets it to null.
	 */
	private static CommonCoverageUI plugin;
	
	public CommonCoverageUI() {
		super();
		plugin = this;
	}

	/**
	 * Loads Coverage properties files with additional properties.
	 */
	public static void loadProperties() {
	  ResourceBundle b;
	  try {
	    // The bundle is looked up for the default locale; if it cannot be found, getBundle throws
	    // MissingResourceException, and the second bundle below is then not attempted either.
	    b = ResourceBundle.getBundle("com.dratafen.common.coverage.ui.coveragep", Locale.getDefault()); //$NON-NLS-1$
	    
	    CommonUI.getDefault().getResourceManager().addPropertiesFile(b, "com.dratafen.common.coverage.ui.coveragep"); //$NON-NLS-1$

	    b = ResourceBundle.getBundle("com.dratafen.common.coverage.ui.coveragehelp", Locale.getDefault()); //$NON-NLS-1$
	    CommonUI.getDefault().getResourceManager().addPropertiesFile(b, "com.dratafen.common.coverage.ui.coveragehelp"); //$NON-NLS-1$
      
    } catch (NullPointerException e) {
      // Reached when a dereference in the try block meets null, for example if the shared UI
      // plugin or its resource manager is null; the error is logged and the caller carries on.
      IStatus status = new Status(IStatus.ERROR, 
                                  CommonCoverageUI.PLUGIN_ID, //$NON-NLS-1$          
                                  0,
                                  "NullPointerException when loading coverage properties file.", //$NON-NLS-1$
                                  e);
      StatusManager.getManager().handle(status);
    } catch (MissingResourceException e) {
      IStatus status = new Status(IStatus.ERROR, 
                                  CommonCoverageUI.PLUGIN_ID, //$NON-NLS-1$          
                                  0,
                                  "Couldn't find coverage properties file.", //$NON-NLS-1$
                                  e);
      StatusManager.getManager().handle(status);
    }
	}
	
  public void start(BundleContext context) throws Exception {
    super.start(context);
  }

  public void stop(BundleContext context) throws Exception {
    // Cleared before the superclass stop runs so getDefault stops returning an instance that is
    // shutting down.
    plugin = null;
    super.stop(context);
  }

  public static CommonCoverageUI getDefault() {
    return plugin;
  }


}

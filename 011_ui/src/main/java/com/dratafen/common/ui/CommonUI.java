/*
 * Eclipse plugin class that keeps a static pointer to its one instance and hands out a single
 * process-wide resource manager. The manager is filled with UI message and console property
 * bundles when the class is first loaded. Java runs static initializers in source order, so the
 * static field below already holds the manager when the static block uses it. The constructor sets
 * the instance pointer and stop clears it, so getDefault returns null before construction and
 * after the plugin stops.
 */
package com.dratafen.common.ui;

import com.dratafen.common.resources.ResourceManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.BundleContext;

/**
 * Plugin class giving access to the shared DrataFen resource manager.
 */
public class CommonUI extends Plugin {
    
    // The plugin ID
    public static final String PLUGIN_ID = "com.dratafen.common.ui";

	// The shared instance
    private static CommonUI plugin;
	/**
	 * Shared by every instance: getResourceManager returns this same object, not one per plugin.
	 */
	private static ResourceManager resourceManager = ResourceManager.getInstance();
    /**
     * The constructor
     */
    public CommonUI() {
    	
        super();
        plugin = this;

    }

    public void start(BundleContext context) throws Exception {

        super.start(context);

    }

    public void stop(BundleContext context) throws Exception {
    	
        plugin = null;
        super.stop(context);
        
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance
     */
    public static CommonUI getDefault() {
    	
        return plugin;

    }
    
    /**
     * Returns DrataFen resource manager.
     *
     * @return the resource manager
     */
    public ResourceManager getResourceManager() {

    	return resourceManager;

    }
    
    /**
     * Initialize the resource manager
     */
    static {

    	// This call sits outside the try block, so an exception it throws is not caught by the
    	// handlers below.
    	resourceManager.readProperties("com.dratafen.common.ui.SystemMessages");
        
        try {

            // If this first lookup fails, the second bundle is never attempted, because control
            // jumps straight to the matching catch.
            ResourceBundle b = ResourceBundle.getBundle("com.dratafen.common.ui.Console", Locale.getDefault());
            resourceManager.addPropertiesFile(b, "com.dratafen.common.ui.Console");
            
            b = ResourceBundle.getBundle("com.dratafen.common.ui.JPConsoleHelp", Locale.getDefault());
            resourceManager.addPropertiesFile(b, "com.dratafen.common.ui.JPConsoleHelp");

        } catch (NullPointerException e) {

            IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, "NullPointerException when loading console properties file.", e);
            StatusManager.getManager().handle(status);
            
        } catch (MissingResourceException e) {

            IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, "Couldn't find console properties file.", e);
            StatusManager.getManager().handle(status);
        
        }
    }
}

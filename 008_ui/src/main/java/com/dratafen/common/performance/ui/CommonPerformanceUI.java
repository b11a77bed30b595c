/*
 * Eclipse plug-in activator that keeps a static reference to the running instance between start
 * and stop, and registers two resource bundles with the shared CommonUI resource manager. If
 * CommonUI.getDefault() returns null, the resulting NullPointerException is caught and reported as
 * a status rather than thrown.
 */
package com.dratafen.common.performance.ui;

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
 * Plug-in activator for the common (shared) UI components for the Performance probe.
 */
public class CommonPerformanceUI extends Plugin {

    /**
     * The plug-in ID.
     */
    public static final String PLUGIN_ID = "com.dratafen.common.performance.ui";

    /**
     * The plug-in instance.
     */
    private static CommonPerformanceUI plugin;

    /**
     * Default constructor.
     */
    public CommonPerformanceUI() {}

    /**
     * Loads two bundles named PLUGIN_ID plus a suffix for the default locale and registers each
     * under that same name. Both loads share one try, so if the first bundle is missing the second
     * is never attempted; failures go to StatusManager instead of the caller.
     */
    public static void loadProperties() {
        try {
            ResourceBundle b = ResourceBundle.getBundle(PLUGIN_ID + ".performancep", Locale.getDefault());
            CommonUI.getDefault().getResourceManager().addPropertiesFile(b, PLUGIN_ID + ".performancep");

            b = ResourceBundle.getBundle(PLUGIN_ID + ".performancehelp", Locale.getDefault());
            CommonUI.getDefault().getResourceManager().addPropertiesFile(b, PLUGIN_ID + ".performancehelp");
        } catch(NullPointerException e) {
            IStatus status = new Status(Status.ERROR, PLUGIN_ID, Status.OK,
                    "NullPointerException when loading memory properties file.", e);
            StatusManager.getManager().handle(status);
        } catch(MissingResourceException e) {
            IStatus status = new Status(Status.ERROR, PLUGIN_ID, Status.OK,
                    "Couldn't find memory properties file.", e);
            StatusManager.getManager().handle(status);
        }
    }

    /**
     * Calls super first so the plug-in is fully started before getDefault exposes it.
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    /**
     * Clears the shared reference before super.stop, so getDefault returns null from the start of
     * shutdown.
     */
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     *
     * @return the shared instance
     */
    public static CommonPerformanceUI getDefault() {
        return plugin;
    }
}

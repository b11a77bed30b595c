package com.dratafen.common.memory.ui;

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
 * The main plugin class to be used in the desktop.
 */
public class CommonMemoryUI extends Plugin {

	//The shared instance.
	private static CommonMemoryUI plugin;
	public static final String	PLUGIN_ID = "com.dratafen.common.memory.ui"; //$NON-NLS-1$
	
	
	public CommonMemoryUI() {
		super();
		// The platform creates this instance on activation; getDefault returns it until stop
		// clears it.
		plugin = this;
	}

	/**
	 * If the first bundle is missing or a null turns up on the way, the second bundle is not
	 * loaded either. Both failures go to the status manager as an error and are not rethrown.
	 */
	public static void loadProperties(){
		try{
			
			//Load the properties file and the associated help context ids.
			ResourceBundle bundle = ResourceBundle.getBundle("com.dratafen.common.memory.ui.memoryp",Locale.getDefault()); //$NON-NLS-1$
			CommonUI.getDefault().getResourceManager().addPropertiesFile(bundle,"com.dratafen.common.memory.ui.memoryp"); //$NON-NLS-1$
			
			bundle = ResourceBundle.getBundle("com.dratafen.common.memory.ui.memoryhelp",Locale.getDefault()); //$NON-NLS-1$
			CommonUI.getDefault().getResourceManager().addPropertiesFile(bundle,"com.dratafen.common.memory.ui.memoryhelp"); //$NON-NLS-1$
		}catch(NullPointerException e){
			IStatus status = new Status(IStatus.ERROR,PLUGIN_ID,0,"NullPointerException when loading memory properties file.",e); //$NON-NLS-1$
			StatusManager.getManager().handle(status);
		}catch(MissingResourceException e){
			IStatus status = new Status(IStatus.ERROR,PLUGIN_ID,0,"Couldn't find memory properties file.",e); //$NON-NLS-1$
			StatusManager.getManager().handle(status);			
		}
	}
	
	
	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault returns null from this point on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static CommonMemoryUI getDefault() {
		return plugin;
	}

	
}

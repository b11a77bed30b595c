package com.dratafen.eclipse.memory.ui;

import com.dratafen.common.memory.ui.CommonMemoryUI;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator. The memory strings are loaded in start, before any memory view class reads
 * them.
 */
public class MemoryUI extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "com.dratafen.eclipse.memory.ui"; //$NON-NLS-1$

	private static MemoryUI plugin;

	public MemoryUI()
	{
		// Set here, as the preference initializer may run during activation.
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		CommonMemoryUI.loadProperties();
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static MemoryUI getDefault()
	{
		return plugin;
	}
}

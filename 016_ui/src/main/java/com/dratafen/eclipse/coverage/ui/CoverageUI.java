package com.dratafen.eclipse.coverage.ui;

import com.dratafen.common.coverage.ui.CommonCoverageUI;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin activator. The coverage strings are loaded in start, before any coverage view class
 * reads them.
 */
public class CoverageUI extends AbstractUIPlugin
{
	private static CoverageUI plugin;

	public CoverageUI()
	{
		// Set here, as the preference initializer may run during activation.
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		CommonCoverageUI.loadProperties();
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public static CoverageUI getDefault()
	{
		return plugin;
	}
}

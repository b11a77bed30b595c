/*
 * Supplies the Java launch dialog with six standard tabs, covering the main type, arguments, JRE,
 * classpath, environment and common settings, and no tabs of its own.
 */
package com.dratafen.eclipse.memory.ui.launcher;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.EnvironmentTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchConfigurationTabGroup;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaArgumentsTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaClasspathTab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaJRETab;
import org.eclipse.jdt.debug.ui.launchConfigurations.JavaMainTab;

/**
 * MemoryTabGroup: the standard Java tabs only, as MemoryLauncher reads no memory settings.
 */
public class MemoryTabGroup extends AbstractLaunchConfigurationTabGroup implements ILaunchConfigurationTabGroup
{

	/**
	 * The mode is not read, so every launch mode gets the same tabs.
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode)
	{
		// The array size matches the six slots filled below, and their order is the order the tabs
		// appear in.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[6];
		tabs[0] = new JavaMainTab();
		tabs[1] = new JavaArgumentsTab();
		tabs[2] = new JavaJRETab();
		tabs[3] = new JavaClasspathTab();
		tabs[4] = new EnvironmentTab();
		tabs[5] = new CommonTab();
		setTabs(tabs);
	}

}

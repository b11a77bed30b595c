/*
 * Supplies the tab set for a coverage launch configuration: the standard Java main, arguments, JRE
 * and classpath tabs, then the two coverage tabs, then the environment and common tabs.
 */
package com.dratafen.eclipse.coverage.ui.launcher;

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
 * CoverageTabGroup
 */
public class CoverageTabGroup extends AbstractLaunchConfigurationTabGroup implements ILaunchConfigurationTabGroup
{

	public void createTabs(ILaunchConfigurationDialog dialog, String mode)
	{
		// The dialog shows the tabs in array order; the mode argument is not read, so every launch
		// mode gets the same eight tabs.
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[8];
		tabs[0] = new JavaMainTab();
		tabs[1] = new JavaArgumentsTab();
		tabs[2] = new JavaJRETab();
		tabs[3] = new JavaClasspathTab();
		tabs[4] = new CoverageTab();
		tabs[5] = new CoverageTriggerTab();
		tabs[6] = new EnvironmentTab();
		tabs[7] = new CommonTab();
		setTabs(tabs);
	}

}
